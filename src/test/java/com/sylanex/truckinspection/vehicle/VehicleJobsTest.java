/*
 * Robolectric tests that run each vehicle job, from listing and syncing to adding, updating,
 * status, GPS, deleting, viewing, inspection history, the map and the picker, once for each of the
 * three vehicle types in KINDS. Each test signs in, seeds rows into the in-memory backend table,
 * usually calls pull to copy them into the local store, then drives the screens and checks both
 * what is shown and what the backend row holds. Screens are chained by hand: open builds the
 * activity a screen started, and returnTo delivers its result back to the caller. The static
 * helpers (open, returnTo, text, rows, menu, pickItem, find, scan, button) are public so other job
 * tests can reuse them. Tests also change seeded rows by editing the map that seed returns, before
 * pull runs.
 */
package com.sylanex.truckinspection.vehicle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetType;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.Trailer.MapsActivity;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.dvir_inspection.DvirJobsTest;
import com.sylanex.truckinspection.inspection.History;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.util.barcode.BarcodeCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The truck, trailer and chassis jobs, each run on all three vehicle types. */
public class VehicleJobsTest extends AppTest {
    /**
     * One vehicle type as the tests see it: its type code, the card on the fleet type screen that
     * opens its list, its list and form screens, and the last entry of its category array, which
     * the add test expects to be picked.
     */
    record Kind(String type, int card, Class<? extends Activity> list, Class<? extends Activity> form, String category) {
    }

    /**
     * Order matters: a kind's index equals its type code minus one, which the sync and history
     * tests use to find its list or expected rows.
     */
    static final Kind[] KINDS = {
            new Kind("1", R.id.cd1, VehicleList.class, AddUpdateVehicle.class, "Pickup"),
            new Kind("2", R.id.cd2, com.sylanex.truckinspection.Trailer.VehicleList.class,
                    com.sylanex.truckinspection.Trailer.AddUpdateVehicle.class, "Lowboy"),
            new Kind("3", R.id.cd3, com.sylanex.truckinspection.chassis.VehicleList.class,
                    com.sylanex.truckinspection.chassis.AddUpdateVehicle.class, "Extendable")};
    /**
     * Serves both as the signed-in account and as every seeded row's user_email, so pull counts
     * exactly the rows the app should sync.
     */
    static final String USER = "fleet@company.example";

    /**
     * Map.of takes at most ten pairs, so the last two fields are added with put. Wrapping it in a
     * HashMap makes the row mutable, which tests need when they add or remove fields after
     * seeding.
     */
    private Map<String, Object> seed(String type, String serial, String name, String cat, String odo, String created) {
        Map<String, Object> v = new HashMap<>(Map.of("user_email", USER, "vehicle_type", type, "archive", "0", "status", "1",
                "vehicle_serial", serial, "vehicle_name", name, "vehicle_categoty", cat, "odometer", odo, "odometer_unit", "Miles", "mode", "Owned"));
        v.put("maintenancePriority", "Normal");
        v.put("createdDate", created);
        return Backend.put("HVI_VehiclesInv", v);
    }

    /**
     * Defaults for tests that only care about the serial: name "Unit", category "Van", odometer
     * 100 and a creation date of 01-Jan-2024 09:00 AM.
     */
    private Map<String, Object> seed(String type, String serial) {
        return seed(type, serial, "Unit", "Van", "100", "01-Jan-2024 09:00 AM");
    }

    /** Brings the backend's vehicles into the local store. */
    private void pull() {
        // Counts this user's rows across all three types, because getVehicleCount() is called
        // without a type, and waits until the local store holds that many.
        int n = (int) Backend.table("HVI_VehiclesInv").values().stream().filter(r -> USER.equals(r.get("user_email"))).count();
        new VehicleDB(context).vehicleSync();
        waitFor(() -> new VehicleDB(context).getVehicleCount() == n);
    }

    /**
     * A non-null select is passed as the "select" extra, which the picker test uses to open the
     * list in picking mode.
     */
    private Activity list(Kind k, String select) {
        Intent i = new Intent(context, k.list);
        if (select != null) i.putExtra("select", select);
        return Robolectric.buildActivity(k.list, i).setup().get();
    }

    /**
     * Takes the next intent the screen started, checks its target class, and builds that screen
     * from the same intent so its extras arrive. If nothing was started, the intent is null and
     * the call fails on getComponent.
     */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the finished screen's result to its caller, as Android does. */
    public static void returnTo(Activity caller, Activity done) {
        // Robolectric matches the done screen's own intent against the caller's
        // startActivityForResult calls to find the request code, so done must have been built from
        // the intent the caller started, as open does.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    public static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper first so queued adapter changes are applied. Each row is inflated
     * fresh and only its first space-separated word is kept, so a row reading "T-10 alpha" counts
     * as "T-10".
     */
    public static List<String> rows(Activity a, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView row = lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1);
            out.add(row.getText().toString().split(" ")[0]);
        }
        return out;
    }

    /** Taps a row, which opens its context menu, and returns the menu's titles. */
    public static List<String> menu(Activity a, int listId, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(listId);
        // The row's current child view is passed as the clicked view, so the row must be on
        // screen.
        lv.performItemClick(lv.getChildAt(row), row, row);
        // The menu is expected to be the newest dialog and to be an AlertDialog that holds a list.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) titles.add(items.getAdapter().getItem(i).toString());
        return titles;
    }

    public static void contextItem(Activity a, int listId, int row, String title) {
        // Reopens the menu on that row, fails with the title as the message if the item is absent,
        // then taps the item in the same dialog.
        int i = menu(a, listId, row).indexOf(title);
        assertTrue(title, i >= 0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(i), i, i);
    }

    /** Taps an entry of the list dialog on screen. */
    public static void pickItem(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Searches the dialog's view tree instead of casting, so it also works for list dialogs
        // that are not AlertDialogs.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /**
     * Depth-first, parent before children; returns the first view of the class, or null when the
     * tree holds none.
     */
    public static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    /** Plays the camera for the scanner the form started: it shows one barcode, and the result goes back. */
    public static void scan(Activity form, String code) {
        BarcodeCaptureActivity scan = open(form, BarcodeCaptureActivity.class);
        // The scanner's SurfaceView gets Robolectric's fake holder. Calling surfaceCreated on its
        // callbacks stands in for the surface appearing, which the scanner waits for before it
        // reads frames.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(find(scan.getWindow().getDecorView(), SurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        SparseArray<Barcode> codes = new SparseArray<>();
        codes.put(0, new Barcode(code));
        // Feeds one frame holding the single barcode; the assertion requires the frame to be
        // accepted.
        assertTrue(CameraSource.frame(codes));
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner should have finished with SUCCESS before its result is handed back to the
        // form.
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scan).getResultCode());
        returnTo(form, scan);
    }

    public static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs whatever the button's handler posted, such as list refreshes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, Object> row(String serial) {
        // Linear scan by serial. It returns the live backend map, or null once the row is deleted,
        // which the tests poll for.
        for (Map<String, Object> r : Backend.table("HVI_VehiclesInv").values()) if (serial.equals(r.get("vehicle_serial"))) return r;
        return null;
    }

    @Test
    public void listOpensFromFleetTypeAndSyncsFromTheServer() {
        signInAdmin(USER);
        for (Kind k : KINDS) {
            // Each type gets an older S<type>-1 and a newer S<type>-2, so the expected list order
            // after sync is newest first.
            seed(k.type, "S" + k.type + "-1", "Old", "a", "5", "01-Jan-2024 09:00 AM");
            seed(k.type, "S" + k.type + "-2", "New", "b", "6", "02-Jan-2024 09:00 AM");
        }
        FleetType fleet = Robolectric.buildActivity(FleetType.class).setup().get();
        List<Activity> lists = new ArrayList<>();
        for (Kind k : KINDS) {
            fleet.findViewById(k.card).performClick();
            lists.add(open(fleet, k.list));
            // Nothing has been pulled yet, so each list opens on its empty view.
            assertTrue(lists.get(lists.size() - 1).findViewById(R.id.empty).isShown());
        }
        for (Kind k : KINDS) {
            Activity list = lists.get(Integer.parseInt(k.type) - 1);
            list.findViewById(R.id.sync).performClick();
            syncLands(() -> new VehicleDB(context).getVehicleCount(k.type) == 2);
            // S-2 was created on 02-Jan and S-1 on 01-Jan, so the newer one is listed first.
            assertEquals(List.of("S" + k.type + "-2", "S" + k.type + "-1"), rows(list, R.id.vehicleList));
            assertFalse(list.findViewById(R.id.empty).isShown());
        }
        // A null active network makes the device offline, so the sync button should show the
        // no-connection dialog instead of syncing.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity list = list(KINDS[0], null);
        list.findViewById(R.id.sync).performClick();
        assertEquals(context.getText(R.string.no_internet_connection), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(USER);
        // Checks, for each list screen, that its sync dialog is closed when the screen ends.
        for (Kind k : KINDS) syncDialogEndsWith(Robolectric.buildActivity(k.list).setup());
    }

    @Test
    public void sortOrdersAndSearch() {
        signInAdmin(USER);
        for (Kind k : KINDS) {
            seed(k.type, "T-10", "alpha", "box", "900", "05-Jan-2024 09:00 AM");
            seed(k.type, "T-9", "Beta", "dump", "80", "07-Jan-2024 09:00 AM");
            // T-100's created date has no time part, yet it is still expected to sort between the
            // other two dates.
            seed(k.type, "T-100", "gamma", "Crane", "1200", "06-Jan-2024");
        }
        pull();
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            // The default order is newest created first: T-9 (07-Jan), T-100 (06-Jan), T-10
            // (05-Jan).
            assertEquals(List.of("T-9", "T-100", "T-10"), rows(list, R.id.vehicleList));
            // The seeded values make each option's order distinct: option 0 is newest first;
            // option 1 is odometer ascending (80, 900, 1200); option 2 is name ignoring case
            // (alpha, Beta, gamma); option 3 matches category ignoring case (box, Crane, dump),
            // which is also the serials' text order; option 4 is odometer descending (1200, 900,
            // 80).
            String[][] orders = {{"T-9", "T-100", "T-10"}, {"T-9", "T-10", "T-100"}, {"T-10", "T-9", "T-100"},
                    {"T-10", "T-100", "T-9"}, {"T-100", "T-10", "T-9"}};
            for (int i = 0; i < 5; i++) {
                list.findViewById(R.id.imgSort).performClick();
                pickItem(i);
                assertEquals(k.list + " sort " + i, List.of(orders[i]), rows(list, R.id.vehicleList));
            }
            EditText search = list.findViewById(R.id.search);
            // Search ignores case and matches part of the serial. "t-10" matches T-100 and T-10,
            // and they keep the last sort (odometer descending), so T-100 comes first.
            search.setText("t-10");
            assertEquals(List.of("T-100", "T-10"), rows(list, R.id.vehicleList));
            search.setText("t-100");
            assertEquals(List.of("T-100"), rows(list, R.id.vehicleList));
            // "t-1" matches the same two rows, because T-9 has no "-1".
            search.setText("t-1");
            assertEquals(List.of("T-100", "T-10"), rows(list, R.id.vehicleList));
        }
    }

    /** Types the chassis form's own three fields. */
    private static void chassisFields(Activity form, String chassis) {
        text(form, R.id.et_chassisnumber, chassis);
        text(form, R.id.et_trailer, "KR-TR-0907");
        text(form, R.id.et_tanksize, "900 L");
    }

    private static void assertChassisFields(Map<String, Object> r, String chassis) {
        assertEquals(List.of(chassis, "KR-TR-0907", "900 L"), List.of(r.get("chassis_number"), r.get("trailer"), r.get("tank_size")));
    }

    @Test
    public void addChecksTheSerialAndThePlanLimit() {
        signInAdmin(USER);
        // Sets the plan's vehicle limit to 4, which is reached after DUP-1 and the three vehicles
        // added below.
        shared.setInt("vehiclecount", 4);
        seed("1", "DUP-1");
        pull();
        // DUP-1 exists only as a truck, yet every type's form must reject it, so the duplicate
        // check spans all types.
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            list.findViewById(R.id.fab).performClick();
            Activity form = open(list, k.form);
            form.findViewById(R.id.btn_vehicle).performClick();
            String[] cats = context.getResources().getStringArray(k.type.equals("1") ? R.array.truck : k.type.equals("2") ? R.array.trailer : R.array.chassis);
            pickItem(cats.length - 1);
            assertEquals(k.category, text(form, R.id.et_VehicleCat));
            text(form, R.id.et_VehicleSerial, "DUP-1");
            text(form, R.id.et_VehicleName, "Unit " + k.type);
            text(form, R.id.et_VehicleVin, "VIN" + k.type);
            text(form, R.id.et_VehicleMeter, "150");
            text(form, R.id.et_VehicleModel, "2021");
            form.findViewById(R.id.btn_VehicleSave).performClick();
            // A rejected save marks the serial field with the error and leaves the form open.
            assertEquals(context.getString(R.string.VehicleExist), ((EditText) form.findViewById(R.id.et_VehicleSerial)).getError().toString());
            assertFalse(form.isFinishing());
            text(form, R.id.et_VehicleSerial, "NEW-" + k.type);
            if (k.type.equals("3")) chassisFields(form, "CHN-40-7781");
            form.findViewById(R.id.btn_VehicleSave).performClick();
            assertTrue(form.isFinishing());
            returnTo(list, form);
            // The new row shows in the list on return, before the backend has it, so the backend
            // row is polled for separately.
            assertTrue(rows(list, R.id.vehicleList).contains("NEW-" + k.type));
            waitFor(() -> row("NEW-" + k.type) != null);
            Map<String, Object> r = row("NEW-" + k.type);
            assertEquals(List.of(k.type, "1", k.category, "150", "Unit " + k.type), List.of(r.get("vehicle_type"), r.get("status"),
                    r.get("vehicle_categoty"), r.get("odometer"), r.get("vehicle_name")));
            if (k.type.equals("3")) assertChassisFields(r, "CHN-40-7781");
        }
        // With four vehicles at a limit of 4, the add button starts no screen and shows the plan
        // dialog instead, whose Subscribe button opens FlexiPlan.
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            list.findViewById(R.id.fab).performClick();
            assertNull(shadowOf(list).peekNextStartedActivity());
            View plan = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("Free 4", ((TextView) plan.findViewById(R.id.plan_name)).getText() + " " + ((TextView) plan.findViewById(R.id.unit)).getText());
            plan.findViewById(R.id.btnSubscribe).performClick();
            assertEquals(FlexiPlan.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void updateKeepsTheRowAndWritesHistory() {
        signInAdmin(USER);
        for (Kind k : KINDS) seed(k.type, "U-" + k.type, "Before", "Van", "100", "01-Jan-2024 09:00 AM").putAll(Map.of("manufacture", "Volvo", "lat_long", "43.65,-79.38"));
        // Only U-1 loses its priority field, yet every row expects "Normal" after the update, so
        // saving must supply that value.
        row("U-1").remove("maintenancePriority");
        pull();
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            String id = (String) row("U-" + k.type).get("id");
            contextItem(list, R.id.vehicleList, 0, "Update");
            Activity form = open(list, k.form);
            // Update mode locks the serial, the field add mode uses for the duplicate check.
            assertFalse(form.findViewById(R.id.et_VehicleSerial).isEnabled());
            assertEquals("Before", text(form, R.id.et_VehicleName));
            text(form, R.id.et_VehicleName, "After");
            text(form, R.id.et_VehicleVin, "VIN");
            text(form, R.id.et_VehicleModel, "2020");
            if (k.type.equals("3")) chassisFields(form, "CHN-2");
            form.findViewById(R.id.btn_VehicleUpdate).performClick();
            assertTrue(form.isFinishing());
            returnTo(list, form);
            waitFor(() -> "After".equals(row("U-" + k.type).get("vehicle_name")));
            if (k.type.equals("3")) assertChassisFields(row("U-3"), "CHN-2");
            // The id stays the same (the row was updated, not replaced), and fields that are not
            // on the form (manufacture and lat_long) must survive the save.
            assertEquals(List.of(id, "Normal", "Volvo", "43.65,-79.38"), List.of(row("U-" + k.type).get("id"), row("U-" + k.type).get("maintenancePriority"),
                    row("U-" + k.type).get("manufacture"), row("U-" + k.type).get("lat_long")));
        }
        // One history row per update, each with source "2", type "1" and the new name.
        waitFor(() -> Backend.table("HVI_VehiclesHistory").size() == 3);
        for (Map<String, Object> h : Backend.table("HVI_VehiclesHistory").values())
            assertEquals(List.of("2", "1", "After"), List.of(h.get("source"), h.get("type"), h.get("vehicle_name")));
    }

    @Test
    public void statusIsThePositionPlusOneWithAHistoryRow() {
        signInAdmin(USER);
        for (Kind k : KINDS) seed(k.type, "ST-" + k.type);
        pull();
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            contextItem(list, R.id.vehicleList, 0, "Status");
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((Spinner) dialog.findViewById(R.id.sp_status)).setSelection(3);
            dialog.findViewById(R.id.button_apply).performClick();
            waitFor(() -> "4".equals(row("ST-" + k.type).get("status")));
        }
        waitFor(() -> Backend.table("HVI_VehiclesHistory").size() == 3);
        // Status changes write history with type "2", while the update test's history rows have
        // type "1".
        for (Map<String, Object> h : Backend.table("HVI_VehiclesHistory").values())
            assertEquals(List.of("2", "2", "4"), List.of(h.get("source"), h.get("type"), h.get("status")));
    }

    @Test
    public void gpsUpdateStoresLatLongText() {
        signInAdmin(USER);
        for (Kind k : KINDS) seed(k.type, "G-" + k.type);
        pull();
        // The GPS dialog needs a connected network, fine location permission and an enabled GPS
        // provider before it will take a fix.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            contextItem(list, R.id.vehicleList, 0, "GPS location update");
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            dialog.findViewById(R.id.get_location).performClick();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(43.65);
            fix.setLongitude(-79.383201);
            shadowOf(lm).simulateLocation(fix);
            TextView latLong = dialog.findViewById(R.id.tv1);
            // The fix arrives through the location manager, so wait until the dialog shows it
            // before saving.
            waitFor(() -> latLong.getText().length() > 0);
            dialog.findViewById(R.id.save).performClick();
            // Coordinates are stored with six decimals: 43.65 becomes "43.650000" and -79.383201
            // stays "-79.383201". A last-updated time is stored as well.
            waitFor(() -> "43.650000,-79.383201".equals(row("G-" + k.type).get("lat_long")));
            assertNotNull(row("G-" + k.type).get("gps_last_updated"));
        }
    }

    @Test
    public void deleteIsOfferedToAdminsOnly() {
        signInAdmin(USER);
        for (Kind k : KINDS) {
            seed(k.type, "D-" + k.type);
            // K is created a day after D, so K is row 0 and D is row 1 in the newest-first list.
            seed(k.type, "K-" + k.type, "Unit", "Van", "100", "02-Jan-2024 09:00 AM");
        }
        pull();
        shared.setValue("admin", "employee");
        // With an employee role, row 0's context menu must not offer Delete.
        for (Kind k : KINDS) assertFalse(menu(list(k, null), R.id.vehicleList, 0).contains("Delete"));
        shared.setValue("admin", "Admin");
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            // Deleting row 1 removes D and, after the confirm dialog's positive button, leaves
            // only K on screen and removes D from the backend.
            contextItem(list, R.id.vehicleList, 1, "Delete");
            button(DialogInterface.BUTTON_POSITIVE);
            assertEquals(List.of("K-" + k.type), rows(list, R.id.vehicleList));
            waitFor(() -> row("D-" + k.type) == null);
        }
    }

    /** The rows of a two-line list as "line 1: line 2". */
    private static List<String> lines(Activity a, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) row.findViewById(android.R.id.text1)).getText() + ": " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return out;
    }

    @Test
    public void viewShowsTheStoredFieldsWithTheStatusName() {
        signInAdmin(USER);
        // Status "3" should appear as the name "In use" in the view.
        for (Kind k : KINDS) seed(k.type, "V-" + k.type, "Unit " + k.type, "Van", "100", "01-Jan-2024 09:00 AM").put("status", "3");
        row("V-1").put("trailer", "TR-9");
        pull();
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            contextItem(list, R.id.vehicleList, 0, "View");
            VehicleView view = open(list, VehicleView.class);
            assertEquals("V-" + k.type + " - Unit " + k.type, view.getTitle().toString());
            List<String> shown = new ArrayList<>(List.of("Vehicle number: V-" + k.type, "Category: Van", "Name: Unit " + k.type,
                    "Status: In use", "Meter reading: 100 Miles", "Mode: Owned", "Priority: Normal"));
            // Only V-1 is given a trailer, and only its expected lines include the Trailer line.
            if (k.type.equals("1")) shown.add("Trailer: TR-9");
            assertEquals(shown, lines(view, R.id.fields));
        }
    }

    @Test
    public void historyListsTheVehiclesDvirReportsNewestFirstOrTheEmptyView() {
        signInAdmin(USER);
        for (Kind k : KINDS) seed(k.type, "H-" + k.type);
        // H-1 has two reports and H-2 has one; H-3 has none, so its history screen should show the
        // empty view.
        String[][] reports = {{"DVIR-1", "H-1", "01-Feb-2024 09:00 AM"}, {"DVIR-2", "H-1", "03-Feb-2024 08:00 AM"}, {"DVIR-3", "H-2", "02-Feb-2024 09:00 AM"}};
        for (String[] r : reports) {
            Map<String, Object> dvir = DvirJobsTest.report(r[0], r[0], r[1], "In service", "", "1");
            dvir.putAll(Map.of("master_email", USER, "inspection_date", r[2], "pdf_url", "https://inspection-service.example/upload/report/x/" + r[0] + ".pdf"));
            Backend.put("DVIR_Inspection", dvir);
        }
        pull();
        new DVIRDB(context).dvirSync();
        waitFor(() -> new DVIRDB(context).getDVIRList().size() == 3);
        // H-1's reports are newest first: DVIR-2 (03-Feb) before DVIR-1 (01-Feb).
        List<List<String>> shown = List.of(List.of("DVIR-2", "DVIR-1"), List.of("DVIR-3"), List.of());
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            contextItem(list, R.id.vehicleList, 0, "Inspection history");
            History history = open(list, History.class);
            assertEquals("H-" + k.type + " - Unit", history.getTitle().toString());
            ListView lv = history.findViewById(R.id.reportListView);
            List<String> numbers = new ArrayList<>();
            for (int i = 0; i < lv.getAdapter().getCount(); i++)
                numbers.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_report_number)).getText().toString());
            assertEquals(shown.get(Integer.parseInt(k.type) - 1), numbers);
            assertEquals(numbers.isEmpty(), history.findViewById(R.id.empty).isShown());
            if (!numbers.isEmpty()) {
                // Tapping the first report should start an intent whose data is that report's PDF
                // URL.
                lv.getAdapter().getView(0, null, lv).performClick();
                assertEquals("https://inspection-service.example/upload/report/x/" + numbers.get(0) + ".pdf",
                        shadowOf(history).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void mapShowsTheTypesVehiclesWithALocation() {
        signInAdmin(USER);
        for (Kind k : KINDS) {
            // Per type: M has a location and status "3", N has no location, A has a location and
            // the literal status "Available", and B has only one coordinate. Only M and A are
            // expected on the map.
            seed(k.type, "M-" + k.type).put("lat_long", "43.65,-79.38");
            seed(k.type, "N-" + k.type);
            seed(k.type, "A-" + k.type).putAll(Map.of("lat_long", "43.70,-79.40", "status", "Available"));
            seed(k.type, "B-" + k.type).put("lat_long", "43.70");
            row("M-" + k.type).put("status", "3");
        }
        pull();
        for (Kind k : KINDS) {
            Activity list = list(k, null);
            list.findViewById(R.id.fab_map).performClick();
            MapsActivity maps = open(list, MapsActivity.class);
            List<Marker> markers = new ArrayList<>();
            ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> markers.addAll(m.getMarkers()));
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = new ArrayList<>();
            for (Marker m : markers) shown.add(m.getTitle() + " " + m.getSnippet() + " " + m.getPosition().longitude);
            shown.sort(null);
            assertEquals(List.of("A-" + k.type + " Unit - (Available) , 100 Miles -79.4", "M-" + k.type + " Unit - (In use) , 100 Miles -79.38"), shown);
        }
    }

    @Test
    public void pickerReturnsTheTappedVehicle() {
        signInAdmin(USER);
        for (Kind k : KINDS) {
            seed(k.type, "P-" + k.type);
            seed(k.type, "Q-" + k.type, "Unit", "Van", "100", "02-Jan-2024 09:00 AM");
        }
        pull();
        shared.setValue("admin", "employee");
        for (Kind k : KINDS) {
            // Only employee sessions are checked. Access area "Inspection,Fuel" hides the add
            // button in picker mode, while "Inspection,3" shows it.
            shared.setValue("access_area", "Inspection,Fuel");
            assertEquals(View.GONE, list(k, "select").findViewById(R.id.fab).getVisibility());
            shared.setValue("access_area", "Inspection,3");
            Activity list = list(k, "select");
            assertEquals(View.VISIBLE, list.findViewById(R.id.fab).getVisibility());
            ListView lv = list.findViewById(R.id.vehicleList);
            // Position 1 is P, because Q was created later and is listed first. The list then
            // finishes with result code 301 and P's id.
            lv.performItemClick(null, 1, 1);
            assertTrue(list.isFinishing());
            assertEquals(301, shadowOf(list).getResultCode());
            assertEquals(row("P-" + k.type).get("id"), shadowOf(list).getResultIntent().getStringExtra("id"));
        }
    }

    @Test
    public void formHelpersFillTheForm() {
        signInAdmin(USER);
        for (Kind k : KINDS) {
            Activity form = Robolectric.buildActivity(k.form, new Intent(context, k.form).putExtra("update", "Add")).setup().get();
            form.findViewById(R.id.et_PurchaseDate).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 5);
            button(DialogInterface.BUTTON_POSITIVE);
            form.findViewById(R.id.et_WarrantyDate).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 31);
            button(DialogInterface.BUTTON_POSITIVE);
            assertEquals("05-Mar-2024 31-Dec-2026", text(form, R.id.et_PurchaseDate) + " " + text(form, R.id.et_WarrantyDate));

            View optional = form.findViewById(R.id.optional_layout);
            form.findViewById(R.id.optional_collapse).performClick();
            assertEquals(View.VISIBLE, optional.getVisibility());
            form.findViewById(R.id.optional_collapse).performClick();
            // The second tap collapses the section, but it becomes GONE only after posted work
            // runs, so the looper is idled for a second.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(View.GONE, optional.getVisibility());

            form.findViewById(R.id.btn_barcode).performClick();
            // Without camera permission the barcode button asks for it with request code 119.
            assertEquals(119, shadowOf(form).getLastRequestedPermission().requestCode);
            // Drops any intent queued so far, so open reads the scanner intent started by the next
            // tap.
            shadowOf(form).clearNextStartedActivities();
            shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CAMERA);
            form.findViewById(R.id.btn_barcode).performClick();
            scan(form, "SN-" + k.type);
            assertEquals("SN-" + k.type, text(form, R.id.et_VehicleSerial));
            form.findViewById(R.id.btn_barcode).performClick();
            BarcodeCaptureActivity scan = open(form, BarcodeCaptureActivity.class);
            // Backing out of the scanner returns without a barcode, which the form reports with
            // the barCodeFailed toast.
            scan.onBackPressed();
            returnTo(form, scan);
            assertEquals(context.getString(R.string.barCodeFailed), ShadowToast.getTextOfLatestToast());
            // Camera permission is denied again so the next type's form also starts without it.
            shadowOf((android.app.Application) context).denyPermissions(Manifest.permission.CAMERA);
        }
    }

    @Test
    public void truckFormMailsTheFleetListAndDecodesTheVin() {
        signInAdmin(USER);
        AddUpdateVehicle form = Robolectric.buildActivity(AddUpdateVehicle.class, new Intent(context, AddUpdateVehicle.class).putExtra("update", "Add")).setup().get();
        // With activity checking on, an intent that no installed app can handle fails to start, so
        // the form shows the no-email-app toast.
        shadowOf((android.app.Application) context).checkActivities(true);
        form.findViewById(R.id.send_vehicle).performClick();
        assertEquals(context.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
        shadowOf((android.app.Application) context).checkActivities(false);
        form.findViewById(R.id.send_vehicle).performClick();
        Intent mail = shadowOf(form).getNextStartedActivity();
        // The fleet list is mailed through SENDTO with a mailto: URI, one recipient in
        // EXTRA_EMAIL, and the account email in the body.
        assertEquals(List.of(Intent.ACTION_SENDTO, "mailto:", "contact@vehiclehub.example"),
                List.of(mail.getAction(), mail.getDataString(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Account Email - " + USER));

        form.findViewById(R.id.btn_search).performClick();
        // Searching with an empty VIN shows a dialog asking for one.
        assertEquals(context.getString(R.string.please_add_vin_number), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        text(form, R.id.et_VehicleVin, "1HGCM82633A004352");
        form.findViewById(R.id.btn_search).performClick();
        // A lookup on a filled VIN sets the meter to "0" and the model year to 2003.
        waitFor(() -> text(form, R.id.et_VehicleMeter).equals("0"));
        assertEquals("2003", text(form, R.id.et_VehicleModel));
    }
}
