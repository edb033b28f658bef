/*
 * Covers FleetType's per-type counters and the lists it opens, FleetList's newest-first order and
 * search, and FleetList's select mode. Each test seeds vehicles in Backend under one owner, signs
 * in an admin, and lets a VehicleDB sync copy them to the device. It then drives the screens with
 * Robolectric and checks started intents, result codes and view text. next polls because a started
 * activity may only show up after queued main-looper work has run, and open also checks which
 * class the intent targets before building that screen.
 */
package com.sylanex.truckinspection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.database.VehicleDB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** FleetType from the module grid and FleetList from the Home tab, with the picker contract. */
public class FleetJobsTest extends AppTest {
    /**
     * Every seeded vehicle belongs to this owner, so a sync for the signed-in admin brings all of
     * them.
     */
    static final String ME = "yard@fleet.example";

    /**
     * Returns the id Backend assigned, which the picker is expected to send back in its "id"
     * extra.
     */
    private static String vehicle(String serial, String type, String status, String created) {
        return Backend.put("HVI_VehiclesInv", Map.of("user_email", ME, "vehicle_serial", serial, "vehicle_name", "Unit", "vehicle_type", type,
                "status", status, "archive", "0", "createdDate", created)).get("id").toString();
    }

    private Intent next(Activity a) {
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes that intent, so the successful poll is the only chance to capture it.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The main screen of a signed-in admin once its startup sync has brought n vehicles. */
    private MainActivity main(int n) {
        // main gets an account row so the startup sync has a subscription answer to store.
        Backend.put("accounts", Map.of("id", ME, "email", ME, "subscription", "No", "vehicle_count", "9"));
        signInAdmin(ME);
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for "status" as well as the vehicle count makes sure the subscription answer has
        // arrived before the test starts tapping.
        waitFor(() -> new VehicleDB(context).getVehicleCount() == n && shared.getValue("status", null) != null);
        return m;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * rows keeps only the text before the first space, so a label such as "TRL-2 - Unit" becomes
     * "TRL-2".
     */
    private List<String> rows(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(R.id.mhistoryView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1)).getText().toString().split(" ")[0]);
        return out;
    }

    private static void pick(Activity a, int row) {
        ListView lv = a.findViewById(R.id.mhistoryView);
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    @Test
    public void fleetTypeCountsEachKindAndOpensItsList() {
        // Each pair is {vehicle_type, status}, and the six pairs together produce the expected
        // counter digits.
        String[][] fleet = {{"1", "1"}, {"1", "3"}, {"1", "2"}, {"2", "1"}, {"2", "Available"}, {"3", "3"}};
        for (int v = 0; v < fleet.length; v++) vehicle("V" + v, fleet[v][0], fleet[v][1], "01-Mar-2024 09:00 AM");
        MainActivity m = main(6);
        ((ViewGroup) m.findViewById(R.id.navigation)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.btn_5).performClick();
        FleetType f = open(m, FleetType.class);
        int[] counters = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv8, R.id.tv5, R.id.tv6, R.id.tv9, R.id.tv7};
        String shown = "";
        // The nine counters are joined in the order listed, so one string comparison checks all of
        // them.
        for (int id : counters) shown += text(f, id);
        assertEquals("311202110", shown);

        // Each list is reached from both a card and a button, so t / 2 maps taps 0 and 1 to the
        // truck list, 2 and 3 to the trailer list, and 4 and 5 to the chassis list.
        int[] taps = {R.id.cd1, R.id.btn_vehicletruck, R.id.cd2, R.id.btn_vehicletrailer, R.id.cd3, R.id.btn_vehiclechassis};
        Class<?>[] lists = {com.sylanex.truckinspection.vehicle.VehicleList.class, com.sylanex.truckinspection.Trailer.VehicleList.class,
                com.sylanex.truckinspection.chassis.VehicleList.class};
        Intent last = null;
        for (int t = 0; t < taps.length; t++) {
            f.findViewById(taps[t]).performClick();
            last = next(f);
            assertEquals(lists[t / 2].getName(), last.getComponent().getClassName());
        }
        // This adds a seventh vehicle with type "3" and status "3" after the screen has already
        // counted.
        vehicle("V6", "3", "3", "02-Mar-2024 09:00 AM");
        new VehicleDB(context).vehicleSync();
        waitFor(() -> new VehicleDB(context).getVehicleCount() == 7);
        // Handing RESULT_OK back to FleetType must refresh its counters. tv6 and tv9 each showed 1
        // in "311202110", and both must now read 2.
        shadowOf(f).receiveResult(last, Activity.RESULT_OK, null);
        assertEquals("2", text(f, R.id.tv6));
        assertEquals("2", text(f, R.id.tv9));
    }

    @Test
    public void fleetListShowsAllNewestFirstAndSearches() {
        vehicle("TRK-1", "1", "1", "15-Jan-2024 09:00 AM");
        vehicle("TRL-2", "2", "1", "02-Mar-2024 08:00 AM");
        vehicle("CHS-3", "3", "1", "20-Feb-2024 10:00 PM");
        MainActivity m = main(3);
        m.findViewById(R.id.btn_vehicle).performClick();
        FleetList list = open(m, FleetList.class);
        // Newest createdDate comes first: 02-Mar ahead of 20-Feb ahead of 15-Jan.
        assertEquals(List.of("TRL-2", "CHS-3", "TRK-1"), rows(list));
        ((EditText) list.findViewById(R.id.search)).setText("chs");
        waitFor(() -> rows(list).size() == 1);
        assertEquals("CHS-3", rows(list).get(0));
        ((EditText) list.findViewById(R.id.search)).setText("");
        waitFor(() -> rows(list).size() == 3);
        pick(list, 0);
        // Outside select mode, tapping a row does not finish the list.
        assertFalse(list.isFinishing());
    }

    @Test
    public void pickerReturnsTheTappedVehicle() {
        vehicle("TRK-1", "1", "1", "15-Jan-2024 09:00 AM");
        String trailer = vehicle("TRL-2", "2", "1", "02-Mar-2024 08:00 AM");
        vehicle("CHS-3", "3", "1", "20-Feb-2024 10:00 PM");
        signInAdmin(ME);
        new VehicleDB(context).vehicleSync();
        waitFor(() -> new VehicleDB(context).getVehicleCount() == 3);
        // The "select" extra switches FleetList into picker mode.
        FleetList list = Robolectric.buildActivity(FleetList.class, new Intent(context, FleetList.class).putExtra("select", "select")).setup().get();
        pick(list, 0);
        assertTrue(list.isFinishing());
        // Row 0 is the trailer because it is the newest, so result code 301 must carry the
        // trailer's Backend id.
        assertEquals(301, shadowOf(list).getResultCode());
        assertEquals(trailer, shadowOf(list).getResultIntent().getStringExtra("id"));
    }
}
