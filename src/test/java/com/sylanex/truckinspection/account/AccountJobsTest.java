/*
 * Robolectric tests of the Account tab, the Sync tab and the screens they open, run against
 * in-memory Backend tables and the inherited shared preferences and context. Each test seeds
 * server rows with Backend.put and signs in as the owner or as an employee. It then builds either
 * MainActivity or a bare host holding a SyncData fragment. Finally it taps views and advances the
 * main looper so that posted work and the sync countdown run. Asynchronous downloads are awaited
 * with waitFor before their results are checked. dialog and press always act on the latest dialog
 * shown.
 */
package com.sylanex.truckinspection.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.database.ChecklistDB2;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.InspectionDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.helps_support.DemoSetup;
import com.sylanex.truckinspection.helps_support.guide.DemoActivity;
import com.sylanex.truckinspection.incident_report.HVI_Acidental;
import com.sylanex.truckinspection.login.WelcomeActivity;
import com.sylanex.truckinspection.subscription.CurrentPlan;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.userprofile.UserProfile;
import com.sylanex.truckinspection.util.MakeDirectory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

public class AccountJobsTest extends AppTest {
    /**
     * Owner account used as master or user email in every row seeded here, and as the signed-in
     * owner.
     */
    static final String ME = "owner@fleet.example";

    /** MainActivity of the signed-in account (its server row as signed up), switched to bottom tab i. */
    private MainActivity main(int tab) {
        // The account row is stored before the activity is built, so MainActivity sees an
        // unblocked, unsubscribed account from its first start. tab is a child index of the bottom
        // navigation: the tests use 0 for Sync and 4 for Account.
        Backend.put("accounts", Map.of("id", ME, "email", ME, "password", "pw", "subscription", "No", "vehicle_count", "5", "blocked", "No"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.navigation)).getChildAt(tab).performClick();
        // Lets the tab switch and any fragment work it posted finish before the caller looks up
        // views.
        idle();
        return a;
    }

    /** An employee of ME (user "ann", name "Ann") signed in as TeamLogin leaves it, with the team row on the server. */
    private void signInEmployee(String access) {
        Backend.put("HVI_AccessControl", Map.of("master_email", ME, "name", "Ann", "emailid", "ann", "password", "pw",
                "role", "1", "user_access", access, "active", "0", "user_block", "No"));
        // The preference values mirror the server row and set skipLogin, so MainActivity starts as
        // if the employee were already signed in; access is stored both as user_access and as
        // access_area.
        shared.setValue("userEmail", ME);
        shared.setValue("userID", "ann");
        shared.setValue("admin", "employee");
        shared.setValue("inspector", "Ann");
        shared.setValue("access_area", access);
        shared.setBoolean("skipLogin", true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps view id of a and returns the screen it started (null if none). */
    private static Intent tap(Activity a, int id) {
        // Clearing first makes a click that starts nothing return null instead of an intent left
        // over from an earlier tap.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** SyncData hosted in a screen's content view, as MainActivity hosts it. */
    private static Activity syncTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as this
        // returns.
        host.getFragmentManager().beginTransaction().replace(android.R.id.content, new SyncData()).commitNow();
        return host;
    }

    /** Taps "sync now" and lets the 10 s countdown run out. */
    private static void syncNow(Activity a) {
        a.findViewById(R.id.circularButton1).performClick();
        // Eleven seconds of looper time cover the ten-second countdown plus a margin, so the work
        // done when it ends has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void accountRowsOpenTheirScreens() {
        signInAdmin(ME);
        MainActivity a = main(4);
        // For the owner, the header shows the account email.
        assertEquals(ME, text(a, R.id.user_email));
        assertEquals(UserProfile.class.getName(), screen(tap(a, R.id.tv_edit)));
        assertEquals(FlexiPlan.class.getName(), screen(tap(a, R.id.ll1)));
        assertEquals(ReportLayout.class.getName(), screen(tap(a, R.id.ll5)));
        assertEquals(About.class.getName(), screen(tap(a, R.id.ll7)));
        // The rate row starts a store URI for the app's own package rather than an activity of the
        // app.
        assertEquals("market://details?id=com.sylanex.truckinspection", tap(a, R.id.ll8).getDataString());
        assertEquals(ContactUs.class.getName(), screen(tap(a, R.id.ll9)));
        assertEquals(DemoActivity.class.getName(), screen(tap(a, R.id.ll10)));
    }

    /** The profile screen as the Account tab's Edit profile opens it, over the profile sign-up stored. */
    private UserProfile editProfile() {
        signInAdmin(ME);
        Backend.put("HVI_UserProfile", Map.of("id", ME, "user_email", ME, "inspector_name", "Olga", "company_name", "Haul Co",
                "contact", "5550100123", "default_type", "1,3", "vehicle_count", "6-20", "custom2", "Owner", "Pay_flag", "0"));
        MainActivity a = main(4);
        // The profile download is asynchronous, so the screen is opened only after the local
        // profile holds the company name and the form fills from it.
        waitFor(() -> "Haul Co".equals(new UserDB(context).getUserProfileModel().getCompany_name()));
        return Robolectric.buildActivity(UserProfile.class, tap(a, R.id.tv_edit)).setup().get();
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void editProfileSavesTheChangedProfile() {
        UserProfile p = editProfile();
        assertEquals("Olga|Haul Co|5550100123", text(p, R.id.et_name) + "|" + text(p, R.id.et2) + "|" + text(p, R.id.et1));
        // default_type 1,3 checks the first and third type boxes, vehicle_count 6-20 the second
        // count chip and Owner the first role chip.
        assertEquals(List.of(true, false, true, true, true), List.of(checked(p, R.id.chk1), checked(p, R.id.chk2), checked(p, R.id.chk3),
                checked(p, R.id.chip_count2), checked(p, R.id.chip_role1)));
        ((EditText) p.findViewById(R.id.et2)).setText("Road Co");
        // Toggling chk2 on and chk3 off turns the types from 1,3 into 1,2; chip_role2 switches the
        // role to Manager, as the saved row shows below.
        p.findViewById(R.id.chk2).performClick();
        p.findViewById(R.id.chk3).performClick();
        p.findViewById(R.id.chip_role2).performClick();
        p.findViewById(R.id.btn_save).performClick();
        // The screen finishes at once but the upload completes later, so the server row is polled.
        assertTrue(p.isFinishing());
        waitFor(() -> "Road Co".equals(Backend.table("HVI_UserProfile").get(ME).get("company_name")));
        Map<String, Object> r = Backend.table("HVI_UserProfile").get(ME);
        // Fields left alone, such as name, contact, vehicle count and Pay_flag, must be sent back
        // unchanged.
        assertEquals(List.of("Olga", "5550100123", "1,2", "6-20", "Manager", "0"), List.of(r.get("inspector_name"), r.get("contact"),
                r.get("default_type"), r.get("vehicle_count"), r.get("custom2"), r.get("Pay_flag")));
    }

    @Test
    public void profileContactNeedsEightCharacters() {
        UserProfile p = editProfile();
        ((EditText) p.findViewById(R.id.et1)).setText("555-010");
        p.findViewById(R.id.btn_save).performClick();
        assertEquals(p.getString(R.string.invalid_contact_number), ((EditText) p.findViewById(R.id.et1)).getError().toString());
        assertFalse(p.isFinishing());
    }

    @Test
    public void employeeSeesNoAdminRowsAndNoReports() {
        signInEmployee("1");
        MainActivity a = main(4);
        // An employee's header shows the inspector name where the owner sees the email.
        assertEquals("Ann", text(a, R.id.user_email));
        for (int id : new int[]{R.id.tv_edit, R.id.ll1, R.id.ll5}) assertEquals(View.GONE, a.findViewById(id).getVisibility());
        // The reports row is hidden, yet a direct click still runs: it starts nothing and shows
        // the set_business_setting_on_portal toast.
        assertNull(tap(a, R.id.ll5));
        assertEquals(a.getString(R.string.set_business_setting_on_portal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoNeedsAnActivePlanOnceTheTrialIsOver() {
        signInAdmin(ME);
        // With Pay_flag 1 and no status in preferences, the demo row opens the trial_expired
        // dialog instead of a screen.
        Backend.put("HVI_UserProfile", Map.of("id", ME, "Pay_flag", "1"));
        MainActivity a = main(4);
        waitFor(() -> "1".equals(new UserDB(context).getUserProfileModel().getPay_flag()));
        assertNull(tap(a, R.id.ll10));
        assertEquals(a.getString(R.string.trial_expired), shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts ContactUs and the negative one FlexiPlan; the dialog starts
        // them directly, so the next started activity is read without tap.
        assertEquals(ContactUs.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
        tap(a, R.id.ll10);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FlexiPlan.class.getName(), screen(shadowOf(a).getNextStartedActivity()));

        // An Active status lifts the block on the demo and makes the plan row open CurrentPlan
        // instead of FlexiPlan.
        shared.setValue("status", "Active");
        assertEquals(DemoActivity.class.getName(), screen(tap(a, R.id.ll10)));
        assertEquals(CurrentPlan.class.getName(), screen(tap(a, R.id.ll1)));
    }

    @Test
    public void languageIsStoredAppliedAndMarked() {
        signInAdmin(ME);
        MainActivity a = main(4);
        // btn1 is the selected language at first; tapping btn12 stores ru and restarts
        // MainActivity.
        assertTrue(a.findViewById(R.id.btn1).isSelected());
        Intent restart = tap(a, R.id.btn12);
        assertEquals("ru", shared.getValue("language", null));
        assertEquals(MainActivity.class.getName(), screen(restart));
        // CLEAR_TASK together with NEW_TASK drops the current task, so no screen in the old locale
        // stays behind.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        // Building from the restart intent checks that the stored language is applied on the next
        // start and marked on the Account tab, not only saved.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("ru", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ((ViewGroup) again.findViewById(R.id.navigation)).getChildAt(4).performClick();
        idle();
        assertTrue(again.findViewById(R.id.btn12).isSelected());
        assertFalse(again.findViewById(R.id.btn1).isSelected());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsThePlan() {
        signInEmployee("1");
        MainActivity a = main(4);
        // Sign-in subscribes to a topic made of the master email and the user ID with the @ and
        // dots removed; waiting for it lets the test check that logout removes it.
        waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains("ownerfleetexampleann"));
        // These plan fields are static and outlive activities, so they are set here to prove that
        // logout resets them.
        CurrentPlan.customerID = "cus_9";
        CurrentPlan.planID = "Truck_Plan2";
        CurrentPlan.paid_amount = "50.00";

        a.findViewById(R.id.logout).performClick();
        // The negative button cancels, so the session stays in preferences.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ME, shared.getValue("userEmail", null));
        // Logout opens a confirmation dialog rather than a screen, so tap returns null.
        assertNull(tap(a, R.id.logout));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent welcome = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), screen(welcome));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, welcome.getFlags());
        // Confirming empties the Fleet preferences entirely, not only the sign-in keys.
        assertTrue(context.getSharedPreferences("Fleet", 0).getAll().isEmpty());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("ownerfleetexampleann"));
        // Logout stores the text null and 0.00, not Java null.
        assertEquals("null", CurrentPlan.customerID);
        assertEquals("null", CurrentPlan.planID);
        assertEquals("0.00", CurrentPlan.paid_amount);
    }

    @Test
    public void contactUsReachesEachChannel() {
        signInAdmin(ME);
        ContactUs c = Robolectric.buildActivity(ContactUs.class, tap(main(4), R.id.ll9)).setup().get();
        // The email row wraps its ACTION_SENDTO intent in a chooser, so the mail intent is read
        // from EXTRA_INTENT.
        Intent mail = tap(c, R.id.email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@company.example", mail.getDataString());
        assertEquals(c.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(DemoSetup.class.getName(), screen(tap(c, R.id.demoSetup)));
        assertEquals("https://company.example", tap(c, R.id.web1).getDataString());
        assertEquals("https://company.example/portal/login.html", tap(c, R.id.web2).getDataString());
        Intent dial = tap(c, R.id.contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1 5550100199", dial.getDataString());
        // The action bar's home item finishes ContactUs instead of navigating up.
        c.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(c.isFinishing());
    }

    @Test
    public void syncTabSyncsOnlineAndOpensTheLists() {
        signInAdmin(ME);
        MainActivity a = main(0);
        // Before any sync the status line reads NotSynced.
        assertEquals(a.getString(R.string.NotSynced), text(a, R.id.updated));
        Intent dvir = tap(a, R.id.btn5);
        assertEquals(DVIRActivity.class.getName(), screen(dvir));
        // The DVIR list is opened with a sync_data marker extra.
        assertEquals("sync_data", dvir.getStringExtra("sync_data"));

        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the sync button shows the no_internet_connection dialog and does
        // not start.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.circularButton1).performClick();
        assertEquals(a.getString(R.string.no_internet_connection), shadowOf(dialog()).getTitle().toString());

        // Restoring the saved NetworkInfo lets the second click start the sync, disabling the
        // button while it runs.
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.circularButton1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(a.findViewById(R.id.circularButton1).isEnabled());
        // Three seconds into the ten-second countdown about 00:07 remains, so only the 00:0 prefix
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(text(a, R.id.timeelapse).startsWith(a.getString(R.string.TimeRemaining) + "00:0"));
        // Eight more seconds, eleven in all, end the countdown: the progress dialog closes, the
        // time is stored in updateddate and shown, and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(progress.isShowing());
        String at = shared.getValue("updateddate", "");
        assertFalse(at.isEmpty());
        assertEquals(a.getString(R.string.UpdatedAt) + at, text(a, R.id.updated));
        assertTrue(a.findViewById(R.id.circularButton1).isEnabled());
    }

    @Test
    public void syncCountdownOutlivesARecreatedScreen() {
        signInAdmin(ME);
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        c.get().getFragmentManager().beginTransaction().replace(android.R.id.content, new SyncData()).commitNow();
        c.get().findViewById(R.id.circularButton1).performClick();
        // recreate destroys the activity and its fragment mid-countdown; the stored sync time
        // shows the countdown still finished afterwards.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(shared.getValue("updateddate", "").isEmpty());
    }

    @Test
    public void failedLogoDownloadKeepsTheCachedLogo() {
        signInAdmin(ME);
        // settings is kept so its logo URL can be changed to a missing file before the second
        // sync.
        Map<String, Object> settings = Backend.put("HVI_Settings", Map.of("id", ME, "logo", "https://assets.example/upload/logo/heavylogo.png"));
        File logo = new File(new MakeDirectory().getDirectory(context, "Logo"), "logo.png");
        Activity host = syncTab();
        syncNow(host);
        waitFor(() -> logo.length() > 0);
        long cached = logo.length();
        // The logo download runs on the AsyncTask pool, so a rise in its completed-task count
        // shows when the failed download has ended.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long downloads = pool.getCompletedTaskCount();
        settings.put("logo", "https://assets.example/upload/logo/missing.png");
        syncNow(host);
        waitFor(() -> pool.getCompletedTaskCount() > downloads);
        // Runs whatever the finished task posted to the main thread before the file size is
        // compared.
        idle();
        // The cached file keeps the size of the first download; the failed fetch does not truncate
        // or replace it.
        assertEquals(cached, logo.length());
    }

    @Test
    public void syncTabCountsRowsNotUploaded() {
        signInAdmin(ME);
        // For inspections and DVIRs, three rows each, two of them not uploaded; one work order and
        // one incident follow, neither uploaded.
        for (String up : new String[]{"0", "0", "1"}) {
            Backend.put("HVI_Inspection", Map.of("master_email", ME, "uploaded", up));
            Backend.put("DVIR_Inspection", Map.of("master_email", ME, "archive", "0", "uploaded", up, "vehicle_number", "T1"));
        }
        Backend.put("HVI_Workorder", Map.of("master_email", ME, "uploaded", "0", "archive", "0", "vehicle_number", "T1"));
        Map<String, Object> incident = Backend.put("HVI_Acidental", Map.of("user_email", ME, "uploaded", "0", "vehicle_number", "T1"));
        // The four syncs pull the server rows into the local databases; the wait holds until the
        // not-uploaded counts are 2, 1, 2 and 1.
        new InspectionDB(context).transactionalSync();
        new WorkOrderDB(context).workorderSync();
        new DVIRDB(context).dvirSync();
        new AcidentalReportDB(context).incidentalSync();
        waitFor(() -> new DVIRDB(context).getNotUploaded() == 2 && new AcidentalReportDB(context).getNotUploaded() == 1
                && new InspectionDB(context).getNotUploaded() == 2 && new WorkOrderDB(context).getNotUploaded() == 1);

        Activity host = syncTab();
        // tv1 shows inspections, tv2 work orders, tv4 incidents and tv5 DVIRs, matching the counts
        // waited for above.
        assertEquals("2", text(host, R.id.tv1));
        assertEquals("1", text(host, R.id.tv2));
        assertEquals("1", text(host, R.id.tv4));
        assertEquals("2", text(host, R.id.tv5));

        // btn4 opens the incident list; marking the row uploaded and returning from that screen,
        // even with RESULT_CANCELED, refreshes tv4 to 0.
        Intent list = tap(host, R.id.btn4);
        AcidentalReportDB db = new AcidentalReportDB(context);
        HVI_Acidental row = db.getUpload(incident.get("id").toString());
        row.setUploaded("1");
        db.update(row);
        shadowOf(host).receiveResult(list, Activity.RESULT_CANCELED, null);
        assertEquals("0", text(host, R.id.tv4));
    }

    @Test
    public void employeeSyncFollowsModuleAccess() {
        // With access 5 the sync brings in the work-order task but no checklist subgroup.
        signInEmployee("5");
        Backend.put("HVI_WO_Task", Map.of("master_email", ME, "inspection_id", "INS-1"));
        Backend.put("HVI_Checklist2", Map.of("master_email", ME, "checklist_id", "CL-9", "sub_group", "Cab"));
        Activity host = syncTab();
        syncNow(host);
        waitFor(() -> new TaskDB(context).getTaskWOListByInspetion("INS-1").size() == 1);
        assertTrue(new ChecklistDB2(context).getSubGroup("CL-9").isEmpty());

        // Switching access_area to Inspection makes the next sync bring the checklist subgroup in.
        shared.setValue("access_area", "Inspection");
        syncNow(host);
        waitFor(() -> new ChecklistDB2(context).getSubGroup("CL-9").size() == 1);
    }
}
