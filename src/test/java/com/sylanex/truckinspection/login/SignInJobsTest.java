/*
 * Drives the start and sign-in screens end to end under Robolectric, against the Backend tables
 * and the shared values inherited from AppTest. A click records the started Intent on the source
 * activity's shadow. next waits for that Intent and takes it, and open checks its target class and
 * builds the new activity from the same Intent, so the extras arrive as they would on a device.
 * Account and team rows are put into Backend before a login form is driven. Results are read back
 * from Backend, the local databases, the shared values and the latest dialog. Helpers have to run
 * in flow order, because each one takes the Intent that the previous click started.
 */
package com.sylanex.truckinspection.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.Home.Home_screen;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.userprofile.HVI_UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

/** Start and sign-in: Splash, Welcome, sign-up, the login screens, and the rules they rest on. */
public class SignInJobsTest extends AppTest {
    /**
     * Master email used both as an admin account id and as the master_email of every team row made
     * by employee.
     */
    static final String BOSS = "boss@haulage.example";

    /**
     * Polls until the shadow reports a started Intent; the one-cell array lets the lambda pass the
     * value out, since captured locals must stay effectively final. Each call takes that Intent
     * off the shadow, so a second call waits for the next start.
     */
    private Intent next(Activity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * Fails at once if the next start targets another class; setup runs the usual lifecycle up to
     * resume, so the new screen sees the real extras.
     */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Sets the text straight on the field, with no key events, so any checks run only when the
     * screen's button is clicked.
     */
    private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /**
     * ProgressDialog is also an AlertDialog, so the cast succeeds while a spinner is the latest
     * dialog; waitForMessage skips that case.
     */
    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /**
     * Waits until a message box rather than the progress spinner is the latest showing dialog,
     * then returns its message text.
     */
    private String waitForMessage() {
        waitFor(() -> dialog() != null && !(dialog() instanceof ProgressDialog) && dialog().isShowing());
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * A language button counts as chosen when it has a drawable in slot 2, the right-hand slot of
     * the left, top, right, bottom array.
     */
    private static boolean marked(Activity a, int id) { return ((Button) a.findViewById(id)).getCompoundDrawables()[2] != null; }

    /**
     * Admin account keyed by its email as id; blocked is "Yes" or "No" here, and vehicle_count "4"
     * is what a team login later stores as vehiclecount.
     */
    private static void account(String email, String password, String blocked) {
        Backend.put("accounts", Map.of("id", email, "email", email, "password", password, "subscription", "No",
                "vehicle_count", "4", "blocked", blocked));
    }

    /**
     * Team member under BOSS; user_access "2,3" comes back as access_area, and the empty
     * assign_vehicle is stored as "1" after login.
     */
    private static void employee(String user, String password, String block) {
        Backend.put("HVI_AccessControl", Map.of("master_email", BOSS, "emailid", user, "password", password, "name", "Ann Driver",
                "user_access", "2,3", "assign_vehicle", "", "user_block", block, "role", "Driver"));
    }

    /** Splash → Continue → Welcome → sign-up fields → ContactNumber. */
    private ContactNumber signUpForm() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.btn_continue).performClick();
        WelcomeActivity w = open(splash, WelcomeActivity.class);
        type(w, R.id.name, "Dana Driver");
        // Mixed case on purpose: the account ends up keyed by the lower-cased address.
        type(w, R.id.email, "Dana@Haulage.example");
        type(w, R.id.password, "secret1");
        w.findViewById(R.id.btn_signup).performClick();
        return open(w, ContactNumber.class);
    }

    private LoginActivity loginScreen(WelcomeActivity w) {
        w.findViewById(R.id.btn_login).performClick();
        return open(w, LoginActivity.class);
    }

    /**
     * Same as the overload below, but it starts from a fresh WelcomeActivity.
     */
    private <T extends Activity> T loginForm(int button, Class<T> cls) {
        return loginForm(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), button, cls);
    }

    private <T extends Activity> T loginForm(WelcomeActivity w, int button, Class<T> cls) {
        LoginActivity l = loginScreen(w);
        l.findViewById(button).performClick();
        // The login form is started for a result with request code 201; open still finds the same
        // start afterwards and builds it.
        assertEquals(201, shadowOf(l).getNextStartedActivityForResult().requestCode);
        return open(l, cls);
    }

    /**
     * Both login forms use the same email and password ids, so only the submit button differs.
     */
    private void submit(Activity a, int button, String user, String password) {
        type(a, R.id.email, user);
        type(a, R.id.password, password);
        a.findViewById(button).performClick();
    }

    @Test
    public void splashPicksLanguageAndContinues() {
        // On a first start the first language button is marked.
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(marked(s, R.id.btn1));
        // Choosing the third button stores "de"; a Splash built afterwards applies it to its own
        // configuration and marks only that button.
        s.findViewById(R.id.btn3).performClick();
        assertEquals("de", shared.getValue("language", null));
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(marked(again, R.id.btn3));
        assertFalse(marked(again, R.id.btn1));
        again.findViewById(R.id.btn_continue).performClick();
        assertEquals(WelcomeActivity.class.getName(), next(again).getComponent().getClassName());

        // With skipLogin set, Splash passes Welcome by, opens MainActivity with login "App_start"
        // and finishes itself.
        shared.setBoolean("skipLogin", true);
        Splash saved = Robolectric.buildActivity(Splash.class).setup().get();
        Intent main = next(saved);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("App_start", main.getStringExtra("login"));
        assertTrue(saved.isFinishing());
    }

    @Test
    public void welcomeChecksSignUpAndOpensLogin() {
        // The sign-up checks run in order: name required, then email format ("ann@haulage" fails),
        // then password length ("12345" fails, "123456" passes).
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(w, R.id.email, "ann@haulage.example");
        type(w, R.id.password, "secret1");
        w.findViewById(R.id.btn_signup).performClick();
        assertEquals(w.getString(R.string.required), ((EditText) w.findViewById(R.id.name)).getError().toString());
        type(w, R.id.name, "Ann");
        type(w, R.id.email, "ann@haulage");
        w.findViewById(R.id.btn_signup).performClick();
        assertNotNull(((EditText) w.findViewById(R.id.email)).getError());
        type(w, R.id.email, "ann@haulage.example");
        type(w, R.id.password, "12345");
        w.findViewById(R.id.btn_signup).performClick();
        assertNotNull(((EditText) w.findViewById(R.id.password)).getError());
        // Nothing is started while any check fails.
        assertNull(shadowOf(w).getNextStartedActivity());
        type(w, R.id.password, "123456");
        w.findViewById(R.id.btn_signup).performClick();
        // The ContactNumber start carries the sign-up source, the password and the entered name as
        // inspector.
        Intent i = next(w);
        assertEquals(ContactNumber.class.getName(), i.getComponent().getClassName());
        assertEquals("email", i.getStringExtra("source"));
        assertEquals("123456", i.getStringExtra("password"));
        assertEquals("Ann", i.getStringExtra("inspector"));
        w.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(w).getComponent().getClassName());
    }

    @Test
    public void signUpCreatesAccountProfileAndSampleVehicle() {
        ContactNumber c = signUpForm();
        // chk1 plus chk3 comes back as default_type "1,3", and chip_role3 as custom2 "Mechanic".
        c.findViewById(R.id.chk1).performClick();
        c.findViewById(R.id.chk3).performClick();
        c.findViewById(R.id.chip_count2).performClick();
        c.findViewById(R.id.chip_role3).performClick();
        type(c, R.id.et2, "Dana Haulage");
        type(c, R.id.et1, "5550100123");
        c.findViewById(R.id.btn2).performClick();
        Intent main = next(c);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("sign_up", main.getStringExtra("login"));
        assertEquals("Dana Driver", main.getStringExtra("inspector"));

        String me = "dana@haulage.example";
        Map<String, Object> acc = Backend.table("accounts").get(me);
        assertEquals("secret1", acc.get("password"));
        assertEquals("Email Android", acc.get("sign_up_source"));
        assertEquals("No", acc.get("subscription"));
        // The messaging topic is the email with its '@' and '.' removed.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("danahaulageexample"));
        assertEquals(me, shared.getValue("userEmail", null));
        // A new sign-up is recorded as admin with skipLogin on, so the next Splash goes straight
        // to MainActivity.
        assertEquals("admin", shared.getValue("admin", null));
        assertTrue(shared.getBoolean("skipLogin", false));

        // Sign-up seeds the local store with one sample vehicle and settings whose report
        // numbering starts at "1000".
        assertEquals("NO63850237", new VehicleDB(context).getVehicleList().get(0).getVehicleSerial());
        assertEquals("1000", new SettingDB(context).getSettings().get(0).getReport_start_no());
        HVI_UserProfile p = new UserDB(context).getUserProfileModel();
        assertEquals("1,3", p.getDefault_type());
        assertEquals("Dana Haulage", p.getCompany_name());
        assertEquals("5550100123", p.getContact());
        assertEquals("Mechanic", p.getCustom2());
        assertEquals("0", p.getPay_flag());
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home fragment lists the sample vehicle as its serial, a dash, then the sample name
        // string.
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Home_screen);
        ListView lv = m.findViewById(R.id.mhistoryView);
        assertEquals("NO63850237 - " + c.getString(R.string.sample_name),
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(android.R.id.text1)).getText().toString());
        // The uploads to the four Backend tables are only awaited here, after the screen has
        // already changed.
        waitFor(() -> Backend.table("hvi_index").containsKey(me) && Backend.table("HVI_UserProfile").containsKey(me)
                && Backend.table("HVI_VehiclesInv").size() == 1 && Backend.table("HVI_Settings").containsKey(me));
    }

    @Test
    public void signUpChecksEachFieldInTurn() {
        ContactNumber c = signUpForm();
        // Contact numbers: empty gives "Enter contact number", seven digits "5550123" give
        // "Invalid contact number", and eight digits "55501234" pass.
        String[] expected = {c.getString(R.string.please_select_what_looking_for), c.getString(R.string.please_select_vehicle_count),
                c.getString(R.string.what_is_your_role_at_the_company), "Enter " + c.getString(R.string.company_name),
                "Enter contact number", "Invalid contact number"};
        Runnable[] fix = {() -> c.findViewById(R.id.chk5).performClick(), () -> c.findViewById(R.id.chip_count1).performClick(),
                () -> c.findViewById(R.id.chip_role1).performClick(), () -> type(c, R.id.et2, "Dana Haulage"),
                () -> type(c, R.id.et1, "5550123"), () -> type(c, R.id.et1, "55501234")};
        for (int k = 0; k < expected.length; k++) {
            c.findViewById(R.id.btn2).performClick();
            assertEquals(expected[k], waitForMessage());
            dialog().dismiss();
            // No account row is written while any check fails.
            assertTrue(Backend.table("accounts").isEmpty());
            fix[k].run();
        }
        c.findViewById(R.id.btn2).performClick();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        // chk5 alone is stored as default_type "1,2,3".
        assertEquals("1,2,3", new UserDB(context).getUserProfileModel().getDefault_type());
    }

    @Test
    public void loginScreenOffersBothLoginsAndContacts() {
        LoginActivity l = loginScreen(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // btn1 opens the admin form and btn2 the team form; ll3 and the email view open a chooser,
        // ll3's wrapping a mail Intent.
        l.findViewById(R.id.btn1).performClick();
        assertEquals(AdminLogin.class.getName(), next(l).getComponent().getClassName());
        l.findViewById(R.id.btn2).performClick();
        assertEquals(TeamLogin.class.getName(), next(l).getComponent().getClassName());
        l.findViewById(R.id.ll3).performClick();
        Intent mail = next(l).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@vendor.example", mail.getDataString());
        l.findViewById(R.id.email).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(l).getAction());
        // contact opens the dialler with a number, ll2 opens a web page, and btn_back finishes the
        // screen.
        l.findViewById(R.id.contact).performClick();
        Intent dial = next(l);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1 555-555-0100", dial.getData().toString());
        l.findViewById(R.id.ll2).performClick();
        assertEquals("https://vendor.example/portal/login.html", next(l).getDataString());
        l.findViewById(R.id.btn_back).performClick();
        assertTrue(l.isFinishing());
    }

    @Test
    public void adminLogsOutAndBackInWithEmailAndPassword() {
        account(BOSS, "pw-boss", "No");
        // signInAdmin comes from AppTest and leaves BOSS signed in, so MainActivity can be built
        // without an Intent.
        signInAdmin(BOSS);
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) m.findViewById(R.id.navigation)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.logout).performClick();
        // Confirming logout returns to Welcome and clears userEmail.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WelcomeActivity w = open(m, WelcomeActivity.class);
        assertNull(shared.getValue("userEmail", null));
        AdminLogin a = loginForm(w, R.id.btn1, AdminLogin.class);
        // An empty password is flagged required on the field, and nothing is sent.
        submit(a, R.id.btn_login, BOSS, "");
        assertEquals(a.getString(R.string.required), ((EditText) a.findViewById(R.id.password)).getError().toString());
        // The email is matched regardless of case; the stored userEmail is the lower-case BOSS.
        submit(a, R.id.btn_login, "Boss@Haulage.example", "pw-boss");
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("login", main.getStringExtra("login"));
        assertEquals(BOSS, shared.getValue("userEmail", null));
        assertEquals("admin", shared.getValue("admin", null));
        assertTrue(shared.getBoolean("skipLogin", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void adminLoginRefusesBlockedAndUnknown() {
        account(BOSS, "pw-boss", "Yes");
        AdminLogin a = loginForm(R.id.btn1, AdminLogin.class);
        submit(a, R.id.btn_login, BOSS, "pw-boss");
        assertEquals(a.getString(R.string.you_are_blocked_contact), waitForMessage());
        dialog().dismiss();
        submit(a, R.id.btn_login, "nobody@haulage.example", "pw-boss");
        assertEquals(a.getString(R.string.please_check_email), waitForMessage());
        assertEquals(a.getString(R.string.authentication_failed), shadowOf(dialog()).getTitle().toString());
        assertNull(shared.getValue("userEmail", null));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void employeeLogsInThroughTeamLogin() {
        account(BOSS, "pw-boss", "No");
        employee("ann.driver", "pw-ann", "No");
        TeamLogin t = loginForm(R.id.btn2, TeamLogin.class);
        // A password of one space counts as empty.
        submit(t, R.id.btn_team_login, "ann.driver", " ");
        assertEquals(t.getString(R.string.required), ((EditText) t.findViewById(R.id.password)).getError().toString());
        submit(t, R.id.btn_team_login, "ann.driver", "pw-ann");
        Intent main = next(t);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("login", main.getStringExtra("login"));
        // vehiclecount comes from the master account's vehicle_count and may be written after
        // MainActivity starts, so it is awaited.
        waitFor(() -> shared.getInt("vehiclecount", 0) == 4);
        assertEquals("No", shared.getValue("status", null));
        // A team login stores the master's email as userEmail and its own login as userID.
        assertEquals(BOSS, shared.getValue("userEmail", null));
        assertEquals("ann.driver", shared.getValue("userID", null));
        assertEquals("employee", shared.getValue("admin", null));
        assertEquals("2,3", shared.getValue("access_area", null));
        assertEquals("1", shared.getValue("assign_vehicle", null));
        // The topic joins the master email and the user id with every '@' and '.' removed.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("bosshaulageexampleanndriver"));
    }

    @Test
    public void teamLoginRefusesBlockedAndUnknown() {
        account(BOSS, "pw-boss", "No");
        employee("ben.blocked", "pw-ben", "Yes");
        TeamLogin t = loginForm(R.id.btn2, TeamLogin.class);
        submit(t, R.id.btn_team_login, "ben.blocked", "pw-ben");
        assertEquals(t.getString(R.string.you_are_blocked), waitForMessage());
        // The negative button of the blocked message closes the team form.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(t.isFinishing());
        assertNull(shared.getValue("userEmail", null));

        TeamLogin u = loginForm(R.id.btn2, TeamLogin.class);
        // ann.driver has no row yet, so the login fails as unknown.
        submit(u, R.id.btn_team_login, "ann.driver", "pw-ann");
        assertEquals(u.getString(R.string.please_check_email), waitForMessage());
        assertEquals(u.getString(R.string.authentication_failed), shadowOf(dialog()).getTitle().toString());

        // Putting the account again with blocked "Yes" replaces the row with the same id; the
        // member is then refused with the admin's blocked message.
        account(BOSS, "pw-boss", "Yes");
        employee("ann.driver", "pw-ann", "No");
        TeamLogin v = loginForm(R.id.btn2, TeamLogin.class);
        submit(v, R.id.btn_team_login, "ann.driver", "pw-ann");
        assertEquals(v.getString(R.string.you_are_blocked_contact), waitForMessage());
        assertFalse(shared.getBoolean("skipLogin", false));
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    /**
     * Checks every dialog shown so far, not only the latest, for a ProgressDialog still on screen.
     */
    private static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void failedOrIncompleteRepliesEndTheProgress() throws Exception {
        ContactNumber c = signUpForm();
        c.findViewById(R.id.chk1).performClick();
        c.findViewById(R.id.chip_count2).performClick();
        c.findViewById(R.id.chip_role3).performClick();
        type(c, R.id.et2, "Dana Haulage");
        type(c, R.id.et1, "5550100123");
        Backend.stop();
        c.findViewById(R.id.btn2).performClick();
        assertEquals(c.getString(R.string.internet_connection_info), waitForMessage());
        assertFalse(progressShown());
        dialog().dismiss();
        Backend.start();
        c.findViewById(R.id.btn2).performClick();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());

        // Only the signed-up account exists, so a member whose master is BOSS fails to
        // authenticate, and again the spinner is gone.
        employee("ann.driver", "pw-ann", "No");
        TeamLogin t = loginForm(R.id.btn2, TeamLogin.class);
        submit(t, R.id.btn_team_login, "ann.driver", "pw-ann");
        assertEquals(t.getString(R.string.authentication_failed), waitForMessage());
        assertFalse(progressShown());
        dialog().dismiss();
        // A master row whose vehicle_count is empty still lets the member in.
        Backend.put("accounts", Map.of("id", BOSS, "email", BOSS, "password", "pw-boss", "subscription", "No", "vehicle_count", "", "blocked", "No"));
        submit(t, R.id.btn_team_login, "ann.driver", "pw-ann");
        assertEquals(MainActivity.class.getName(), next(t).getComponent().getClassName());
        settle();
    }
}
