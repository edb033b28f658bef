/*
 * Shows the DVIR reports from DVIRDB in a searchable list and lets the user start a cloud sync.
 * Every onResume calls setView, which reads the rows again and builds a new adapter and click
 * handler, so coming back from a report or a corrective action shows current data. The search box
 * filters whichever adapter setView built last. A sync runs once when the screen is created and
 * again from the sync button, which also syncs tasks and reloads the list after a delay.
 */
package com.sylanex.truckinspection.dvir_inspection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.inspection.corrective_action.CorrectiveActionActivity;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;

import java.io.File;
import java.util.List;

/**
 * The DVIR reports (with extra sync_data only those not uploaded): search and sync. A row opens
 * its PDF, the action icon the report's corrective action.
 */
public class DVIRActivity extends BaseActivity {

    /**
     * Rebuilt by every setView call; the search watcher and the click handler always reach the
     * latest instance through this field.
     */
    private DVIRAdapter adapter;
    private RecyclerView listView;
    /**
     * Its visibility is set only in setView, from the unfiltered list.
     */
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dvir_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.dvir_reports);
        findViewById(R.id.imgSort).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.sync).setOnClickListener(v -> syncData());
        empty = findViewById(R.id.empty);
        listView = findViewById(R.id.reportListView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a deletion starts again from all rows
                if (count < before) {
                    // Example: backspace on "ab" arrives with before 1 and count 0, so all rows
                    // come back before filtering on "a"; typing a letter has count 1 and before 0
                    // and filters without a reset.
                    adapter.resetData();
                }
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts a DVIR sync at once; setView in onResume reads the database without waiting for
        // it.
        new DVIRDB(this).dvirSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setView();
    }

    private void setView() {
        DVIRDB db = new DVIRDB(this);
        // Only the exact extra value "sync_data" selects the not-uploaded reports; a missing or
        // different value loads every report.
        List<DVIR_Inspection> list = "sync_data".equals(getIntent().getStringExtra("sync_data")) ? db.getNotUploadedList() : db.getDVIRList();
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new DVIRAdapter(this, list, 1);
        adapter.setClickListener((view, position) -> {
            DVIR_Inspection item = adapter.getItem(position);
            // The listener is told which view was tapped, so the action view and the rest of the
            // row lead to different screens.
            if (view.getId() == R.id.action) {
                startActivity(new Intent(this, CorrectiveActionActivity.class).putExtra("inspection_id", item.getmId()));
            } else {
                openReport(this, item);
            }
        });
        listView.setAdapter(adapter);
    }

    /** The local PDF through the FileProvider, else the uploaded copy in a custom tab. */
    public static void openReport(Activity a, DVIR_Inspection item) {
        // String concatenation turns a null path into the text "null", so a report without a local
        // path usually fails exists and moves on to the URL.
        File file = new File("" + item.getPdf_local_path());
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider.getUriForFile needs this authority to match a provider declared by the
            // app and the file to sit under one of its configured paths, or it throws.
            intent.setDataAndType(FileProvider.getUriForFile(a, "com.sylanex.truckinspection.provider", file), "application/pdf");
            // Lets the receiving viewer read the content URI without holding file permissions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                a.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(a, R.string.pdfnotexist, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getPdf_url() != null && item.getPdf_url().length() > 12) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(a, R.color.colorAccent));
            builder.build().launchUrl(a, Uri.parse(item.getPdf_url()));
        } else {
            Toast.makeText(a, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private void syncData() {
        if (new NetworkCheck(this).isNetworkAvailable()) {
            new DVIRDB(this).dvirSync();
            new TaskDB(this).taskSync();
            Toast.makeText(this, R.string.cloudsync, Toast.LENGTH_SHORT).show();
            // the sync gives no completion signal, so the list is read again a little later
            listView.postDelayed(this::setView, 2000);
        } else {
            // Without a network nothing is synced and the list is not reloaded; only this dialog
            // appears.
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.no_internet_connection)
                    .setMessage(R.string.internet_connection_info)
                    .setIcon(R.drawable.ic_failed_alert)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }
}
