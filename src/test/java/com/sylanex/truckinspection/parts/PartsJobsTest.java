/*
 * Drives the parts list and parts entry screens against HVI_Parts rows in Backend and their local
 * PartsDB copy. Rows are seeded in Backend, pulled in through partsSync or the list's sync button,
 * then the screens are used. Results are read from the list rows and from Backend. Shared helpers
 * such as open, text, rows, menu, contextItem, button, pickItem and scan come in through the
 * static import of VehicleJobsTest and from AppTest.
 */
package com.sylanex.truckinspection.parts;

import static com.sylanex.truckinspection.vehicle.VehicleJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.PartsDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The parts list and parts entry jobs and the part checks. */
public class PartsJobsTest extends AppTest {
    static final String USER = "fleet@company.example";

    /**
     * Every seeded part shares manufacturer, unit and category; created uses the form "05-Jan-2024
     * 09:00 AM", and the list's default order follows it.
     */
    private void seed(String number, String name, String qty, String amount, String created) {
        Map<String, Object> p = new HashMap<>(Map.of("user_email", USER, "archive", "0", "part_number", number, "item_name", name,
                "quantity", qty, "amount", amount, "created_date", created, "manufacturer", "Bosch", "unit", "Box", "category", "General"));
        Backend.put("HVI_Parts", p);
    }

    /**
     * Syncs straight into PartsDB, with no screen, and waits until exactly n parts are stored
     * locally.
     */
    private void pull(int n) {
        new PartsDB(context).partsSync();
        waitFor(() -> new PartsDB(context).getPartsList().size() == n);
    }

    /**
     * Linear search of Backend by part_number; null once the row has been deleted or before it has
     * arrived.
     */
    private Map<String, Object> row(String number) {
        for (Map<String, Object> r : Backend.table("HVI_Parts").values()) if (number.equals(r.get("part_number"))) return r;
        return null;
    }

    /**
     * The field's error text, or null when none is set.
     */
    private String error(PartsEntry entry, int id) {
        CharSequence e = ((EditText) entry.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void listSyncsSortsSearchesAndPicks() {
        signInAdmin(USER);
        seed("P-10", "alpha", "9", "9.5", "05-Jan-2024 09:00 AM");
        seed("P-9", "Beta", "12", "120", "07-Jan-2024 09:00 AM");
        seed("P-100", "gamma", "30", "15", "06-Jan-2024 09:00 AM");
        PartsList list = Robolectric.buildActivity(PartsList.class).setup().get();
        assertTrue(list.findViewById(R.id.empty).isShown());
        list.findViewById(R.id.sync).performClick();
        syncLands(() -> new PartsDB(context).getPartsList().size() == 3);
        // The default order is newest created first: P-9 (7 Jan), P-100 (6 Jan), P-10 (5 Jan).
        assertEquals(List.of("P-9", "P-100", "P-10"), rows(list, R.id.partsListView));
        // The expected row order for sort options 0 to 4; option 0 matches the default.
        String[][] orders = {{"P-9", "P-100", "P-10"}, {"P-9", "P-10", "P-100"}, {"P-100", "P-9", "P-10"},
                {"P-10", "P-9", "P-100"}, {"P-10", "P-100", "P-9"}};
        for (int i = 0; i < 5; i++) {
            list.findViewById(R.id.imgSort).performClick();
            pickItem(i);
            assertEquals("sort " + i, List.of(orders[i]), rows(list, R.id.partsListView));
        }
        EditText search = list.findViewById(R.id.search);
        // Search ignores case and matches part-number prefixes, so "p-1" keeps P-10 and P-100 but
        // not P-9.
        search.setText("p-100");
        assertEquals(List.of("P-100"), rows(list, R.id.partsListView));
        search.setText("p-1");
        assertEquals(List.of("P-10", "P-100"), rows(list, R.id.partsListView));

        // With the "select" extra the list hides the add button, and tapping a row returns result
        // 302 with that part's Backend id.
        PartsList picker = Robolectric.buildActivity(PartsList.class, new Intent(context, PartsList.class).putExtra("select", "select")).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.fab).getVisibility());
        ((ListView) picker.findViewById(R.id.partsListView)).performItemClick(null, 0, 0);
        assertEquals(302, shadowOf(picker).getResultCode());
        // Row 0 of the new list is P-9, the newest part.
        assertEquals(row("P-9").get("id"), shadowOf(picker).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void addChecksThePartBeforeSaving() {
        signInAdmin(USER);
        seed("P-1", "Filter", "4", "10", "05-Jan-2024 09:00 AM");
        pull(1);
        PartsList list = Robolectric.buildActivity(PartsList.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        PartsEntry entry = open(list, PartsEntry.class);
        // A part number already stored is refused on et1.
        text(entry, R.id.et1, "P-1");
        entry.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.PartsExist), error(entry, R.id.et1));
        text(entry, R.id.et1, "P-2");
        text(entry, R.id.et2, "Brake pad");
        text(entry, R.id.et5, "8");
        // The cost "." is only reported after the required manufacturer is filled, and it comes as
        // a toast while the screen stays open.
        text(entry, R.id.et6, ".");
        entry.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.required), error(entry, R.id.et9));
        text(entry, R.id.et9, "Brembo");
        entry.findViewById(R.id.save).performClick();
        assertEquals(context.getString(R.string.please_add_cost_per_item), ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
        text(entry, R.id.et6, "35");
        entry.findViewById(R.id.save).performClick();
        assertTrue(entry.isFinishing());
        returnTo(list, entry);
        // The new part comes back to the list first, ahead of the older P-1.
        assertEquals(List.of("P-2", "P-1"), rows(list, R.id.partsListView));
        waitFor(() -> row("P-2") != null);
        Map<String, Object> p = row("P-2");
        // A saved part gets category "General", archive "0" and unit "Piece" without being asked,
        // plus an item_number of "SKU" and digits.
        assertEquals(List.of(USER, "General", "0", "Brake pad", "8", "35", "Brembo", "Piece"), List.of(p.get("user_email"),
                p.get("category"), p.get("archive"), p.get("item_name"), p.get("quantity"), p.get("amount"), p.get("manufacturer"), p.get("unit")));
        assertTrue(p.get("item_number").toString().matches("SKU\\d+"));
    }

    @Test
    public void updateFromTheListAndDeleteForAdminsOnly() {
        signInAdmin(USER);
        seed("P-1", "Filter", "4", "10", "05-Jan-2024 09:00 AM");
        seed("P-2", "Belt", "2", "30", "06-Jan-2024 09:00 AM");
        pull(2);
        shared.setValue("admin", "employee");
        PartsList list = Robolectric.buildActivity(PartsList.class).setup().get();
        // An employee's row menu offers only Update; that menu dialog is dismissed before the next
        // one is opened.
        assertEquals(List.of("Update"), menu(list, R.id.partsListView, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        // Row 1 is P-1, the older part.
        contextItem(list, R.id.partsListView, 1, "Update");
        PartsEntry entry = open(list, PartsEntry.class);
        // In update mode the part number is locked and Update replaces Save.
        assertFalse(entry.findViewById(R.id.et1).isEnabled());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.update).getVisibility());
        text(entry, R.id.et5, "3");
        entry.findViewById(R.id.update).performClick();
        assertTrue(entry.isFinishing());
        returnTo(list, entry);
        waitFor(() -> "3".equals(row("P-1").get("quantity")));
        // Still two rows, so the update changed P-1 rather than adding a part.
        assertEquals(2, Backend.table("HVI_Parts").size());

        shared.setValue("admin", "admin");
        list = Robolectric.buildActivity(PartsList.class).setup().get();
        // Back as admin, Delete on row 0 (P-2) with confirmation removes it from the list and then
        // from Backend.
        contextItem(list, R.id.partsListView, 0, "Delete");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("P-1"), rows(list, R.id.partsListView));
        waitFor(() -> row("P-2") == null);
    }

    @Test
    public void syncDialogEndsWithTheScreen() {
        signInAdmin(USER);
        ActivityController<PartsList> c = Robolectric.buildActivity(PartsList.class).setup();
        syncDialogEndsWith(c);
    }

    @Test
    public void barcodeOfAStoredPartSwitchesToEdit() {
        signInAdmin(USER);
        seed("P-1", "Filter", "4", "10", "05-Jan-2024 09:00 AM");
        pull(1);
        // The camera permission is granted so the scan icon in et1's layout starts a scan.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CAMERA);
        PartsEntry entry = Robolectric.buildActivity(PartsEntry.class, new Intent(context, PartsEntry.class).putExtra("update", "Add")).setup().get();
        View scanIcon = find(entry.findViewById(R.id.til1), ImageButton.class);
        scanIcon.performClick();
        // An unknown barcode is just put into et1, and Save stays shown.
        scan(entry, "NEW-7");
        assertEquals("NEW-7", text(entry, R.id.et1));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.save).getVisibility());
        scanIcon.performClick();
        // A stored part's barcode asks to update it from inventory, switches to update mode, hides
        // the scan icon and fills the stored fields.
        scan(entry, "P-1");
        assertEquals(context.getString(R.string.update_part_from_inventory), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals(List.of(View.GONE, View.VISIBLE, View.GONE), List.of(entry.findViewById(R.id.save).getVisibility(),
                entry.findViewById(R.id.update).getVisibility(), scanIcon.getVisibility()));
        assertEquals("Filter", text(entry, R.id.et2));
        text(entry, R.id.et5, "6");
        entry.findViewById(R.id.update).performClick();
        waitFor(() -> "6".equals(row("P-1").get("quantity")));
        // The update changed the one existing row instead of adding one.
        assertEquals(1, Backend.table("HVI_Parts").size());
    }
}
