/*
 * Builds the access list from two string arrays matched by index, one of labels and one of codes.
 * In update mode, onCreate loads the row from TeamDB and prefills the text fields, the role and
 * the checked areas. save validates the three text fields and joins the checked codes. It then
 * inserts or updates through TeamDB and returns RESULT_OK. Whether save inserts or updates depends
 * only on whether onCreate loaded member.
 */
package com.sylanex.truckinspection.team_managemant;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.TeamDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.SharedValue;

import java.util.Arrays;
import java.util.List;

/**
 * Adds a team member (extra "source"="insert") or edits the row named by "row_id" ("source"=
 * "update"): name, login e-mail, password, role (codes "1" to "4") and the access area codes.
 */
public class AddTeamMember extends BaseActivity {

    EditText et_name, et_email, et_password;
    Spinner sp_role;
    ListView lv_access;
    String[] codes;
    HVI_AccessControl member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_team_member);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        sp_role = findViewById(R.id.sp_role);
        lv_access = findViewById(R.id.lv_access);
        // Row i of the access list below stands for codes[i], so this array must keep the same
        // order as the access_area labels.
        codes = getResources().getStringArray(R.array.access_area_code);
        lv_access.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.access_area)));

        if ("update".equals(getIntent().getStringExtra("source"))) {
            member = new TeamDB(this).getTeamModelByRowID(getIntent().getStringExtra("row_id"));
            et_name.setText(member.getName());
            et_email.setText(member.getEmailid());
            et_password.setText(member.getPassword());
            try {
                // Role codes start at 1 and spinner positions at 0, so role "3" selects position
                // 2. A role that is null or not a number throws, which leaves the spinner at its
                // default.
                sp_role.setSelection(Integer.parseInt(member.getRole()) - 1);
            } catch (Exception ignored) {
            }
            // A null access string becomes "null", which matches no code, so every row stays
            // unchecked.
            List<String> access = Arrays.asList(("" + member.getUser_access()).split(","));
            for (int i = 0; i < codes.length; i++) {
                lv_access.setItemChecked(i, access.contains(codes[i]));
            }
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private boolean filled(EditText et) {
        if (et.getText().toString().trim().isEmpty()) {
            et.setError(getString(R.string.required));
            return false;
        }
        return true;
    }

    private void save() {
        if (!filled(et_name) || !filled(et_email) || !filled(et_password)) return;
        StringBuilder access = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            // With rows 0 and 2 checked this gives codes[0] + "," + codes[2]; with none checked it
            // gives an empty string.
            if (lv_access.isItemChecked(i)) access.append(access.length() == 0 ? "" : ",").append(codes[i]);
        }
        // member is set only in update mode, so null here means a new member.
        boolean add = member == null;
        if (add) {
            SharedValue shared = new SharedValue(this);
            member = new HVI_AccessControl();
            member.setMaster_email(shared.getValue("userEmail", null));
            // A new member takes the saved "userEmail" as master and the saved location, or
            // "Default-001" when none is saved. It starts with user_block "No", no assigned
            // vehicle and active "0".
            member.setLocation_id(shared.getValue("location_id", "Default-001"));
            member.setUser_block("No");
            member.setAssign_vehicle("");
            member.setActive("0");
        }
        member.setName(et_name.getText().toString().trim());
        member.setEmailid(et_email.getText().toString().trim());
        member.setPassword(et_password.getText().toString().trim());
        member.setRole("" + (sp_role.getSelectedItemPosition() + 1));
        member.setUser_access(access.toString());
        if (add) new TeamDB(this).insert(member);
        else new TeamDB(this).update(member);
        setResult(RESULT_OK);
        finish();
    }
}
