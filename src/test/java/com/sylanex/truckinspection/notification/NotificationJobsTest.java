/*
 * Hands FirebaseInstance push messages built from one fixed data map and checks which notification
 * it posts, if any: the title, the big text and the screen its tap opens. push clears the
 * NotificationManager first, so the list it returns holds only what that one message posted. The
 * sign-in values set in the shared store decide whether a push for a given master and assign is
 * shown at all. Notifications only appear for the right role, as the last case shows.
 */
package com.sylanex.truckinspection.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.parts.PartsList;
import com.sylanex.truckinspection.scheduler.ScheduleHome;
import com.sylanex.truckinspection.workorder.CreateWorkOrder;
import com.sylanex.truckinspection.workorder.WorkOrderHome;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

public class NotificationJobsTest extends AppTest {
    /**
     * Used as master and assignee, and as the admin's email once signed in.
     */
    static final String ME = "owner@fleet.example";

    /** Hands FirebaseInstance a push for area addressed to master/assign on a worker thread, as the messaging host does; returns what it posted. */
    private List<Notification> push(String area, String master, String assign) throws InterruptedException {
        // Every push carries every field; each area picks which fields it shows, for example
        // workorder_status puts wo_status "Completed" into its title.
        String[] kv = {"area", area, "master_email", master, "assign", assign, "vehicle_number", "T-7", "wo_number", "WO-55",
                "wo_status", "Completed", "report_number", "R-12", "title", "Title of " + area, "message", "Text of " + area,
                "tank_id", "TK-2", "fuel_level", "150", "fuel_percentage", "9%"};
        Map<String, String> data = new HashMap<>();
        // The array holds key, value pairs, so it steps by two.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.cancelAll();
        FirebaseInstance service = Robolectric.buildService(FirebaseInstance.class).create().get();
        Thread host = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        host.start();
        // Joining the thread makes sure posting has finished before the manager is read.
        host.join();
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Title, big text and the class that the tap Intent targets, in that order.
     */
    private static String[] shown(Notification n) {
        return new String[]{n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()};
    }

    /**
     * Sets the three values an employee sign-in leaves, without driving the team login.
     */
    private void signInEmployee() {
        shared.setValue("userEmail", ME);
        shared.setValue("userID", "ann");
        shared.setValue("admin", "employee");
    }

    @Test
    public void assignedWorkOrderIsSyncedAndNotified() throws Exception {
        signInAdmin(ME);
        // The work order already exists in Backend; after the push it is expected in WorkOrderDB
        // under the same id.
        Map<String, Object> wo = Backend.put("HVI_Workorder", Map.of("master_email", ME, "wo_number", "WO-55", "vehicle_number", "T-7", "archive", "0"));
        List<Notification> posted = push("workorder_assignment", ME, ME);
        assertEquals(1, posted.size());
        assertEquals("jrs_channel_1", posted.get(0).getChannelId());
        String[] n = shown(posted.get(0));
        assertEquals(context.getString(R.string.new_workorder_assigned_to_you), n[0]);
        // The work order and fleet parts are split by two spaces.
        assertEquals("Wo# - WO-55  Fleet# - T-7", n[1]);
        assertEquals(WorkOrderHome.class.getName(), n[2]);
        waitFor(() -> "WO-55".equals(new WorkOrderDB(context).getWoModelByID(wo.get("id").toString()).getWo_number()));
    }

    @Test
    public void eachAreaHasItsTextAndScreen() throws Exception {
        signInAdmin(ME);
        // Each row gives the area, the expected title, the text and the target class;
        // fuel_bunker_alert builds its title from fuel_percentage and its text from tank_id and
        // fuel_level.
        String[][] areas = {
                {"missed_inspection", "Title of missed_inspection", "Text of missed_inspection", NewInspectionActivity.class.getName()},
                {"inspection_fault", "Fault detected on report : R-12", "Fleet# - T-7", MainActivity.class.getName()},
                {"corrective_action", "Corrective action has been taken on report : R-12", "Fleet# - T-7", MainActivity.class.getName()},
                {"workorder_status", "A Workorder has been Completed", "Wo# - WO-55  Fleet# - T-7", WorkOrderHome.class.getName()},
                {"incident_report", "Incident happen on Fleet# : T-7", "Report# - R-12", MainActivity.class.getName()},
                {"fuel_bunker_alert", "Fuel bunker low -  9%", "Tank ID - TK-2 Bunker Level - 150", MainActivity.class.getName()},
                {"general_reminder", "Title of general_reminder", "Text of general_reminder", NewInspectionActivity.class.getName()},
                {"service_schedule", "Title of service_schedule", "Text of service_schedule", ScheduleHome.class.getName()},
                {"PARTS_ALERT", "Title of PARTS_ALERT", "Text of PARTS_ALERT", PartsList.class.getName()},
                {"first_inspection", "Title of first_inspection", "Text of first_inspection", NewInspectionActivity.class.getName()},
                {"first_workorder", "Title of first_workorder", "Text of first_workorder", CreateWorkOrder.class.getName()}};
        for (String[] area : areas) {
            List<Notification> posted = push(area[0], ME, ME);
            assertEquals(area[0], 1, posted.size());
            String[] n = shown(posted.get(0));
            assertEquals(area[1], n[0]);
            assertEquals(area[2], n[1]);
            assertEquals(area[3], n[2]);
        }
    }

    @Test
    public void onlyTheAddressedUserInTheirRoleIsNotified() throws Exception {
        // Nothing is shown with no one signed in.
        assertTrue(push("parts_alert", ME, ME).isEmpty());
        signInAdmin(ME);
        // An admin is notified only when master_email and assign both match their own email.
        assertTrue(push("parts_alert", ME, "ann").isEmpty());
        assertTrue(push("parts_alert", "other@fleet.example", ME).isEmpty());

        // An employee is notified only when assign matches userID "ann", even if it equals the
        // master email.
        signInEmployee();
        assertEquals(1, push("parts_alert", ME, "ann").size());
        assertTrue(push("parts_alert", ME, ME).isEmpty());
        assertTrue(push("parts_alert", ME, "bob").isEmpty());

        // With notificationswitch off nothing is posted, even for an addressed push.
        shared.setBoolean("notificationswitch", false);
        assertTrue(push("parts_alert", ME, "ann").isEmpty());
    }
}
