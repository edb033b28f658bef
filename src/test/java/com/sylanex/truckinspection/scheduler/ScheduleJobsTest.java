/*
 * Robolectric tests drive the schedule screens against the test backend. Helpers seed HVI_Schedule
 * rows, open ScheduleHome and pull those rows with the sync button, then read the running and
 * completed list fragments by the first word of each row, which is the schedule id. The tests
 * cover list order, search, adding a schedule through the form, deleting a completed one, the
 * employee view, and the Schedule_masterDB template table. Each test signs in through AppTest
 * first. waitFor or syncLands then polls until background writes land locally or on the backend.
 */
package com.sylanex.truckinspection.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sylanex.truckinspection.logbook.LogbookJobsTest.pickVehicle;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.returnTo;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.database.Schedule_masterDB;
import com.sylanex.truckinspection.vehicle.VehicleJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;

public class ScheduleJobsTest extends AppTest {
    /**
     * Account email used for sign-in and as master_email on every seeded row, so the seeded rows
     * carry the signed-in account's email.
     */
    static final String ME = "boss@fleet.example";

    /**
     * Puts one server schedule row. As the tests expect, status "0" and "1" rows land in the
     * running list and "2" rows in the completed list; the title is "Service " plus the id, which
     * the search test matches.
     */
    private static void schedule(String id, String vehicle, String status, String created) {
        Backend.put("HVI_Schedule", Map.of("master_email", ME, "schedule_id", id, "vehicle_number", vehicle, "vehicle_name", "Truck " + vehicle,
                "schedule_title", "Service " + id, "status", status, "created_date", created, "on_date", "10-Feb-2024", "completion_date", "11-Feb-2024"));
    }

    /** The schedules once the sync button's pull has landed and both lists are rebuilt. */
    private ScheduleHome open() {
        ScheduleHome h = Robolectric.buildActivity(ScheduleHome.class).setup().get();
        // Counted before the sync so the wait below knows how many rows must arrive; the two local
        // lists together must hold every server row.
        long n = Backend.table("HVI_Schedule").size();
        h.findViewById(R.id.sync).performClick();
        // Polls until running plus completed equals n; with two running rows and one completed
        // row, that is 2 + 1 == 3.
        syncLands(() -> new ScheduleDB(context).getScheduleListRunning().size() + new ScheduleDB(context).getScheduleListCompleted().size() == n);
        return h;
    }

    private static List<String> rows(Fragment f) {
        ListView l = f.getView().findViewById(R.id.ScheduleListView);
        List<String> out = new ArrayList<>();
        // The null check on the adapter ends the loop at once, so a fragment that has not built
        // its adapter yields an empty list. Each row's text1 starts with the schedule id, so
        // splitting on spaces and keeping the first word gives ids such as SC10.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(android.R.id.text1)).getText().toString().split(" ")[0]);
        return out;
    }

    private static void sort(ScheduleHome h, int row) {
        // Opens the sort dialog; row is an index into the dialog's list, and the dialog is found
        // as the latest one shown.
        h.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, row, 0);
    }

    private static Menu tap(Fragment f, int row) {
        ListView l = f.getView().findViewById(R.id.ScheduleListView);
        // Building a row view and clicking it raises that row's popup menu, which is read back as
        // the latest popup shown.
        l.getAdapter().getView(row, null, l).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    @Test
    public void scheduleJob() {
        signInAdmin(ME);
        // Created dates make SC10 newest, then SC3, then SC2; SC3 has status 2, so it belongs to
        // the completed list.
        schedule("SC2", "T2", "1", "01-Jan-2024 10:00 AM");
        schedule("SC10", "T10", "0", "03-Jan-2024 10:00 AM");
        schedule("SC3", "T1", "2", "02-Jan-2024 10:00 AM");
        ScheduleHome h = open();
        // Running rows come newest created first: SC10, created 03 January, before SC2, created 01
        // January.
        assertEquals(List.of("SC10", "SC2"), rows(h.schedule_running));
        // The completed list fills separately, so it is polled rather than read once.
        waitFor(() -> rows(h.schedule_completed).equals(List.of("SC3")));
        ((EditText) h.findViewById(R.id.search)).setText("service sc2");
        // The lower-case query matches the title "Service SC2" and filters both lists, leaving the
        // completed list empty.
        waitFor(() -> rows(h.schedule_running).equals(List.of("SC2")) && rows(h.schedule_completed).isEmpty());

        AddUpdateSchedule form = add(h);
        // The add button opens the form with source "add".
        assertEquals("add", form.getIntent().getStringExtra("source"));
        text(form, R.id.et_title, "Oil change");
        text(form, R.id.et_tasks, "Oil, filter");
        text(form, R.id.et_interval_duration, "3");
        ((Spinner) form.findViewById(R.id.sp_duration_unit)).setSelection(2);
        text(form, R.id.et_notify_duration, "7");
        form.findViewById(R.id.btn_save).performClick();
        returnTo(h, form);
        List<String> running = rows(h.schedule_running);
        // Three running rows: SC10, SC2 and the new schedule, which the assertion below expects in
        // first place.
        assertEquals(3, running.size());
        // Three seeded rows plus the new one must reach the server.
        waitFor(() -> Backend.table("HVI_Schedule").size() == 4);
        Map<String, Object> row = Backend.table("HVI_Schedule").values().stream().filter(r -> "Oil change".equals(r.get("schedule_title"))).findFirst().get();
        // The expected on_date is today plus the 3-month interval, in the same dd-MMM-yyyy form
        // the seeded rows use.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 3);
        // The new row is keyed by the id shown first in the running list. It carries the picked
        // truck TRK-1, the entered tasks and durations, and status "1".
        assertEquals(List.of(running.get(0), "TRK-1", "Oil, filter", "3", "Months", "7", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(due.getTime()), "1"),
                List.of(row.get("schedule_id"), row.get("vehicle_number"), row.get("task_list"), row.get("interval_duration"), row.get("duration_unit"),
                        row.get("notify_duration"), row.get("on_date"), row.get("status")));
    }

    /** The new schedule form, from the add button, with a truck picked. */
    private AddUpdateSchedule add(ScheduleHome h) {
        // A synced truck must exist before the form opens, so that pickVehicle has one to choose.
        syncedTruck(ME);
        h.findViewById(R.id.fab).performClick();
        AddUpdateSchedule form = VehicleJobsTest.open(h, AddUpdateSchedule.class);
        pickVehicle(form);
        return form;
    }

    @Test
    public void scheduleNeedsAnInterval() {
        signInAdmin(ME);
        // Only the title is filled, so saving must flag the interval reading as required and keep
        // the form open.
        AddUpdateSchedule form = add(open());
        text(form, R.id.et_title, "Oil change");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.required), ((EditText) form.findViewById(R.id.et_interval_reading)).getError());
        assertFalse(form.isFinishing());
        // A reading alone is enough: the interval duration stays blank and the form still
        // finishes.
        text(form, R.id.et_interval_reading, "5000");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(form.isFinishing());
    }

    /** Schedule_masterDB: the account's templates pulled, read for the assigned vehicles, counted and deleted. */
    @Test
    public void scheduleTemplatesOfAssignedVehicles() {
        signInAdmin(ME);
        // Assigned vehicles are stored as one caret-separated value, here T1 and T2; T9 is seeded
        // below but is not assigned.
        shared.setValue("assign_vehicle", "T1^T2");
        // Each triple gives the report number, the vehicle and the submitted flag; the report
        // number also serves as createdDate.
        for (String[] r : new String[][]{{"R1", "T1", "0"}, {"R2", "T9", "0"}, {"R3", "T2", "1"}})
            Backend.put("HVI_Schedule_Master", Map.of("user_email", ME, "report_number", r[0], "vehicle_number", r[1], "submited", r[2],
                    "uploaded", "0", "vehicle_categoty", "1", "createdDate", r[0]));
        new Schedule_masterDB(context).dailySync();
        // The count is 3, so every pulled row is stored, unassigned T9 included; only the readers
        // below filter by vehicle.
        waitFor(() -> new Schedule_masterDB(context).getReportCount() == 3);
        Schedule_masterDB db = new Schedule_masterDB(context);
        // Unsubmitted rows of assigned vehicles: only T1, because T9 is not assigned.
        assertEquals(List.of("T1"), vehicles(db.getdailyRunningReport()));
        assertEquals(List.of("T2"), vehicles(db.getDailySubmittedReport()));
        // The category "1" list holds both assigned vehicles, with T2 first.
        assertEquals(List.of("T2", "T1"), vehicles(db.getScheduleList("1")));
        // Expects 2 of the three seeded rows to count as not uploaded.
        assertEquals(2, db.getNotUploaded());
        String gone = db.getdailyRunningReport().get(0).getmId();
        // Deleting removes the local row at once; the server row goes later, hence the wait below.
        db.delete(gone);
        assertTrue(db.getDailyDataByID(gone).isEmpty());
        waitFor(() -> !Backend.table("HVI_Schedule_Master").containsKey(gone));
    }

    private static List<String> vehicles(List<HVI_Schedule_Master> list) {
        List<String> out = new ArrayList<>();
        for (HVI_Schedule_Master m : list) out.add(m.getVehicle_number());
        return out;
    }

    @Test
    public void runningSortOrders() {
        signInAdmin(ME);
        // Ids and vehicle numbers mix one-, two- and three-digit numbers, so text order and
        // numeric order differ.
        schedule("SC2", "T10", "1", "01-Jan-2024 10:00 AM");
        schedule("SC10", "T9", "1", "03-Jan-2024 10:00 AM");
        schedule("SC9", "T100", "1", "02-Jan-2024 10:00 AM");
        ScheduleHome h = open();
        sort(h, 1);
        assertEquals(List.of("SC2", "SC9", "SC10"), rows(h.schedule_running));
        sort(h, 2);
        assertEquals(List.of("SC10", "SC2", "SC9"), rows(h.schedule_running));
        // Row 0 orders by created date, newest first: the 03, 02 and 01 January rows in turn.
        sort(h, 0);
        assertEquals(List.of("SC10", "SC9", "SC2"), rows(h.schedule_running));
    }

    @Test
    public void completedJob() {
        signInAdmin(ME);
        schedule("SC3", "T1", "2", "02-Jan-2024 10:00 AM");
        schedule("SC4", "T2", "2", "03-Jan-2024 10:00 AM");
        ScheduleHome h = open();
        waitFor(() -> rows(h.schedule_completed).size() == 2);
        // Completed rows offer only item3; items 1, 2, 4 and 5 are hidden.
        Menu menu = tap(h.schedule_completed, 0);
        for (int item : new int[]{R.id.item1, R.id.item2, R.id.item4, R.id.item5}) assertFalse(menu.findItem(item).isVisible());
        assertTrue(menu.findItem(R.id.item3).isVisible());
        // Id of the row about to be deleted, taken before the list changes.
        String gone = rows(h.schedule_completed).get(0);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the item3 handler directly, then confirms the dialog it shows with its positive
        // button.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.item3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs posted UI work, so the list reflects the delete before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(h.schedule_completed).size());
        assertFalse(rows(h.schedule_completed).contains(gone));
        // One server row is left, and it is not the deleted one.
        waitFor(() -> Backend.table("HVI_Schedule").size() == 1);
        assertFalse(Backend.table("HVI_Schedule").values().iterator().next().get("schedule_id").equals(gone));
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(ME);
        ActivityController<ScheduleHome> c = Robolectric.buildActivity(ScheduleHome.class).setup();
        // Waits until the completed fragment has its adapter before the shared sync-dialog check
        // runs.
        waitFor(() -> c.get().schedule_completed.scheduleAdapter != null);
        syncDialogEndsWith(c);
    }

    @Test
    public void completedListFilteredByAssignedVehicles() {
        signInAdmin(ME);
        // In employee mode the lists show only schedules of the assigned vehicles.
        shared.setValue("admin", "employee");
        shared.setValue("assign_vehicle", "T1^T2");
        schedule("SC3", "T1", "2", "02-Jan-2024 10:00 AM");
        schedule("SC4", "T9", "2", "03-Jan-2024 10:00 AM");
        schedule("SC5", "T2", "2", "04-Jan-2024 10:00 AM");
        // Opened without tapping sync, yet two completed rows are expected, so the screen loads
        // them on its own.
        ScheduleHome h = Robolectric.buildActivity(ScheduleHome.class).setup().get();
        waitFor(() -> rows(h.schedule_completed).size() == 2);
        // SC4 on unassigned T9 is dropped; SC5 (04 January) comes before SC3 (02 January).
        assertEquals(List.of("SC5", "SC3"), rows(h.schedule_completed));
        // Employees are not offered item3 on completed rows.
        assertFalse(tap(h.schedule_completed, 0).findItem(R.id.item3).isVisible());
    }
}
