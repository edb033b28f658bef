/*
 * Shows the stored fuel log entries in a list that can be searched, sorted, synced with the cloud
 * and acted on one entry at a time. Every load goes through initListView, which reads all entries
 * from FuelDB into mlist, builds a new FuelAdapter over them and sorts by the chosen key. The sort
 * dialog, the end of a sync wait and the return from FuelEntry each reload this way, so mlist and
 * fuelAdapter are replaced every time. Tapping an entry either hands its id back to the calling
 * screen or opens a context menu whose admin-only actions delete the entry or open its receipt or
 * bowser image in a custom tab. naturalCompare orders vehicle names and numbers so that embedded
 * numbers compare by value.
 */
package com.sylanex.truckinspection.fuel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.FuelDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Click, search and context-menu handlers all read entries by position through fuelAdapter, so
 * initListView must have run before any of them fire; onCreate calls it before the first user
 * event can arrive.
 */
public class FuelList extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Entries as last read from FuelDB; the sortBy methods reorder this list in place rather than
     * building a new one.
     */
    List<HVI_Fuel_Log> mlist;
    /**
     * Rebuilt on every reload; search filtering, delete and the position lookups in the click and
     * menu handlers all go through the current instance.
     */
    FuelAdapter fuelAdapter;
    ImageView sync_data, imgSort;
    TextView title;
    LinearLayout btn_back, sync;
    EditText search;
    ListView fuelListView;

    String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_list);

        /* Widget Defining */
        title = findViewById(R.id.title);
        title.setText(R.string.fuel_list);
        btn_back = findViewById(R.id.btn_back);
        search = findViewById(R.id.search);
        sync_data = findViewById(R.id.sync_data);
        sync = findViewById(R.id.sync);
        fuelListView = findViewById(R.id.fuelListView);

        // shared preferences initialization
        SharedPreferences preferences = getSharedPreferences("Fleet", Context.MODE_PRIVATE);
        // Null when no email has been saved under the "Fleet" preferences.
        userEmail = preferences.getString("userEmail", null);

        /* Floating Action Button */
        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 201 makes onActivityResult reload and re-sort the list when
                // FuelEntry returns; the "Add" extra is sent where the update path sends "update".
                Intent intent = new Intent(FuelList.this, FuelEntry.class);
                intent.putExtra("update", "Add");
                startActivityForResult(intent, 201);
            }
        });

        /* Back Button */
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /* Sync Button */
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncData();
            }
        });

        imgSort = findViewById(R.id.imgSort);
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog();
            }
        });

        /* Text Watcher */
        search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                if (count < before) {
                                    // We're deleting char so we need to reset the adapter data
                                    fuelAdapter.resetData();
                                }
                                // The whole current text is filtered on each change, not only the
                                // typed or deleted characters.
                                fuelAdapter.getFilter().filter(s.toString());

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        }
        );

        // 10 matches none of the sort types in initListView, so the first load keeps the order
        // FuelDB returns.
        initListView(10);

        FuelDB syncDB = new FuelDB(FuelList.this);
        // A sync is started right after the first load, but nothing here reloads the list
        // afterwards; only the sync button path reloads once its wait ends.
        syncDB.fuelSync();
    }

    /* Cloud Sync */
    private void syncData() {

        NetworkCheck networkCheck = new NetworkCheck(this);

        // With no network no sync is started and only an alert is shown.
        if (networkCheck.isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait),
                    getString(R.string.cloudsync), true);
            // Back presses and outside touches cannot close the dialog; onFinish closes it after
            // the wait.
            ringProgressDialog.setCancelable(false);

            Drawable drawable = getResources().getDrawable(R.drawable.my_progress_indeterminate);
            ringProgressDialog.setIndeterminateDrawable(drawable);
            ringProgressDialog.show();

            FuelDB fuelDB = new FuelDB(FuelList.this);
            fuelDB.fuelSync();

            CountDownTimer waitTimer;

            // 10000 ms total with 1000 ms ticks; onTick does nothing and onFinish reloads the list
            // with what fuelSync brought.
            waitTimer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The check avoids dismissing a dialog that is already closed by the time the
                    // timer ends.
                    if (ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                    // Reloads with sort type 10, so any sort chosen earlier is dropped and FuelDB
                    // order is shown.
                    initListView(10);
                }
            };
            waitTimer.start();
            endWithScreen(ringProgressDialog, waitTimer);

        } else {
            /* Alert dialogue : show alert to inform user */
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FuelList.this);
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

    /**
     * Offers the choices from the sortingFuel array; since the dialog cannot be cancelled by an
     * outside touch, it ends only on a choice or on Close.
     */
    private void sortDialog() {
        MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(FuelList.this);
        builder1.setCancelable(false);
        final String[] sortItems = getResources().getStringArray(R.array.sortingFuel);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(FuelList.this, android.R.layout.select_dialog_item, sortItems);
        builder1.setAdapter(adapter1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Positions map 0 to date, 1 to vehicle number, 2 to vehicle name, 3 to quantity
                // and 4 to cost; any other position only changes the icon. Each choice reloads
                // from FuelDB before sorting, so the sort runs on fresh data.
                if (which == 0) {
                    initListView(1);
                } else if (which == 1) {
                    initListView(2);
                } else if (which == 2) {
                    initListView(3);
                } else if (which == 4) {
                    initListView(5);
                } else if (which == 3) {
                    initListView(4);
                }
                // The blue icon marks that a user-chosen sort is in effect; later reloads in this
                // class do not set it back.
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });

        builder1.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the soft keyboard hidden when the dialog is closed without a choice.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        builder1.show();
    }

    /**
     * Sort types are 1 date newest first, 2 vehicle number, 3 vehicle name, 4 quantity and 5 cost;
     * any other value keeps FuelDB order. The sort runs after the adapter is built and before it
     * is attached to the list view.
     */
    private void initListView(int sortType) {
        FuelDB fuelDB = new FuelDB(this);
        mlist = fuelDB.getFuelList();

        // The empty label is shown and set as the list's empty view only when there are no
        // entries; otherwise it is hidden.
        if (mlist.size() == 0) {
            TextView tv = findViewById(R.id.empty);
            tv.setVisibility(View.VISIBLE);
            fuelListView.setEmptyView(tv);
        } else {
            TextView tv = findViewById(R.id.empty);
            tv.setVisibility(View.GONE);
        }

        fuelAdapter = new FuelAdapter(this, mlist);

        if (sortType == 1) {
            sortByDate();
        } else if (sortType == 2) {
            sortByNumber();
        } else if (sortType == 3) {
            sortByName();
        } else if (sortType == 4) {
            sortByQuantity();
        } else if (sortType == 5) {
            sortByCost();
        }

        fuelListView.setAdapter(fuelAdapter);
        // Registration and the click listener are set again on each reload; setting the listener
        // again replaces the earlier one.
        registerForContextMenu(fuelListView);
        fuelListView.setOnItemClickListener(this);
    }

    /* Click Listener for List view */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        /* ListView Item Click Listener */
        String callingActivity = getIntent().getStringExtra("select");

        // When started with the "select" extra, the entry id goes back with result code 302 and
        // the screen closes; any other caller gets the context menu instead.
        if (callingActivity != null && callingActivity.equals("select")) {

            // Position indexes the adapter, so the id is taken from the entry as currently shown
            // after filtering or sorting.
            String fuelID = fuelAdapter.getItem(position).getmId();
            Intent intent = new Intent();
            intent.putExtra("id", fuelID);
            setResult(302, intent);
            finish();

        } else {
            registerForContextMenu(fuelListView);
            // Opening the menu here makes a short tap show the same actions as a long press.
            openContextMenu(v);
        }
    }

    private void sortByNumber() {
        Collections.sort(mlist, new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log log1, HVI_Fuel_Log log2) {
                // Ignoring case, "TRK-9" sorts before "TRK-10" because the digit runs are compared
                // by length before digits.
                return naturalCompare(log1.getVehicle_number(), log2.getVehicle_number(), true);
            }
        });
    }

    private void sortByName() {
        Collections.sort(mlist, new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log log1, HVI_Fuel_Log log2) {
                return naturalCompare(log1.getVehicle_name(), log2.getVehicle_name(), true);
            }
        });
    }

    private void sortByQuantity() {
        Collections.sort(mlist, new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log log1, HVI_Fuel_Log log2) {
                // Quantity and cost are held as strings of numbers and compared as numbers, so "9"
                // comes before "10" and "1.25" before "1.5".
                return Float.compare(Float.parseFloat(log1.getFuel_qty()), Float.parseFloat(log2.getFuel_qty()));
            }
        });
    }

    private void sortByCost() {
        Collections.sort(mlist, new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log log1, HVI_Fuel_Log log2) {
                // As with quantity, every cost must be numeric text or Float.parseFloat throws
                // NumberFormatException during the sort.
                return Float.compare(Float.parseFloat(log1.getFuel_cost()), Float.parseFloat(log2.getFuel_cost()));
            }
        });
    }

    private void sortByDate() {
        Collections.sort(mlist, new Comparator<HVI_Fuel_Log>() {
            @Override
            public int compare(HVI_Fuel_Log log1, HVI_Fuel_Log log2) {
                // Subtracting log1 from log2 puts later times first: times 100 and 200 give 200 -
                // 100 = 100 for (100, 200), so 200 comes first. Every listed entry needs a
                // unix_time.
                int value1 = log1.getUnix_time();
                return log2.getUnix_time() - value1;
            }
        });
    }

    /**
     * Compares character by character, but where both strings hold digits at the same position the
     * two digit runs are compared as numbers: a longer run is bigger, and runs of equal length are
     * decided by their first differing digit. Returns a negative, zero or positive value like
     * compareTo; neither argument may be null, and with ignoreCase both are lowercased first.
     */
    public static int naturalCompare(String a, String b, boolean ignoreCase) {

        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int lengthA = a.length();
        int lengthB = b.length();
        int minLength = Math.min(lengthA, lengthB);
        // true while both strings are inside a run of digits at the same position
        boolean inNumber = false;
        // first digit difference inside the current run of digits
        int numberDiff = 0;

        for (int index = 0; index < minLength; index++) {
            char ch_a = a.charAt(index);
            char ch_b = b.charAt(index);
            boolean digitA = ch_a >= '0' && ch_a <= '9';
            boolean digitB = ch_b >= '0' && ch_b <= '9';

            if (inNumber) {
                if (digitA && digitB) {
                    // Only the first differing digit is kept, so "129" against "131" is decided by
                    // 2 against 3 and later digits do not count.
                    if (numberDiff == 0) {
                        numberDiff = ch_a - ch_b;
                    }
                } else {
                    // the longer number is the bigger one
                    if (digitA) {
                        return 1;
                    }
                    if (digitB) {
                        return -1;
                    }
                    // Both runs ended at the same position, so they have the same length and the
                    // first differing digit decides; "a12b" against "a13b" returns '2' - '3' = -1.
                    if (numberDiff != 0) {
                        return numberDiff;
                    }
                    if (ch_a != ch_b) {
                        return ch_a - ch_b;
                    }
                    // Equal runs leave numberDiff at 0, so the next run starts with no recorded
                    // difference.
                    inNumber = false;
                }
            } else if (digitA && digitB) {
                if (numberDiff == 0) {
                    // numberDiff is always 0 here, since a finished run either returned or left it
                    // at 0.
                    numberDiff = ch_a - ch_b;
                }
                inNumber = true;
            } else if (ch_a != ch_b) {
                return ch_a - ch_b;
            }
        }

        // One string ended inside a digit run. For "truck9" against "truck10", '9' against '1'
        // records 8 and starts a run; the loop stops at the end of "truck9", and because "truck10"
        // continues with the digit '0' the result is -1, so truck9 sorts first.
        if (inNumber) {
            if (lengthA > lengthB && a.charAt(lengthB) >= '0' && a.charAt(lengthB) <= '9') {
                return 1;
            }
            if (lengthB > lengthA && b.charAt(lengthA) >= '0' && b.charAt(lengthA) <= '9') {
                return -1;
            }
            // Neither string continues with a digit, so the recorded digit difference decides, and
            // the shorter string comes first when there is none.
            return numberDiff != 0 ? numberDiff : lengthA - lengthB;
        }
        // All compared characters matched, so the shorter string comes first, as "ab" before
        // "abc".
        return lengthA - lengthB;
    }

    /**
     * Items are added only when the stored "admin" value equals "admin" ignoring case; others see
     * just the header. All items share the list view's id, so onContextItemSelected tells them
     * apart by title.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        SharedValue sharedValue = new SharedValue(this);
        // The default "" never matches, so a missing value means no items.
        String designation = sharedValue.getValue("admin", "");

        if (designation.equalsIgnoreCase("admin")) {
            menu.add(Menu.NONE, v.getId(), 1, R.string.delete);
            menu.add(Menu.NONE, v.getId(), 2, R.string.receipt);
            menu.add(Menu.NONE, v.getId(), 3, R.string.fuel_bowser);
        }
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // Position of the entry the menu was opened for; final so the delete handler below can use
        // it later.
        final int position = info.position;

        // Items are matched by their title text. The "update" branch has no menu item added in
        // onCreateContextMenu.
        if (menuItem.getTitle().toString().equals(getString(R.string.update))) {
            String itemID = fuelAdapter.getItem(position).getmId();

            Intent intent = new Intent(this, FuelEntry.class);
            intent.putExtra("update", "update");
            intent.putExtra("id", itemID);
            startActivityForResult(intent, 201);

        } else if (menuItem.getTitle().toString().equals(getString(R.string.delete))) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.delete_confirm);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FuelDB fuelDB = new FuelDB(FuelList.this);
                    // The row is deleted from FuelDB before the adapter entry is removed; both
                    // read the same position, so the adapter must not change between them.
                    fuelDB.delete(fuelAdapter.getItem(position).getmId());
                    fuelAdapter.remove(fuelAdapter.getItem(position));
                    fuelAdapter.notifyDataSetChanged();
                    Toast.makeText(FuelList.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();

        } else if (menuItem.getTitle().toString().equals(getString(R.string.receipt))) {
            String url_image = fuelAdapter.getItem(position).getImage();
            // Only a non-null link longer than 12 characters is opened; anything else shows the
            // not-available alert.
            if (url_image != null &&
                    url_image.length() > 12 ) {
                CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
                builder1.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                builder1.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder1.build();
                customTabsIntent.launchUrl(this, Uri.parse(url_image));
            } else {
                alertDialog(getString(R.string.alert), getString(R.string.image_not_available));
            }
            // The image branches return false while the other branches fall through to return
            // true.
            return false;

        } else if (menuItem.getTitle().toString().equals(getString(R.string.fuel_bowser))) {

            // Same check as the receipt branch, applied to image1.
            String url_image = fuelAdapter.getItem(position).getImage1();
            if (url_image != null &&
                    url_image.length() > 12 ) {
                CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
                builder1.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
                builder1.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder1.build();
                customTabsIntent.launchUrl(this, Uri.parse(url_image));
            } else {
                alertDialog(getString(R.string.alert), getString(R.string.image_not_available));
            }
            return false;

        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from request 201, including a cancel, triggers the reload.
        if (requestCode == 201) {
            FuelDB fuelDB = new FuelDB(this);
            mlist = fuelDB.getFuelList();
            fuelAdapter = new FuelAdapter(this, mlist);
            fuelListView.setAdapter(fuelAdapter);
            fuelAdapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();
            // The date sort runs after the new adapter is attached, so this reload always ends in
            // newest-first order instead of FuelDB order.
            sortByDate();
        }
    }

    /**
     * One-button alert with the failure icon, used when an entry has no usable image link.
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
    public void onBackPressed() {
        // Only delegates to the default back handling; the back button in the layout calls this
        // too.
        super.onBackPressed();
    }
}
