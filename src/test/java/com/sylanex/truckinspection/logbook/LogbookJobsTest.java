/*
 * Exercises the logbook: entries put into the Backend HVI_Logbook table are pulled by the sync
 * button, listed, sorted, searched, removed through a row's popup menu, and added or edited
 * through Logbook_Entry, with each change checked both on screen and on the server. open() waits
 * until LogbookDB holds as many rows as the server; rows(), tap() and choose() read list texts and
 * drive the popup menu. pickVehicle() selects the first FleetList vehicle for a form.
 */
package com.sylanex.truckinspection.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.returnTo;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.vehicle.VehicleJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

public class LogbookJobsTest extends AppTest {
    /**
     * Account whose entries are seeded and whose email must end up on new rows.
     */
    static final String ME = "boss@fleet.example";

    /**
     * Seeds one server entry for ME; material_qty is 3 in every entry, and unix_time sets the
     * default list order.
     */
    private static void entry(String id, String number, String name, String material, String status, int time) {
        Backend.put("HVI_Logbook", Map.of("user_email", ME, "entry_id", id, "vehicle_number", number, "vehicle_name", name,
                "material_name", material, "material_qty", "3", "vehicle_status", status, "unix_time", time));
    }

    /** The logbook once the sync button's pull has landed and the list is rebuilt. */
    private LogbookActivity open() {
        LogbookActivity a = Robolectric.buildActivity(LogbookActivity.class).setup().get();
        // The count is read before the pull, so the wait knows when every server row has landed.
        int n = Backend.table("HVI_Logbook").size();
        a.findViewById(R.id.sync).performClick();
        syncLands(() -> new LogbookDB(context).getLogbookList().size() == n);
        return a;
    }

    /**
     * Text of the given view in each adapter row, in list order.
     */
    private static List<String> rows(Activity a, int id) {
        ListView l = a.findViewById(R.id.oListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
        return out;
    }

    /**
     * Clicking a row opens a popup menu; its menu is returned so the visible items can be checked.
     */
    private static Menu tap(Activity a, int row) {
        ListView l = a.findViewById(R.id.oListView);
        l.getAdapter().getView(row, null, l).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Calls the popup's listener directly with the chosen item, as a real tap on that item would.
     */
    private static void choose(int item) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    @Test
    public void logbookJob() {
        signInAdmin(ME);
        entry("LB1", "T10", "Volvo", "Sand", "1", 100);
        entry("LB2", "T9", "Actros", "Gravel", "4", 300);
        entry("LB3", "T100", "Scania", "Salt", "6", 200);
        LogbookActivity a = open();
        // Default order is by unix_time, newest first: 300, 200, 100 gives LB2, LB3, LB1.
        assertEquals(List.of(" : LB2", " : LB3", " : LB1"), rows(a, R.id.tv1));
        // Status 4, 6 and 1 show as breakdown, deployed and available.
        assertEquals(List.of(a.getString(R.string.breakdown), a.getString(R.string.deployed), a.getString(R.string.available)), rows(a, R.id.chip));
        a.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 0);
        // Sort choice 1 orders by vehicle number with the digits compared by value: T9, T10, T100,
        // not the text order T10, T100, T9.
        assertEquals(List.of(" : T9 - Actros", " : T10 - Volvo", " : T100 - Scania"), rows(a, R.id.tv2));
        ((EditText) a.findViewById(R.id.search)).setText("gravel");
        // The filter matches the material regardless of case; the list updates later, so it is
        // polled.
        waitFor(() -> rows(a, R.id.tv1).equals(List.of(" : LB2")));

        tap(a, 0);
        // item5 is the remove action, and it asks for confirmation first.
        choose(R.id.item5);
        assertEquals("Do you want to remove this entry?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The removed row leaves the filtered list at once.
        assertEquals(List.of(), rows(a, R.id.tv1));
        ((EditText) a.findViewById(R.id.search)).setText("");
        waitFor(() -> !rows(a, R.id.tv1).isEmpty());
        // With the search cleared, the vehicle-number sort still holds: T10 (LB1) before T100
        // (LB3).
        assertEquals(List.of(" : LB1", " : LB3"), rows(a, R.id.tv1));
        // The server delete lands after the screen update, so the table is polled.
        waitFor(() -> Backend.table("HVI_Logbook").size() == 2);
        assertEquals(2, new LogbookDB(context).getLogbookList().size());

        syncedTruck(ME);
        a.findViewById(R.id.fab).performClick();
        Logbook_Entry form = VehicleJobsTest.open(a, Logbook_Entry.class);
        // The fab opens the form in new mode.
        assertEquals("new", form.getIntent().getStringExtra("source"));
        pickVehicle(form);
        text(form, R.id.et_start_reading, "1000");
        text(form, R.id.et_end_reading, "1080");
        text(form, R.id.et_start_time, "08:00");
        text(form, R.id.et_material, "Coal");
        text(form, R.id.et_qty, "12");
        ((Spinner) form.findViewById(R.id.sp_status)).setSelection(2);
        // Spinner position 2, chosen above, is stored as vehicle_status 6.
        form.findViewById(R.id.btn_save).performClick();
        returnTo(a, form);
        // The new row from the picked truck keeps the vehicle-number order: T10, T100, TRK-1.
        assertEquals(List.of(" : T10 - Volvo", " : T100 - Scania", " : TRK-1 - Volvo FH"), rows(a, R.id.tv2));
        waitFor(() -> Backend.table("HVI_Logbook").size() == 3);
        // Server rows are keyed by generated ids, so the new one is found by its vehicle number.
        Map<String, Object> row = Backend.table("HVI_Logbook").values().stream().filter(r -> "TRK-1".equals(r.get("vehicle_number"))).findFirst().get();
        assertEquals(List.of(ME, "1000", "1080", "08:00", "Coal", "12", "6"), List.of(row.get("user_email"), row.get("start_reading"),
                row.get("end_reading"), row.get("start_time"), row.get("material_name"), row.get("material_qty"), row.get("vehicle_status")));
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(ME);
        ActivityController<LogbookActivity> c = Robolectric.buildActivity(LogbookActivity.class).setup();
        // Hands the set-up controller to the shared check on the sync dialog.
        syncDialogEndsWith(c);
    }

    /** Picks the first vehicle of the FleetList that the form's select button opens. */
    public static void pickVehicle(Activity form) {
        // select opens FleetList; the first row is chosen and the result goes back to the form.
        form.findViewById(R.id.select).performClick();
        FleetList fleet = VehicleJobsTest.open(form, FleetList.class);
        ((ListView) fleet.findViewById(R.id.mhistoryView)).performItemClick(null, 0, 0);
        returnTo(form, fleet);
    }

    @Test
    public void entryNeedsVehicleStartReadingAndTime() {
        signInAdmin(ME);
        syncedTruck(ME);
        LogbookActivity a = open();
        a.findViewById(R.id.fab).performClick();
        Logbook_Entry form = VehicleJobsTest.open(a, Logbook_Entry.class);
        // Saving an empty form flags the vehicle field first.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.required), ((EditText) form.findViewById(R.id.et_vehicle)).getError());
        pickVehicle(form);
        text(form, R.id.et_start_reading, "1000");
        // With the vehicle and start reading given, start time is the next field to be flagged.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.required), ((EditText) form.findViewById(R.id.et_start_time)).getError());
        assertFalse(form.isFinishing());
        // Failed saves leave the form open and store nothing locally.
        assertTrue(new LogbookDB(context).getLogbookList().isEmpty());
    }

    @Test
    public void popupEditsByOrderAndEmployeesCannotRemove() {
        signInAdmin(ME);
        entry("LB1", "T10", "Volvo", "Sand", "1", 100);
        LogbookActivity a = open();
        Menu menu = tap(a, 0);
        // For an admin only item1 and item5 are visible.
        assertTrue(menu.findItem(R.id.item1).isVisible() && menu.findItem(R.id.item5).isVisible());
        for (int item : new int[]{R.id.item2, R.id.item3, R.id.item4}) assertFalse(menu.findItem(item).isVisible());
        choose(R.id.item1);
        Logbook_Entry form = VehicleJobsTest.open(a, Logbook_Entry.class);
        assertEquals("update", form.getIntent().getStringExtra("source"));
        String id = Backend.table("HVI_Logbook").keySet().iterator().next();
        // The form gets the server row's key as row_id; with one seeded entry the table's only key
        // is that row's.
        assertEquals(id, form.getIntent().getStringExtra("row_id"));
        // Vehicle number, material and quantity are filled in from the entry.
        assertEquals("T10 Sand 3", text(form, R.id.et_vehicle) + " " + text(form, R.id.et_material) + " " + text(form, R.id.et_qty));
        text(form, R.id.et_start_reading, "500");
        text(form, R.id.et_start_time, "07:30");
        text(form, R.id.et_fault, "Flat tyre");
        ((Spinner) form.findViewById(R.id.sp_status)).setSelection(3);
        // Spinner position 3, chosen above, is stored as vehicle_status 4.
        form.findViewById(R.id.btn_save).performClick();
        returnTo(a, form);
        // tv10 shows the fault name once the edit is saved.
        assertEquals(List.of(" : Flat tyre"), rows(a, R.id.tv10));
        waitFor(() -> "Flat tyre".equals(Backend.table("HVI_Logbook").get(id).get("fault_name")));
        Map<String, Object> row = Backend.table("HVI_Logbook").get(id);
        // The edit keeps entry_id and material and updates the reading and status in the same
        // server row.
        assertEquals(List.of("LB1", "Sand", "500", "4"), List.of(row.get("entry_id"), row.get("material_name"), row.get("start_reading"), row.get("vehicle_status")));

        // With the role changed to employee, the next popup hides the remove item.
        shared.setValue("admin", "employee");
        assertFalse(tap(a, 0).findItem(R.id.item5).isVisible());
    }
}
