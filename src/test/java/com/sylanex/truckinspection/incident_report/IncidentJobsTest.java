/*
 * Robolectric tests of the incident report list (AcidentalReport) and its create wizard
 * (CreateAcidentalActivity), driven against the HVI_Acidental table of the in-process Backend
 * class. Rows are seeded into Backend and pulled into AcidentalReportDB by open(), which presses
 * sync and waits until the local count matches. menu and choose tap a row and pick from the dialog
 * it raises. The wizard is stepped through bar, and its output is read back as a PDF. The camera,
 * gallery and withErrorStatus helpers come from the fuel tests, so photo slots and failing uploads
 * behave the same way here.
 */
package com.sylanex.truckinspection.incident_report;

import static com.sylanex.truckinspection.fuel.FuelJobsTest.camera;
import static com.sylanex.truckinspection.fuel.FuelJobsTest.gallery;
import static com.sylanex.truckinspection.fuel.FuelJobsTest.withErrorStatus;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.stepstone.stepper.StepperLayout;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.incident_report.create_acidental_report.CreateAcidentalActivity;
import com.sylanex.truckinspection.incident_report.create_acidental_report.Step2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * The tests read list order, menu titles, PDF text and upload state back from the screens, the
 * local database and Backend.
 */
public class IncidentJobsTest extends AppTest {
    /**
     * Owner of every seeded incident. Uploaded PDFs go under it with the punctuation removed, as
     * in bossfleetexample.
     */
    static final String ME = "boss@fleet.example";

    /**
     * A HashMap is used because file_path and blob_path may be null, which Map.of rejects. The
     * vehicle number takes the number's text after its first three characters, so INC002 gives
     * TRK-002.
     */
    private static void incident(String no, String date, String name, String file, String blob, String uploaded) {
        Map<String, Object> r = new HashMap<>();
        r.put("user_email", ME);
        r.put("incident_number", no);
        r.put("incident_date", date);
        r.put("vehicle_number", "TRK-" + no.substring(3));
        r.put("vehicle_name", name);
        r.put("file_path", file);
        r.put("blob_path", blob);
        r.put("uploaded", uploaded);
        Backend.put("HVI_Acidental", r);
    }

    /** A PDF the app wrote earlier, in its own files. */
    private File pdf(String name) throws IOException {
        File f = new File(context.getExternalFilesDir("IncidentPDF"), name);
        // The bytes are only a header and the name. The upload test compares them with what
        // reaches Backend.files.
        Files.write(f.toPath(), ("%PDF-1.4 " + name).getBytes());
        return f;
    }

    /** The incident list once the sync button's pull has landed and the list is rebuilt. */
    private AcidentalReport open(Intent intent) {
        AcidentalReport a = Robolectric.buildActivity(AcidentalReport.class, intent).setup().get();
        // Counts the Backend rows before syncing, so the wait ends once the local list holds all
        // of them.
        int n = Backend.table("HVI_Acidental").size();
        a.findViewById(R.id.sync).performClick();
        syncLands(() -> new AcidentalReportDB(context).getIncidentalList().size() == n);
        return a;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the main looper's posted tasks, which dialogs and list updates here depend on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(Activity a) {
        ListView l = a.findViewById(R.id.allcomplaintlist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(android.R.id.text1)).getText().toString().split(",")[0]);
        return out;
    }

    /** Taps a row: its context menu's item titles. */
    private static List<String> menu(Activity a, int row) {
        ListView l = a.findViewById(R.id.allcomplaintlist);
        // Idles before the tap so the list has child views, and after it so the menu dialog
        // exists.
        idle();
        l.performItemClick(l.getChildAt(row), row, 0);
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < dialog().getListView().getAdapter().getCount(); i++)
            titles.add(dialog().getListView().getAdapter().getItem(i).toString());
        return titles;
    }

    private static void choose(Activity a, int row, int title) {
        // indexOf gives -1 when the title is missing, so a menu without it fails at clickOnItem.
        int at = menu(a, row).indexOf(a.getString(title));
        shadowOf(dialog()).clickOnItem(at);
        idle();
    }

    private static HVI_Acidental local(AcidentalReportDB db, String no) {
        // get() throws when no local row has that number.
        return db.getIncidentalList().stream().filter(r -> no.equals(r.getIncident_number())).findFirst().get();
    }

    private static Button bar(Activity c, int i) {
        StepperLayout s = c.findViewById(R.id.stepperLayout);
        // The stepper's third child holds the navigation buttons. Index 2 moves forward or
        // completes, and 0 goes back.
        return (Button) ((ViewGroup) s.getChildAt(2)).getChildAt(i);
    }

    private static void pickDate(DatePickerDialog d, int y, int m, int day) {
        // Months count from 0, so 2 is March, as the stored 05-Mar-2024 shows.
        d.updateDate(y, m, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View step2(Activity c) {
        // Null when Step2 is not among the fragments.
        for (Fragment f : c.getFragmentManager().getFragments()) if (f instanceof Step2) return f.getView();
        return null;
    }

    /** The photo a slot of step 2 shows, if any. */
    private static Bitmap shown(View step2, int slot) {
        Drawable d = ((ImageView) step2.findViewById(slot)).getDrawable();
        // The cast assumes a set photo is a BitmapDrawable.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void createIncidentJob() throws Exception {
        signInAdmin(ME);
        Backend.put("HVI_VehiclesInv", Map.of("user_email", ME, "archive", "0", "vehicle_serial", "TRK-7", "vehicle_name", "Volvo",
                "vehicle_operator", "Joe", "vehicle_categoty", "Truck", "vehicle_vin", "VIN7", "vehicle_type", "1"));
        new VehicleDB(context).vehicleSync();
        waitFor(() -> new VehicleDB(context).getVehicleList().size() == 1);
        AcidentalReport list = Robolectric.buildActivity(AcidentalReport.class).setup().get();
        // With no incidents the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_viewinspection).getVisibility());
        list.findViewById(R.id.fab).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        // The wizard is built from the intent the add button started, with its extras.
        CreateAcidentalActivity c = Robolectric.buildActivity(CreateAcidentalActivity.class, create).setup().get();

        c.findViewById(R.id.et2).performClick();
        pickDate((DatePickerDialog) ShadowDialog.getLatestDialog(), 2024, 2, 5);
        c.findViewById(R.id.et3).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 is stored as 02:05 PM.
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) c.findViewById(R.id.et4)).setText("Main St");
        c.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        FleetList fleet = Robolectric.buildActivity(FleetList.class, pick).setup().get();
        ((ListView) fleet.findViewById(R.id.mhistoryView)).performItemClick(null, 0, 0);
        // FleetList's result is passed back by hand, and its vehicle name fills et6.
        shadowOf(c).receiveResult(pick, shadowOf(fleet).getResultCode(), shadowOf(fleet).getResultIntent());
        assertEquals("Volvo", ((EditText) c.findViewById(R.id.et6)).getText().toString());
        bar(c, 2).performClick();
        // Moving on with no incident type checked only shows a toast.
        assertEquals(c.getString(R.string.check_one_or_more_incident_type), ShadowToast.getTextOfLatestToast());
        ((CheckBox) c.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) c.findViewById(R.id.cb3)).setChecked(true);
        bar(c, 2).performClick();
        idle();
        bar(c, 0).performClick();
        ((CheckBox) c.findViewById(R.id.cb3)).setChecked(false);
        ((CheckBox) c.findViewById(R.id.cb2)).setChecked(true);
        bar(c, 2).performClick();
        idle();

        View step2 = step2(c);
        assertTrue(step2.isShown());
        ((EditText) step2.findViewById(R.id.et1)).setText("Junction");
        shadowOf(c.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A pick with no file path leaves the slot empty, so the next step demands a photo.
        gallery(c, step2.findViewById(R.id.cam2), null);
        bar(c, 2).performClick();
        assertEquals(c.getString(R.string.click_atleast_one_incident_image), shadowOf(dialog()).getMessage().toString());
        shadowOf(c).receiveResult(camera(c, step2.findViewById(R.id.cam1), "Vehicle Pictures"), Activity.RESULT_OK, null);
        // One camera photo is enough to finish, and the unreadable gallery pick does not block it.
        gallery(c, step2.findViewById(R.id.cam2), "/sdcard/DCIM/unreadable.jpg");
        bar(c, 2).performClick();
        assertTrue(c.isFinishing());

        HVI_Acidental r = new AcidentalReportDB(context).getIncidentalList().get(0);
        // The first incident with none before it is numbered INC000.
        assertEquals("INC000", r.getIncident_number());
        assertEquals("05-Mar-2024 02:05 PM", r.getIncident_date());
        assertEquals("TRK-7", r.getVehicle_number());
        assertEquals("Volvo", r.getVehicle_name());
        // New reports start as not uploaded.
        assertEquals("0", r.getUploaded());
        PdfReader pdf = new PdfReader(r.getFile_path());
        String text = new PdfTextExtractor(pdf).getTextFromPage(1);
        assertTrue(text.contains("Main St") && text.contains("Junction") && text.contains("VIN7"));
        // Splitting by the label gives two pieces when it appears once inside the text. Type 3
        // must be absent.
        assertEquals(2, text.split(c.getString(R.string.incident_type1)).length);
        assertEquals(2, text.split(c.getString(R.string.incident_type2)).length);
        assertFalse(text.contains(c.getString(R.string.incident_type3)));
        // An XObject in page 1's resources shows that an image, the photo, is embedded.
        assertTrue(pdf.getPageN(1).getAsDict(PdfName.RESOURCES).contains(PdfName.XOBJECT));

        // Returning to the list rebuilds it from the local table.
        shadowOf(list).receiveResult(create, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("INC000"), rows(list));
        waitFor(() -> Backend.table("HVI_Acidental").size() == 1);
    }

    @Test
    public void photoTakenWhileTheFormWasRecreatedOrUnreadable() throws Exception {
        signInAdmin(ME);
        ActivityController<CreateAcidentalActivity> form = Robolectric.buildActivity(CreateAcidentalActivity.class).setup();
        Intent capture = camera(form.get(), step2(form.get()).findViewById(R.id.cam1), "Vehicle Pictures");
        CreateAcidentalActivity c = form.recreate().get();
        shadowOf(c).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(c.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Step2 && shown(f.getView(), R.id.cam1) != null));
        gallery(c, step2(c).findViewById(R.id.cam2), "/sdcard/DCIM/unreadable.jpg");
        assertNull(shown(step2(c), R.id.cam2));
    }

    @Test
    public void numberingAndDateNotInFuture() {
        signInAdmin(ME);
        incident("INC000", "01-Mar-2024 09:00 AM", "Volvo", null, null, "1");
        incident("INC001", "02-Mar-2024 09:00 AM", "MAN", null, null, "0");
        AcidentalReport a = open(null);
        a.findViewById(R.id.fab).performClick();
        CreateAcidentalActivity c = Robolectric.buildActivity(CreateAcidentalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // With INC000 and INC001 present, the next number is INC002.
        assertEquals("INC002", ((EditText) c.findViewById(R.id.et1)).getText().toString());
        c.findViewById(R.id.et2).performClick();
        long max = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        // The date picker's maximum lies within the last minute, so no future date can be chosen.
        assertTrue(max <= System.currentTimeMillis() && max > System.currentTimeMillis() - 60000);
    }

    @Test
    public void listJob() {
        signInAdmin(ME);
        incident("INC002", "10-Mar-2024 08:00 AM", "Volvo", null, null, "0");
        incident("INC003", "05-Mar-2024", "Actros", null, null, "1");
        incident("INC001", "01-Mar-2024 09:00 AM", "Scania", null, null, "0");
        AcidentalReport a = open(null);
        // Default order is date descending. INC003's date has no time and still falls between the
        // other two.
        assertEquals(List.of("INC002", "INC003", "INC001"), rows(a));
        a.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf(dialog()).getView()).performItemClick(null, 3, 0);
        // Option 3 orders by vehicle name: Actros, Scania, Volvo.
        assertEquals(List.of("INC003", "INC001", "INC002"), rows(a));
        a.findViewById(R.id.imgSort).performClick();
        ((ListView) shadowOf(dialog()).getView()).performItemClick(null, 0, 0);
        // Option 0 orders by incident number ascending, not by date, because INC002 is dated after
        // INC003.
        assertEquals(List.of("INC001", "INC002", "INC003"), rows(a));
        ((EditText) a.findViewById(R.id.search)).setText("volvo");
        // The search matches the vehicle name without regard to case.
        waitFor(() -> rows(a).size() == 1);

        choose(a, 0, R.string.delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(), rows(a));
        waitFor(() -> Backend.table("HVI_Acidental").size() == 2);
        // The deleted row leaves the view and Backend, but the local list still holds 2 rows.
        assertEquals(2, new AcidentalReportDB(context).getIncidentalList().size());
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(ME);
        ActivityController<AcidentalReport> c = Robolectric.buildActivity(AcidentalReport.class).setup();
        syncDialogEndsWith(c);
    }

    @Test
    public void viewReportFromLocalFileOrStoredUrl() throws Exception {
        signInAdmin(ME);
        String url = "https://uploads.example/upload/incident/bossfleetexample/INC002_1.pdf";
        incident("INC001", "03-Mar-2024 10:00 AM", "Volvo", pdf("INC001_1.pdf").getPath(), null, "0");
        incident("INC002", "02-Mar-2024 10:00 AM", "MAN", "/gone/INC002_1.pdf", url, "1");
        incident("INC003", "01-Mar-2024 10:00 AM", "DAF", null, null, "0");
        AcidentalReport a = open(null);

        // Rows are date descending, so rows 0, 1 and 2 are INC001, INC002 and INC003.
        choose(a, 0, R.string.view_report);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A local file that exists is shared through the app's file provider as a PDF.
        assertEquals("com.sylanex.truckinspection.provider", view.getData().getAuthority());
        assertEquals("INC001_1.pdf", view.getData().getLastPathSegment());
        // INC002's file is gone, so its stored upload url is opened instead.
        choose(a, 1, R.string.view_report);
        view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // With neither a file nor a url, nothing starts and pdf_not_available is shown.
        choose(a, 2, R.string.view_report);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.pdf_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadSuccessAndFailure() throws Exception {
        signInAdmin(ME);
        File file = pdf("INC001_1.pdf");
        incident("INC001", "03-Mar-2024 10:00 AM", "Volvo", file.getPath(), null, "0");
        incident("INC002", "02-Mar-2024 10:00 AM", "MAN", file.getPath(), null, "0");
        incident("INC003", "01-Mar-2024 10:00 AM", "DAF", null, null, "0");
        AcidentalReport a = open(null);
        choose(a, 0, R.string.upload);
        // With no active network, upload stops at uploading_failed and sends nothing.
        assertEquals(a.getString(R.string.uploading_failed), shadowOf(dialog()).getMessage().toString());
        assertTrue(Backend.files.isEmpty());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the next upload is attempted.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        choose(a, 0, R.string.upload);
        AcidentalReportDB db = new AcidentalReportDB(context);
        // Success sets the local uploaded flag to 1 and stores the blob url under the owner's
        // folder.
        waitFor(() -> "1".equals(local(db, "INC001").getUploaded()));
        String blob = local(db, "INC001").getBlob_path();
        assertTrue(blob.startsWith("https://uploads.example/upload/incident/bossfleetexample/INC001_"));
        // The uploaded bytes are exactly the local PDF's.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Backend.files.get(Uri.parse(blob).getPath()));
        waitFor(() -> Backend.table("HVI_Acidental").values().stream().anyMatch(r -> blob.equals(r.get("blob_path")) && "1".equals(r.get("uploaded"))));
        // rows() looks each number up again, because the row positions may change after the
        // upload.
        choose(a, rows(a).indexOf("INC001"), R.string.upload);
        assertEquals(a.getString(R.string.report_already_uploaded), shadowOf(dialog()).getMessage().toString());
        // No local file means pdf_not_available, not an upload.
        choose(a, rows(a).indexOf("INC003"), R.string.upload);
        assertEquals(a.getString(R.string.pdf_not_available), ShadowToast.getTextOfLatestToast());

        // A 500 reply shows the failed title and leaves INC002 not uploaded.
        withErrorStatus(() -> {
            choose(a, rows(a).indexOf("INC002"), R.string.upload);
            waitFor(() -> a.getString(R.string.failed).equals(String.valueOf(shadowOf(dialog()).getTitle())));
        });
        assertEquals("0", local(db, "INC002").getUploaded());

        // With Backend down, the failure dialog also says uploading_failed, and only INC001's file
        // was ever stored.
        Backend.stop();
        choose(a, rows(a).indexOf("INC002"), R.string.upload);
        waitFor(() -> a.getString(R.string.failed).equals(String.valueOf(shadowOf(dialog()).getTitle())));
        assertEquals(a.getString(R.string.uploading_failed), shadowOf(dialog()).getMessage().toString());
        assertEquals("0", local(db, "INC002").getUploaded());
        assertEquals(1, Backend.files.size());
    }

    @Test
    public void syncModeShowsOnlyRowsNotUploaded() {
        signInAdmin(ME);
        incident("INC001", "01-Mar-2024 10:00 AM", "Volvo", null, null, "0");
        incident("INC002", "02-Mar-2024 10:00 AM", "MAN", null, "https://uploads.example/upload/incident/x/INC002_1.pdf", "1");
        incident("INC003", "03-Mar-2024 10:00 AM", "DAF", null, null, "0");
        AcidentalReport a = open(new Intent(context, AcidentalReport.class).putExtra("sync_data", "sync_data"));
        // The sync_data extra keeps only rows with uploaded 0, still date descending, and hides
        // the add button.
        assertEquals(List.of("INC003", "INC001"), rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        // In this mode a row's menu offers only upload.
        assertEquals(List.of(a.getString(R.string.upload)), menu(a, 0));
    }
}
