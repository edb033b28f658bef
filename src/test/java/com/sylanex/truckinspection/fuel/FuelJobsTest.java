/*
 * Robolectric tests that drive the fuel list and fuel entry screens against the tables of the
 * in-process Backend class, then check the Backend rows, the local FuelDB and VehicleDB, and the
 * dialogs shown. setUp seeds a signed-in admin, one synced truck and three bunker rows, and
 * entry() walks from the list's add button to a form with that truck chosen. Most tests rely on
 * both of these. The public static helpers camera, gallery and withErrorStatus script the photo
 * chooser and a failing upload server, and the incident tests reuse them. Uploads land in
 * Backend.files and rows in Backend.table, which is why the tests wait on those maps after each
 * save.
 */
package com.sylanex.truckinspection.fuel;

import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.FuelDB;
import com.sylanex.truckinspection.database.VehicleDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import backend.Backend;

/** The fuel list and fuel entry jobs and the fuel source rules. */
public class FuelJobsTest extends AppTest {
    /**
     * Owner of every seeded row. The receipt paths checked below use it with the punctuation
     * removed, as in fleetcompanyexample.
     */
    static final String USER = "fleet@company.example";

    /**
     * Seeds one bunker row. The tests read tank, fuel_level, unit_cost, unit, source and owner,
     * and capacity is always 1000.
     */
    private void seedBunker(String id, String tank, String level, String unitCost, String unit, String source, String owner) {
        Map<String, Object> b = new HashMap<>(Map.of("id", id, "master_email", owner, "location_id", "Default-001", "tank_id", tank,
                "fuel_level", level, "unit_cost", unitCost, "unit", unit, "capacity", "1000", "location", "Yard", "description", "main"));
        // Map.of takes at most ten pairs and the ten above fill it, so the last two fields go in
        // through put on the mutable copy.
        b.put("filling_date", "01-Jan-2024");
        // Per sourceDecidesTheBunkersTheCostAndTheDebit, rows with source 1 are listed under the
        // first check box and rows with 2 under the second.
        b.put("source", source);
        Backend.put("HVI_Fuel_Bunker", b);
    }

    /** An admin with one truck and a bunker, a fuel truck and another account's bunker on the server. */
    private void setUp() {
        signInAdmin(USER);
        Backend.put("HVI_VehiclesInv", Map.of("user_email", USER, "vehicle_type", "1", "archive", "0", "status", "1", "vehicle_serial", "TRK-1",
                "vehicle_name", "Volvo", "odometer", "1000", "odometer_unit", "Miles", "createdDate", "01-Jan-2024 09:00 AM"));
        // vehicleSync pulls in the background, so the wait keeps FleetList from opening on an
        // empty local table.
        new VehicleDB(context).vehicleSync();
        waitFor(() -> new VehicleDB(context).getVehicleCount() == 1);
        // b1 holds 500 at 1.5 a unit, so a 20 unit fill costs 30.00 and leaves 480, as the first
        // test expects.
        seedBunker("b1", "TANK-A", "500", "1.5", "Liter", "1", USER);
        seedBunker("b2", "BOWSER-1", "200", "2", "Gallon", "2", USER);
        // This bunker belongs to another account, and the bunker lists asserted below never
        // include TANK-X.
        seedBunker("b3", "TANK-X", "900", "1", "Liter", "1", "other@company.example");
    }

    /** Opens the fuel entry from the list's add button, waits for the bunkers, picks the truck. */
    private FuelEntry entry(FuelList list) {
        list.findViewById(R.id.fab).performClick();
        FuelEntry entry = open(list, FuelEntry.class);
        // The source check boxes stay disabled until the bunker list has arrived, so an enabled
        // first box means the spinner can be filled.
        waitFor(() -> entry.findViewById(R.id.checkBox1).isEnabled());
        entry.findViewById(R.id.select).performClick();
        FleetList fleet = open(entry, FleetList.class);
        ((ListView) fleet.findViewById(R.id.mhistoryView)).performItemClick(null, 0, 0);
        returnTo(entry, fleet);
        assertEquals("TRK-1 1000", text(entry, R.id.et1) + " " + text(entry, R.id.current_meter));
        return entry;
    }

    /**
     * Reads the message of the newest dialog. The cast fails if that dialog is not an AlertDialog,
     * for example a custom confirmation.
     */
    private String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** A small JPEG photo written to file. */
    private static File photo(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a 40 by 30 bitmap as a JPEG at quality 90. Closing the stream in
            // try-with-resources flushes the file before it is read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps a photo slot and takes a photo: the camera app writes one where it was told, in the app's folder. Returns the intent to answer. */
    public static Intent camera(Activity a, View slot, String folder) throws IOException {
        // With both permissions granted, the slot's tap goes straight to its source chooser and
        // does not stop at a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registers a package that answers ACTION_IMAGE_CAPTURE, so the form finds a camera to
        // start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        slot.performClick();
        // Item 0 of the slot's chooser is the camera, and item 1 is the gallery, as gallery()
        // uses.
        pickItem(0);
        Intent shot = shadowOf(a).getNextStartedActivity();
        // Does what a camera app would: writes a JPEG under the given external files folder, named
        // by the last segment of the EXTRA_OUTPUT uri the form sent. The caller then delivers
        // RESULT_OK with no data, possibly to a recreated activity.
        photo(new File(a.getExternalFilesDir(folder), shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getLastPathSegment()));
        return shot;
    }

    /** Taps a photo slot and picks a photo from the gallery, which gives path as its file (null: no path). */
    public static void gallery(Activity a, View slot, String path) {
        slot.performClick();
        pickItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        Uri photo = Uri.parse("content://gallery/photos/1");
        // The form resolves the picked content uri through a query, and this cursor answers every
        // column with path. A null path stands for a gallery item that has no file.
        shadowOf(a.getContentResolver()).setCursor(photo, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return path; }
            public void close() { }
        });
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Runs during with a server in the backend's place that answers every request with an error status (500). */
    public static void withErrorStatus(Runnable during) throws Exception {
        // Stops Backend so that this server can take its place at the upload host.
        Backend.stop();
        char[] password = "changeit".toCharArray();
        // Loads the key pair from the PKCS12 store so the server can speak TLS under the host name
        // the app uploads to.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/backend/keystore.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("uploads.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            // Reads the whole request body before answering 500, and -1 means the reply has no
            // body.
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            during.run();
        } finally {
            server.stop(0);
            Backend.start();
        }
    }

    /** Save first asks for the receipt's upload; once it is uploaded, Save stores the entry. */
    private void uploadAndSave(FuelEntry entry) {
        entry.findViewById(R.id.save).performClick();
        // The first Save only reports that the receipt must be uploaded first, and nothing is
        // stored yet.
        assertEquals(context.getString(R.string.upload_receipt), message());
        entry.findViewById(R.id.upload1).performClick();
        // The upload button's text turns to Done once the upload has finished.
        waitFor(() -> text(entry, R.id.upload1).equals("Done"));
        entry.findViewById(R.id.save).performClick();
        // The second Save opens a confirmation, and its positive button stores the entry.
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private List<String> bunkers(FuelEntry entry) {
        Spinner s = entry.findViewById(R.id.sp_fuel_bunker);
        List<String> out = new java.util.ArrayList<>();
        // Spinner items are HVI_Fuel_Bunker rows. Only their tank ids are collected, in spinner
        // order.
        for (int i = 0; i < s.getCount(); i++) out.add(((HVI_Fuel_Bunker) s.getItemAtPosition(i)).getTank_id());
        return out;
    }

    @Test
    public void bunkerFillWithReceiptDebitsTheBunkerAndUpdatesTheOdometer() throws Exception {
        setUp();
        FuelList list = Robolectric.buildActivity(FuelList.class).setup().get();
        FuelEntry entry = entry(list);
        text(entry, R.id.et3, "900");
        // A meter of 900 is below the truck's 1000, so Save is refused with meter_reading_less.
        entry.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.meter_reading_less), message());

        shadowOf(entry).receiveResult(camera(entry, entry.findViewById(R.id.pickimage1), "Fuel Receipt"), Activity.RESULT_OK, null);
        text(entry, R.id.et3, "1250");
        entry.findViewById(R.id.checkBox1).performClick();
        text(entry, R.id.et4, "20");
        entry.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.upload_receipt), message());
        // An upload that gets a 500 shows upload_failed and leaves the form open, so uploadAndSave
        // can still retry against Backend.
        withErrorStatus(() -> {
            entry.findViewById(R.id.upload1).performClick();
            waitFor(() -> context.getString(R.string.upload_failed).equals(message()));
        });
        uploadAndSave(entry);
        waitFor(entry::isFinishing);
        returnTo(list, entry);
        assertEquals(List.of("TRK-1"), rows(list, R.id.fuelListView));
        waitFor(() -> Backend.table("HVI_Fuel_Log").size() == 1);
        Map<String, Object> log = Backend.table("HVI_Fuel_Log").values().iterator().next();
        String receipt = Backend.files.keySet().iterator().next();
        // The receipt goes under the owner's email without punctuation, with a numbered JPEG name.
        assertTrue(receipt, receipt.matches("/upload/fuel/fleetcompanyexample/fleetcompanyexample_\\d+\\.jpg"));
        // fuel_cost 30.00 is 20 × 1.5. old_fuel_qty is the bunker's 500 before the debit, and
        // image is the upload host plus the stored path.
        assertEquals(List.of("1", "20", "30.00", "1.5", "500", "TANK-A", "1250", "https://uploads.example" + receipt),
                List.of(log.get("filling_source"), log.get("fuel_qty"), log.get("fuel_cost"), log.get("ltr_cost"),
                        log.get("old_fuel_qty"), log.get("bunker_id"), log.get("meter_reading"), log.get("image")));
        // The bunker is debited 500 - 20 = 480.
        assertEquals("480", Backend.table("HVI_Fuel_Bunker").get("b1").get("fuel_level"));
        // The odometer reaches the server later than the log row, so this waits for it separately.
        waitFor(() -> "1250".equals(Backend.table("HVI_VehiclesInv").values().iterator().next().get("odometer")));
    }

    @Test
    public void aFailedFuelTruckDebitStoresNothingUntilRetried() {
        setUp();
        FuelEntry entry = entry(Robolectric.buildActivity(FuelList.class).setup().get());
        text(entry, R.id.et3, "1100");
        // The second box picks the fuel truck BOWSER-1. Removing its row below makes the debit
        // fail.
        entry.findViewById(R.id.checkBox2).performClick();
        text(entry, R.id.et4, "10");
        Map<String, Object> truck = Backend.table("HVI_Fuel_Bunker").remove("b2");
        entry.findViewById(R.id.save).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        // While the bunker row is missing, Save ends in the NoNetwork dialog and the form stays
        // open.
        waitFor(() -> context.getString(R.string.NoNetwork).equals(message()));
        assertFalse(entry.isFinishing());
        assertTrue(new FuelDB(context).getFuelList().isEmpty());
        // Nothing is written locally: no fuel row, and the odometer is still 1000.
        assertEquals("1000", new VehicleDB(context).getVehicleList().get(0).getOdometer());

        Backend.put("HVI_Fuel_Bunker", truck);
        entry.findViewById(R.id.save).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(entry::isFinishing);
        HVI_Fuel_Log log = new FuelDB(context).getFuelList().get(0);
        // Once the row is back, the same Save succeeds. The cost 20.00 is 10 × the truck's unit
        // cost of 2.
        assertEquals(List.of("3", "BOWSER-1", "20.00"), List.of(log.getFilling_source(), log.getBunker_id(), log.getFuel_cost()));
        // The fuel truck is debited 200 - 10 = 190.
        assertEquals("190", Backend.table("HVI_Fuel_Bunker").get("b2").get("fuel_level"));
    }

    private void seedLog(String number, String name, int time, String qty, String cost, String image) {
        // unix_time is an int and sets the list's default order, and the other values are strings.
        Map<String, Object> log = new HashMap<>(Map.of("user_email", USER, "archive", "0", "vehicle_number", number, "vehicle_name", name,
                "unix_time", time, "fuel_qty", qty, "fuel_cost", cost, "fuel_date", "01-Jan-2024 09:00 AM", "image", image));
        // Again more than ten pairs, so image1 (the fuel bowser photo) is added with put, and
        // empty means no photo.
        log.put("image1", "");
        Backend.put("HVI_Fuel_Log", log);
    }

    @Test
    public void listSyncsSortsSearchesAndPicks() {
        signInAdmin(USER);
        seedLog("TRK-10", "alpha", 100, "9.5", "120", "");
        seedLog("TRK-9", "Beta", 300, "30", "9.25", "");
        FuelList list = Robolectric.buildActivity(FuelList.class).setup().get();
        // The empty view shows before the first sync lands.
        assertTrue(list.findViewById(R.id.empty).isShown());
        // Opening the list syncs on its own. The third row, seeded afterwards, arrives only
        // through the sync button.
        waitFor(() -> new FuelDB(context).getFuelList().size() == 2);
        seedLog("TRK-100", "gamma", 200, "9.25", "9.5", "");
        list.findViewById(R.id.sync).performClick();
        syncLands(() -> new FuelDB(context).getFuelList().size() == 3);
        // Default order is unix_time descending: 300, 200, 100.
        assertEquals(List.of("TRK-9", "TRK-100", "TRK-10"), rows(list, R.id.fuelListView));
        // Expected order for each sort option. Option 1 sorts quantity descending as numbers (30,
        // 9.5, 9.25), which text order would not give. Option 3 is the reverse, and option 4
        // returns to the default.
        String[][] orders = {{"TRK-9", "TRK-100", "TRK-10"}, {"TRK-9", "TRK-10", "TRK-100"}, {"TRK-10", "TRK-9", "TRK-100"},
                {"TRK-100", "TRK-10", "TRK-9"}, {"TRK-9", "TRK-100", "TRK-10"}};
        for (int i = 0; i < 5; i++) {
            list.findViewById(R.id.imgSort).performClick();
            pickItem(i);
            assertEquals("sort " + i, List.of(orders[i]), rows(list, R.id.fuelListView));
        }
        EditText search = list.findViewById(R.id.search);
        search.setText("trk-100");
        assertEquals(List.of("TRK-100"), rows(list, R.id.fuelListView));
        // The search matches the vehicle number without regard to case and keeps the last order,
        // so trk-1 finds both TRK-100 and TRK-10 but not TRK-9.
        search.setText("trk-1");
        assertEquals(List.of("TRK-100", "TRK-10"), rows(list, R.id.fuelListView));

        // With the select extra the list acts as a picker. A row tap finishes with result code 302
        // and that row's id.
        FuelList picker = Robolectric.buildActivity(FuelList.class, new Intent(context, FuelList.class).putExtra("select", "select")).setup().get();
        ((ListView) picker.findViewById(R.id.fuelListView)).performItemClick(null, 2, 2);
        assertEquals(302, shadowOf(picker).getResultCode());
        assertEquals(new FuelDB(context).getFuelList().get(2).getmId(), shadowOf(picker).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(USER);
        ActivityController<FuelList> c = Robolectric.buildActivity(FuelList.class).setup();
        syncDialogEndsWith(c);
    }

    @Test
    public void adminMenuDeletesAndOpensTheReceipt() {
        signInAdmin(USER);
        seedLog("TRK-1", "Volvo", 100, "9", "12", "https://uploads.example/upload/fuel/f/r.jpg");
        seedLog("TRK-2", "Mack", 200, "9", "12", "");
        new FuelDB(context).fuelSync();
        waitFor(() -> new FuelDB(context).getFuelList().size() == 2);
        // With the employee role, a row tap opens no dialog, so the latest dialog is the same
        // object as before.
        shared.setValue("admin", "employee");
        FuelList list = Robolectric.buildActivity(FuelList.class).setup().get();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Idling lets the list lay out its rows, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = list.findViewById(R.id.fuelListView);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());

        shared.setValue("admin", "admin");
        list = Robolectric.buildActivity(FuelList.class).setup().get();
        // Rows are newest first, so row 1 is TRK-1 (time 100), whose receipt url is opened with
        // ACTION_VIEW.
        contextItem(list, R.id.fuelListView, 1, "Receipt");
        Intent receipt = shadowOf(list).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, "https://uploads.example/upload/fuel/f/r.jpg"), List.of(receipt.getAction(), receipt.getDataString()));
        // TRK-1's fuel bowser photo (image1) is empty, so the menu shows image_not_available and
        // starts nothing.
        contextItem(list, R.id.fuelListView, 1, "Fuel bowser");
        assertEquals(context.getString(R.string.image_not_available), message());
        // Row 0 is TRK-2. Deleting it clears it from the list at once and from Backend afterwards.
        contextItem(list, R.id.fuelListView, 0, "Delete");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("TRK-1"), rows(list, R.id.fuelListView));
        waitFor(() -> Backend.table("HVI_Fuel_Log").size() == 1);
        assertEquals("TRK-1", Backend.table("HVI_Fuel_Log").values().iterator().next().get("vehicle_number"));
    }

    @Test
    public void sourceDecidesTheBunkersTheCostAndTheDebit() {
        setUp();
        String truck = new VehicleDB(context).getVehicleList().get(0).getmId();
        // Opening with vehicleid fills in the truck directly and hides the select button.
        FuelEntry entry = Robolectric.buildActivity(FuelEntry.class, new Intent(context, FuelEntry.class).putExtra("origin", "new")
                .putExtra("vehicleid", truck)).setup().get();
        waitFor(() -> entry.findViewById(R.id.checkBox1).isEnabled());
        assertEquals(List.of("TRK-1", "1000", View.GONE), List.of(text(entry, R.id.et1), text(entry, R.id.current_meter),
                entry.findViewById(R.id.select).getVisibility()));
        EditText cost = entry.findViewById(R.id.et5);
        entry.findViewById(R.id.checkBox1).performClick();
        assertEquals(List.of("TANK-A"), bunkers(entry));
        text(entry, R.id.et4, "12.5");
        // For a bunker the cost is quantity × unit cost, 12.5 × 1.5 = 18.75, and cannot be edited.
        assertEquals("18.75", cost.getText().toString());
        assertFalse(cost.isEnabled());
        entry.findViewById(R.id.checkBox2).performClick();
        assertEquals(List.of("BOWSER-1"), bunkers(entry));
        // The unit spinner takes the chosen bunker's unit only after the posted tasks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gallon", ((Spinner) entry.findViewById(R.id.sp_fuel_unit)).getSelectedItem());
        text(entry, R.id.et4, "10");
        assertEquals("20.00", cost.getText().toString());

        entry.findViewById(R.id.checkBox3).performClick();
        // The third source lets the cost be typed in.
        assertTrue(cost.isEnabled());
        text(entry, R.id.et4, "15");
        text(entry, R.id.et5, ".");
        entry.findViewById(R.id.save).performClick();
        // A cost of "." does not parse, and the confirmation dialog shows 0 for it. The negative
        // button returns to the form.
        assertEquals("0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv4)).getText().toString());
        button(DialogInterface.BUTTON_NEGATIVE);
        text(entry, R.id.et5, "45");
        text(entry, R.id.et3, "1100");
        entry.findViewById(R.id.save).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(entry.isFinishing());
        waitFor(() -> Backend.table("HVI_Fuel_Log").size() == 1);
        Map<String, Object> log = Backend.table("HVI_Fuel_Log").values().iterator().next();
        // ltr_cost 3.0 is 45 / 15. No bunker is involved, so old_fuel_qty is NA and bunker_id is
        // empty.
        assertEquals(List.of("2", "NA", "", "45", "3.0"), List.of(log.get("filling_source"), log.get("old_fuel_qty"),
                log.get("bunker_id"), log.get("fuel_cost"), log.get("ltr_cost")));
        // Neither bunker level changes for this source.
        assertEquals(List.of("500", "200"), List.of(Backend.table("HVI_Fuel_Bunker").get("b1").get("fuel_level"),
                Backend.table("HVI_Fuel_Bunker").get("b2").get("fuel_level")));
    }

    @Test
    public void galleryPhotosStayAsTheyAreAndEachNewPhotoIsUploaded() throws Exception {
        setUp();
        FuelEntry entry = entry(Robolectric.buildActivity(FuelList.class).setup().get());
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        View slot = entry.findViewById(R.id.pickimage1);
        // A gallery item without a file path leaves the upload button hidden.
        gallery(entry, slot, null);
        assertEquals(View.GONE, entry.findViewById(R.id.upload1).getVisibility());
        gallery(entry, slot, "/sdcard/DCIM/unreadable.jpg");
        File picked = photo(new File(context.getCacheDir(), "IMG_1.jpg"));
        byte[] original = Files.readAllBytes(picked.toPath());
        // Of the three picks, only this one names a readable file, and it is the one uploaded
        // next.
        gallery(entry, slot, picked.getPath());
        entry.findViewById(R.id.upload1).performClick();
        waitFor(() -> text(entry, R.id.upload1).equals("Done"));
        // Uploading leaves the picked gallery file's bytes as they were.
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));

        gallery(entry, slot, photo(new File(context.getCacheDir(), "IMG_2.jpg")).getPath());
        // A new photo in the slot turns the button back to Upload, so the receipt has to be
        // uploaded again.
        assertEquals(context.getString(R.string.upload), text(entry, R.id.upload1));
        // The third source needs no bunker, so only the receipt upload stands between the form and
        // Save.
        entry.findViewById(R.id.checkBox3).performClick();
        text(entry, R.id.et4, "10");
        uploadAndSave(entry);
        waitFor(() -> Backend.table("HVI_Fuel_Log").size() == 1);
        String receipt = (String) Backend.table("HVI_Fuel_Log").values().iterator().next().get("image");
        // The stored image url's path is a key of Backend.files, so the saved receipt is the
        // uploaded one.
        assertTrue(receipt, Backend.files.containsKey(Uri.parse(receipt).getPath()));
    }

    @Test
    public void aPhotoTakenWhileTheEntryWasRecreatedLandsInItsSlot() throws Exception {
        signInAdmin(USER);
        syncedTruck(USER);
        ActivityController<FuelEntry> form = Robolectric.buildActivity(FuelEntry.class, new Intent(context, FuelEntry.class)
                .putExtra("origin", "new").putExtra("vehicleid", new VehicleDB(context).getVehicleList().get(0).getmId())).setup();
        // The camera is started on the first instance, and its result is delivered only after
        // recreate.
        Intent shot = camera(form.get(), form.get().findViewById(R.id.pickimage2), "Fuel Receipt");
        FuelEntry entry = form.recreate().get();
        shadowOf(entry).receiveResult(shot, Activity.RESULT_OK, null);
        // The upload button of slot 2 shows, so the recreated form kept which slot was waiting for
        // the photo.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.upload2).getVisibility());
    }
}
