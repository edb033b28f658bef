/*
 * Drives the inspection screens through Robolectric against the Backend test store: a DVIR
 * report's tasks get their status and note set in CorrectiveActionActivity, and the OCR screen
 * picks a truck by number plate, barcode or fleet list. trucks() seeds two trucks, syncs them into
 * VehicleDB and fills ids, which inspects() then uses to check the NewInspectionActivity intent a
 * screen started. frame() feeds text blocks to the camera recogniser off the main thread and then
 * idles the main looper, so each frame's outcome can be asserted straight after.
 * asksForTheCamera() and message() check the permission request and the latest dialog's text.
 */
package com.sylanex.truckinspection.inspection;

import static com.sylanex.truckinspection.dvir_inspection.DvirJobsTest.ME;
import static com.sylanex.truckinspection.dvir_inspection.DvirJobsTest.report;
import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.text.TextBlock;
import com.stepstone.stepper.StepperLayout;
import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.NumberPlate;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.inspection.corrective_action.CorrectiveActionActivity;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.util.barcode.BarcodeCaptureActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Corrective action on a report's tasks, picking a vehicle for an inspection and the number plate reader. */
public class InspectionJobsTest extends AppTest {
    /**
     * Serial to local vehicle id, filled by trucks(); it is empty until that runs, so inspects()
     * only gives a real id after it.
     */
    final Map<String, String> ids = new HashMap<>();

    /** An admin with two trucks; ids maps their serials to their ids. */
    void trucks() {
        signInAdmin(ME);
        // The rows are put without an id, so the ids are read back from the local copy once the
        // sync has brought both trucks in.
        for (String serial : new String[]{"TRK-7", "TRK-8"})
            Backend.put("HVI_VehiclesInv", Map.of("user_email", ME, "archive", "0", "vehicle_serial", serial, "vehicle_name", "Volvo",
                    "vehicle_type", "1", "status", "1", "createdDate", "01-Jan-2024 09:00 AM"));
        new VehicleDB(context).vehicleSync();
        // The sync finishes in the background; reading the list before both trucks have landed
        // would leave ids short.
        waitFor(() -> new VehicleDB(context).getVehicleList().size() == 2);
        for (HVI_VehiclesInv v : new VehicleDB(context).getVehicleList()) ids.put(v.getVehicleSerial(), v.getmId());
    }

    /** The screen started a new inspection for the truck. */
    void inspects(Activity from, String serial) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Class, origin and vehicle id are joined into one string, so a single assert shows all
        // three whenever any of them differs.
        assertEquals(NewInspectionActivity.class.getName() + " new " + ids.get(serial),
                i.getComponent().getClassName() + " " + i.getStringExtra("origin") + " " + i.getStringExtra("vehicleid"));
    }

    /** The screen asked for the camera permission and started nothing else. */
    static void asksForTheCamera(Activity a) {
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action, so it
        // is drained here before the null check proves nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Reads the message of the latest dialog, which must be an AlertDialog.
     */
    static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void correctiveActionSetsTheTasksOfTheReport() {
        signInAdmin(ME);
        Backend.put("DVIR_Inspection", report("r1", "DVIR-1", "TRK-7", "In service", "^Tires^Lights^Horn", "1"));
        String[] names = {"Tires", "Lights", "Horn"};
        for (String name : names)
            Backend.put("HVI_WO_Task", Map.of("id", name, "master_email", ME, "inspection_id", "r1", "task_name", name, "task_status", "0"));
        // A task of another report; the count of 3 asserted below proves it is left out of r1's
        // list.
        Backend.put("HVI_WO_Task", Map.of("master_email", ME, "inspection_id", "r2", "task_name", "Other", "task_status", "0"));
        new DVIRDB(context).dvirSync();
        new TaskDB(context).taskSync();
        // Both syncs run in the background; the screen is built only after the report and r1's
        // three tasks are stored locally.
        waitFor(() -> new DVIRDB(context).getDVIRList().size() == 1 && new TaskDB(context).getTaskWOListByInspetion("r1").size() == 3);
        DVIRActivity reports = Robolectric.buildActivity(DVIRActivity.class).setup().get();
        ListView rl = reports.findViewById(R.id.reportListView);
        // The first report row's action button leads to CorrectiveActionActivity.
        rl.getAdapter().getView(0, null, rl).findViewById(R.id.action).performClick();
        CorrectiveActionActivity ca = open(reports, CorrectiveActionActivity.class);

        ListView tasks = find(ca.getWindow().getDecorView(), ListView.class);
        assertEquals(3, tasks.getAdapter().getCount());
        // Rows are keyed by task name, so the test does not depend on the order of the adapter.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            View row = tasks.getAdapter().getView(i, null, tasks);
            rows.put(((TextView) row.findViewById(R.id.inspection_tv)).getText().toString(), row);
        }
        // each change is sent at once, while the spinner shows
        Map<String, Map<String, Object>> server = Backend.table("HVI_WO_Task");
        // Tires, Lights and Horn get the buttons status1, status3 and status2, which the server
        // must record as task_status 4, 7 and 1.
        String[][] changes = {{"Tires", "4"}, {"Lights", "7"}, {"Horn", "1"}};
        int[] buttons = {R.id.status1, R.id.status3, R.id.status2};
        for (int i = 0; i < 3; i++) {
            String[] c = changes[i];
            rows.get(c[0]).findViewById(buttons[i]).performClick();
            // The lambda reads server anew on each poll, waiting for that task's status to reach
            // the expected value before the next click.
            waitFor(() -> c[1].equals(server.get(c[0]).get("task_status")));
        }
        rows.get("Horn").findViewById(R.id.note).performClick();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming an empty note shows the note_empty toast and keeps the dialog open, so the
        // same dialog is filled in and confirmed again.
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ca.getString(R.string.note_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.et_note)).setText("part ordered");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(note.isShowing());

        // The saved note sits beside the status set earlier; adding it leaves Horn's task_status
        // at 1.
        assertEquals("part ordered", new TaskDB(context).getTaskModelById("Horn").getWorkorder_note());
        assertEquals("1", new TaskDB(context).getTaskModelById("Horn").getTask_status());
        // The proceed control is the third child of the stepper's third child; one click does not
        // close the screen, only the second finishes it.
        View proceed = ((ViewGroup) find(ca.getWindow().getDecorView(), StepperLayout.class).getChildAt(2)).getChildAt(2);
        proceed.performClick();
        assertFalse(ca.isFinishing());
        proceed.performClick();
        assertTrue(ca.isFinishing());
    }

    @Test
    public void ocrPicksTheVehicleByPlateBarcodeOrFleetList() {
        trucks();
        OCR ocr = Robolectric.buildActivity(OCR.class).setup().get();
        // cd1 opens NumberPlate straight away, with no permission check on this screen.
        ocr.findViewById(R.id.cd1).performClick();
        assertEquals(NumberPlate.class.getName(), shadowOf(ocr).getNextStartedActivity().getComponent().getClassName());

        ocr.findViewById(R.id.cd2).performClick();
        // Without the camera permission cd2 only asks for it, so it is clicked again after the
        // grant.
        asksForTheCamera(ocr);
        shadowOf(ocr.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ocr.findViewById(R.id.cd2).performClick();
        // TRK-8 is a seeded serial and starts its inspection; TRK-9 is not, and brings the
        // vehicleNotFound dialog instead.
        scan(ocr, "TRK-8");
        inspects(ocr, "TRK-8");
        ocr.findViewById(R.id.cd2).performClick();
        scan(ocr, "TRK-9");
        assertEquals(ocr.getString(R.string.vehicleNotFound), message());
        ocr.findViewById(R.id.cd2).performClick();
        BarcodeCaptureActivity cancelled = open(ocr, BarcodeCaptureActivity.class);
        // Backing out of the scanner returns with no result, which the screen reports with
        // barCodeFailed.
        cancelled.onBackPressed();
        returnTo(ocr, cancelled);
        assertEquals(ocr.getString(R.string.barCodeFailed), message());

        ocr.findViewById(R.id.cd3).performClick();
        FleetList fleet = open(ocr, FleetList.class);
        ListView lv = fleet.findViewById(R.id.mhistoryView);
        // The order of the two trucks in the fleet list is not fixed, so the index of TRK-7 is
        // found first.
        int at = ((HVI_VehiclesInv) lv.getAdapter().getItem(0)).getVehicleSerial().equals("TRK-7") ? 0 : 1;
        lv.performItemClick(null, at, at);
        returnTo(ocr, fleet);
        inspects(ocr, "TRK-7");
    }

    /** Hands the recogniser one camera frame holding these text blocks, on the camera's own thread. */
    static void frame(String... blocks) throws Exception {
        SparseArray<TextBlock> items = new SparseArray<>();
        for (int i = 0; i < blocks.length; i++) items.put(i, new TextBlock(blocks[i]));
        // The FutureTask runs CameraSource.frame on a new thread; get() waits for it, rethrows any
        // failure, and its result must be true.
        java.util.concurrent.FutureTask<Boolean> camera = new java.util.concurrent.FutureTask<>(() -> CameraSource.frame(items));
        new Thread(camera).start();
        assertTrue(camera.get());
        // Idling the main looper then runs the work queued from the camera thread, such as
        // starting the inspection, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numberPlateOpensTheInspectionOfTheRecognisedPlate() throws Exception {
        trucks();
        OCR ocr = Robolectric.buildActivity(OCR.class).setup().get();
        ocr.findViewById(R.id.cd1).performClick();
        NumberPlate plate = open(ocr, NumberPlate.class);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(plate.<SurfaceView>findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Creating the surface by hand is what makes NumberPlate ask for the camera.
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        asksForTheCamera(plate);
        shadowOf(plate.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant alone is not seen by the screen, so the permission result is delivered to it
        // by hand.
        plate.onRequestPermissionsResult(119, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // A frame holding exactly a seeded serial starts that truck's inspection.
        frame("TRK-7");
        inspects(plate, "TRK-7");
        // This mixed frame yields both the vehicleNotFound dialog and one inspection, for TRK-8
        // and not TRK-7; the null check after it proves no second activity was started.
        frame("", "HELLO", "RK-8", "TRK-7");
        assertEquals(plate.getString(R.string.vehicleNotFound), message());
        inspects(plate, "TRK-8");
        assertNull(shadowOf(plate).getNextStartedActivity());
    }
}
