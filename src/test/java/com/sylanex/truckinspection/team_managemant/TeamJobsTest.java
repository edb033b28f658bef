/*
 * Robolectric tests cover team management. member seeds HVI_AccessControl rows on the backend, and
 * open syncs them into TeamDB and applies a sort. Each row's popup menu then drives edit, share
 * credentials, show password, block and remove. The tests check both the list on screen and that
 * each change reaches the backend, and one test signs in as a newly added member through
 * TeamLogin. Helpers act on the latest dialog or popup menu, so each must be called right after
 * the tap that shows it.
 */
package com.sylanex.truckinspection.team_managemant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.TeamDB;
import com.sylanex.truckinspection.login.TeamLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Map;

import backend.Backend;

public class TeamJobsTest extends AppTest {
    static final String ME = "boss@fleet.example";

    /**
     * Server member row whose password is the user id plus "-pw". Rows with active "0" are listed
     * and rows with "1" are not, as open's count and the role test show.
     */
    private void member(String name, String user, String role, String access, String active) {
        Backend.put("HVI_AccessControl", Map.of("master_email", ME, "name", name, "emailid", user, "password", user + "-pw",
                "role", role, "user_access", access, "active", active, "user_block", "No"));
    }

    /** The team screen after a sync of the server's members, listed by sort row 0 (name) or 1 (role). */
    private TeamActivity open(Intent intent, int sort) {
        TeamActivity a = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        a.findViewById(R.id.sync).performClick();
        // Only rows with active "0" are expected locally, so the wait target counts just those.
        long n = Backend.table("HVI_AccessControl").values().stream().filter(r -> "0".equals(r.get("active"))).count();
        syncLands(() -> new TeamDB(context).getTeamList().size() == n);
        a.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf(dialog()).getView()).performItemClick(null, sort, 0);
        return a;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling applies the UI updates of the confirmed action before the next assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.reportListView);
    }

    private static String text(ListView l, int row, int id) {
        // Builds a fresh row view to read one field: tv2 holds the name, chip_role the role label
        // and tv3 the access names.
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
    }

    /** Taps a row and returns its popup menu. */
    private static Menu tap(Activity a, int row) {
        list(a).getAdapter().getView(row, null, list(a)).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private static void choose(int item) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's handler directly with the item found by id. This works on the latest
        // popup even if it was not reopened.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    private static void save(AddTeamMember f, String name, String user, String password) {
        ((EditText) f.findViewById(R.id.et_name)).setText(name);
        ((EditText) f.findViewById(R.id.et_email)).setText(user);
        ((EditText) f.findViewById(R.id.et_password)).setText(password);
        f.findViewById(R.id.btn_save).performClick();
    }

    private static Map<String, Object> server(String user) {
        // Returns null when the backend has no row for the user id.
        return Backend.table("HVI_AccessControl").values().stream().filter(r -> user.equals(r.get("emailid"))).findFirst().orElse(null);
    }

    @Test
    public void addedMemberLogsIn() {
        signInAdmin(ME);
        // Backend account record for the signed-in admin.
        Backend.put("accounts", Map.of("id", ME, "email", ME, "password", "boss-pw", "subscription", "No", "vehicle_count", "2", "blocked", "No"));
        TeamActivity a = Robolectric.buildActivity(TeamActivity.class).setup().get();
        // The empty view shows while there are no members.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());

        a.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        AddTeamMember f = Robolectric.buildActivity(AddTeamMember.class, add).setup().get();
        // A password of one space is rejected: the form stays open with an error on the password
        // field.
        save(f, "Ann", "ann", " ");
        assertFalse(f.isFinishing());
        assertNotNull(((EditText) f.findViewById(R.id.et_password)).getError());
        ((Spinner) f.findViewById(R.id.sp_role)).setSelection(1);
        ((ListView) f.findViewById(R.id.lv_access)).setItemChecked(6, true);
        // Role position 1 and access position 6 were chosen before this save; the server stores
        // them one higher, as role "2" and user_access "7".
        save(f, "Ann", "ann", "pw1");
        assertTrue(f.isFinishing());
        // Delivering RESULT_OK back to the team screen brings Ann into its list.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals("Ann", text(list(a), 0, R.id.tv2));
        waitFor(() -> server("ann") != null);
        assertEquals(ME, server("ann").get("master_email"));
        assertEquals("2", server("ann").get("role"));
        assertEquals("7", server("ann").get("user_access"));

        // The new member signs in with the id and password just saved.
        TeamLogin login = Robolectric.buildActivity(TeamLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("ann");
        ((EditText) login.findViewById(R.id.password)).setText("pw1");
        login.findViewById(R.id.btn_team_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Team login stores employee mode, the master's email as userEmail, the member's name as
        // inspector and the access areas.
        assertEquals("employee", shared.getValue("admin", null));
        assertEquals(ME, shared.getValue("userEmail", null));
        assertEquals("Ann", shared.getValue("inspector", null));
        assertEquals("7", shared.getValue("access_area", null));
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(ME);
        ActivityController<TeamActivity> c = Robolectric.buildActivity(TeamActivity.class).setup();
        syncDialogEndsWith(c);
    }

    @Test
    public void editShareAndShowPasswordByMenuOrder() {
        signInAdmin(ME);
        // Access "1,7" should check items 0 and 6 in the edit form, each code being one above its
        // position.
        member("Ann", "ann", "2", "1,7", "0");
        TeamActivity a = open(null, 0);
        tap(a, 0);
        choose(R.id.item1);
        Intent edit = shadowOf(a).getNextStartedActivity();
        // Edit opens the same form with source "update", prefilled from the row.
        assertEquals("update", edit.getStringExtra("source"));
        AddTeamMember f = Robolectric.buildActivity(AddTeamMember.class, edit).setup().get();
        assertEquals("Ann", ((EditText) f.findViewById(R.id.et_name)).getText().toString());
        assertEquals(1, ((Spinner) f.findViewById(R.id.sp_role)).getSelectedItemPosition());
        ListView access = f.findViewById(R.id.lv_access);
        assertTrue(access.isItemChecked(0) && access.isItemChecked(6) && !access.isItemChecked(1));
        save(f, "Ann Lee", "ann", "ann-pw");
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        // Still one row: saving an update replaces the member rather than adding one.
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Ann Lee", text(list(a), 0, R.id.tv2));
        waitFor(() -> "Ann Lee".equals(server("ann").get("name")));

        // Share wraps a plain-text send in a chooser; the text holds the member's name, id and
        // password plus app and portal links.
        tap(a, 0);
        choose(R.id.item2);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(a.getString(R.string.credentials_of_hvi), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getString(R.string.dear) + " Ann Lee, \n\n" + a.getString(R.string.below_is_your_credential) + " \n"
                + a.getString(R.string.user_id) + " : ann \n" + a.getString(R.string.password) + " : ann-pw \n\n\n"
                + a.getString(R.string.android_app_link) + " : https://play.google.com/store/apps/details?id=com.example.app \n\n"
                + a.getString(R.string.ios_app_link) + " : https://apps.apple.com/us/app/example-app/id0000000000 \n\n"
                + a.getString(R.string.web_portal_link) + " : https://portal.example/portal/employee.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // No new tap: item3 comes from the same popup as share and shows the password in a dialog
        // titled with the password string.
        choose(R.id.item3);
        assertEquals(a.getString(R.string.password), shadowOf(dialog()).getTitle().toString());
        assertEquals("ann-pw", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void rowsShowRoleChipsAndAccessNames() {
        signInAdmin(ME);
        // Sort row 1 lists role codes 1 to 4 in that order; Old is inactive and must not appear.
        member("Dan", "dan", "4", "1,7,24", "0");
        member("Cid", "cid", "3", "99,5", "0");
        member("Bea", "bea", "2", "", "0");
        member("Al", "al", "1", "8", "0");
        member("Old", "old", "1", "8", "1");
        TeamActivity a = open(null, 1);
        ListView l = list(a);
        assertEquals(4, l.getAdapter().getCount());
        String[] roles = {a.getString(R.string.operator), a.getString(R.string.technician), a.getString(R.string.employee), a.getString(R.string.sub_admin)};
        // Access names per row in role order: Al "8", Bea empty, Cid "99,5" where only 5 yields a
        // name, and Dan "1,7,24" joined with commas.
        String[] areas = {"Fuel Management", "", "Work Order", "Inspection, Incident, Logbook"};
        for (int i = 0; i < 4; i++) {
            assertEquals(roles[i], text(l, i, R.id.chip_role));
            assertEquals(areas[i], text(l, i, R.id.tv3));
        }

        ((EditText) a.findViewById(R.id.search)).setText("DA");
        waitFor(() -> l.getAdapter().getCount() == 1);
        assertEquals("Dan", text(l, 0, R.id.tv2));
    }

    @Test
    public void blockAndRemove() {
        signInAdmin(ME);
        member("Ann", "ann", "1", "1", "0");
        member("Bob", "bob", "2", "5", "0");
        TeamActivity a = open(null, 0);
        tap(a, 0);
        // item4 asks for a block; after it is confirmed, the server row turns to user_block "Yes"
        // but the member stays listed.
        choose(R.id.item4);
        assertEquals(a.getString(R.string.do_you_want_to_block), shadowOf(dialog()).getMessage().toString());
        confirm();
        waitFor(() -> "Yes".equals(server("ann").get("user_block")));
        assertEquals(2, list(a).getAdapter().getCount());

        EditText search = a.findViewById(R.id.search);
        // Filtering to Bob makes row 0 Bob for the remove.
        search.setText("bob");
        waitFor(() -> list(a).getAdapter().getCount() == 1);
        tap(a, 0);
        choose(R.id.item5);
        confirm();
        // Removing empties the filtered list at once.
        assertEquals(0, list(a).getAdapter().getCount());
        // Clearing the search brings back the rest, which is only Ann.
        search.setText("");
        waitFor(() -> list(a).getAdapter().getCount() != 0);
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Ann", text(list(a), 0, R.id.tv2));
        waitFor(() -> server("bob") == null);
        // Local TeamDB also holds only Ann.
        assertEquals(1, new TeamDB(context).getTeamList().size());
    }

    @Test
    public void employeesNotOfferedRemove() {
        signInAdmin(ME);
        // In employee mode every action except item5, remove, is offered.
        shared.setValue("admin", "employee");
        member("Ann", "ann", "1", "1", "0");
        Menu menu = tap(open(null, 0), 0);
        for (int item : new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4}) assertTrue(menu.findItem(item).isVisible());
        assertFalse(menu.findItem(R.id.item5).isVisible());
    }

    @Test
    public void pickerModeReturnsNameAndEmail() {
        signInAdmin(ME);
        member("Ann", "ann", "1", "1", "0");
        member("Bob", "bob", "2", "5", "0");
        // The extra "select" puts the screen into picker mode: tapping a row finishes it with
        // result code 302 and the member's name and user id as extras.
        TeamActivity a = open(new Intent(context, TeamActivity.class).putExtra("select", "select"), 0);
        // Row 1 is Bob under name order.
        list(a).getAdapter().getView(1, null, list(a)).performClick();
        assertTrue(a.isFinishing());
        assertEquals(302, shadowOf(a).getResultCode());
        assertEquals("Bob", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("bob", shadowOf(a).getResultIntent().getStringExtra("email"));
    }
}
