/*
 * Shows the incident reports stored in the local database as a searchable, sortable list and lets
 * the user view, delete or upload each one. Every refresh goes through setview, which reloads the
 * rows from AcidentalReportDB, builds a new adapter and applies one of four sort orders; onCreate,
 * onResume, onActivityResult, the sync timer and a finished upload all call it. Search filtering,
 * the tap-opened context menu and the upload read rows by position from whichever adapter setview
 * built last. Uploads send the PDF with Retrofit and write the outcome back to the database. The
 * progress dialog must be built by progressStuff before any upload shows it.
 */
package com.sylanex.truckinspection.incident_report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.incident_report.create_acidental_report.CreateAcidentalActivity;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.retrofit_class.ApiInterface;
import com.sylanex.truckinspection.util.retrofit_class.RetrofitApiClient;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the list's item click listener, so a tap opens the same context menu that a long
 * press would.
 */
public class AcidentalReport extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Replaced on every setview call, so search filtering, sorting and context menu positions
     * always refer to the list most recently loaded from the database.
     */
    private AcidentalReportAdapter adapter;
    private ListView listView;
    EditText search;
    TextView empty_viewinspection, title;
    Spinner sp_sorting;
    ExtendedFloatingActionButton fab_accidentalReport;
    LinearLayout sync;
    AlertDialog statusDialog;
    private boolean mSearchCheck;
    private ProgressDialog pDialog, progress_dialog;
    ImageView imgSort;
    LinearLayout btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.incident_report);

        title = findViewById(R.id.title);
        title.setText(R.string.incident_reporting);

        fab_accidentalReport = findViewById(R.id.fab);
        sync = findViewById(R.id.sync);
        empty_viewinspection = findViewById(R.id.empty_viewinspection);
        imgSort = findViewById(R.id.imgSort);
        btn_back = findViewById(R.id.btn_back);

        // Opens the create screen in "new" mode; onActivityResult reloads the list when it
        // returns.
        fab_accidentalReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent new_activity_intent = new Intent(AcidentalReport.this, CreateAcidentalActivity.class);

                new_activity_intent.putExtra("type", "new");                        //for check for new or old
                startActivityForResult(new_activity_intent, 201);
            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncdata();
            }
        });


        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Only a net removal of text triggers the reset: replacing 3 selected characters
                // with 1 gives before 3 and count 1 and resets, while typing one character (before
                // 0, count 1) filters the current rows directly.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    adapter.resetData();
                }
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Must run before any upload, because uploadReport shows progress_dialog without building
        // it.
        progressStuff();
        // onResume runs right after onCreate and calls setview(2) again, so the list is built
        // twice at startup.
        setview(2);  //for sort by date
        // Runs a sync with no progress dialog or timer, so the list built just above shows the
        // database as it stood before this sync.
        new AcidentalReportDB(AcidentalReport.this).incidentalSync();

    }

    /**
     * Lets the user pick a sort order from a string array; the chosen index maps to the setview
     * sort types 1 to 4.
     */
    private void sortDialog() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Cancelling by touching outside is blocked, so the dialog closes only through a pick or
        // the close button.
        builder.setCancelable(false);

        String[] spinner_items = getResources().getStringArray(R.array.sortingIncidental);

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(AcidentalReport.this, android.R.layout.select_dialog_item, spinner_items);


        builder.setAdapter(sortAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {    // for sorting by accident report number
                    setview(1);
                } else if (which == 1) {  // for sorting by date
                    setview(2);
                } else if (which == 2) {  // for sorting by truck number
                    setview(3);
                } else if (which == 3) {  // for sorting by truck name
                    setview(4);
                }

                // The icon turns blue for any pick, including an index beyond 3, which reloads
                // nothing.
                imgSort.setImageDrawable(AcidentalReport.this.getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });

        builder.setNegativeButton((R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the soft keyboard hidden once the dialog closes, so focus does not pop it
                // open over the list.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        builder.show();
    }


    /**
     * Offline, only an alert appears and no sync is attempted; online, the sync starts and the
     * list is reloaded by date when the timer ends.
     */
    private void syncdata() {
        NetworkCheck NetworkCheck = new NetworkCheck(AcidentalReport.this);   //check internet connection for syncing data
        if (NetworkCheck.isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(AcidentalReport.this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            ringProgressDialog.show();

            new AcidentalReportDB(AcidentalReport.this).incidentalSync();

            // The sync call returns without a completion signal here, so the progress dialog is
            // simply dismissed after 10 seconds, with ticks every second unused, and the list
            // rebuilt then.
            endWithScreen(ringProgressDialog, new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // not in use
                }

                public void onFinish() {
                    if (ringProgressDialog.isShowing())
                        ringProgressDialog.dismiss();
                    setview(2);
                }
            }.start());


        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AcidentalReport.this);
            builder.setMessage(R.string.internet_connection_info);
            builder.setTitle(R.string.no_internet_connection);
            builder.setIcon(R.drawable.ic_failed_alert);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        setview(2);
    }

    /**
     * Reloads rows from the database on every call, discarding any search filter or earlier sort,
     * then applies the sort selected by type: 1 report number, 2 date, 3 vehicle number, 4 vehicle
     * name; any other value keeps database order.
     */
    public void setview(int type) {

        listView = findViewById(R.id.allcomplaintlist);

        List<HVI_Acidental> acidentals;

        AcidentalReportDB db = new AcidentalReportDB(AcidentalReport.this);

        // When the launching intent carries "sync_data" with that same value, the screen lists
        // only reports not yet uploaded and hides the create button.
        String syncData = getIntent().getStringExtra(("sync_data"));
        if (syncData != null && syncData.equals("sync_data")) {
            fab_accidentalReport.setVisibility(View.GONE);
            acidentals = db.getNotUploadedList();
        } else {
            acidentals = db.getIncidentalList();
        }

        // The empty view only appears for an empty database result; a search that filters out
        // every row leaves it hidden.
        if (acidentals.isEmpty()) {
            empty_viewinspection.setVisibility(View.VISIBLE);
        } else {
            empty_viewinspection.setVisibility(View.GONE);
        }

        adapter = new AcidentalReportAdapter(AcidentalReport.this, acidentals);

        if (type == 1) {
            sortbyreport();
        } else if (type == 2) {
            sortByDate();
        } else if (type == 3) {
            sortByNumber();
        } else if (type == 4) {
            sortByName();
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registered on each call because the list view is looked up again each time; the context
        // menu is what onItemClick opens.
        registerForContextMenu(listView);


    }


    /**
     * Vehicle numbers, vehicle names and incident numbers are all compared case-insensitively in
     * natural order, so digit runs count by value.
     */
    private void sortByNumber() {
        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental o1, HVI_Acidental o2) {
                return AcidentalReport.naturalCompare(o1.getVehicle_number(), o2.getVehicle_number(), true);
            }
        });
    }

    private void sortByName() {
        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental o1, HVI_Acidental o2) {
                return AcidentalReport.naturalCompare(o1.getVehicle_name(), o2.getVehicle_name(), true);
            }
        });
    }

    private void sortbyreport() {

        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental o1, HVI_Acidental o2) {
                return AcidentalReport.naturalCompare(o1.getIncident_number(), o2.getIncident_number(), true);
            }
        });

    }


    /**
     * Sorts newest first by normalising each stored date to the "dd-MMM-yyyy hh:mm a" pattern
     * before parsing.
     */
    private void sortByDate() {

        adapter.sort(new Comparator<HVI_Acidental>() {
            @Override
            public int compare(HVI_Acidental o1, HVI_Acidental o2) {

                String date1 = o1.getIncident_date();
                String date2 = o2.getIncident_date();

                // An 11-character value is a full date with no time and gets 01:00 PM; 17
                // characters is date and time without a marker and gets PM; 10 characters is a
                // one-digit day, which gets a leading zero and 01:00 PM. Other lengths are parsed
                // unchanged.
                if (date1.length() == 11) {
                    date1 += " 01:00 PM";
                } else if (date1.length() == 17) {
                    date1 += " PM";
                } else if (date1.length() == 10) {
                    date1 = "0" + date1+" 01:00 PM";
                }

                if (date2.length() == 11) {
                    date2 += " 01:00 PM";
                } else if (date2.length() == 17) {
                    date2 += " PM";
                }else if(date2.length() == 10){
                    date2 = "0"+date2+" 01:00 PM";
                }


                try {
                    DateFormat formatter;
                    Date date_1;
                    formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    date_1 = formatter.parse(date1);

                    Date date_2 = formatter.parse(date2);
                    // Comparing the second date to the first reverses natural order, so later
                    // incidents come first.
                    return date_2.compareTo(date_1);
                } catch (ParseException p) {
                    // If either value still fails to parse, the padded strings are compared in
                    // reverse instead, which follows text order rather than time.
                    return date2.compareTo(date1);
                }

            }
        });

    }


    /**
     * Returning to this screen always reloads by date, even if another sort was chosen before
     * leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setview(2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
        openContextMenu(view);

    }

    /**
     * Menu items are told apart later only by their order value: 0 view, 1 delete, 2 upload. Group
     * ids do not affect the choice.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        String syncData = getIntent().getStringExtra("sync_data");
        if (syncData != null && syncData.equals("sync_data")) {
            // In the not-uploaded mode, Upload is the only item and no header title is set.
            menu.add(Menu.FIRST + 1, v.getId(), 2, R.string.upload);
        } else {
            menu.setHeaderTitle(R.string.choose_action);
            menu.add(Menu.NONE, v.getId(), 0, R.string.view_report);
            menu.add(Menu.FIRST + 1, v.getId(), 2, R.string.upload);

            // Delete is only offered when the stored "admin" value equals "admin" in any case; an
            // absent value gives an empty string and no delete item.
            String userType = new SharedValue(this).getValue("admin", "");
            if (userType.equalsIgnoreCase("admin")) {
                menu.add(Menu.FIRST, v.getId(), 1, R.string.delete);
            }

        }

    }

    /**
     * Position comes from the menu info of the long-pressed or tapped row and indexes the current
     * adapter. Every path returns true, so the selection never passes on to other handlers.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        View targetView = info.targetView;
        final int position = info.position;

        // Viewing prefers the local PDF; if the path is null or the file is gone, a stored blob
        // path longer than 12 characters is opened in a custom tab, otherwise a toast says the PDF
        // is not available.
        if (item.getOrder() == 0) {

            String filePath = adapter.getItem(position).getFile_path();
            String bloStoragePath = adapter.getItem(position).getBlob_path();


            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    showReport(filePath);
                } else {
                    if (bloStoragePath != null && bloStoragePath.length() > 12) {
                        String url = bloStoragePath;

                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(AcidentalReport.this, R.color.colorAccent));
                        builder.addDefaultShareMenuItem();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(AcidentalReport.this, Uri.parse(url));

                    } else {
                        Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                if (bloStoragePath != null && bloStoragePath.length() > 12) {

                    String url = bloStoragePath;

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(AcidentalReport.this, R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(AcidentalReport.this, Uri.parse(url));

                } else {
                    Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
                }

            }
        } else if (item.getOrder() == 1) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AcidentalReport.this);
            builder.setTitle(getString(R.string.delete));
            builder.setMessage(R.string.do_you_want);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The record is deleted by its id first, then the row is removed from the
                    // adapter, so the list updates without a reload from the database.
                    new AcidentalReportDB(AcidentalReport.this).delete(adapter.getItem(position).getmId());

                    adapter.remove(adapter.getItem(position));
                    adapter.notifyDataSetChanged();

                    Toast.makeText(AcidentalReport.this, R.string.deleted, Toast.LENGTH_SHORT).show();


                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });


            builder.show();


        } else if (item.getOrder() == 2) {

            String uploadStatus = adapter.getItem(position).getUploaded();


            // Only the value "0" counts as not uploaded; any other value, including null, shows
            // the already-uploaded alert.
            if (uploadStatus != null && uploadStatus.equals("0")) {
                NetworkCheck NetworkCheck = new NetworkCheck(AcidentalReport.this);   //check internet connection for uploading
                // Uses NetworkCheck's fast-connection check here, not the plain availability check
                // that sync uses.
                if (NetworkCheck.isConnectedFast()) {
                    uploadReport(position);
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AcidentalReport.this);
                    builder.setMessage(R.string.uploading_failed);
                    builder.setTitle(R.string.alert);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.alert);
                builder.setMessage(R.string.report_already_uploaded);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }


        }


        return true;


    }

    /**
     * Builds a server file name and target location, sends the PDF as multipart form data and
     * records the result in the database from the async callback.
     */
    private void uploadReport(final int position) {

        // A report whose PDF is not on this device has nothing to upload.
        if (adapter.getItem(position).getFile_path() == null) {
            Toast.makeText(this, R.string.pdf_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the request and dismissed in both callbacks, so every outcome closes it.
        progress_dialog.show();


        String id = adapter.getItem(position).getmId();
        String filePath = adapter.getItem(position).getFile_path();

        final String userEmail = adapter.getItem(position).getUser_email();
        String incidentNumber = adapter.getItem(position).getIncident_number();

        // Seconds since the epoch keep repeated uploads of the same incident from sharing a file
        // name.
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000);

        // Only letters, digits, dots and commas survive from the incident number, so "INC-0042"
        // becomes "INC0042" before the underscore and timestamp are added.
        String fileName = (incidentNumber.replaceAll("[^.,a-zA-Z0-9]", "") + "_" + timeStamp);
        // Every '@' and '.' is removed from the email; the result names the per-user folder in
        // pdfLocation and is also sent as a form field.
        final String emailName = userEmail.replaceAll("[@.]", "");


        String domain = "https://uploads.example/";
        String pdfStorage = "upload/incident/";

        // Built from the same folder and file name values sent in the request, plus the ".pdf"
        // extension.
        String pdfLocation = domain + pdfStorage + emailName + "/" + fileName + ".pdf";


        // Reloaded from the database by id instead of reusing the adapter row, and given the new
        // blob path before the call, so both callbacks save that path.
        final HVI_Acidental report = new AcidentalReportDB(AcidentalReport.this).getUpload(id);
        report.setBlob_path(pdfLocation);

        ApiInterface apiInterface = RetrofitApiClient.getClient().create(ApiInterface.class);
        File file = new File(filePath);

        // The PDF part is sent with the media type "image" under the form field "pdf", keeping the
        // local file's name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("pdf", file.getName(), requestFile);


        //convert String into RequestBody

        RequestBody userEmailBody = RequestBody.create(
                MultipartBody.FORM, emailName);

        // Sent without the ".pdf" extension or the folder part that pdfLocation carries.
        RequestBody fileNameBody = RequestBody.create(MultipartBody.FORM, fileName);

        // finally, execute the request
        Call<String> call = apiInterface.incidentPDFupload(body, userEmailBody, fileNameBody);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // An error status means the server stored no file, so the upload failed.
                if (!response.isSuccessful()) {
                    // Routes an HTTP error status into the failure path, so the record is saved
                    // with uploaded "0" and the user sees the same alert.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                // A successful response marks the report uploaded and keeps the new blob path.
                report.setUploaded("1");
                new AcidentalReportDB(AcidentalReport.this).update(report);

                // The list is rebuilt sorted by report number, so after an upload it leaves date
                // order until the next reload by date.
                setview(1);
                sortbyreport();
                progress_dialog.dismiss();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On network failure or an error status the record is saved with uploaded "0", so
                // Upload stays available. The blob path computed for this attempt is stored as well.
                report.setUploaded("0");
                new AcidentalReportDB(AcidentalReport.this).update(report);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AcidentalReport.this);
                builder.setMessage(R.string.uploading_failed);
                builder.setIcon(R.drawable.ic_failed_alert);
                builder.setTitle(R.string.failed);
                builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                progress_dialog.dismiss();
            }
        });

    }

    /**
     * Opens the PDF through a FileProvider content URI with read permission granted, so an
     * external viewer can open it; a null path, or a device with no app that handles PDFs, shows
     * an alert instead.
     */
    protected void showReport(String absolute_path) {

        if (absolute_path != null) {
            File localFile = new File(absolute_path);
            // The authority string has to match the file provider declared for the app, or the URI
            // cannot be built.
            Uri uri=FileProvider.getUriForFile(AcidentalReport.this,"com.sylanex.truckinspection.provider",localFile);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(uri, "application/pdf");
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                alertDialog(getString(R.string.alert), getString(R.string.pdfnotexist));
            }
        } else {
            alertDialog(getString(R.string.alert), getString(R.string.pdfnotexist));
        }

    }

    /**
     * Single OK-button alert used by showReport for the missing-file and no-viewer cases.
     */
    private void alertDialog(String title, String message) {

        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_failed_alert)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            // The toolbar home item closes this screen.
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    /**
     * Built once and reused by each upload; it cannot be cancelled, so it stays until a callback
     * dismisses it.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.uploading) + "....");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    // Sorts numbers and text as the vehicle lists do, so INC2 comes before INC10
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        return com.sylanex.truckinspection.Trailer.VehicleList.naturalCompare(a, b, ignoreCase);
    }


}
