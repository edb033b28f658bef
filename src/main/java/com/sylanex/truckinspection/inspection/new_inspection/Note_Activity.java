package com.sylanex.truckinspection.inspection.new_inspection;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.truckinspection.util.BaseActivity;

/**
 * Edits the note of one checklist item of a draft inspection (extras inspection_id, id, checklist,
 * type and, when type is "update", note) and returns RESULT_OK once it is saved.
 */
public class Note_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_dialog_activity);
        setTitle(getIntent().getStringExtra("checklist"));
        findViewById(R.id.mic).setVisibility(View.GONE);
        final EditText et_note = findViewById(R.id.et_note);
        if ("update".equals(getIntent().getStringExtra("type"))) {
            et_note.setText(getIntent().getStringExtra("note"));
        }
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.done).setOnClickListener(v -> {
            new DraftDB(this).updateInspectionNote(getIntent().getStringExtra("inspection_id"), getIntent().getStringExtra("id"), et_note.getText().toString());
            setResult(RESULT_OK);
            finish();
        });
    }
}
