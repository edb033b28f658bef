/*
 * Drives MainActivity the way a user reaches it, through Splash with a saved session, against
 * accounts, profiles, vehicles and access rows seeded in Backend. Tests cover the startup checks
 * (missing login, offline age, blocked or removed users, subscription answers), then the tabs,
 * side sheet, card customising, Home list and context menu, module grid and More screen. Several
 * tests run two or three launches in a row; each launch is closed with settle and shared.clear so
 * requests left over from one launch cannot write into the next. Visibility is checked with seen
 * strings and navigation with the next started intent.
 */
package com.sylanex.truckinspection.Home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.FleetType;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.account.Account;
import com.sylanex.truckinspection.account.ContactUs;
import com.sylanex.truckinspection.account.SyncData;
import com.sylanex.truckinspection.checklist.ChecklistHome;
import com.sylanex.truckinspection.checklist.download.Industry;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.fuel.FuelEntry;
import com.sylanex.truckinspection.fuel.FuelList;
import com.sylanex.truckinspection.helps_support.guide.DemoActivity;
import com.sylanex.truckinspection.incident_report.AcidentalReport;
import com.sylanex.truckinspection.inspection.Dashboard;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.integration.Integration;
import com.sylanex.truckinspection.labor_code.LaborCodeActivity;
import com.sylanex.truckinspection.logbook.LogbookActivity;
import com.sylanex.truckinspection.login.LoginActivity;
import com.sylanex.truckinspection.login.Splash;
import com.sylanex.truckinspection.login.WelcomeActivity;
import com.sylanex.truckinspection.parts.PartsList;
import com.sylanex.truckinspection.scheduler.ScheduleHome;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.team_managemant.TeamActivity;
import com.sylanex.truckinspection.vehicle.AddUpdateVehicle;
import com.sylanex.truckinspection.vehicle.VehicleList;
import com.sylanex.truckinspection.workorder.CreateWorkOrder;
import com.sylanex.truckinspection.workorder.WorkOrderHome;
import com.sylanex.truckinspection.workorder.request.RequestWorkOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;

/** The main screen: start checks, tabs, side sheet, customising, cards, Home tab, module grid, More. */
public class MainScreenJobsTest extends AppTest {
    static final String ME = "owner@fleet.example";
    /**
     * This is the pattern the app stores offline_date in. The first 11 characters, "dd-MMM-yyyy",
     * are the day alone, which is what the tests compare.
     */
    static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);

    /**
     * Seeds the owner's account with a subscription status, a unit limit and a blocked flag; each
     * test varies these to pick the startup branch.
     */
    private static void account(String status, String units, String blocked) {
        Backend.put("accounts", Map.of("id", ME, "email", ME, "password", "pw-owner", "subscription", status, "vehicle_count", units, "blocked", blocked));
    }

    /**
     * default_type "1,2,3" means all three card types start out selected on the module tab.
     */
    private static void profile(String payFlag) {
        Backend.put("HVI_UserProfile", Map.of("id", ME, "user_email", ME, "Pay_flag", payFlag, "company_name", "Owner Haulage", "default_type", "1,2,3"));
    }

    private static String vehicle(String serial, String type, String status) {
        // createdDate starts with "0" plus the type, so trucks are dated the 1st, trailers the 2nd
        // and chassis the 3rd of March. Newest first, the list therefore shows chassis, trailer,
        // truck.
        return Backend.put("HVI_VehiclesInv", Map.of("user_email", ME, "vehicle_serial", serial, "vehicle_name", "Unit", "vehicle_type", type,
                "status", status, "archive", "0", "createdDate", "0" + type + "-Mar-2024 09:00 AM", "vehicle_categoty", "Van", "odometer_unit", "Miles")).get("id").toString();
    }

    /**
     * Writes an access row for a driver under the owner, and stores the session an employee login
     * would leave. access is a comma-separated list of codes, and block "Yes" marks the employee
     * blocked.
     */
    private void employee(String access, String block) {
        Backend.put("HVI_AccessControl", Map.of("master_email", ME, "emailid", "ann", "password", "pw-ann", "name", "Ann",
                "user_access", access, "assign_vehicle", "", "user_block", block, "role", "Driver"));
        shared.setValue("userEmail", ME);
        shared.setValue("userID", "ann");
        shared.setValue("admin", "employee");
        shared.setValue("access_area", access);
        shared.setBoolean("skipLogin", true);
    }

    private Intent next(Activity a) {
        Intent[] i = new Intent[1];
        // Skips the permission request intent that start(false) triggers, so only real screen
        // starts come back.
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i[0].getAction()));
        return i[0];
    }

    private void opens(Activity a, Class<?> cls) { assertEquals(cls.getName(), next(a).getComponent().getClassName()); }

    /** The launcher with the saved login, as the user starts the app (notifications allowed unless asked). */
    private MainActivity start(boolean allowNotifications) {
        // Unless the grant is given first, MainActivity asks for POST_NOTIFICATIONS.
        if (allowNotifications) shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Splash must pick MainActivity for the saved session, and the test launches MainActivity
        // with exactly the intent Splash built.
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        Intent i = next(s);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /** Launches signed in as the admin and waits for the startup answers and the profile's pay flag. */
    private MainActivity launchAdmin(String payFlag) {
        signInAdmin(ME);
        MainActivity m = start(true);
        // status and offline_date are written only once the startup answers land, so tests wait
        // for both before checking screens that depend on them.
        waitFor(() -> shared.getValue("status", null) != null && shared.getValue("offline_date", null) != null);
        // The pay flag reaches UserDB through a separate profile sync, so it gets its own wait.
        if (payFlag != null) waitFor(() -> payFlag.equals(new UserDB(context).getUserProfileModel().getPay_flag()));
        return m;
    }

    private static void tab(MainActivity m, int index) {
        ((ViewGroup) m.findViewById(R.id.navigation)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object shown(MainActivity m) { return m.getSupportFragmentManager().findFragmentById(R.id.content); }

    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    private String message() {
        waitFor(() -> dialog() != null && dialog().isShowing());
        return shadowOf((AlertDialog) dialog()).getMessage().toString();
    }

    private static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The decor view is the search root for views on the activity window and for anything the tabs
     * show inside it.
     */
    private static View w(Activity a) { return a.getWindow().getDecorView(); }

    private static View d() { return dialog().getWindow().getDecorView(); }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /** "+" for each view shown, "-" for each hidden. */
    private static String seen(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(root.findViewById(id).getVisibility() == View.VISIBLE ? '+' : '-');
        return b.toString();
    }

    private static View sideSheet(MainActivity m) {
        tap(w(m), R.id.btn_more);
        assertTrue(dialog() instanceof SideSheetDialog);
        return d();
    }

    private void waitForVehicles(int n) {
        waitFor(() -> new VehicleDB(context).getVehicleCount() == n);
        // Reaching the count is not enough on its own; a second of looper time lets posted list
        // updates run before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Unlike the FleetList helper, this keeps the full row label.
     */
    private static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.mhistoryView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1)).getText().toString());
        return out;
    }

    @Test
    public void startSyncsAndStoresLoginAndSubscription() {
        // With no saved session, MainActivity starts LoginActivity and finishes itself.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        opens(out, LoginActivity.class);
        assertTrue(out.isFinishing());

        account("No", "5", "No");
        profile("0");
        vehicle("TRK-1", "1", "1");
        signInAdmin(ME);
        MainActivity m = start(false);
        // start(false) skips the grant, so the first permission requested must be
        // POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shown(m) instanceof Home_screen);
        waitFor(() -> new VehicleDB(context).getVehicleCount() == 1 && "Owner Haulage".equals(new UserDB(context).getUserProfileModel().getCompany_name()));
        waitFor(() -> shared.getInt("vehiclecount", 0) == 5 && shared.getValue("offline_date", null) != null);
        assertEquals("No", shared.getValue("status", null));
        assertEquals("Free", shared.getValue("plan_name", null));
        assertEquals("all", shared.getValue("checklist", null));
        assertEquals("No", shared.getValue("admin_blocked", null));
        // A successful start rewrites offline_date to today, so only the day part is compared to
        // avoid a minute rollover.
        assertTrue(shared.getValue("offline_date", null).startsWith(DATE.format(new Date()).substring(0, 11)));
    }

    @Test
    public void offlineForSevenDaysLogsOut() {
        account("No", "3", "No");
        signInAdmin(ME);
        // An offline_date eight days old triggers the offline dialog. Its negative button clears
        // the session and starts LoginActivity in a cleared new task.
        shared.setValue("offline_date", DATE.format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        MainActivity m = start(true);
        assertEquals(m.getString(R.string.offline_info), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent login = next(m);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(shared.getValue("userEmail", null));
        // settle is called partway through so the first launch's requests finish before
        // shared.clear starts the second launch.
        settle();

        shared.clear();
        signInAdmin(ME);
        // A date six days old is inside the limit, so it is replaced with a fresh one and no
        // dialog is shown.
        String sixDays = DATE.format(new Date(System.currentTimeMillis() - 6 * 86400000L));
        shared.setValue("offline_date", sixDays);
        MainActivity fresh = start(true);
        waitFor(() -> !sixDays.equals(shared.getValue("offline_date", null)));
        assertFalse(dialog().isShowing());
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void blockedAndRemovedUsersAreStopped() {
        // When the account is blocked, admin_blocked becomes "Yes" and offline_date is never
        // written. The positive button opens ContactUs and ends the main screen.
        account("No", "3", "Yes");
        signInAdmin(ME);
        MainActivity admin = start(true);
        assertEquals(admin.getString(R.string.you_are_blocked_contact), message());
        assertEquals("Yes", shared.getValue("admin_blocked", null));
        assertNull(shared.getValue("offline_date", null));
        press(DialogInterface.BUTTON_POSITIVE);
        opens(admin, ContactUs.class);
        assertTrue(admin.isFinishing());
        settle();

        shared.clear();
        account("No", "3", "No");
        employee("2,3", "Yes");
        MainActivity blocked = start(true);
        assertEquals(blocked.getString(R.string.you_are_blocked), message());
        // For a blocked employee, the negative button only finishes the screen, and the employee's
        // messaging topic stays subscribed.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(blocked.isFinishing());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("ownerfleetexampleann"));
        settle();

        // With the access row gone, the employee counts as removed. The same message appears, but
        // the negative button now signs out to WelcomeActivity in a cleared task and unsubscribes
        // the topic.
        Backend.table("HVI_AccessControl").clear();
        MainActivity removed = start(true);
        assertEquals(removed.getString(R.string.you_are_blocked), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent welcome = next(removed);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
        assertNull(shared.getValue("userEmail", null));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("ownerfleetexampleann"));
    }

    @Test
    public void bottomNavigationSwitchesTabs() {
        account("No", "3", "No");
        MainActivity m = launchAdmin(null);
        // tabs is indexed by navigation position. The visit order 2, 0, 3, 4, 1 moves between tabs
        // every time, and the custom button shows only on tab 2.
        Class<?>[] tabs = {SyncData.class, Home_screen.class, FragmentHome.class, Integration.class, Account.class};
        for (int t : new int[]{2, 0, 3, 4, 1}) {
            tab(m, t);
            assertEquals(tabs[t], shown(m).getClass());
            assertTrue(((ViewGroup) m.findViewById(R.id.navigation)).getChildAt(t).isSelected());
            assertEquals(t == 2 ? "+" : "-", seen(w(m), R.id.custom));
        }
    }

    @Test
    public void sideSheetStartsEachShortcut() {
        account("No", "3", "No");
        MainActivity m = launchAdmin(null);
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.ll11};
        Class<?>[] opened = {NewInspectionActivity.class, CreateWorkOrder.class, FuelEntry.class,
                com.sylanex.truckinspection.dvir_inspection.new_inspection.NewInspectionActivity.class, DemoActivity.class};
        for (int b = 0; b < buttons.length; b++) {
            tap(sideSheet(m), buttons[b]);
            Intent i = next(m);
            assertEquals(opened[b].getName(), i.getComponent().getClassName());
            // Each shortcut's extra is checked: FuelEntry gets "update"="Add", DemoActivity gets
            // no "source", and the rest get "source"="insert". The sheet stays open only after the
            // demo shortcut.
            assertEquals(b == 4 ? null : b == 2 ? "Add" : "insert", i.getStringExtra(b == 2 ? "update" : "source"));
            assertEquals(b == 4, dialog().isShowing());
        }
    }

    @Test
    public void adminCustomisesHomeCards() {
        account("No", "3", "No");
        profile("0");
        MainActivity m = launchAdmin("0");
        tab(m, 2);
        tap(w(m), R.id.custom);
        // chk2 starts out checked because default_type lists "2". Unchecking it and confirming
        // hides cd2 and saves "1,3" both in UserDB and on the server.
        CheckBox chk2 = d().findViewById(R.id.chk2);
        assertTrue(chk2.isChecked());
        chk2.setChecked(false);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+-+", seen(w(m), R.id.cd1, R.id.cd2, R.id.btn_7));
        assertEquals("1,3", new UserDB(context).getUserProfileModel().getDefault_type());
        waitFor(() -> "1,3".equals(Backend.table("HVI_UserProfile").get(ME).get("default_type")));
    }

    @Test
    public void subscribeCardAndFabOpenTheirScreens() {
        account("No", "3", "No");
        MainActivity m = launchAdmin(null);
        assertEquals("+", seen(w(m), R.id.btnSubscribe));
        tap(w(m), R.id.btnSubscribe);
        // The subscribe card starts FlexiPlan for a result with request code 201.
        assertEquals(201, shadowOf(m).getNextStartedActivityForResult().requestCode);
        opens(m, FlexiPlan.class);
        tap(w(m), R.id.fab);
        opens(m, MoreActivity.class);
    }

    @Test
    public void subscriptionAnswerSetsLimitAndPrompts() {
        // With status "No", the unit limit 7 is stored as vehiclecount, the subscribe card shows,
        // and no dialog opens.
        account("No", "7", "No");
        MainActivity limited = launchAdmin(null);
        assertEquals(7, shared.getInt("vehiclecount", 0));
        assertEquals("+-", seen(w(limited), R.id.btnSubscribe, R.id.btnInactive));
        assertNull(dialog());
        settle();

        shared.clear();
        // An "Inactive" status swaps in btnInactive and opens a dialog whose subscribe button goes
        // to FlexiPlan and closes the dialog.
        account("Inactive", "3", "No");
        MainActivity inactive = launchAdmin(null);
        assertEquals("-+", seen(w(inactive), R.id.btnSubscribe, R.id.btnInactive));
        tap(d(), R.id.btnSubscribe);
        opens(inactive, FlexiPlan.class);
        assertFalse(dialog().isShowing());
        settle();

        shared.clear();
        // With no account row there is no status answer. A dialog still opens, btn_later closes
        // it, and status stays unset.
        Backend.table("accounts").clear();
        signInAdmin(ME);
        start(true);
        waitFor(() -> dialog() != null && dialog().isShowing());
        tap(d(), R.id.btn_later);
        assertFalse(dialog().isShowing());
        assertNull(shared.getValue("status", null));
    }

    @Test
    public void trialOverBlocksSideSheetSyncAndModules() {
        account("No", "3", "No");
        // Pay_flag "1" while the status is "No" locks features. The side sheet and tab 0 show the
        // subscribe prompt instead; its positive button opens ContactUs and its negative button
        // opens FlexiPlan.
        profile("1");
        MainActivity m = launchAdmin("1");
        tap(w(m), R.id.btn_more);
        assertEquals(m.getString(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial), message());
        press(DialogInterface.BUTTON_POSITIVE);
        opens(m, ContactUs.class);
        tab(m, 0);
        assertTrue(shown(m) instanceof Home_screen);
        assertEquals(m.getString(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        opens(m, FlexiPlan.class);
        tab(m, 2);
        tap(w(m), R.id.btn_1);
        // A locked module button shows a dialog and starts nothing.
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());
        settle();

        shared.clear();
        account("Inactive", "3", "No");
        MainActivity inactive = launchAdmin("1");
        // The Inactive launch opens its own dialog first, so the test dismisses it before checking
        // tab 0's message.
        dialog().dismiss();
        tab(inactive, 0);
        assertEquals(m.getString(R.string.thank_you_for_trying_out_our_premium_features_during_your_14_day_extended_trial_to_keep_enjoying_these_exclusive_benefits_subscribe_now), message());
        settle();

        shared.clear();
        // Once the status is "Active", the side sheet opens and tab 0 shows SyncData even with
        // Pay_flag "1".
        account("Active", "3", "No");
        MainActivity active = launchAdmin("1");
        sideSheet(active);
        tab(active, 0);
        assertTrue(shown(active) instanceof SyncData);
    }

    @Test
    public void homeTabListsSearchesAndStartsWork() {
        account("No", "5", "No");
        vehicle("TRK-1", "1", "1");
        vehicle("TRL-2", "2", "1");
        String chassis = vehicle("CHS-3", "3", "1");
        // TRK-0 is re-dated to 28 Feb so it sorts after the three March vehicles.
        Backend.table("HVI_VehiclesInv").get(vehicle("TRK-0", "1", "1")).put("createdDate", "28-Feb-2024 09:00 AM");
        // A vehicle owned by another user is never synced, so the local count stays at 4.
        Backend.put("HVI_VehiclesInv", Map.of("user_email", "other@fleet.example", "vehicle_serial", "OTH-9", "archive", "0"));
        MainActivity m = launchAdmin(null);
        waitForVehicles(4);
        assertEquals(List.of("CHS-3 - Unit", "TRL-2 - Unit", "TRK-1 - Unit", "TRK-0 - Unit"), rows(m));
        ((EditText) m.findViewById(R.id.search)).setText("trl");
        waitFor(() -> rows(m).size() == 1);
        assertEquals("TRL-2 - Unit", rows(m).get(0));
        ((EditText) m.findViewById(R.id.search)).setText("");
        waitFor(() -> rows(m).size() == 4);

        View home = w(m);
        tap(home, R.id.ll3);
        Intent add = next(m);
        assertEquals(AddUpdateVehicle.class.getName(), add.getComponent().getClassName());
        assertEquals("Add", add.getStringExtra("update"));
        tap(home, R.id.ll2);
        opens(m, DVIRActivity.class);
        tap(home, R.id.ll21);
        assertEquals("direct", next(m).getStringExtra("source"));
        tap(home, R.id.btn_vehicle);
        opens(m, FleetList.class);

        ListView lv = m.findViewById(R.id.mhistoryView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The context menu on row 0, CHS-3, must list four actions in this order.
        lv.showContextMenuForChild(lv.getChildAt(0));
        ListView items = ((AlertDialog) dialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) titles.add(items.getAdapter().getItem(i).toString());
        assertEquals(List.of(m.getString(R.string.do_inspection), m.getString(R.string.do_dvir), m.getString(R.string.do_wo), m.getString(R.string.fuel_log)), titles);
        // The third action starts CreateWorkOrder with the chassis id as "vehicleid" and origin
        // "vehicle".
        items.performItemClick(items.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent wo = next(m);
        assertEquals(CreateWorkOrder.class.getName(), wo.getComponent().getClassName());
        assertEquals(chassis, wo.getStringExtra("vehicleid"));
        assertEquals("vehicle", wo.getStringExtra("origin"));
    }

    @Test
    public void homeTabInSelectModeReturnsTheTappedVehicle() {
        account("No", "5", "No");
        String truck = vehicle("TRK-1", "1", "1");
        signInAdmin(ME);
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A "select" extra added to Splash's intent turns the Home list into a picker. A tap
        // returns code 301 with the vehicle id and finishes.
        Intent i = next(Robolectric.buildActivity(Splash.class).setup().get()).putExtra("select", "select");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        waitForVehicles(1);
        ListView lv = m.findViewById(R.id.mhistoryView);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(301, shadowOf(m).getResultCode());
        assertEquals(truck, shadowOf(m).getResultIntent().getStringExtra("id"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void addVehicleAtPlanLimitOffersPlans() {
        // A unit limit of 2 with two vehicles already synced makes "add vehicle" show the plan
        // dialog instead of the form.
        account("No", "2", "No");
        vehicle("TRK-1", "1", "1");
        vehicle("TRK-2", "1", "1");
        MainActivity m = launchAdmin(null);
        waitForVehicles(2);
        tap(w(m), R.id.ll3);
        assertEquals("Free 2", text(d(), R.id.plan_name) + " " + text(d(), R.id.unit));
        tap(d(), R.id.btnSubscribe);
        opens(m, FlexiPlan.class);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void modulesTabSummarisesAndOpensModules() {
        account("No", "3", "No");
        // Six trucks, one for each status value, give the summary counters their expected digits.
        String[] states = {"1", "2", "3", "4", "5", "Available"};
        for (int s = 0; s < states.length; s++) vehicle("V-" + s, "1", states[s]);
        MainActivity m = launchAdmin(null);
        waitForVehicles(6);
        tab(m, 2);
        View grid = w(m);
        // The five counters are joined into one string so a single assertion checks them all.
        assertEquals("62111", text(grid, R.id.tv1) + text(grid, R.id.tv2) + text(grid, R.id.tv3) + text(grid, R.id.tv4) + text(grid, R.id.tv5));
        // buttons and opened pair up by index; each tap must start exactly the class at the same
        // position.
        int[] buttons = {R.id.btn_vehicle, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_10, R.id.btn_11};
        Class<?>[] opened = {FleetList.class, Dashboard.class, DVIRActivity.class, TeamActivity.class, Industry.class, FleetType.class,
                AcidentalReport.class, FuelList.class, WorkOrderHome.class, ScheduleHome.class, PartsList.class, LogbookActivity.class};
        for (int b = 0; b < buttons.length; b++) {
            tap(grid, buttons[b]);
            opens(m, opened[b]);
        }
    }

    @Test
    public void moreScreenOpensModulesAndPortal() {
        account("No", "3", "No");
        MainActivity m = launchAdmin(null);
        tap(w(m), R.id.fab);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next(m)).setup().get();
        int[] rows = {R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout12, R.id.layout13, R.id.layout_labor_code};
        Class<?>[] opened = {DVIRActivity.class, ChecklistHome.class, ScheduleHome.class, PartsList.class, VehicleList.class, AcidentalReport.class,
                TeamActivity.class, RequestWorkOrder.class, WorkOrderHome.class, LaborCodeActivity.class};
        for (int r = 0; r < rows.length; r++) {
            tap(w(more), rows[r]);
            opens(more, opened[r]);
        }
        // layout9 does not start a screen directly. It opens a dialog whose click button starts a
        // view intent for the portal.
        tap(w(more), R.id.layout9);
        assertEquals(more.getString(R.string.set_business_setting_on_portal), text(d(), R.id.dialogTitle));
        tap(d(), R.id.click);
        assertEquals("https://portal.example/", next(more).getDataString());
    }

    @Test
    public void employeeAccessCodesHideModules() {
        account("No", "3", "No");
        // The employee's codes decide which entries show; each seen string lists "+" or "-" in the
        // order the ids are given.
        employee("2,5,8,13", "No");
        MainActivity m = start(true);
        // role is stored only after the access answer arrives, so checking visibility earlier
        // would see the default layout.
        waitFor(() -> "Driver".equals(shared.getValue("role", null)));
        assertEquals("-+-", seen(w(m), R.id.ll3, R.id.ll2, R.id.ll21));
        assertEquals("-+++-", seen(sideSheet(m), R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.ll11));
        dialog().dismiss();
        tab(m, 2);
        // The thirteen ids cover all eleven module buttons plus section4 and vehicle_summary.
        assertEquals("-+----++-+---", seen(w(m), R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7,
                R.id.btn_8, R.id.btn_9, R.id.btn_10, R.id.btn_11, R.id.section4, R.id.vehicle_summary));
        tap(w(m), R.id.fab);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next(m)).setup().get();
        assertEquals("+--+----+", seen(w(more), R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7,
                R.id.layout8, R.id.layout12, R.id.layout13));
    }
}
