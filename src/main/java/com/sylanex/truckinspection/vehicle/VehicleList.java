/*
 * Shows the locally stored vehicles in a sortable, searchable list and lets the user act on each
 * one through a context menu: view, edit, change status, see inspection history, update its GPS
 * location, or delete it (delete is offered only to the admin role). When started with the extra
 * "select" set to "select", the list becomes a picker: tapping a row returns that vehicle's id to
 * the caller instead of opening the menu. Every reload reads VehicleDB again, builds a new
 * VehicleAdapter and binds it to the ListView. Sorting, search filtering and the context-menu
 * handlers all work through the adapter currently bound, so they see whatever that reload last
 * produced. Adding a vehicle is checked first against a vehicle limit stored in SharedValue.
 */
package com.sylanex.truckinspection.vehicle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.Trailer.MapsActivity;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.inspection.History;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.GeoLocation;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VehicleList extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * statusDialog is created by statusDialogBox and dismissed by statusUpdate, so statusUpdate
     * relies on statusDialogBox having run first.
     */
    AlertDialog statusDialog, filterDialog;
    TextView title;
    ListView vehicleListView;
    VehicleAdapter vehicleAdapter;
    /**
     * Rows as last read from VehicleDB; replaced, not merged, on each reload.
     */
    List<HVI_VehiclesInv> mlist;
    ProgressDialog progress_dialog;
    SharedValue shared;
    /**
     * select keeps the "select" intent extra; when it equals "select" the activity acts as a
     * picker.
     */
    String vehicle_name, dir, select;
    LinearLayout btn_back, sync;
    EditText search;
    ImageView imgSort;
    String userEmail;
    String plan_name;
    private boolean mSearchCheck;
    MaterialAlertDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list);

        title = findViewById(R.id.title);
        title.setText(R.string.truck_list);

        btn_back = findViewById(R.id.btn_back);
        search = findViewById(R.id.search);
        sync = findViewById(R.id.sync);

        shared = new SharedValue(this);
        vehicle_name = shared.getValue("vehicle_name", getString(R.string.Vehicle)) + " ";

        progressStuff();
        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        ExtendedFloatingActionButton fabMap = findViewById(R.id.fab_map);

        // In picker mode an employee sees the add button only if the comma-separated access_area
        // value contains "Vehicle" or "3". For example, a value with "Vehicle" as one of its
        // entries shows it, while "Trailer" alone hides it. In any other case the button keeps its
        // layout visibility.
        select = getIntent().getStringExtra("select");
        if (select != null && select.equals("select")) {
            SharedValue sharedValue = new SharedValue(this);

            if (sharedValue.getValue("admin", "null").equalsIgnoreCase("employee")) {
                String arr = sharedValue.getValue("access_area", "null");
                List<String> access_area_list = Arrays.asList(arr.split(","));
                if (access_area_list.contains("Vehicle") || access_area_list.contains("3")) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.GONE);
                }
            }
        }
        userEmail = shared.getValue("userEmail", null);
        plan_name = shared.getValue("plan_name", "Free");

        dialogBuilder = new MaterialAlertDialogBuilder(this);

        fabMap.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleList.this, MapsActivity.class);
                intent.putExtra("vehicle_type", "1");
                startActivity(intent);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vehicleLimitAlert();
            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncData();
            }
        });

        // Typing filters the adapter in place. The adapter must already exist, which
        // initListView(1) below ensures before the user can type.
        search.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer new characters than replaced ones means text was removed. Restoring the
                // full data first lets a shorter query match rows that the longer query had
                // filtered out.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    vehicleAdapter.resetData();
                }
                vehicleAdapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        vehicleListView = findViewById(R.id.vehicleList);
        dir = new MakeDirectory().getDirectory(VehicleList.this, "Vehicle Pictures").toString();
        // Starts sorted by date, newest first, the same order a sync refresh uses.
        initListView(1);

        imgSort = findViewById(R.id.imgSort);

        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog();
            }
        });
    }

    private void syncData() {
        NetworkCheck networkCheck = new NetworkCheck(VehicleList.this);

        // The sync is started only when a network is available; otherwise only an explanatory
        // dialog is shown.
        if (networkCheck.isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog;
            ringProgressDialog = ProgressDialog.show(VehicleList.this,
                    getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
            ringProgressDialog.setCancelable(false);

            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable
                    .my_progress_indeterminate));
            ringProgressDialog.show();
            // The progress dialog closes itself after 10 seconds, whether or not the sync has
            // finished, and the list is rebuilt then.
            new VehicleDB(VehicleList.this).vehicleSync();

            // Ticks every second but does nothing on them; only onFinish matters, rebuilding the
            // list from the database in date order.
            endWithScreen(ringProgressDialog, new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (ringProgressDialog.isShowing()) {

                        ringProgressDialog.dismiss();
                    }
                    initListView(1);
                }
            }.start());
        } else {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(VehicleList.this);
            dialogBuilder.setMessage(R.string.internet_connection_info);
            dialogBuilder.setTitle(R.string.no_internet_connection);
            dialogBuilder.setIcon(R.drawable.ic_failed_alert);
            dialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            dialogBuilder.show();
        }
    }

    /**
     * Choosing entry n of the sortingInventory array rebuilds the list with sort mode n+1, so the
     * array order must match initListView's numbering: date, serial number, name, category, meter.
     * For example, the third entry gives mode 3, a name sort.
     */
    private void sortDialog() {
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(VehicleList.this);

        dialogBuilder.setCancelable(false);
        String[] sorting = getResources().getStringArray(R.array.sortingInventory);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item,
                sorting);

        dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    initListView(1);
                } else if (item == 1) {
                    initListView(2);
                } else if (item == 2) {
                    initListView(3);
                } else if (item == 3) {
                    initListView(4);
                } else if (item == 4) {
                    initListView(5);
                }

                // The sort icon turns blue after any choice to show a sort has been picked.
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing without a choice also keeps the soft keyboard hidden when the activity
                // regains focus.
                getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Reloads all rows from VehicleDB and binds a fresh adapter, then sorts by mode i: 1 date, 2
     * serial number, 3 name, 4 category, 5 meter. Any other i leaves the order returned by the
     * database. The sort runs before setAdapter, so the first draw is already in order.
     */
    public void initListView(int i) {

        mlist = new VehicleDB(VehicleList.this).getVehicleList("1");

        // The empty placeholder is shown only when no rows were loaded and hidden otherwise, so a
        // reload that finds rows clears an earlier empty state.
        if (mlist.size() == 0) {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(empty);
        } else {
            TextView empty = findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }
        // The picker-mode adapter is built with the extra "select" argument; normal mode uses the
        // two-argument constructor.
        if (select != null && select.equals("select")) {
            vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist, "select");
        } else {
            vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
        }

        if (i == 1) {
            sortByDate();
        } else if (i == 2) {
            sortBySerialNo();
        } else if (i == 3) {
            sortByName();
        } else if (i == 4) {
            sortByCategory();
        } else if (i == 5) {
            sortByMeter();
        }

        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(this);
        registerForContextMenu(vehicleListView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String select = getIntent().getStringExtra("select");

        // In picker mode the tapped row's id goes back under "id" with result code 301 and the
        // activity closes. Otherwise the tap opens the same context menu as a long press.
        if (select != null && select.equals("select")) {
            String vehicleId = vehicleAdapter.getItem(position).getmId();
            Intent output = new Intent();
            output.putExtra("id", vehicleId);

            setResult(301, output);
            finish();
        } else {
            registerForContextMenu(vehicleListView);
            openContextMenu(view);
        }
    }

    /**
     * Menu item ids and display positions differ: view is id 1, status 3, update 4, history 5, GPS
     * 2 and delete 6. onContextItemSelected dispatches on these ids, so both methods must change
     * together.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        menu.add(0, 1, 0, R.string.view);
        menu.add(0, 3, 1, R.string.status);
        menu.add(0, 4, 2, R.string.update);
        menu.add(0, 5, 3, R.string.inspection_history);
        menu.add(0, 2, 4, R.string.gps_location_update);
        SharedValue shared = new SharedValue(VehicleList.this);
        String sUser = shared.getValue("admin", "");

        // Delete is offered only when the stored "admin" value equals "admin", ignoring case.
        if (sUser.equalsIgnoreCase("admin")) {
            menu.add(0, 6, 5, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row position comes from the menu info and is used to read the row from the adapter.
        // It therefore matches the adapter bound when the menu was opened.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        String key = vehicleAdapter.getItem(position).getmId();

        if (item.getItemId() == 1) {
            Intent intent = new Intent(VehicleList.this, VehicleView.class);
            intent.putExtra("update", "view");
            intent.putExtra("id", key);
            startActivity(intent);
        } else if (item.getItemId() == 2) {
            locationUpdateDialogBox(position);
        } else if (item.getItemId() == 3) {
            statusDialogBox(key);
        } else if (item.getItemId() == 4) {
            Intent intent = new Intent(VehicleList.this, AddUpdateVehicle.class);
            intent.putExtra("update", "update");
            intent.putExtra("id", key);
            // Uses request code 201, which onActivityResult answers by reloading the list after an
            // edit.
            startActivityForResult(intent, 201);
        } else if (item.getItemId() == 5) {
            Intent historyActivity = new Intent(VehicleList.this, History.class);
            String vehicleSerial = vehicleAdapter.getItem(position).getVehicleSerial();
            String vehicleName = vehicleAdapter.getItem(position).getVehicleName();

            historyActivity.putExtra("vehicleSerial", vehicleSerial);
            historyActivity.putExtra("vehicleName", vehicleName);
            historyActivity.putExtra("sender", "vehicle");
            startActivity(historyActivity);
        } else if (item.getItemId() == 6) {
            // Deletion happens only on confirm: the database row goes first, then the adapter
            // entry, so the list updates without a full reload.
            MaterialAlertDialogBuilder dBuilder = new MaterialAlertDialogBuilder(VehicleList.this);
            dBuilder.setTitle(R.string.delete);
            dBuilder.setMessage(R.string.delete_confirm);
            dBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            new VehicleDB(VehicleList.this).delete(vehicleAdapter.getItem(position).getmId());
                            vehicleAdapter.remove(vehicleAdapter.getItem(position));
                            vehicleAdapter.notifyDataSetChanged();
                            Toast.makeText(VehicleList.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            dBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dBuilder.show();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Serial numbers compare naturally, so digit runs compare by value and case is ignored.
     */
    private void sortBySerialNo() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv itemPri, HVI_VehiclesInv itemPos) {
                return VehicleList.naturalCompare(itemPri.getVehicleSerial(), itemPos.getVehicleSerial(), true);
            }
        });
    }

    private void sortByName() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv itemPre, HVI_VehiclesInv itemPos) {
                return VehicleList.naturalCompare(itemPre.getVehicleName(), itemPos.getVehicleName(), true);
            }
        });
    }

    private void sortByCategory() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @SuppressLint("DefaultLocale")
            @Override
            public int compare(HVI_VehiclesInv itemPre, HVI_VehiclesInv itemPos) {
                return VehicleList.naturalCompare(itemPre.getVehicle_categoty(), itemPos.getVehicle_categoty(), true);
            }
        });
    }

    /**
     * Sorts newest first: the comparator compares the second date to the first. Before parsing
     * with "dd-MMM-yyyy hh:mm a", short values are padded. An 11-character "dd-MMM-yyyy" gets "
     * 01:00 PM". A 10-character value gets a leading zero on the day plus " 01:00 PM". A
     * 17-character value with a time but no marker gets " PM".
     */
    private void sortByDate() {

        try {
            vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
                @Override
                public int compare(HVI_VehiclesInv itemPre, HVI_VehiclesInv itemPos) {
                    String createdDate = itemPre.getCreatedDate();
                    String createdDate1 = itemPos.getCreatedDate();
                    if (createdDate.length() == 11) {
                        createdDate = createdDate + " 01:00 PM";
                    } else if (createdDate.length() == 17) {
                        createdDate = createdDate + " PM";
                    } else if (createdDate.length() == 10) {
                        createdDate = "0" + createdDate + " 01:00 PM";
                    }
                    if (createdDate1.length() == 11) {
                        createdDate1 = createdDate1 + " 01:00 PM";
                    } else if (createdDate1.length() == 17) {
                        createdDate1 = createdDate1 + " PM";
                    } else if (createdDate1.length() == 10) {
                        createdDate1 = "0" + createdDate1 + " 01:00 PM";
                    }
                    try {
                        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                        Date date = formatter.parse(createdDate);
                        Date date1 = formatter.parse(createdDate1);
                        return date1.compareTo(date);
                    } catch (ParseException e) {
                        return createdDate1.compareTo(createdDate);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void sortByMeter() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @SuppressLint("DefaultLocale")
            @Override
            public int compare(HVI_VehiclesInv itemPre, HVI_VehiclesInv itemPos) {
                String odometer = itemPre.getOdometer();
                String odometer1 = itemPos.getOdometer();
                // The arguments are swapped compared with the other sorts, so the highest odometer
                // reading comes first.
                return VehicleList.naturalCompare(odometer1, odometer, true);
            }
        });
    }

    /**
     * Adding is allowed only while the stored vehicle count is below the "vehiclecount" limit,
     * which defaults to 3. For example, 2 vehicles with a limit of 3 opens the add screen; 3
     * vehicles shows the plan dialog instead.
     */
    private void vehicleLimitAlert() {
        int vehicleDbCount = new VehicleDB(VehicleList.this).getVehicleCount();
        int vehicle = shared.getInt("vehiclecount", 3);

        if (vehicleDbCount < vehicle) {
            Intent profileVehicles = new Intent(new Intent(VehicleList.this, AddUpdateVehicle.class));
            profileVehicles.putExtra("update", "Add");
            // Request code 201 makes onActivityResult reload the list once the add screen returns.
            startActivityForResult(profileVehicles, 201);
        } else {
            checkAlert();
        }
    }

    /**
     * Shows the current plan name and its vehicle limit in a dialog that can't be dismissed by
     * tapping outside. It closes only through its close button, or through subscribe, which also
     * opens FlexiPlan.
     */
    protected void checkAlert() {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(VehicleList.this);
        alert.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.modify_plan, null);
        alert.setView(view);

        AlertDialog mDialog = alert.create();
        mDialog.show();

        ImageView close = view.findViewById(R.id.btnClose);
        TextView plan_name = view.findViewById(R.id.plan_name);
        TextView unit = view.findViewById(R.id.unit);
        int vehicles = shared.getInt("vehiclecount", 3);
        plan_name.setText(this.plan_name);
        unit.setText(vehicles + "");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button btnSubscribe = view.findViewById(R.id.btnSubscribe);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent planActivity = new Intent(VehicleList.this, FlexiPlan.class);
                startActivity(planActivity);
            }
        });
    }

    /**
     * i is the row position in the current adapter. The dialog opens with that row's stored
     * coordinates and address, so saving without fetching writes those same values back with a new
     * timestamp.
     */
    public void locationUpdateDialogBox(int i) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(VehicleList.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.vehicle_location_dialog, null);
        dialog.setView(dialogView);

        TextView tv1 = dialogView.findViewById(R.id.tv1);
        TextView tv2 = dialogView.findViewById(R.id.tv2);
        Button get_location = dialogView.findViewById(R.id.get_location);
        Button save = dialogView.findViewById(R.id.save);

        String key = vehicleAdapter.getItem(i).getmId();
        String loc = vehicleAdapter.getItem(i).getLat_long();
        String addre = vehicleAdapter.getItem(i).getGps_address();
        tv1.setText(loc);
        tv2.setText(addre);

        AlertDialog dialog1 = dialog.create();
        dialog1.show();

        get_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkCheck check = new NetworkCheck(VehicleList.this);
                // A fetch needs both a fast connection and fine location permission. Without
                // permission it asks for it, and the user must tap again after granting.
                if (check.isConnectedFast()) {
                    boolean permissionGranted = checkPermissions();

                    if (permissionGranted) {
                        GeoLocation location = new GeoLocation(VehicleList.this);
                        location.startLocationUpdates(new GeoLocation.AddressFetchedListener() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onAddressFetched(Address address) {
                                save.setEnabled(true);
                                // Locale.ENGLISH keeps '.' as the decimal separator whatever the
                                // device locale, giving a "lat,long" string such as
                                // 12.345678,98.765432 with six decimals.
                                String latitude = String.format(Locale.ENGLISH, "%.6f", address.getLatitude());
                                String longitude = String.format(Locale.ENGLISH, "%.6f", address.getLongitude());
                                tv1.setText(latitude + "," + longitude);
                                tv2.setText(address.getAddressLine(0));
                            }
                        });
                    } else if (!checkPermissions()) {
                        requestPermissions();
                    }
                } else {
                    alertDialog(getString(R.string.no_internet_connection));
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String get_lat_long = tv1.getText().toString();
                String get_address = tv2.getText().toString();

                // An empty or whitespace-only coordinate text is rejected with a prompt to fetch a
                // location first.
                if (get_lat_long.trim().isEmpty()) {
                    alertDialog(getString(R.string.get_location));
                } else {
                    // The full record is read fresh by id so only the three GPS fields change. The
                    // copy held by the adapter is then given the same values so the in-memory row
                    // matches the database.
                    HVI_VehiclesInv vd = new VehicleDB(VehicleList.this).getVehicleData(key);
                    vd.setLat_long("" + get_lat_long);
                    vd.setGps_address("" + get_address);
                    vd.setGps_last_updated("" + shared.getTime());
                    new VehicleDB(VehicleList.this).updateOnly(vd);
                    vehicleAdapter.getItem(i).setLat_long(vd.getLat_long());
                    vehicleAdapter.getItem(i).setGps_address(vd.getGps_address());
                    dialog1.dismiss();
                    Toast.makeText(VehicleList.this, R.string.done, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * k is the vehicle id. The status value saved is the spinner position plus one, so the first
     * entry stores "1" and the third stores "3".
     */
    public void statusDialogBox(String k) {

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(VehicleList.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.vehicle_status_dialog, null);
        dialog.setView(dialogView);

        final Spinner sp_status = dialogView.findViewById(R.id.sp_status);

        Button button_apply = dialogView.findViewById(R.id.button_apply);

        button_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = sp_status.getSelectedItemPosition() + 1;
                statusUpdate(k, "" + status);
            }
        });

        statusDialog = dialog.create();
        statusDialog.show();
    }

    /**
     * Stamps the modifying user and time, saves the new status, then rebuilds the list from the
     * database. This rebuild uses the order returned by getVehicleList and applies no sort.
     */
    protected void statusUpdate(String key, String status) {
        HVI_VehiclesInv vehicle = new VehicleDB(this).getVehicleData(key);
        vehicle.setModifiedDate("" + shared.getTime());
        vehicle.setModifiedBy("" + shared.getUserID());
        vehicle.setStatus("" + status);
        new VehicleDB(this).update(vehicle, "2", "2");
        statusDialog.dismiss();
        mlist = new VehicleDB(VehicleList.this).getVehicleList("1");
        vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code used for both adding and editing. Either way the list is
        // reloaded and put in date order.
        if (requestCode == 201) {

            mlist = new VehicleDB(VehicleList.this).getVehicleList("1");
            vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
            vehicleListView.setAdapter(vehicleAdapter);
            vehicleAdapter.notifyDataSetChanged();

            supportInvalidateOptionsMenu();
            sortByDate();
        }
    }

    private void alertDialog(String s) {

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(VehicleList.this);
        dialogBuilder.setMessage(s);
        dialogBuilder.setTitle(R.string.alert);
        dialogBuilder.setIcon(R.drawable.ic_failed_alert);
        dialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        dialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Prepares a non-cancelable "getting location" dialog; this method only builds it and does not
     * show it.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(VehicleList.this);
        progress_dialog.setMessage(getString(R.string.getting_location));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable
                .my_progress));
    }

    /**
     * Compares strings so that runs of digits are ordered by numeric value; case is ignored when
     * ignoreCase is true. Only the sign of the result is meaningful, and a null argument throws
     * NullPointerException. For example, comparing "a10" with "a9": the first digits give delta
     * '1'-'9' = -8, but "a10" has a digit left after the shorter string ends, so its run is longer
     * and the result is 1.
     */
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int aLength = a.length();
        int bLength = b.length();
        int minSize = Math.min(aLength, bLength);
        boolean inSequence = false;
        int delta = 0;
        for (int i = 0; i < minSize; i++) {
            char aChar = a.charAt(i);
            char bChar = b.charAt(i);
            boolean aIsDigit = aChar >= '0' && aChar <= '9';
            boolean bIsDigit = bChar >= '0' && bChar <= '9';
            // Inside a digit run, the first differing digit is remembered in delta. It decides the
            // result only if both runs end at the same length. If one run ends first, the string
            // still in digits has the larger number. For example, "a12b" against "a13b" stores
            // delta -1 and returns it at 'b'.
            if (inSequence) {
                if (aIsDigit && bIsDigit) {
                    if (delta == 0)
                        delta = aChar - bChar;
                } else {
                    if (aIsDigit) {
                        return 1;
                    } else if (bIsDigit) {
                        return -1;
                    } else if (delta != 0) {
                        return delta;
                    } else if (aChar != bChar) {
                        return aChar - bChar;
                    } else {
                        inSequence = false;
                    }
                }
            } else {
                // Outside a run, two digits start one, and two differing non-digits decide the
                // order at once by character code.
                if (aIsDigit && bIsDigit) {
                    if (delta == 0)
                        delta = aChar - bChar;
                    inSequence = true;
                } else if (aChar != bChar) {
                    return aChar - bChar;
                }
            }
        }
        // If a digit run reached the end of the shorter string, a longer run in either string
        // wins. Otherwise delta decides, and then length.
        if (inSequence) {
            if (aLength > minSize && a.charAt(minSize) >= '0' && a.charAt(minSize) <= '9') {
                return 1;
            } else if (bLength > minSize && b.charAt(minSize) >= '0' && b.charAt(minSize) <= '9') {
                return -1;
            } else {
                return delta != 0 ? delta : aLength - bLength;
            }
        } else {
            return aLength - bLength;
        }
    }

    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same request for fine location with request code 34; whether a
     * rationale should be shown does not change what is asked.
     */
    private void requestPermissions() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);

        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

}
