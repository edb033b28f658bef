package com.sylanex.truckinspection.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.ScheduleDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

public class ScheduleJobsTest extends AppTest {
    static final String ME = "boss@fleet.example";

    private static void schedule(String id, String vehicle, String status, String created) {
        Backend.put("HVI_Schedule", Map.of("master_email", ME, "schedule_id", id, "vehicle_number", vehicle, "vehicle_name", "Truck " + vehicle,
                "schedule_title", "Service " + id, "status", status, "created_date", created, "on_date", "10-Feb-2024", "completion_date", "11-Feb-2024"));
    }

    /** The schedules once the sync button's pull has landed and both lists are rebuilt. */
    private ScheduleHome open() {
        ScheduleHome h = Robolectric.buildActivity(ScheduleHome.class).setup().get();
        long n = Backend.table("HVI_Schedule").size();
        h.findViewById(R.id.sync).performClick();
        syncLands(() -> new ScheduleDB(context).getScheduleListRunning().size() + new ScheduleDB(context).getScheduleListCompleted().size() == n);
        return h;
    }

    private static List<String> rows(Fragment f) {
        ListView l = f.getView().findViewById(R.id.ScheduleListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(android.R.id.text1)).getText().toString().split(" ")[0]);
        return out;
    }

    private static void sort(ScheduleHome h, int row) {
        h.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, row, 0);
    }

    private static Menu tap(Fragment f, int row) {
        ListView l = f.getView().findViewById(R.id.ScheduleListView);
        l.getAdapter().getView(row, null, l).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    @Test
    public void scheduleJob() {
        signInAdmin(ME);
        schedule("SC2", "T2", "1", "01-Jan-2024 10:00 AM");
        schedule("SC10", "T10", "0", "03-Jan-2024 10:00 AM");
        schedule("SC3", "T1", "2", "02-Jan-2024 10:00 AM");
        ScheduleHome h = open();
        assertEquals(List.of("SC10", "SC2"), rows(h.schedule_running));
        waitFor(() -> rows(h.schedule_completed).equals(List.of("SC3")));
        ((EditText) h.findViewById(R.id.search)).setText("service sc2");
        waitFor(() -> rows(h.schedule_running).equals(List.of("SC2")) && rows(h.schedule_completed).isEmpty());

        h.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(h).getNextStartedActivity();
        assertEquals(AddUpdateSchedule.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("source"));
    }

    @Test
    public void runningSortOrders() {
        signInAdmin(ME);
        schedule("SC2", "T10", "1", "01-Jan-2024 10:00 AM");
        schedule("SC10", "T9", "1", "03-Jan-2024 10:00 AM");
        schedule("SC9", "T100", "1", "02-Jan-2024 10:00 AM");
        ScheduleHome h = open();
        sort(h, 1);
        assertEquals(List.of("SC2", "SC9", "SC10"), rows(h.schedule_running));
        sort(h, 2);
        assertEquals(List.of("SC10", "SC2", "SC9"), rows(h.schedule_running));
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
        Menu menu = tap(h.schedule_completed, 0);
        for (int item : new int[]{R.id.item1, R.id.item2, R.id.item4, R.id.item5}) assertFalse(menu.findItem(item).isVisible());
        assertTrue(menu.findItem(R.id.item3).isVisible());
        String gone = rows(h.schedule_completed).get(0);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.item3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(h.schedule_completed).size());
        assertFalse(rows(h.schedule_completed).contains(gone));
        waitFor(() -> Backend.table("HVI_Schedule").size() == 1);
        assertFalse(Backend.table("HVI_Schedule").values().iterator().next().get("schedule_id").equals(gone));
    }

    @Test
    public void completedListFilteredByAssignedVehicles() {
        signInAdmin(ME);
        shared.setValue("admin", "employee");
        shared.setValue("assign_vehicle", "T1^T2");
        schedule("SC3", "T1", "2", "02-Jan-2024 10:00 AM");
        schedule("SC4", "T9", "2", "03-Jan-2024 10:00 AM");
        schedule("SC5", "T2", "2", "04-Jan-2024 10:00 AM");
        ScheduleHome h = Robolectric.buildActivity(ScheduleHome.class).setup().get();
        waitFor(() -> rows(h.schedule_completed).size() == 2);
        assertEquals(List.of("SC5", "SC3"), rows(h.schedule_completed));
        assertFalse(tap(h.schedule_completed, 0).findItem(R.id.item3).isVisible());
    }
}
