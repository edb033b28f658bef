/*
 * Loads the profile once in onCreate and keeps that same object, so save changes only the edited
 * fields and UserDB.update writes every other field back as it was read. Checkboxes and chips are
 * restored from the stored strings. save checks the choices first, each failure ending in one
 * alert, then the text fields, then the contact length, and stops at the first problem.
 */
package com.sylanex.truckinspection.userprofile;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.util.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Edits the signed-in user's HVI_UserProfile, opened by the Account tab's Edit profile: inspector
 * name, company, contact number, what the user looks for, vehicle count and role, with sign-up's
 * choices and checks (ContactNumber), prefilled from UserDB and saved with UserDB.update.
 */
public class UserProfile extends BaseActivity {

    EditText et_name, et1, et2;
    CheckBox chk1, chk2, chk3, chk4, chk5;
    ChipGroup chips_group, chip_grp2;
    HVI_UserProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        et_name = findViewById(R.id.et_name);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        chk1 = findViewById(R.id.chk1);
        chk2 = findViewById(R.id.chk2);
        chk3 = findViewById(R.id.chk3);
        chk4 = findViewById(R.id.chk4);
        chk5 = findViewById(R.id.chk5);
        chips_group = findViewById(R.id.chips_group);
        chip_grp2 = findViewById(R.id.chip_grp2);

        profile = new UserDB(this).getUserProfileModel();
        et_name.setText(profile.getInspector_name());
        et2.setText(profile.getCompany_name());
        et1.setText(profile.getContact());
        // the codes sign-up stores: "1" inspections, "2" maintenance, "3" fuel
        List<String> looking = Arrays.asList(("" + profile.getDefault_type()).split(","));
        chk1.setChecked(looking.contains("1"));
        chk2.setChecked(looking.contains("2"));
        chk3.setChecked(looking.contains("3"));
        check(chips_group, profile.getVehicle_count());
        check(chip_grp2, profile.getCustom2());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    /**
     * Checks the chip whose label equals text exactly and clears all the others; a null value, or
     * one matching no label, leaves none checked.
     */
    private static void check(ChipGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            chip.setChecked(chip.getText().toString().equals(text));
        }
    }

    private void save() {
        // the same codes as sign-up: chk1 and chk4 give "1", chk5 all three
        String looking = chk5.isChecked() ? "1,2,3" : (chk1.isChecked() || chk4.isChecked() ? "1" : "")
                + (chk2.isChecked() ? ",2" : "") + (chk3.isChecked() ? ",3" : "");
        // getCheckedChipId returns View.NO_ID when no chip is checked, and findViewById returns
        // null for that id, so count and role are null when nothing is chosen.
        Chip count = chips_group.findViewById(chips_group.getCheckedChipId());
        Chip role = chip_grp2.findViewById(chip_grp2.getCheckedChipId());
        // The checks run in the order look-for, vehicle count, role. The first missing one picks
        // the message, and 0 means all are present.
        int missing = looking.isEmpty() ? R.string.please_select_what_looking_for : count == null
                ? R.string.please_select_vehicle_count : role == null ? R.string.what_is_your_role_at_the_company : 0;
        if (missing != 0) {
            new MaterialAlertDialogBuilder(this).setTitle(R.string.alert).setMessage(missing)
                    .setIcon(R.drawable.ic_failed_alert).setPositiveButton(R.string.ok, null).show();
            return;
        }
        for (EditText et : new EditText[]{et_name, et2, et1}) {
            if (et.getText().toString().trim().isEmpty()) {
                et.setError(getString(R.string.required));
                return;
            }
        }
        // ContactNumber's check: at least 8 characters
        if (et1.getText().toString().length() < 8) {
            et1.setError(getString(R.string.invalid_contact_number));
            return;
        }
        profile.setInspector_name(et_name.getText().toString().trim());
        profile.setCompany_name(et2.getText().toString().trim());
        profile.setContact(et1.getText().toString().trim());
        profile.setDefault_type(looking);
        // count and role are non-null here, because the alert above returns otherwise.
        profile.setVehicle_count(count.getText().toString());
        profile.setCustom2(role.getText().toString());
        new UserDB(this).update(profile);
        finish();
    }
}
