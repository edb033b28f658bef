/*
 * Robolectric tests for the work order request screen, which lists requests whose status is "0".
 * Each test seeds requests into the backend's HVI_Workorder table, signs in, and uses open to wait
 * for them to sync into the local store and be relisted. Row taps open a popup menu, and choose
 * invokes one of its items by id; the item ids map to approve, edit, view PDF and delete. Tests
 * then check the started intent, the list, or the backend row, including which items each role may
 * see.
 */
package com.sylanex.truckinspection.workorder.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sylanex.truckinspection.logbook.LogbookJobsTest.pickVehicle;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.returnTo;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.util.ViewPDF;
import com.sylanex.truckinspection.vehicle.VehicleJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

public class RequestJobsTest extends AppTest {
    /**
     * The signed-in account, also written as master_email on every seeded request.
     */
    static final String ME = "boss@fleet.example";

    /**
     * unix_time sets the list's default order (larger first). pdfUrl and path choose which way a
     * PDF is opened. Returns the backend row id, which edit and approve intents carry as
     * wo_row_id.
     */
    private static String request(String no, String vehicle, int time, String status, String pdfUrl, String path) {
        Map<String, Object> r = new HashMap<>();
        r.put("master_email", ME);
        r.put("wo_number", no);
        r.put("vehicle_number", vehicle);
        r.put("wo_status", status);
        r.put("archive", "0");
        r.put("unix_time", time);
        r.put("pdf_url", pdfUrl);
        r.put("android_path", path);
        return (String) Backend.put("HVI_Workorder", r).get("id");
    }

    /** The request list after its sync on opening and the relisting 2 s later. */
    private RequestWorkOrder open() {
        RequestWorkOrder a = Robolectric.buildActivity(RequestWorkOrder.class).setup().get();
        // Only status "0" rows count as requests, so the wait ends once the local store lists
        // exactly those.
        long n = Backend.table("HVI_Workorder").values().stream().filter(r -> "0".equals(r.get("wo_status"))).count();
        waitFor(() -> new WorkOrderDB(context).getRequestWo().size() == n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /**
     * Unlike VehicleJobsTest.rows, keeps each row's whole first text line.
     */
    private static List<String> rows(Activity a) {
        ListView l = a.findViewById(R.id.oListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(android.R.id.text1)).getText().toString());
        return out;
    }

    private static Menu tap(Activity a, int row) {
        ListView l = a.findViewById(R.id.oListView);
        // Each row is inflated fresh; its click listener shows a popup, read back as the newest
        // one.
        l.getAdapter().getView(row, null, l).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /** Taps a row and picks a menu item; the editor opens half a second later. */
    private static Intent choose(Activity a, int row, int item) {
        tap(a, row);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(a).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void requestJob() {
        signInAdmin(ME);
        request("WO2", "T10", 100, "0", null, null);
        request("WO10", "T9", 300, "0", null, null);
        request("WO9", "T100", 200, "0", null, null);
        request("WO7", "T1", 400, "1", null, null);
        RequestWorkOrder a = open();
        // Newest unix_time first: WO10 (300), WO9 (200), WO2 (100). WO7 has status "1" and is not
        // a request.
        assertEquals(List.of("WO10", "WO9", "WO2"), rows(a));
        a.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf(dialog()).getView()).performItemClick(null, 1, 0);
        assertEquals(List.of("WO2", "WO9", "WO10"), rows(a));
        ((EditText) a.findViewById(R.id.search)).setText("t100");
        waitFor(() -> rows(a).equals(List.of("WO9")));

        // item5 deletes; after the confirm dialog's positive button WO9 leaves the filtered list
        // and the backend, leaving WO2, WO10 and WO7.
        choose(a, 0, R.id.item5);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), rows(a));
        ((EditText) a.findViewById(R.id.search)).setText("");
        waitFor(() -> !rows(a).isEmpty());
        // Clearing the search keeps the oldest-first sort chosen earlier.
        assertEquals(List.of("WO2", "WO10"), rows(a));
        waitFor(() -> Backend.table("HVI_Workorder").size() == 3);
        assertTrue(Backend.table("HVI_Workorder").values().stream().noneMatch(r -> "WO9".equals(r.get("wo_number"))));

        syncedTruck(ME);
        a.findViewById(R.id.fab).performClick();
        CreateWoRequest form = VehicleJobsTest.open(a, CreateWoRequest.class);
        assertEquals("insert", form.getIntent().getStringExtra("source"));
        pickVehicle(form);
        form.findViewById(R.id.btn_save).performClick();
        returnTo(a, form);
        List<String> shown = rows(a);
        // After the return the list is newest first again, with the new request on top; its number
        // is whatever the app assigned, so the backend check takes it from the list.
        assertEquals(List.of("WO10", "WO2"), shown.subList(1, 3));
        waitFor(() -> Backend.table("HVI_Workorder").size() == 4);
        Map<String, Object> row = Backend.table("HVI_Workorder").values().stream().filter(r -> "TRK-1".equals(r.get("vehicle_number"))).findFirst().get();
        assertEquals(List.of(shown.get(0), ME, "0", "0"), List.of(row.get("wo_number"), row.get("master_email"), row.get("wo_status"), row.get("archive")));
    }

    @Test
    public void requestNeedsAVehicle() {
        signInAdmin(ME);
        RequestWorkOrder a = open();
        a.findViewById(R.id.fab).performClick();
        CreateWoRequest form = VehicleJobsTest.open(a, CreateWoRequest.class);
        form.findViewById(R.id.btn_save).performClick();
        // Saving with no vehicle picked sets the required error on the vehicle field, leaves the
        // form open and stores nothing.
        assertEquals(form.getString(R.string.required), ((EditText) form.findViewById(R.id.et_vehicle)).getError());
        assertFalse(form.isFinishing());
        assertTrue(new WorkOrderDB(context).getRequestWo().isEmpty());
    }

    @Test
    public void popupActionsByMenuOrder() throws Exception {
        signInAdmin(ME);
        File pdf = new File(context.getExternalFilesDir("WorkOrderPDF"), "WO2.pdf");
        // A real file at this path lets WO2's view action open the local PDF.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        String url = "https://uploads.example/upload/wo/WO1.pdf";
        String wo1 = request("WO1", "T1", 300, "0", url, null);
        request("WO2", "T2", 200, "0", null, pdf.getPath());
        // WO3 has an empty URL and a path that does not exist, so viewing it should find no PDF.
        // Times 300, 200, 100 put WO1, WO2, WO3 in rows 0 to 2.
        request("WO3", "T3", 100, "0", "", "/gone/WO3.pdf");
        RequestWorkOrder a = open();

        Intent approve = choose(a, 0, R.id.item0);
        assertEquals(CreateWoRequest.class.getName(), approve.getComponent().getClassName());
        assertEquals("approve", approve.getStringExtra("source"));
        assertEquals(wo1, approve.getStringExtra("wo_row_id"));
        Intent edit = choose(a, 0, R.id.item1);
        assertEquals("update", edit.getStringExtra("source"));
        assertEquals(wo1, edit.getStringExtra("wo_row_id"));
        Intent view = choose(a, 0, R.id.item2);
        // A row with a PDF URL opens ViewPDF with that URL; a row with only a local file opens it
        // with ACTION_VIEW as application/pdf.
        assertEquals(ViewPDF.class.getName(), view.getComponent().getClassName());
        assertEquals(url, view.getStringExtra("pdf_url"));
        view = choose(a, 1, R.id.item2);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("WO2.pdf", view.getData().getLastPathSegment());
        // With neither source nothing is started and a dialog says no PDF is available.
        assertEquals(null, choose(a, 2, R.id.item2));
        assertEquals(a.getString(R.string.pdf_not_available), shadowOf(dialog()).getMessage().toString());

        syncedTruck(ME);
        // The edit intent from choose is used to build the editor, which loads WO1's number and
        // vehicle before the vehicle is changed to TRK-1.
        CreateWoRequest form = Robolectric.buildActivity(CreateWoRequest.class, choose(a, 0, R.id.item1)).setup().get();
        assertEquals("WO1 T1", text(form, R.id.tv_wo_number) + " " + text(form, R.id.et_vehicle));
        pickVehicle(form);
        form.findViewById(R.id.btn_save).performClick();
        returnTo(a, form);
        waitFor(() -> "TRK-1".equals(Backend.table("HVI_Workorder").get(wo1).get("vehicle_number")));
        form = Robolectric.buildActivity(CreateWoRequest.class, choose(a, 0, R.id.item0)).setup().get();
        // In approve mode the save button reads Approve; approving sets status "1", so WO1 leaves
        // the request list.
        assertEquals(a.getString(R.string.approve), text(form, R.id.btn_save));
        form.findViewById(R.id.btn_save).performClick();
        returnTo(a, form);
        assertEquals(List.of("WO2", "WO3"), rows(a));
        waitFor(() -> "1".equals(Backend.table("HVI_Workorder").get(wo1).get("wo_status")));
    }

    @Test
    public void editLoadingEndsWithTheScreen() {
        signInAdmin(ME);
        request("WO1", "T1", 300, "0", null, null);
        ActivityController<RequestWorkOrder> c = Robolectric.buildActivity(RequestWorkOrder.class).setup();
        waitFor(() -> new WorkOrderDB(context).getRequestWo().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(c.get(), 0);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.item1));
        // Choosing Edit shows a loading dialog before the editor opens.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Destroying the screen must dismiss the dialog and cancel the delayed start of the
        // editor.
        c.pause().stop().destroy();
        assertFalse(d.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void approveShownOnlyToAdminsRole4OrApprovers() {
        signInAdmin(ME);
        request("WO1", "T1", 300, "0", null, null);
        RequestWorkOrder a = open();
        // The menu reads the current settings on each tap, so changing them between taps changes
        // what is visible.
        assertTrue(tap(a, 0).findItem(R.id.item0).isVisible());
        shared.setValue("admin", "employee");
        shared.setValue("role", "2");
        shared.setValue("approver", "0");
        Menu menu = tap(a, 0);
        // An employee with role 2 who is not an approver loses Approve and Delete but keeps Edit
        // and View.
        assertFalse(menu.findItem(R.id.item0).isVisible());
        assertFalse(menu.findItem(R.id.item5).isVisible());
        assertTrue(menu.findItem(R.id.item1).isVisible() && menu.findItem(R.id.item2).isVisible());
        shared.setValue("role", "4");
        // Role 4, or the approver flag "1", restores Approve.
        assertTrue(tap(a, 0).findItem(R.id.item0).isVisible());
        shared.setValue("role", "2");
        shared.setValue("approver", "1");
        assertTrue(tap(a, 0).findItem(R.id.item0).isVisible());
    }
}
