/*
 * Robolectric tests that drive the DVIR screens end to end against the in-process Backend: they
 * fill a checklist, add notes and photos, sign, submit, then check the local report row, the draft
 * tables, the generated PDF and the rows and files that reach the server. fleet() must run first
 * in most tests, because it seeds the server, runs the syncs and stores vid, which dvir() needs to
 * open a new inspection. submit() is the shared finish step: it signs, presses done and waits
 * until the draft is cleared and exactly one new report row exists. The static helpers row(),
 * report() and tasks() are public or package-level so they can also read the list screen and the
 * server tables.
 */
package com.sylanex.truckinspection.dvir_inspection;

import static com.sylanex.truckinspection.fuel.FuelJobsTest.camera;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.OpenAI.AI_Inspection;
import com.sylanex.truckinspection.OpenAI.ListImagesActivity;
import com.sylanex.truckinspection.OpenAI.PageFragment;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.ChecklistDB2;
import com.sylanex.truckinspection.database.ChecklistDB3;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.dvir_inspection.new_inspection.Details_Activity;
import com.sylanex.truckinspection.dvir_inspection.new_inspection.DvirStep1;
import com.sylanex.truckinspection.dvir_inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.inspection.corrective_action.CorrectiveActionActivity;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.truckinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.truckinspection.inspection.new_inspection.Note_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** The DVIR jobs (report list, new DVIR, AI inspection template) and the rules they rest on. */
public class DvirJobsTest extends AppTest {
    /**
     * Account that every seeded server row and every expected server field is keyed on.
     */
    public static final String ME = "boss@fleet.example";
    /**
     * Form id of the DVIR template; fleet() syncs its subgroups and checklist under this id, and
     * the server row's form_id must equal it.
     */
    static final String G = "f52a52f3-6d74-49b4-9244-2b2229b21568";
    /**
     * The three boxes of a checklist row; tick() clicks one of them, and clicking a second box on
     * the same row replaces the first choice.
     */
    static final int PASS = R.id.chk1, FAIL = R.id.chk2, NA = R.id.chk3;
    /**
     * Local id of the synced truck, set at the end of fleet() and passed to every screen that
     * needs a vehicle.
     */
    String vid;

    /** An admin with a truck, report settings and the DVIR template, as MainActivity's syncs leave them. */
    void fleet() {
        // The server rows below stand for what the app's syncs would pull, so each local DB sync
        // copies them into the device tables.
        signInAdmin(ME);
        Backend.put("HVI_UserProfile", Map.of("id", ME, "user_email", ME, "inspector_name", "Ann"));
        Backend.put("HVI_VehiclesInv", Map.of("user_email", ME, "archive", "0", "vehicle_serial", "TRK-7", "vehicle_name", "Volvo",
                "vehicle_categoty", "Truck", "vehicle_type", "1", "status", "1", "createdDate", "01-Jan-2024 09:00 AM"));
        Backend.put("HVI_Settings", Map.of("id", ME, "footer_left", "Fleet Co", "footer_right", "https://fleet.example"));
        // These syncs return before the tables are filled, which is why the waitFor below polls
        // all five tables before vid is read.
        new VehicleDB(context).vehicleSync();
        new SettingDB(context).settingSync();
        new UserDB(context).userProfileSync();
        new ChecklistDB2(context).subGroupDVIRDOT(G);
        new ChecklistDB3(context).checklistDVIRDOT(G);
        // The counts match the seeded template: 3 subgroups for the form and 4 items in subgroup
        // "dvir-truck-3", so a partial sync keeps waiting.
        waitFor(() -> new VehicleDB(context).getVehicleList().size() == 1 && new SettingDB(context).getSettings().size() == 1 && !new UserDB(context).getUserProfileList().isEmpty()
                && new ChecklistDB2(context).getSubGroup(G).size() == 3 && new ChecklistDB3(context).getChecklist(G, "dvir-truck-3").size() == 4);
        vid = new VehicleDB(context).getVehicleList().get(0).getmId();
    }

    /** A new DVIR for the truck, as Home_screen's vehicle menu opens it. */
    NewInspectionActivity dvir() {
        // origin "new" with vehicleid skips the fleet picker; setup() runs create, start and
        // resume, so the checklist is bound when this returns.
        return Robolectric.buildActivity(NewInspectionActivity.class, new Intent().putExtra("origin", "new").putExtra("vehicleid", vid)).setup().get();
    }

    /** The checklist row of item c in group g, bound as the list shows it. */
    static View item(Activity a, int g, int c) {
        // Building the child view with a null convertView makes a fresh row each call, so a row
        // fetched earlier keeps its old icons and must be fetched again after a change.
        ExpandableListView list = a.findViewById(R.id.checklist);
        return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    static void tick(Activity a, int g, int c, int box) {
        // Clicks go through the bound row's listeners, so the choice is stored through the adapter
        // exactly as a tap on the screen would store it.
        item(a, g, c).findViewById(box).performClick();
    }

    static int icon(View row, int id) {
        // Returns the resource id the drawable was created from, which lets tests compare icons by
        // resource rather than by bitmap.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signs on the pad with the finger. */
    static void sign(Activity a) {
        // The drawing pad is the first child of the signature frame.
        View pad = ((FrameLayout) a.findViewById(R.id.signature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke of three events with the same timestamps: down at (5,5), move to (60,40), up
        // at (90,20), enough for the pad to count as signed.
        for (int[] p : new int[][]{{MotionEvent.ACTION_DOWN, 5, 5}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 90, 20}})
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, p[0], p[1], p[2], 0));
    }

    /** Signs on the pad, submits and waits for the success dialog; returns the report row. */
    DVIR_Inspection submit(Activity a) {
        sign(a);
        // Counting rows first lets the wait below require exactly one new report, not merely a
        // non-empty list.
        int before = new DVIRDB(context).getDVIRList().size();
        a.findViewById(R.id.done).performClick();
        // The success dialog is told apart from the earlier warnings by its positive button
        // reading view_report.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && a.getString(R.string.view_report).equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        // The inspection id is a static of DvirStep1 and is read only after done, once the submit
        // has set it for this inspection.
        String id = DvirStep1.INSPECTION_ID;
        // Both conditions are needed: the draft rows of this inspection are deleted and the report
        // row is written, and these happen off the test thread.
        waitFor(() -> new DraftDB(context).getDraftByInspectionID(id).isEmpty() && new DVIRDB(context).getDVIRList().size() == before + 1);
        // The new row is found by its id, so rows from earlier submits in the same test are
        // ignored.
        for (DVIR_Inspection r : new DVIRDB(context).getDVIRList()) if (r.getmId().equals(id)) return r;
        throw new AssertionError("no report row");
    }

    /** The camera app asked for a photo writes one where it was told. */
    void photo(Details_Activity d, int slot) throws Exception {
        // camera() returns the capture intent for the given slot after the photo file has been
        // written; the result carries no data, as a camera app given an output file returns none.
        shadowOf(d).receiveResult(camera(d, d.findViewById(slot), "Vehicle Pictures"), Activity.RESULT_OK, null);
    }

    void offline(boolean off) {
        // A null active network makes the app see no connection; otherwise a connected mobile
        // network is reported.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void newDvirFromTheFleetPickWithNoteAndPhoto() throws Exception {
        fleet();
        // Opened with source "insert" and no vehicle id, so the vehicle must be chosen from the
        // fleet list first.
        NewInspectionActivity a = Robolectric.buildActivity(NewInspectionActivity.class, new Intent().putExtra("source", "insert")).setup().get();
        FleetList pick = open(a, FleetList.class);
        ((ListView) pick.findViewById(R.id.mhistoryView)).performItemClick(null, 0, 0);
        returnTo(a, pick);
        assertEquals("TRK-7 - Volvo", text(a, R.id.tv_vehicle));

        item(a, 0, 0).findViewById(R.id.note).performClick();
        // A note can't be opened before the item has a pass, fail or N/A choice.
        assertEquals(a.getString(R.string.please_select_condition_first), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        tick(a, 0, 0, FAIL);
        tick(a, 0, 1, NA);
        tick(a, 0, 2, PASS);
        // Pass then fail on the same item: the last choice wins, so "Head and tail lights" ends up
        // failed.
        tick(a, 1, 0, PASS);
        tick(a, 1, 0, FAIL);
        item(a, 0, 0).findViewById(R.id.note).performClick();
        Note_Activity note = open(a, Note_Activity.class);
        text(note, R.id.et_note, "worn pads");
        note.findViewById(R.id.done).performClick();
        returnTo(a, note);
        item(a, 0, 0).findViewById(R.id.camera).performClick();
        Details_Activity photos = open(a, Details_Activity.class);
        photo(photos, R.id.cam1);
        photos.findViewById(R.id.done).performClick();
        returnTo(a, photos);

        text(a, R.id.condition, "Good");
        text(a, R.id.et_note, "check brakes");
        a.findViewById(R.id.done).performClick();
        // Pressing done without a signature only shows a toast and saves nothing.
        assertEquals(a.getString(R.string.sign_first), ShadowToast.getTextOfLatestToast());
        DVIR_Inspection r = submit(a);
        // The PDF upload, the two work-order tasks and the report row reach the server in separate
        // steps, so all three are awaited.
        waitFor(() -> uploaded(r) && tasks(r).size() == 2 && Backend.table("DVIR_Inspection").containsKey(r.getmId()));
        Map<String, Object> s = Backend.table("DVIR_Inspection").get(r.getmId());
        // The failed names are joined with a leading "^" in checklist order, and fail_note keeps
        // one slot per failed item in that order, empty for the second. pdf_url is the upload
        // folder named after the email with its punctuation dropped, then file_name and ".pdf".
        assertEquals(ME + "|TRK-7|Volvo|Ann|^Service brakes^Head and tail lights|^worn pads^|In service|Good|Yes|check brakes|1|1|" + G
                        + "|https://inspection-service.example/upload/report/bossfleetexample/" + s.get("file_name") + ".pdf|" + r.getReport_number(),
                String.join("|", List.of("master_email", "vehicle_number", "vehicle_name", "inspector", "fail", "fail_note", "vehicle_status",
                        "overall_condition", "safe_to_use", "overall_remark", "uploaded", "dvir_type", "form_id", "pdf_url", "report_number")
                        .stream().map(k -> "" + s.get(k)).toList()));
        assertTrue(r.getReport_number().startsWith("DVIR-"));
        // One task per failed item, status 0, carrying the item's note; tasks() sorts them, so
        // lights comes before brakes.
        assertEquals(List.of("Head and tail lights:0:", "Service brakes:0:worn pads"), tasks(r));
        // After a successful submit no draft rows of the inspection remain.
        assertTrue(new DraftDB(context).getInspectionAll(r.getmId()).isEmpty());
        PdfReader pdf = new PdfReader(r.getPdf_local_path());
        String text = "";
        // Text from all pages is joined, since the failed items may fall on any page.
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) text += new PdfTextExtractor(pdf).getTextFromPage(p);
        assertTrue(text.contains("1. Service brakes"));

        // The view_report button closes the inspection screen and opens the local PDF through a
        // content Uri.
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The viewer's Uri resolves to the same bytes as the local file, compared by length.
        assertEquals(new File(r.getPdf_local_path()).length(), a.getContentResolver().openAssetFileDescriptor(view.getData(), "r").getLength());
    }

    @Test
    public void offlineDvirKeepsTheReportNotUploadedUntilSynced() throws Exception {
        fleet();
        NewInspectionActivity a = dvir();
        tick(a, 0, 0, FAIL);
        tick(a, 2, 0, PASS);
        // Both the device's network and the server are down for this submit.
        offline(true);
        Backend.stop();
        DVIR_Inspection[] r = {submit(a)};
        // The report is saved locally with uploaded "0", the PDF stays on the device and the task
        // is stored for later.
        waitFor(() -> "0".equals((r[0] = new DVIRDB(context).getDVIRList().get(0)).getUploaded()));
        assertEquals("^Service brakes", r[0].getFail());
        assertTrue(new File(r[0].getPdf_local_path()).exists());
        assertEquals(1, new TaskDB(context).getTaskWOListByInspetion(r[0].getmId()).size());

        // The sync_data extra opens the list of reports not yet uploaded.
        DVIRActivity list = Robolectric.buildActivity(DVIRActivity.class, new Intent().putExtra("sync_data", "sync_data")).setup().get();
        View row = row(list, r[0].getReport_number());
        // One fault (one "^" name) and the cloud icon visible mark a report still waiting to
        // upload.
        assertEquals("1 " + View.VISIBLE, ((TextView) row.findViewById(R.id.fault_count)).getText() + " " + row.findViewById(R.id.cloud).getVisibility());
        list.findViewById(R.id.sync).performClick();
        // Sync while offline shows the no-connection dialog and sends nothing.
        assertEquals(a.getString(R.string.no_internet_connection), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        offline(false);
        Backend.start();
        list.findViewById(R.id.sync).performClick();
        // Once back online, the same sync button sends the report and its single task.
        waitFor(() -> Backend.table("DVIR_Inspection").containsKey(r[0].getmId()) && tasks(r[0]).size() == 1);
        // The server copy of a report sent by the list sync has uploaded "0".
        assertEquals("0", Backend.table("DVIR_Inspection").get(r[0].getmId()).get("uploaded"));
    }

    /** The server's tasks of the report: name, status and note, sorted. */
    static List<String> tasks(DVIR_Inspection r) {
        List<String> out = new ArrayList<>();
        // Iterates a copy of the table's rows so rows added meanwhile don't disturb the loop; only
        // rows whose inspection_id matches the report are kept.
        for (Map<String, Object> t : new ArrayList<>(Backend.table("HVI_WO_Task").values()))
            if (r.getmId().equals(t.get("inspection_id"))) out.add(t.get("task_name") + ":" + t.get("task_status") + ":" + t.get("inspection_note"));
        // Natural order, so the result doesn't depend on the order the server stored the tasks in.
        out.sort(null);
        return out;
    }

    /** The report's PDF has reached the server. */
    static boolean uploaded(DVIR_Inspection r) {
        // The server stores files under the path part of their URL, so the check is independent of
        // host and scheme.
        return Backend.files.containsKey(Uri.parse(r.getPdf_url()).getPath());
    }

    static List<Map<String, String>> alerts() {
        List<Map<String, String>> out = new ArrayList<>();
        // Only requests to defect_alert.php count; the list is copied so sends happening meanwhile
        // don't disturb the loop.
        for (Map<String, String> m : new ArrayList<>(Backend.sent)) if (m.get("path").endsWith("/defect_alert.php")) out.add(m);
        return out;
    }

    @Test
    public void defectAlertsGoOnlyOnlineAndOnlyWithFailures() {
        fleet();
        NewInspectionActivity allPass = dvir();
        tick(allPass, 0, 0, PASS);
        tick(allPass, 0, 1, NA);
        DVIR_Inspection passed = submit(allPass);
        // A report with no failed item has an empty fail string and creates no tasks.
        assertEquals("", passed.getFail());
        assertTrue(new TaskDB(context).getTaskWOListByInspetion(passed.getmId()).isEmpty());
        waitFor(() -> uploaded(passed));

        NewInspectionActivity off = dvir();
        tick(off, 0, 0, FAIL);
        offline(true);
        // A failed report submitted while offline is still uploaded later but must send no alert.
        DVIR_Inspection offlineFailed = submit(off);
        waitFor(() -> uploaded(offlineFailed));

        offline(false);
        NewInspectionActivity on = dvir();
        tick(on, 0, 0, FAIL);
        tick(on, 1, 0, FAIL);
        DVIR_Inspection failed = submit(on);
        // Only this online report with failures sends an alert; the assertion below checks that
        // exactly one was sent.
        waitFor(() -> uploaded(failed) && !alerts().isEmpty());
        assertEquals(1, alerts().size());
        Map<String, String> mail = alerts().get(0);
        // The item field lists each failed name after ", ", so it starts with the separator.
        assertEquals(ME + "|" + failed.getReport_number() + "|TRK-7|, Service brakes, Head and tail lights|" + failed.getPdf_url(),
                String.join("|", mail.get("email"), mail.get("report"), mail.get("vehicle"), mail.get("item"), mail.get("pdf_url")));
    }

    @Test
    public void noteAndPhotosAreKeptInTheDraftAndShownByTheRowIcons() throws Exception {
        fleet();
        NewInspectionActivity a = dvir();
        tick(a, 0, 1, FAIL);
        View row = item(a, 0, 1);
        // Before a note or photo is added the row shows the plain note icon and the black camera
        // icon.
        assertEquals(R.drawable.ic_note, icon(row, R.id.note));
        assertEquals(R.drawable.ic_camera_black, icon(row, R.id.camera));
        row.findViewById(R.id.note).performClick();
        Note_Activity note = open(a, Note_Activity.class);
        text(note, R.id.et_note, "leaks");
        note.findViewById(R.id.done).performClick();
        returnTo(a, note);
        row.findViewById(R.id.camera).performClick();
        Details_Activity d = open(a, Details_Activity.class);
        photo(d, R.id.cam1);
        photo(d, R.id.cam2);
        d.findViewById(R.id.done).performClick();
        returnTo(a, d);
        // The draft row is keyed by the inspection id and the item id "dvir-truck-1-2", the second
        // item of the first group.
        InspectionChkModel saved = new DraftDB(context).getInspectionModel(DvirStep1.INSPECTION_ID, "dvir-truck-1-2").get(0);
        assertEquals("leaks", saved.getNote());
        assertTrue(new File(saved.getUrl1()).exists() && new File(saved.getUrl2()).exists());
        // The row is fetched again because item() builds a fresh view; the old one still shows the
        // old icons.
        row = item(a, 0, 1);
        assertEquals(R.drawable.ic_note_blue, icon(row, R.id.note));
        // A saved note turns the icon blue and a saved photo turns the camera green.
        assertEquals(R.drawable.ic_camera_green, icon(row, R.id.camera));

        // the note screen shows the saved note; deleting the first photo leaves the second
        row.findViewById(R.id.note).performClick();
        assertEquals("leaks", text(open(a, Note_Activity.class), R.id.et_note));
        row.findViewById(R.id.camera).performClick();
        d = open(a, Details_Activity.class);
        d.findViewById(R.id.cam1).performClick();
        // A filled slot's chooser has at least four entries; the fourth removes the photo.
        pickItem(3);
        d.findViewById(R.id.done).performClick();
        returnTo(a, d);
        saved = new DraftDB(context).getInspectionModel(DvirStep1.INSPECTION_ID, "dvir-truck-1-2").get(0);
        // Removing the first photo clears url1 only; the second file is untouched.
        assertTrue(saved.getUrl1() == null && new File(saved.getUrl2()).exists());
        // The camera icon goes back to black while url2 still holds a photo, so it follows the
        // first slot.
        assertEquals(R.drawable.ic_camera_black, icon(item(a, 0, 1), R.id.camera));
    }

    @Test
    public void aShotAfterTheScreenWasRecreatedOrAGalleryPickWithoutAPathLeaveTheSlotEmpty() throws Exception {
        // Opened alone with type "insert", outside a checklist.
        ActivityController<Details_Activity> c = Robolectric.buildActivity(Details_Activity.class, new Intent().putExtra("type", "insert")).setup();
        // The capture intent for slot cam2 is taken before the screen is recreated.
        Intent shot = camera(c.get(), c.get().findViewById(R.id.cam2), "Vehicle Pictures");
        // the system drops the screen while the camera app is open, then hands it the shot
        c.recreate();
        // Request code 2 is delivered to the new instance, which must leave the slot empty rather
        // than fail.
        shadowOf(c.get()).callOnActivityResult(2, Activity.RESULT_OK, shot);
        Details_Activity d = c.get();
        d.findViewById(R.id.cam1).performClick();
        pickItem(1);
        // The gallery pick intent started by the chooser is reused for both results below.
        Intent pick = shadowOf(d).getNextStartedActivity();
        File photo = new File(d.getExternalFilesDir("Vehicle Pictures"), "picked.jpg");
        assertTrue(photo.createNewFile());
        // a gallery app whose item has no file path, and one the resolver cannot query
        for (Uri picked : new Uri[]{FileProvider.getUriForFile(d, "com.sylanex.truckinspection.provider", photo), Uri.parse("content://gallery.example/7")}) {
            ShadowToast.reset();
            shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(d.getString(R.string.file_corrupted), ShadowToast.getTextOfLatestToast());
        }
        d.findViewById(R.id.cam2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Slot cam2 is still empty, so its chooser lists only two entries, not the longer list of
        // a filled slot.
        assertEquals(2, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
    }

    @Test
    public void aReportThatCannotBeBuiltIsNeitherSavedNorShownAsDone() {
        fleet();
        // the report settings have not reached this device
        context.openOrCreateDatabase("HVI_Settings", 0, null).delete("HVI_Settings", null, null);
        NewInspectionActivity a = dvir();
        tick(a, 0, 0, FAIL);
        sign(a);
        a.findViewById(R.id.done).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The failure dialog shows instead of the success dialog.
        assertEquals(a.getString(R.string.failed), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // Nothing is kept or sent: no report row, no uploaded file and no PDF left in the app's
        // external files folder.
        assertTrue(new DVIRDB(context).getDVIRList().isEmpty());
        assertTrue(Backend.files.isEmpty());
        // The draft keeps the single ticked item, so the inspection is not lost.
        assertEquals(1, new DraftDB(context).getInspectionAll(DvirStep1.INSPECTION_ID).size());
        assertEquals(0, context.getExternalFilesDir(null).list((dir, name) -> name.endsWith(".pdf")).length);
    }

    @Test
    public void aPhotoThatCannotBeOpenedOrABlankReadingDoesNotStopTheReport() throws Exception {
        fleet();
        NewInspectionActivity a = dvir();
        tick(a, 0, 0, FAIL);
        item(a, 0, 0).findViewById(R.id.camera).performClick();
        Details_Activity d = open(a, Details_Activity.class);
        photo(d, R.id.cam1);
        d.findViewById(R.id.done).performClick();
        returnTo(a, d);
        // Deleting the photo file leaves the draft pointing at a missing file.
        assertTrue(new File(new DraftDB(context).getInspectionAll(DvirStep1.INSPECTION_ID).get(0).getUrl1()).delete());
        // a numeric item (type 4, range 4-12) left blank counts as out of range
        new DraftDB(context).insertInspection(DvirStep1.INSPECTION_ID, "tread", "Tread depth", "", "Tires", "4", "4-12", 0);
        // submit() still reaches the success dialog, so neither the missing photo nor the blank
        // reading stops the report.
        DVIR_Inspection r = submit(a);
        // The blank numeric item is failed and follows the existing failure in the fail string.
        assertEquals("^Service brakes^Tread depth", r.getFail());
        PdfReader pdf = new PdfReader(r.getPdf_local_path());
        String text = "";
        for (int p = 1; p <= pdf.getNumberOfPages(); p++) text += new PdfTextExtractor(pdf).getTextFromPage(p);
        // "Fleet Co" is the footer from the settings, so the page was laid out in full.
        assertTrue(text.contains("1. Service brakes") && text.contains("Fleet Co"));
    }

    @Test
    public void draftsOfAnOlderVersionGetTheChecklistTableAndSingleItemsDelete() {
        // a draft database of version 2, before the checklist table
        SQLiteDatabase old = new DraftDB(context).getWritableDatabase();
        // Dropping the table and setting version 2 makes the next open of DraftDB run its upgrade,
        // which must create the table again.
        old.execSQL("DROP TABLE inspection_form_table");
        old.setVersion(2);
        old.close();
        fleet();
        NewInspectionActivity a = dvir();
        tick(a, 0, 0, FAIL);
        tick(a, 0, 1, PASS);
        // One draft row per ticked item: two ticks give two rows.
        assertEquals(2, new DraftDB(context).getInspectionAll(DvirStep1.INSPECTION_ID).size());

        DraftDB draft = new DraftDB(context);
        // The same item id is stored under a second inspection id to check that a delete touches
        // one inspection only.
        draft.insertInspection("other", "dvir-truck-1-1", "Service brakes", "1", "Brakes", "2", "", 0);
        draft.deleteInspection(DvirStep1.INSPECTION_ID, "dvir-truck-1-1");
        // Only item 1-1 of this inspection is deleted; item 1-2 stays, and the "other" inspection
        // keeps its own 1-1.
        assertEquals(List.of("dvir-truck-1-2"), draft.getInspectionAllArray(DvirStep1.INSPECTION_ID));
        assertEquals(List.of("dvir-truck-1-1"), draft.getInspectionAllArray("other"));
    }

    /** The list row showing the report. */
    static View row(DVIRActivity list, String report) {
        // Runs pending main-thread work so the adapter holds the latest data before rows are
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = list.findViewById(R.id.reportListView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView and matched by its report number;
            // null means no row shows that report.
            View v = lv.getAdapter().getView(i, null, lv);
            if (report.equals(((TextView) v.findViewById(R.id.tv_report_number)).getText().toString())) return v;
        }
        return null;
    }

    public static Map<String, Object> report(String id, String number, String vehicle, String status, String fail, String uploaded) {
        // Map.of accepts at most ten pairs, so uploaded is added afterwards; the HashMap also lets
        // callers put further keys.
        Map<String, Object> r = new HashMap<>(Map.of("id", id, "master_email", ME, "archive", "0", "report_number", number, "vehicle_number", vehicle,
                "vehicle_name", "Volvo", "inspector", "Ann", "inspection_date", "01-Jan-2024 09:00 AM", "vehicle_status", status, "fail", fail));
        r.put("uploaded", uploaded);
        return r;
    }

    /** Opens the report list and syncs it from the server. */
    DVIRActivity syncedList(int rows) {
        DVIRActivity list = Robolectric.buildActivity(DVIRActivity.class).setup().get();
        // A plain list syncs only when its sync button is pressed.
        list.findViewById(R.id.sync).performClick();
        waitFor(() -> new DVIRDB(context).getDVIRList().size() == rows);
        // Lets delayed main-thread work of up to two seconds run before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return list;
    }

    @Test
    public void reportListSyncsSearchesAndOpensReports() {
        signInAdmin(ME);
        // A report with vehicle status Breakdown and two failed names.
        Map<String, Object> broken = report("r1", "DVIR-1", "TRK-7", "Breakdown", "^Tires^Lights", "1");
        broken.put("pdf_url", "https://inspection-service.example/upload/report/x/DVIR-1.pdf");
        Backend.put("DVIR_Inspection", broken);
        Backend.put("DVIR_Inspection", report("r2", "DVIR-2", "TRK-8", "In service", "", "0"));
        DVIRActivity list = syncedList(2);
        View r1 = row(list, "DVIR-1"), r2 = row(list, "DVIR-2");
        // Visibility 0 is VISIBLE and 8 is GONE: two faults, the breakdown chip shown, the cloud
        // icon hidden for a report that came from the server.
        assertEquals("2|TRK-7 - Volvo|0|8", ((TextView) r1.findViewById(R.id.fault_count)).getText() + "|" + ((TextView) r1.findViewById(R.id.tv_vehicle)).getText()
                + "|" + r1.findViewById(R.id.chip_breakdown).getVisibility() + "|" + r1.findViewById(R.id.cloud).getVisibility());
        // No faults, no breakdown chip, no action chip; the cloud stays hidden even though this
        // server row has uploaded "0".
        assertEquals("0|8|0|8", ((TextView) r2.findViewById(R.id.fault_count)).getText() + "|" + r2.findViewById(R.id.chip_breakdown).getVisibility()
                + "|" + r2.findViewById(R.id.cloud).getVisibility() + "|" + r2.findViewById(R.id.chip_action).getVisibility());

        // The search ignores case: "trk-8" matches only TRK-8.
        text(list, R.id.search, "trk-8");
        ListView lv = list.findViewById(R.id.reportListView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        // a broader search searches all reports again, not the last result
        text(list, R.id.search, "volvo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lv.getAdapter().getCount());
        text(list, R.id.search, "trk-8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        // An empty search shows every report again.
        text(list, R.id.search, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lv.getAdapter().getCount());

        r1 = row(list, "DVIR-1");
        r1.performClick();
        // A report with a pdf_url opens that URL.
        assertEquals(Uri.parse("https://inspection-service.example/upload/report/x/DVIR-1.pdf"), shadowOf(list).getNextStartedActivity().getData());
        row(list, "DVIR-2").performClick();
        // A report without a PDF shows a toast and opens nothing.
        assertEquals(list.getString(R.string.pdf_not_available), ShadowToast.getTextOfLatestToast());
        r1.findViewById(R.id.action).performClick();
        Intent action = shadowOf(list).getNextStartedActivity();
        // The action button opens the corrective-action screen with the report's id.
        assertEquals(CorrectiveActionActivity.class.getName() + " r1", action.getComponent().getClassName() + " " + action.getStringExtra("inspection_id"));

        DVIRActivity notUploaded = Robolectric.buildActivity(DVIRActivity.class, new Intent().putExtra("sync_data", "sync_data")).setup().get();
        // Of the two synced reports only DVIR-2 has uploaded "0", so the not-uploaded list holds
        // just that one.
        assertEquals(1, ((ListView) notUploaded.findViewById(R.id.reportListView)).getAdapter().getCount());
        assertNotNull(row(notUploaded, "DVIR-2"));
    }

    @Test
    public void actionChipFollowsTheTasksOrTheCorrectiveAction() {
        signInAdmin(ME);
        // Each case is a report id and the statuses of its two tasks; status 0 counts as not done,
        // while 4 and 7 both count as done.
        String[][] cases = {{"none", "0", "0"}, {"some", "4", "0"}, {"all", "4", "7"}};
        for (String[] c : cases) {
            Map<String, Object> r = report(c[0], c[0], "TRK-7", "In service", "^A^B", "1");
            // action_source "1" makes the chip follow the report's tasks.
            r.put("action_source", "1");
            Backend.put("DVIR_Inspection", r);
            for (int i = 1; i <= 2; i++)
                Backend.put("HVI_WO_Task", Map.of("master_email", ME, "inspection_id", c[0], "task_name", "T" + i, "task_status", c[i]));
        }
        for (String ca : new String[]{"1", "2", "3", "9"}) {
            Map<String, Object> r = report("ca" + ca, "ca" + ca, "TRK-7", "In service", "^A", "1");
            // action_source "0" makes the chip follow the corrective_action code instead of tasks.
            r.put("action_source", "0");
            r.put("corrective_action", ca);
            Backend.put("DVIR_Inspection", r);
        }
        // Tasks are synced to the device first, since the list reads them locally.
        new TaskDB(context).taskSync();
        waitFor(() -> new TaskDB(context).getTaskWOListByInspetion("all").size() == 2);
        DVIRActivity list = syncedList(7);
        Map<String, String> chips = new HashMap<>();
        for (String report : new String[]{"none", "some", "all", "ca1", "ca2", "ca3", "ca9"})
            chips.put(report, ((TextView) row(list, report).findViewById(R.id.chip_action)).getText().toString());
        String taken = list.getString(R.string.taken), partially = list.getString(R.string.partially), not = list.getString(R.string.not_taken);
        // Tasks: none done is not taken, some done is partially, all done is taken. Codes: 1
        // taken, 2 partially, 3 N/A, and 9, like any other code, not taken.
        assertEquals(Map.of("none", not, "some", partially, "all", taken, "ca1", taken, "ca2", partially, "ca3", list.getString(R.string.na), "ca9", not), chips);
    }

    /** The check boxes drawn on page 1, in order, by their centre colour: G(reen), R(ed), N/A (grey) or E(mpty). */
    static String boxes(PdfReader pdf) throws Exception {
        // The page's image objects, looked up by the names used in the content stream.
        PdfDictionary images = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Each "/Name Do" operator draws one image, so matching them in the content gives the
        // images in drawing order.
        Matcher m = Pattern.compile("/(\\S+) Do").matcher(new String(pdf.getPageContent(1), StandardCharsets.ISO_8859_1));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PRStream img = (PRStream) PdfReader.getPdfObject(images.get(new PdfName(m.group(1))));
            // Only images 24 pixels wide are taken as check boxes; the rest are skipped.
            if (img.getAsNumber(PdfName.WIDTH).intValue() != 24) continue;
            byte[] px = PdfReader.getStreamBytes(img);
            // Reads one RGB triple at a fixed offset of the decoded pixels; a colour outside the
            // map gets null, which append writes as "null".
            out.append(Map.of("0b8100", "G", "d32f2f", "R", "9e9e9e", "N", "ffffff", "E").get(String.format("%02x%02x%02x", px[900], px[901], px[902])));
        }
        return out.toString();
    }

    @Test
    public void pdfIsWrittenAndReadableWithItsBoxesAndTheWatermarkWhileNotActive() throws Exception {
        fleet();
        NewInspectionActivity a = dvir();
        tick(a, 0, 0, FAIL);
        tick(a, 0, 1, NA);
        tick(a, 0, 2, PASS);
        DVIR_Inspection r = submit(a);
        PdfReader pdf = new PdfReader(r.getPdf_local_path());
        String text = new PdfTextExtractor(pdf).getTextFromPage(1);
        // "UNPAID VERSION" is the watermark printed while the account status is not Active.
        for (String s : new String[]{"UNPAID VERSION", "Report no.: " + r.getReport_number(), "Vehicle number : TRK-7", "1 Service brakes", "2 Parking brake"})
            assertTrue(s, text.contains(s));
        // Three boxes per item in pass, fail, N/A order, with only the ticked box filled: fail
        // gives ERE, N/A gives EEN, pass gives GEE.
        assertEquals("EREEENGEE", boxes(pdf));

        // With status Active, a new report is printed without the watermark.
        shared.setValue("status", "Active");
        a = dvir();
        tick(a, 0, 0, PASS);
        assertFalse(new PdfTextExtractor(new PdfReader(submit(a).getPdf_local_path())).getTextFromPage(1).contains("UNPAID VERSION"));
    }

    @Test
    public void aiInspectionLoadsTheDvirTemplateForTheVehicle() {
        fleet();
        AI_Inspection ai = Robolectric.buildActivity(AI_Inspection.class, new Intent().putExtra("vehicleid", vid)).setup().get();
        // The vehicle id from the intent and the template's form id are kept in static fields of
        // the screen.
        assertEquals(vid + " " + G, AI_Inspection.vehicleId + " " + AI_Inspection.GROUP_ID);
        ai.findViewById(R.id.button_next).performClick();
        ai.findViewById(R.id.button_next).performClick();
        ai.findViewById(R.id.button_previous).performClick();
        // Next twice, then previous once, leaves the pager on page index 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) ai.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aPageTakesAPhotoWhereNoCameraIsListedAndShowsTheImageList() throws Exception {
        fleet();
        AI_Inspection ai = Robolectric.buildActivity(AI_Inspection.class, new Intent().putExtra("vehicleid", vid)).setup().get();
        PageFragment page = PageFragment.newInstance(new ChecklistDB3(context).getChecklist(G, "dvir-truck-3").get(0));
        // The page is added on its own so its camera button can be tested without paging through
        // the template.
        ai.getFragmentManager().beginTransaction().add(R.id.view_pager, page).commitNow();
        // Granting the camera permission lets the click start the camera at once instead of asking
        // first.
        shadowOf(ai.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // no camera app is listed to the app, so the page hands the camera its own file
        page.getView().findViewById(R.id.btn_camera).performClick();
        Intent shot = shadowOf(ai).getNextStartedActivity();
        // Android 7 and later let no file Uri leave the app
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", out.getScheme());
        // The test writes a small JPEG where the Uri's last segment points in the external files
        // folder, standing in for the camera app.
        try (OutputStream o = new FileOutputStream(new File(ai.getExternalFilesDir(null), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        shadowOf(ai).receiveResult(shot, Activity.RESULT_OK, null);
        // After the result the page loads the shot into its image view.
        assertNotNull(((ImageView) page.getView().findViewById(R.id.imageView)).getDrawable());

        page.getView().findViewById(R.id.Show).performClick();
        ListImagesActivity images = open(ai, ListImagesActivity.class);
        waitFor(() -> images.getListAdapter() != null);
        // The image list screen opens and its adapter loads with no entries.
        assertEquals(0, images.getListAdapter().getCount());
    }
}
