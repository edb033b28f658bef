package com.sylanex.truckinspection.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

public class LogbookJobsTest extends AppTest {
    static final String ME = "boss@fleet.example";

    private static void entry(String id, String number, String name, String material, String status, int time) {
        Backend.put("HVI_Logbook", Map.of("user_email", ME, "entry_id", id, "vehicle_number", number, "vehicle_name", name,
                "material_name", material, "material_qty", "3", "vehicle_status", status, "unix_time", time));
    }

    /** The logbook once the sync button's pull has landed and the list is rebuilt. */
    private LogbookActivity open() {
        LogbookActivity a = Robolectric.buildActivity(LogbookActivity.class).setup().get();
        int n = Backend.table("HVI_Logbook").size();
        a.findViewById(R.id.sync).performClick();
        syncLands(() -> new LogbookDB(context).getLogbookList().size() == n);
        return a;
    }

    private static List<String> rows(Activity a, int id) {
        ListView l = a.findViewById(R.id.oListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
        return out;
    }

    private static Menu tap(Activity a, int row) {
        ListView l = a.findViewById(R.id.oListView);
        l.getAdapter().getView(row, null, l).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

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
        assertEquals(List.of(" : LB2", " : LB3", " : LB1"), rows(a, R.id.tv1));
        assertEquals(List.of(a.getString(R.string.breakdown), a.getString(R.string.deployed), a.getString(R.string.available)), rows(a, R.id.chip));
        a.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 0);
        assertEquals(List.of(" : T9 - Actros", " : T10 - Volvo", " : T100 - Scania"), rows(a, R.id.tv2));
        ((EditText) a.findViewById(R.id.search)).setText("gravel");
        waitFor(() -> rows(a, R.id.tv1).equals(List.of(" : LB2")));

        tap(a, 0);
        choose(R.id.item5);
        assertEquals("Do you want to remove this entry?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), rows(a, R.id.tv1));
        waitFor(() -> Backend.table("HVI_Logbook").size() == 2);
        assertEquals(2, new LogbookDB(context).getLogbookList().size());

        a.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(Logbook_Entry.class.getName(), add.getComponent().getClassName());
        assertEquals("new", add.getStringExtra("source"));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(2, rows(a, R.id.tv1).size());
    }

    @Test
    public void popupEditsByOrderAndEmployeesCannotRemove() {
        signInAdmin(ME);
        entry("LB1", "T10", "Volvo", "Sand", "1", 100);
        LogbookActivity a = open();
        Menu menu = tap(a, 0);
        assertTrue(menu.findItem(R.id.item1).isVisible() && menu.findItem(R.id.item5).isVisible());
        for (int item : new int[]{R.id.item2, R.id.item3, R.id.item4}) assertFalse(menu.findItem(item).isVisible());
        choose(R.id.item1);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Logbook_Entry.class.getName(), edit.getComponent().getClassName());
        assertEquals("update", edit.getStringExtra("source"));
        assertEquals(Backend.table("HVI_Logbook").keySet().iterator().next(), edit.getStringExtra("row_id"));

        shared.setValue("admin", "employee");
        assertFalse(tap(a, 0).findItem(R.id.item5).isVisible());
    }
}
