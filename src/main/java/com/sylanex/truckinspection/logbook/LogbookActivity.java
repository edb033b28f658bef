/*
 * Shows the logbook entries stored in the local database in a list, and lets the user add, edit,
 * delete, search, sort and sync them. Every reload goes through initListView. It reads the
 * database, builds a fresh LogbookAdapter and sorts the same list object the adapter holds. It
 * then reapplies any search text and rewires the row click listener. The search box drives the
 * adapter's filter, the sort dialog picks a sort code, and a return from the entry form reloads
 * the list unsorted. naturalCompare orders vehicle numbers and names so that digit runs compare by
 * numeric size.
 */
package com.sylanex.truckinspection.logbook;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogbookActivity extends BaseActivity {

    ExtendedFloatingActionButton fab;
    LinearLayout btn_back,sync;
    EditText search;
    /**
     * Rows read by the latest initListView; the current adapter holds this same list object, so
     * sorting it in place reorders the rows shown.
     */
    List<HVI_Logbook> mlist;
    RecyclerView recyclerView;
    TextView emptyText;
    ImageView imgSort;
    SharedValue shared;

    LogbookAdapter logbookAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_list);

        shared = new SharedValue(this);

        btn_back = findViewById(R.id.btn_back);
        search = findViewById(R.id.search);
        sync = findViewById(R.id.sync);

        recyclerView=findViewById(R.id.oListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        emptyText = findViewById(R.id.empty);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LogbookActivity.this, Logbook_Entry.class);
                intent.putExtra("source","new");
                startActivityForResult(intent, 201);
            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncData();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgSort = findViewById(R.id.imgSort);
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count < before means the edit removed more characters than it inserted; one
                // backspace gives before=1, count=0. The filter searches only the rows currently
                // shown, so without this reset a shorter query could not bring back rows hidden by
                // a longer one.
                if (count < before) {
                    // We're deleting char so we need to reset to the original list
                    logbookAdapter.resetData();
                }
                // Runs on every change; an empty query makes the filter return the full list.
                logbookAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Loads the local rows unsorted (10 matches no sort code) before the sync call is made.
        initListView(10);
        new LogbookDB(this).logbookSync();
    }

    private void sortDialog() {
        // Use the Builder class for convenient dialog construction
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        String [] data =  getResources().getStringArray(R.array.sortingLogbook);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(LogbookActivity.this,android.R.layout.select_dialog_item,data);

        // Dialog positions 0, 1 and 2 map to sort codes 1, 2 and 3 of initListView; the sort icon
        // turns blue after any pick.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which ==0){
                    initListView(1); // by date
                }else if(which ==1){
                    initListView(2); // by vehicle number
                }else if(which ==2){
                    initListView(3); // by vehicle name
                }
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Closing without a choice also keeps the soft keyboard hidden for this window.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void syncData() {
        // Without a network the sync is not started and a no-connection dialog is shown instead.
        if (new NetworkCheck(LogbookActivity.this).isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait),
                    getString(R.string.cloudsync), true);
            ringProgressDialog.setCancelable(false);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.my_progress_indeterminate);
            ringProgressDialog.setIndeterminateDrawable(progressDrawable);
            ringProgressDialog.show();

            new LogbookDB(this).logbookSync();

            // The progress dialog is closed by a fixed 10 s timer, not when the sync finishes;
            // the list is then reloaded, sorted newest first.
            // 1000 ms is only the tick interval and ticks are ignored.
            final CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                    initListView(1);
                }
            };
            countDownTimer.start();
            endWithScreen(ringProgressDialog, countDownTimer);
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setMessage(R.string.internet_connection_info);

            builder.setTitle(R.string.no_internet_connection);
            builder.setIcon(R.drawable.ic_failed_alert);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * condition selects the sort: 1 date, 2 vehicle number, 3 vehicle name; any other value, such
     * as 10, keeps the database order.
     */
    public void initListView(int condition) {
        // Every call reloads from the database and builds a new adapter. Removed rows held by the
        // old adapter are dropped; search text still in the box is applied to the new one.
        mlist = new LogbookDB(this).getLogbookList();

        logbookAdapter = new LogbookAdapter(this,mlist);

        recyclerView.setAdapter(logbookAdapter);
        // The empty message follows the database row count, not how many rows a search leaves
        // visible.
        if( mlist.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }

        // The adapter stores a reference to mlist, not a copy, so sorting mlist here reorders the
        // adapter's rows.
        if (condition ==1 ){
            sortByDate(); // newest first
        }else if (condition == 2){
            sortByNumber(); // vehicle number
        }else if (condition == 3){
            sortByName(); // vehicle name
        }

        // Reapplied after sorting so the filtered subset keeps the new order.
        if (search.getText().length() != 0) {
            logbookAdapter.getFilter().filter(search.getText().toString());
        }

        // The new adapter has no click listener until this runs.
        setListViewListener();
    }

    private void setListViewListener() {

        logbookAdapter.setClickListener(new LogbookAdapter.ItemClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                // An admin value of "employee" hides item5 further down.
                String admin = new SharedValue(LogbookActivity.this).getValue("admin", "");

                PopupMenu popup = new PopupMenu(LogbookActivity.this, view);
                // If the reflective call fails, the exception is only printed and the popup still
                // opens without forced icons.
                try {
                    // Reflection apis to enforce show icon
                    Method method = popup.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    method.setAccessible(true);
                    method.invoke(popup.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.getMenuInflater().inflate(R.menu.team_action_menu, popup.getMenu());
                popup.show();

                // Get the menu
                Menu popupMenu = popup.getMenu();

                // Find the menu items
                popupMenu.findItem(R.id.item1);
                MenuItem item2 = popupMenu.findItem(R.id.item2);
                MenuItem item3 = popupMenu.findItem(R.id.item3);
                MenuItem item4 = popupMenu.findItem(R.id.item4);
                MenuItem item5 = popupMenu.findItem(R.id.item5);

                // Control visibility of menu items
                item2.setVisible(false);
                item3.setVisible(false);
                item4.setVisible(false);
                if (admin.equalsIgnoreCase("employee")){
                    item5.setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // position is the adapter position taken when the row was clicked, so it
                        // indexes the currently filtered list; row_id is that row's database key.
                        String row_id = logbookAdapter.getItem(position).getmId();

                        // Actions are chosen by the item's order value: 1 opens the entry form in
                        // update mode for this row, 5 asks for confirmation before deleting, and
                        // any other order still consumes the click.
                        if (item.getOrder() ==1 ){
                            Intent intent = new Intent(LogbookActivity.this, Logbook_Entry.class);
                            intent.putExtra("row_id", row_id);
                            intent.putExtra("source","update");
                            startActivityForResult(intent, 201);

                        } else if (item.getOrder() ==5){
                            new MaterialAlertDialogBuilder(LogbookActivity.this)
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_remove)
                                    .setIcon(R.drawable.ic_failed_alert)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row leaves the adapter first, then the database
                                            // row with the same id is deleted. The list is not
                                            // reloaded, so the current sort and filter stay.
                                            logbookAdapter.removeItem(position);
                                            new LogbookDB(LogbookActivity.this).delete(row_id);
                                            Toast.makeText(LogbookActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                        return true;
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever the request or result code. Rows come
        // back in database order, while the sort icon keeps its colour.
        initListView(10); // 10: no sorting
    }

    /**
     * Returns false for input that is blank after trimming, showing the required error and moving
     * focus to the field; otherwise hides the error.
     */
    private boolean validation(String s, EditText editText, TextInputLayout textInputLayout) {
        if (s.trim().isEmpty()) {
            textInputLayout.setError(getString(R.string.required));
            editText.requestFocus();
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void sortByDate() {
        Collections.sort(mlist, new Comparator<HVI_Logbook>() {
            @Override
            public int compare(HVI_Logbook u1, HVI_Logbook u2) {
                // Larger unix_time first. Ties give 0 and keep their database order, since
                // Collections.sort is stable.
                return u2.getUnix_time() - u1.getUnix_time();
            }
        });
    }

    private void sortByNumber() {
        Collections.sort(mlist, new Comparator<HVI_Logbook>() {
            @Override
            public int compare(HVI_Logbook u1, HVI_Logbook u2) {
                // Case-insensitive natural order, so "TR9" sorts before "TR10".
                return naturalCompare(u1.getVehicle_number(),u2.getVehicle_number(),true);
            }
        });
    }

    private void sortByName() {
        Collections.sort(mlist, new Comparator<HVI_Logbook>() {
            @Override
            public int compare(HVI_Logbook u1, HVI_Logbook u2) {
                return naturalCompare(u1.getVehicle_name(),u2.getVehicle_name(),true);
            }
        });
    }

    // Compares strings so that runs of digits are ordered by numeric value
    public static int naturalCompare(String a, String b, boolean nocase)    {
        // Lower-casing both inputs makes letter comparisons ignore case.
        if (nocase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int lenA = a.length();
        int lenB = b.length();
        int minLen = Math.min(lenA, lenB);
        // inNumber is 1 while both strings are inside digit runs at the same index. extra keeps
        // the first digit difference in the current runs and decides between runs of equal length.
        int inNumber = 0;
        int extra = 0;
        int ai,  bi;
        char ac, bc;

        for (int i = 0; i < minLen; i++) {
            ac = a.charAt(i);
            bc = b.charAt(i);
            // ai and bi are 1 for an ASCII digit, 0 otherwise.
            ai = (ac < '0' || ac > '9')?0:1;
            bi = (bc < '0' || bc > '9')?0:1;
            if (inNumber != 0) {
                if (ai !=0 && bi != 0)      {
                    if (extra == 0) extra  = (int)(ac - bc);
                }  else {
                    // One run continues while the other ends, so the continuing number has more
                    // digits and is larger.
                    if (ai !=0) return  1;
                    if (bi != 0) return -1;
                    // Both runs ended together, so the first differing digit decides; "a12b" vs
                    // "a13b" gives extra = '2' - '3' = -1.
                    if (extra != 0) return extra;

                    // The runs were equal, so the non-digit characters compare by char code and
                    // the scan leaves number mode.
                    if (ac != bc) return (int)(ac-bc);
                    inNumber = 0;
                }
            }  else if (ai!=0 && bi !=0)  {
                // Both strings start a digit run at the same index.
                if (extra == 0) extra  = (int)(ac - bc);
                inNumber = 1;
            }   else   if (ac != bc) return (int)(ac-bc);
        }

        // The shorter string ended inside a digit run; if the longer one continues with a digit,
        // it holds the longer number. For "truck9" vs "truck10", extra = 8, but b has '0' at index
        // 6, so the result is -1.
        if (inNumber != 0) {
            if (lenA > lenB && a.charAt(lenB) >= '0' && a.charAt(lenB) <= '9') return 1;
            if (lenB > lenA && b.charAt(lenA) >= '0' && b.charAt(lenA) <= '9') return -1;
            return extra != 0 ? extra : lenA - lenB;
        }
        // Equal up to the shorter length: the shorter string sorts first, and equal strings give
        // 0.
        return lenA - lenB;
    }
}
