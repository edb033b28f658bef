/*
 * Lets the user add a spare part to the local PartsDB inventory, or edit one that is already
 * stored. onCreate reads the "update" extra. When it equals "update", it loads the record for the
 * "id" extra, fills the nine text fields and the unit spinner, and swaps the save button for the
 * update button. The barcode icon on the part-number field checks camera permission and then opens
 * BarcodeCaptureActivity. A scanned code that matches a stored part number switches the screen
 * into update mode the same way. save() and update() both read the fields, check the required
 * ones, write through PartsDB and close the screen.
 */
package com.sylanex.truckinspection.parts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.PartsDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.barcode.BarcodeCaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PartsEntry extends BaseActivity {

    MaterialButton saveBtn, updateBtn;
    TextView bar_title;
    /**
     * Judging by save(), et1 to et9 hold part number, name, description, type, quantity, amount,
     * supplier, location and manufacturer, in that order.
     */
    EditText et1, et2, et3, et4, et5, et6, et7, et8, et9;
    /**
     * Edit mode is marked only by this holding the exact string "update". It starts as the intent
     * extra, and a successful barcode match sets it as well.
     */
    String update;
    ImageView cancel;
    /**
     * Rows for the part being edited, loaded either by id or by scanned part number. update()
     * reads the id of element 0, so this must hold a row before the update button is used.
     */
    List<HVI_Parts> mList;
    TextInputLayout til1, til2, til3, til4, til5, til6, til7, til9;
    Spinner sp_unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parts_entry);
        til1 = findViewById(R.id.til1);
        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        til4 = findViewById(R.id.til4);
        til5 = findViewById(R.id.til5);
        til6 = findViewById(R.id.til6);
        til7 = findViewById(R.id.til7);
        til9 = findViewById(R.id.til9);
        saveBtn = findViewById(R.id.save);
        updateBtn = findViewById(R.id.update);
        bar_title = findViewById(R.id.bar_title);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);
        et7 = findViewById(R.id.et7);
        et8 = findViewById(R.id.et8);
        et9 = findViewById(R.id.et9);
        sp_unit = findViewById(R.id.sp_unit);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        update = intent.getStringExtra("update");
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If user wants to update an existing one
        if (update.equals("update")) {
            bar_title.setText(R.string.update_parts);
            saveBtn.setVisibility(View.GONE);
            // The scan icon is hidden because the part number is locked while editing.
            til1.setEndIconVisible(false);
            updateBtn.setVisibility(View.VISIBLE);
            PartsDB partsDB = new PartsDB(PartsEntry.this);
            mList = partsDB.getParts(id);
            // Only the first returned row is shown. If the lookup finds nothing, the fields stay
            // empty.
            if (mList.size() != 0) {
                // Disabling the part number keeps it fixed. That is why update() skips the
                // duplicate-number check that save() runs.
                et1.setEnabled(false);
                et1.setText(mList.get(0).getPart_number());
                et2.setText(mList.get(0).getItem_name());
                et3.setText(mList.get(0).getItem_desc());
                et4.setText(mList.get(0).getType());
                et5.setText(mList.get(0).getQuantity());
                et6.setText(mList.get(0).getAmount());
                et7.setText(mList.get(0).getSupplier());
                et8.setText(mList.get(0).getLocation());
                et9.setText(mList.get(0).getManufacturer());
                String[] units = getResources().getStringArray(R.array.unit);
                List<String> list = Arrays.asList(units);//list now has your strings
                // The unit is stored as text, so its spinner position is found by looking up that
                // text among the R.array.unit strings.
                int index = list.indexOf(mList.get(0).getUnit());
                sp_unit.setSelection(index);
            }
        }

        til1.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning starts only if camera permission is already granted at the moment of
                // the tap. Otherwise both branches below make the same request, with request code
                // 119.
                int rc = ContextCompat.checkSelfPermission(PartsEntry.this, Manifest.permission.CAMERA);
                if (rc != PackageManager.PERMISSION_GRANTED) {
                    // Camera permission is not granted. If necessary display rationale & request.
                    // Permission has not been granted and must be requested.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PartsEntry.this,
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(PartsEntry.this,
                                new String[]{Manifest.permission.CAMERA},
                                119);
                    } else {

                        // Camera permission has not been granted yet. Request it directly.
                        ActivityCompat.requestPermissions(PartsEntry.this, new String[]{
                                        Manifest.permission.CAMERA},
                                119);
                    }
                } else {
                    scanBar();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                save();
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                update();
            }
        });
    }

    public void scanBar() {
        Intent scanIntent = new Intent(this, BarcodeCaptureActivity.class);
        // 9001 is the request code that onActivityResult matches to recognise the scan result.
        startActivityForResult(scanIntent, 9001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            // The scanned value arrives in the "barcode" extra. Any other result code, or missing
            // data, falls through to the failure toast.
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                String code = data.getStringExtra("barcode");
                // The code is put in the field even when no stored part matches, so a new part can
                // be saved under the scanned number.
                et1.setText(code);
                PartsDB partsDB = new PartsDB(PartsEntry.this);
                mList = partsDB.getPartsListByNumber(code);
                // A matching part switches the screen into edit mode, as onCreate does. mList is
                // replaced, so a later update() edits the scanned part rather than any part loaded
                // by id.
                if (mList.size() > 0) {
                    update = "update";
                    et1.setText(mList.get(0).getPart_number());
                    et2.setText(mList.get(0).getItem_name());
                    et3.setText(mList.get(0).getItem_desc());
                    et4.setText(mList.get(0).getType());
                    et5.setText(mList.get(0).getQuantity());
                    et6.setText(mList.get(0).getAmount());
                    et7.setText(mList.get(0).getSupplier());
                    et8.setText(mList.get(0).getLocation());
                    et9.setText(mList.get(0).getManufacturer());
                    saveBtn.setVisibility(View.GONE);
                    til1.setEndIconVisible(false);
                    updateBtn.setVisibility(View.VISIBLE);
                    et1.setEnabled(false);
                    String[] units = getResources().getStringArray(R.array.unit);
                    List<String> list = Arrays.asList(units);//list now has your strings
                    int index = list.indexOf(mList.get(0).getUnit());
                    sp_unit.setSelection(index);
                    // The dialog tells the user that the form now edits the existing inventory
                    // item instead of adding a new one.
                    successAlertDialog(getString(R.string.update_part_from_inventory));
                }
            } else {
                Toast.makeText(this, R.string.barCodeFailed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void save() {
        SharedPreferences preferences = getSharedPreferences("Fleet", MODE_PRIVATE);
        // If no email is stored, userEmail is null. The later `+ ""` then saves it as the text
        // "null".
        String userEmail = preferences.getString("userEmail", null);
        String part_number = et1.getText().toString();
        String item_name = et2.getText().toString();
        String item_desc = et3.getText().toString();
        String type = et4.getText().toString();
        String quantity = et5.getText().toString();
        // Concatenating with "" turns the selected spinner item into text.
        String unit = sp_unit.getSelectedItem() + "";
        String amount = et6.getText().toString();
        String supplier = et7.getText().toString();
        String location = et8.getText().toString();
        String manufacturer = et9.getText().toString();

        Calendar c = Calendar.getInstance();
        // Day, English short month name, year, then 12-hour time with an AM/PM marker. The English
        // locale keeps the month names the same whatever the device language.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String todayDate = df.format(c.getTime());

        // Checks run in order and stop at the first failure. Only that field shows an error and
        // takes focus.
        if (!validateItemNumber(part_number, et1, til1)) {
            return;
        }
        if (!validation(item_name, et2, til2)) {
            return;
        }
        if (!validation(quantity, et5, til5)) {
            return;
        }
        if (!validation(amount, et6, til6)) {
            return;
        }
        if (!validation(manufacturer, et9, til9)) {
            return;
        }

        // A lone decimal point is not blank, so it passes validation(). It is rejected here as a
        // missing cost.
        if (amount.equalsIgnoreCase(".")) {
            Toast.makeText(this, R.string.please_add_cost_per_item, Toast.LENGTH_SHORT).show();
            return;
        }

        // Seconds since the epoch. For example, 1700000000 gives the item number "SKU1700000000".
        long timeStamp = System.currentTimeMillis() / 1000;
        String timeStamp2 = Long.toString(timeStamp);

        HVI_Parts hviParts = new HVI_Parts();
        hviParts.setUser_email(userEmail + "");
        // New parts always get category "General" and archive "0"; the form offers no way to
        // change either.
        hviParts.setCategory("General");
        hviParts.setItem_number("SKU" + timeStamp2);
        hviParts.setPart_number(part_number + "");
        hviParts.setItem_name(item_name + "");
        hviParts.setItem_desc(item_desc + "");
        hviParts.setQuantity(quantity + "");
        hviParts.setUnit(unit + "");
        hviParts.setAmount(amount + "");
        hviParts.setType(type + "");
        hviParts.setSupplier(supplier + "");
        hviParts.setCreated_date(todayDate + "");
        hviParts.setLocation(location + "");
        hviParts.setManufacturer(manufacturer + "");
        hviParts.setArchive("0");

        PartsDB pdb = new PartsDB(PartsEntry.this);
        pdb.insert(hviParts);
        // Closing right after the insert returns the user to the previous screen.
        finish();
    }

    /**
     * Runs the same checks as save(), minus the part-number check, because et1 is disabled in edit
     * mode.
     */
    private void update() {
        String part_number = et1.getText().toString();
        String item_name = et2.getText().toString();
        String item_desc = et3.getText().toString();
        String type = et4.getText().toString();
        String quantity = et5.getText().toString();
        String unit = sp_unit.getSelectedItem() + "";
        String amount = et6.getText().toString();
        String supplier = et7.getText().toString();
        String location = et8.getText().toString();
        String manufacturer = et9.getText().toString();

        if (!validation(item_name, et2, til2)) {
            return;
        }
        if (!validation(quantity, et5, til5)) {
            return;
        }
        if (!validation(amount, et6, til6)) {
            return;
        }
        if (!validation(manufacturer, et9, til9)) {
            return;
        }

        if (amount.equalsIgnoreCase(".")) {
            Toast.makeText(this, R.string.please_add_cost_per_item, Toast.LENGTH_SHORT).show();
            return;
        }

        // An id that matched no stored part left nothing to update.
        if (mList.size() == 0) {
            Toast.makeText(this, R.string.noResult, Toast.LENGTH_SHORT).show();
            return;
        }

        PartsDB partsDB = new PartsDB(PartsEntry.this);
        // The record is re-read by its id so that fields not on the form keep their stored values
        // when the object is written back. These include item number, category, created date, user
        // email and archive.
        HVI_Parts mParts = partsDB.getPartsByID(mList.get(0).getmId());

        mParts.setPart_number(part_number + "");
        mParts.setItem_name(item_name + "");
        mParts.setItem_desc(item_desc + "");
        mParts.setQuantity(quantity + "");
        mParts.setUnit(unit + "");
        mParts.setAmount(amount + "");
        mParts.setType(type + "");
        mParts.setSupplier(supplier + "");
        mParts.setLocation(location + "");
        mParts.setManufacturer(manufacturer + "");

        PartsDB pdb = new PartsDB(PartsEntry.this);
        pdb.update(mParts);
        finish();

    }

    /**
     * The dialog is only informational. OK dismisses it and leaves the form in edit mode.
     */
    private void successAlertDialog(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setTitle(R.string.information);
        builder.setIcon(R.drawable.ic_info_green);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Fails with "required" when the number is blank. It also fails when any stored part already
     * uses the same number. On success it clears an error left from an earlier attempt.
     */
    private boolean validateItemNumber(String numbers, EditText edt, TextInputLayout input) {
        PartsDB partsDB = new PartsDB(PartsEntry.this);
        // The lookup runs before the blank check, so PartsDB is queried even for empty input.
        List<HVI_Parts> part = partsDB.getPartsListByNumber(numbers);

        if (numbers.trim().isEmpty()) {
            input.setError(getString(R.string.required));
            edt.requestFocus();
            return false;
        } else {
            if (part.size() > 0) {
                input.setError(getString(R.string.PartsExist));
                edt.requestFocus();
                return false;
            } else {
                input.setErrorEnabled(false);
                return true;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows super.onBackPressed() so the screen closes, not just whatever the
        // default back handling does.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button behaves exactly like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Text is trimmed before the emptiness test, so input made only of spaces, such as "  ",
     * counts as missing.
     */
    private boolean validation(String text, EditText edt, TextInputLayout input) {
        if (text.trim().isEmpty()) {
            input.setError(getString(R.string.required));
            edt.requestFocus();
            return false;
        } else {
            input.setErrorEnabled(false);
            return true;
        }
    }
}
