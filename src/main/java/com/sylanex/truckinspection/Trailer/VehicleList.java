/*
 * Lists the vehicles that VehicleDB returns for the "2" filter and lets the user search, sort,
 * sync, add and act on each entry. onCreate wires the buttons and the search box, then
 * initListView loads rows from VehicleDB, wraps them in a VehicleAdapter and applies one of five
 * comparators. Every change (status, add/update result, delete, sync) goes through the database
 * and then rebuilds or edits the adapter. When started with the "select" extra, tapping a row
 * returns its id to the caller instead of opening the context menu. naturalCompare gives the
 * digit-aware order that most sorts use.
 */
package com.sylanex.truckinspection.Trailer;

import android.Manifest;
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
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.inspection.History;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.GeoLocation;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.vehicle.VehicleAdapter;
import com.sylanex.truckinspection.vehicle.VehicleView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own row click listener. vehicleAdapter is replaced on every reload, so
 * handlers read the field at call time and keep no adapter reference of their own.
 */
public class VehicleList extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * select is either the "select" intent extra or null. vehicle_name is the stored label with a
     * trailing space appended. plan_name defaults to "Free" and is shown in the plan-limit dialog.
     */
    String dir, plan_name, select, vehicle_name, userEmail;
    ListView vehicleListView;
    VehicleAdapter vehicleAdapter;
    /**
     * Holds the rows last loaded from VehicleDB. Each reload assigns a new list rather than
     * editing this one.
     */
    List<HVI_VehiclesInv> mlist;
    EditText search;
    LinearLayout sync, btn_back;
    private boolean mSearchCheck;
    ProgressDialog progress_dialog;
    MaterialAlertDialogBuilder dialogBuilder;
    /**
     * Kept as a field so statusUpdate can dismiss the dialog that statusDialogBox opened.
     */
    AlertDialog statusDialog;
    ImageView imgSort;
    TextView title;
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trailer_list);

        title = findViewById(R.id.title);
        title.setText(R.string.trailer_list);

        shared = new SharedValue(this);
        // Falls back to the Vehicle string resource when no custom label is stored.
        vehicle_name = shared.getValue("vehicle_name", getString(R.string.Vehicle)) + " ";

        progressStuff();
        final ExtendedFloatingActionButton fabVehicleAdd = findViewById(R.id.fab);
        ExtendedFloatingActionButton fabMap = findViewById(R.id.fab_map);

        btn_back = findViewById(R.id.btn_back);
        sync = findViewById(R.id.sync);

        //we got this intent from vehicle select option
        select = getIntent().getStringExtra("select");
        // Only in select mode is the add button's visibility decided here. Otherwise it keeps
        // whatever visibility the layout gives it.
        if (select != null) {
            if (select.equals("select")) {
                SharedValue shared = new SharedValue(this);
                // Only users whose stored role is "employee" are restricted. Any other role,
                // including the "null" default, leaves the button as it is.
                if (shared.getValue("admin", "null").equalsIgnoreCase("employee")) {
                    String full_access_area = (shared.getValue("access_area", "null"));
                    // access_area is a comma-separated list. The button shows when it contains
                    // either "Vehicle" or "3", so "Driver,3" shows the button and "Driver" hides
                    // it.
                    List<String> access_area_list = Arrays.asList(full_access_area.split(","));
                    if (access_area_list.contains("Vehicle") || access_area_list.contains("3"))
                        fabVehicleAdd.setVisibility(View.VISIBLE);
                    else
                        fabVehicleAdd.setVisibility(View.GONE);
                }
            }
        }

        // userEmail may be null because the default passed is null.
        userEmail = shared.getValue("userEmail", null);
        plan_name = shared.getValue("plan_name", "Free");

        dialogBuilder = new MaterialAlertDialogBuilder(this);

        fabMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VehicleList.this, MapsActivity.class);
                startActivity(i);
            }
        });
        fabVehicleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding goes through the plan limit check and does not open the add screen
                // directly.
                vehicleLimitAlert();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgSort = findViewById(R.id.imgSort);
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog();
            }
        });
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncData();
            }
        });
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count < before means characters were removed. resetData runs first so the
                // shorter query is filtered against the adapter's reset data, while typing more
                // characters only refilters.
                if (count < before) {
                    vehicleAdapter.resetData();
                }
                // The adapter's filter does the matching on every change, an empty string
                // included.
                vehicleAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vehicleListView = findViewById(R.id.vehicleList);
        // Ensures the "Vehicle Pictures" directory exists and stores its path.
        dir = new MakeDirectory().getDirectory(VehicleList.this, "Vehicle Pictures").toString();
        // The list opens sorted by creation date, newest first.
        initListView(1);
    }

    private void syncData() {
        // Without a network the sync is not attempted and only the no-connection dialog appears.
        if (new NetworkCheck(this).isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
            ringProgressDialog.setCancelable(false);
            // The dialog cannot be cancelled by the user. Only the timer below dismisses it, or the
            // end of the screen.
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            ringProgressDialog.show();

            // Sync is started and the list is reloaded when the progress dialog's 10-second timer
            // ends.
            new VehicleDB(this).vehicleSync();

            // Dismisses the progress dialog after 10 seconds, checked at 1-second ticks that do
            // nothing. The isShowing check avoids dismissing a dialog that is already gone.
            endWithScreen(ringProgressDialog, new CountDownTimer(10000, 1000) {
                public void onFinish() {
                    if (ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                    initListView(1);
                }

                public void onTick(long millisUntilFinished) {
                }
            }.start());
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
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

    private void sortDialog() {
        MaterialAlertDialogBuilder sortbuilder = new MaterialAlertDialogBuilder(VehicleList.this);
        sortbuilder.setCancelable(false);

        // The rows of R.array.sortingInventory are matched to sort codes by position, so their
        // order must follow initListView's codes 1 to 5.
        String[] sorting = getResources().getStringArray(R.array.sortingInventory);

        final ArrayAdapter adapter = new ArrayAdapter(VehicleList.this, android.R.layout.select_dialog_item, sorting);
        sortbuilder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the tapped row index to a sort code one higher: row 0 is date, row
                        // 1 serial, row 2 name, row 3 category, row 4 meter.
                        if (which == 0) {
                            initListView(1);
                        } else if (which == 1) {
                            initListView(2);
                        } else if (which == 2) {
                            initListView(3);
                        } else if (which == 3) {
                            initListView(4);
                        } else if (which == 4) {
                            initListView(5);
                        }
                        // The sort icon switches to its blue form once any sort is picked. Closing
                        // the dialog leaves the icon unchanged.
                        imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the soft keyboard hidden after the sort dialog is closed, so focus
                // returning to the search box does not pop it up.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        AlertDialog alert = sortbuilder.create();
        alert.show();
    }

    public void initListView(int sort) {
        // Re-reads the whole list from the database on every call, so sorting always starts from
        // fresh rows.
        mlist = new VehicleDB(this).getVehicleList("2");

        // An empty result shows the empty-state text and sets it as the list's empty view.
        // Otherwise the text is hidden explicitly.
        if (mlist.size() == 0) {
            TextView emt = findViewById(R.id.empty);
            emt.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(emt);
        } else {
            findViewById(R.id.empty).setVisibility(View.GONE);
        }

        // Only the exact extra "select" builds the adapter in select mode. Null or any other value
        // builds the normal adapter.
        if (select != null) {
            if (select.equals("select")) {
                vehicleAdapter = new VehicleAdapter(this, mlist, "select");
            } else {
                vehicleAdapter = new VehicleAdapter(this, mlist);
            }
        } else {
            vehicleAdapter = new VehicleAdapter(this, mlist);
        }
        // Sorting happens on the adapter before it is attached. A code outside 1 to 5 keeps the
        // database order.
        if (sort == 1) {
            sortByDate();
        } else if (sort == 2) {
            sortBySerialNo();
        } else if (sort == 3) {
            sortByName();
        } else if (sort == 4) {
            sortByCategory();
        } else if (sort == 5) {
            sortByMeter();
        }
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(this);
        // Registered on every reload so the long-press and tap menus keep working after the
        // adapter is replaced.
        registerForContextMenu(vehicleListView);
    }

    public void onItemClick(AdapterView<?> l, final View v, final int position, long id) {
        // Reads the extra again from the intent, so a change to select made elsewhere does not
        // affect how a tap is handled.
        select = getIntent().getStringExtra("select");
        if (select != null && select.equals("select")) {
            // position indexes the adapter's current (possibly filtered) items, so the id comes
            // from the visible row.
            String selectVehicleId = vehicleAdapter.getItem(position).getmId();
            Intent data = new Intent();
            data.putExtra("id", selectVehicleId);
            // Returns result code 301 with the chosen vehicle id under "id", then closes so the
            // caller gets it at once.
            setResult(301, data);
            finish();
        } else {
            registerForContextMenu(vehicleListView);
            // In normal mode a plain tap opens the same context menu as a long press.
            openContextMenu(v);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        // The item ids (1 to 6) are what onContextItemSelected switches on. The order values place
        // GPS update fifth and delete last, whatever the ids are.
        menu.add(0, 1, 0, R.string.view);

        menu.add(0, 3, 1, R.string.status);
        menu.add(0, 4, 2, R.string.update);
        menu.add(0, 5, 3, R.string.inspection_history);

        menu.add(0, 2, 4, R.string.gps_location_update);

        // Delete is offered only when the stored role is "admin", compared without regard to case.
        if (new SharedValue(this).getValue("admin", "").equalsIgnoreCase("admin")) {
            menu.add(0, 6, 5, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter position comes from the menu info, which holds the row that opened the menu.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        final int position = info.position;
        // The id is read before the switch because view, status and update all need it.
        String vehicle_id = vehicleAdapter.getItem(position).getmId();

        if (item.getItemId() == 1) {
            // Opens VehicleView read-only by passing "view" under the same "update" key that
            // AddUpdateVehicle uses.
            Intent intent = new Intent(this, VehicleView.class);
            intent.putExtra("update", "view");
            intent.putExtra("id", vehicle_id);
            startActivity(intent);

        } else if (item.getItemId() == 2) {
            locationUpdateDialogBox(position);

        } else if (item.getItemId() == 3) {
            statusDialogBox(vehicle_id);

        } else if (item.getItemId() == 4) {
            Intent intent = new Intent(this, AddUpdateVehicle.class);
            intent.putExtra("update", "update");
            intent.putExtra("id", vehicle_id);

            // Request code 201 is shared with the add flow, so onActivityResult reloads the list
            // after either one.
            startActivityForResult(intent, 201);
        } else if (item.getItemId() == 5) {
            Intent i = new Intent(this, History.class);
            // History is keyed by serial and name rather than by id, and "sender" tells it the
            // request came from the vehicle list.
            String vehicleSerialNo = vehicleAdapter.getItem(position).getVehicleSerial();
            String vehicleName = vehicleAdapter.getItem(position).getVehicleName();
            i.putExtra("vehicleSerial", vehicleSerialNo);
            i.putExtra("vehicleName", vehicleName);
            i.putExtra("sender", "vehicle");

            startActivity(i);

        } else if (item.getItemId() == 6) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.delete_confirm);

            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Deletes by id in the database first, then removes the same row from
                            // the adapter, which spares a full reload. position is the one
                            // captured when the menu opened.
                            new VehicleDB(VehicleList.this).delete(vehicleAdapter.getItem(position).getmId());
                            vehicleAdapter.remove(vehicleAdapter.getItem(position));
                            vehicleAdapter.notifyDataSetChanged();
                            Toast.makeText(VehicleList.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                        }
                    });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // Returning false for unknown ids lets other handlers process the selection.
            return false;
        }
        return true;
    }

    private void sortBySerialNo() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv t1, HVI_VehiclesInv t2) {
                String vehicle_1 = t1.getVehicleSerial();
                String vehicle_2 = t2.getVehicleSerial();
                // Ascending natural order ignoring case, so "T2" comes before "T10".
                return naturalCompare(vehicle_1, vehicle_2, true);
            }
        });
    }

    private void sortByName() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv t1, HVI_VehiclesInv t2) {
                String vehicle_1 = t1.getVehicleName();
                String vehicle_2 = t2.getVehicleName();
                // Same natural order applied to vehicle names.
                return naturalCompare(vehicle_1, vehicle_2, true);
            }
        });
    }

    private void sortByCategory() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv t1, HVI_VehiclesInv t2) {
                String vehicle_1 = t1.getVehicle_categoty();
                String vehicle_2 = t2.getVehicle_categoty();
                // Same natural order applied to category strings.
                return naturalCompare(vehicle_1, vehicle_2, true);
            }
        });
    }

    private void sortByDate() {
        // Any exception thrown during sorting, such as a null created date, is swallowed and the
        // order stays as it was.
        try {
            vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
                @Override
                public int compare(HVI_VehiclesInv t1, HVI_VehiclesInv t2) {
                    String date1 = t1.getCreatedDate();
                    String date2 = t2.getCreatedDate();
                    // Normalizes to "dd-MMM-yyyy hh:mm a". An 11-character date only gets " 01:00
                    // PM", a 17-character date with time gets " PM", and a 10-character date gets
                    // a leading zero as well as the default time.
                    if (date1.length() == 11) {
                        date1 = date1 + " 01:00 PM";
                    } else if (date1.length() == 17) {
                        date1 = date1 + " PM";
                    } else if (date1.length() == 10) {
                        date1 = "0" + date1 + " 01:00 PM";
                    }

                    if (date2.length() == 11) {
                        date2 = date2 + " 01:00 PM";
                    } else if (date2.length() == 17) {
                        date2 = date2 + " PM";
                    } else if (date2.length() == 10) {
                        date2 = "0" + date2 + " 01:00 PM";
                    }
                    // A new SimpleDateFormat is made per comparison, with English locale so month
                    // abbreviations parse on any device locale.
                    try {
                        DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", java.util.Locale.ENGLISH);
                        Date strDate = sdf.parse(date1);
                        Date strDate2 = sdf.parse(date2);
                        // The arguments are reversed so the newest date sorts first.
                        return strDate2.compareTo(strDate);

                    } catch (ParseException e) {
                        // If either string fails to parse, the padded strings are compared as
                        // plain text, still in reverse order.
                        return date2.compareTo(date1);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void sortByMeter() {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
            @Override
            public int compare(HVI_VehiclesInv t1, HVI_VehiclesInv t2) {
                String vehicle_1 = t1.getOdometer();
                String vehicle_2 = t2.getOdometer();
                // The arguments are reversed, so the highest odometer reading comes first.
                // Readings like "900" and "1200" compare numerically, not as text.
                return naturalCompare(vehicle_2, vehicle_1, true);
            }
        });
    }

    private void vehicleLimitAlert() {
        int totalVehicleCount = new VehicleDB(this).getVehicleCount();
        // The limit defaults to 3. With 2 stored vehicles the add screen opens, and with 3 or more
        // the plan dialog appears instead.
        if (totalVehicleCount < shared.getInt("vehiclecount", 3)) {
            Intent keepWrap = new Intent(new Intent(this, AddUpdateVehicle.class));
            keepWrap.putExtra("update", "Add");
            startActivityForResult(keepWrap, 201);
        } else {
            checkAlert();
        }
    }

    protected void checkAlert() {
        final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
        // The dialog cannot be dismissed by tapping outside. Only the close or subscribe buttons
        // end it.
        alertDialog.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.modify_plan, null);
        alertDialog.setView(view);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        ImageView close = view.findViewById(R.id.btnClose);
        TextView tv1 = view.findViewById(R.id.plan_name);
        TextView tv2 = view.findViewById(R.id.unit);
        // The unit count shown is the same vehicle limit that vehicleLimitAlert tested.
        final int quantity = shared.getInt("vehiclecount", 3);
        tv1.setText(plan_name);
        tv2.setText("" + quantity);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button subscribe = view.findViewById(R.id.btnSubscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismisses first, then opens the FlexiPlan subscription screen.
                startActivity(new Intent(VehicleList.this, FlexiPlan.class));
            }
        });
    }

    public void locationUpdateDialogBox(final int position) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.vehicle_location_dialog, null);
        builder.setView(view);
        final TextView tv1 = view.findViewById(R.id.tv1);
        final TextView tv2 = view.findViewById(R.id.tv2);
        final Button get_location = view.findViewById(R.id.get_location);
        final Button save = view.findViewById(R.id.save);

        // The id and stored location are read when the dialog opens, from the row at that
        // position.
        final String vehicle_id = vehicleAdapter.getItem(position).getmId();
        String latLong = vehicleAdapter.getItem(position).getLat_long();
        String address = vehicleAdapter.getItem(position).getGps_address();

        tv1.setText(latLong);
        tv2.setText(address);

        // The dialog is created before the click handlers are set, because save has to dismiss
        // this instance.
        final AlertDialog oDialog = builder.create();
        oDialog.show();


        get_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetching a location needs a fast connection check to pass, apart from the
                // permission.
                if (new NetworkCheck(VehicleList.this).isConnectedFast()) {
                    if (checkPermissions()) {
                        // Start location updates
                        new GeoLocation(VehicleList.this).startLocationUpdates(new GeoLocation.AddressFetchedListener() {
                            @Override
                            public void onAddressFetched(Address address) {
                                // Save is enabled only once an address arrives.
                                save.setEnabled(true);

                                // Six decimals in English locale keep a dot as the decimal mark,
                                // so the comma between latitude and longitude stays unambiguous:
                                // 12.3456789 becomes "12.345679".
                                String latitude = String.format(Locale.ENGLISH, "%.6f", address.getLatitude());
                                String longitude = String.format(Locale.ENGLISH, "%.6f", address.getLongitude());
                                String latlong = latitude + "," + longitude;

                                tv1.setText(latlong);
                                tv2.setText(address.getAddressLine(0));
                            }
                        });
                    } else if (!checkPermissions()) {
                        // Requests fine location. The user must tap Get Location again after
                        // granting it.
                        requestPermissions();
                    }
                } else {
                    alertDialog(getString(R.string.no_internet_connection));
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lat_long = tv1.getText().toString();
                String address = tv2.getText().toString();

                // Saving is refused when the coordinates text is blank. Whitespace alone counts as
                // blank.
                if (lat_long.trim().isEmpty()) {
                    alertDialog(getString(R.string.get_location));
                    return;
                }

                // Loads the full record from the database so only the three location fields
                // change, and updateOnly writes it back.
                HVI_VehiclesInv vehicles = new VehicleDB(VehicleList.this).getVehicleData(vehicle_id);
                vehicles.setLat_long("" + lat_long);
                vehicles.setGps_address("" + address);
                // shared.getTime supplies the timestamp stored as the last GPS update.
                vehicles.setGps_last_updated("" + shared.getTime());
                new VehicleDB(VehicleList.this).updateOnly(vehicles);
                vehicleAdapter.getItem(position).setLat_long(vehicles.getLat_long());
                vehicleAdapter.getItem(position).setGps_address(vehicles.getGps_address());
                oDialog.dismiss();

                Toast.makeText(VehicleList.this, R.string.done, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void statusDialogBox(final String vehicle_id) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.vehicle_status_dialog, null);
        builder.setView(view);

        final Spinner sp_status = view.findViewById(R.id.sp_status);
        Button apply = view.findViewById(R.id.button_apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner positions start at 0 but status codes start at 1, so the first entry
                // saves "1" and the third saves "3".
                int status = sp_status.getSelectedItemPosition();
                ++status;
                String selectItem = status + "";
                statusUpdate(vehicle_id, selectItem);
            }
        });

        statusDialog = builder.create();
        statusDialog.show();
    }

    protected void statusUpdate(String vehicleId, String status) {
        String nowDate = shared.getTime();
        String id = shared.getUserID();

        // The record is re-read by id and only the modified date, modifier and status are changed
        // before it is written.
        HVI_VehiclesInv blankVehicle = new VehicleDB(VehicleList.this).getVehicleData(vehicleId);
        blankVehicle.setModifiedDate("" + nowDate);
        blankVehicle.setModifiedBy("" + id);
        blankVehicle.setStatus("" + status);

        new VehicleDB(VehicleList.this).update(blankVehicle, "2", "2");

        // Uses the dialog field set in statusDialogBox, so statusDialogBox must have run first.
        statusDialog.dismiss();

        // Reloads and attaches a plain adapter with no sort applied, so rows show in the order
        // getVehicleList returns.
        mlist = new VehicleDB(this).getVehicleList("2");
        vehicleAdapter = new VehicleAdapter(this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    //Result of add/update vehicle
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // check if the request code is same as what is passed  here it is 201
        if (requestCode == 201) {
            mlist = new VehicleDB(this).getVehicleList("2");
            vehicleAdapter = new VehicleAdapter(VehicleList.this, mlist);
            vehicleListView.setAdapter(vehicleAdapter);
            vehicleAdapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();
            // After the reload the list is sorted by creation date, newest first.
            sortByDate();
        }
    }

    private void alertDialog(String errorMessage) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(errorMessage);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button finishes the activity and then runs the back handling as well.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //-------------------------------------------------------------------------------------------
    private void progressStuff() {
        // Only prepares the location progress dialog, with cancel turned off and its own spinner
        // drawable. It is not shown here.
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.getting_location));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    //Sorting numbers and text
    public static int naturalCompare(String a, String b, boolean ignoreCase) {

        if (ignoreCase) {
            // Lowercasing both strings first makes "abc" and "ABC" compare equal.
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int aLength = a.length();
        int bLength = b.length();
        int minSize = Math.min(aLength, bLength);

        // result records the first differing digit inside the current number run. It decides the
        // order only if both runs turn out to be the same length.
        int result = 0;

        boolean inNum = false;
        // Only the shared prefix is walked. A longer string's extra characters are examined after
        // the loop.
        for (int i = 0; i < minSize; i++) {
            char charA = a.charAt(i);
            char charB = b.charAt(i);

            boolean isDigitA = charA >= '0' && charA <= '9';
            boolean isDigitB = charB >= '0' && charB <= '9';

            // Inside a number run, the string whose digits keep going is the longer number and so
            // the larger one. When both runs end at once, the first digit difference decides.
            if (inNum) {
                if (isDigitA && isDigitB) {
                    if (result == 0) {
                        result = charA - charB;
                    }
                } else if (isDigitA) {
                    return 1;

                } else if (isDigitB) {
                    return -1;

                } else if (result != 0) {
                    return result;

                } else if (charA != charB) {
                    return charA - charB;

                } else {
                    // Both runs ended with equal digits and equal following characters, so
                    // scanning goes on outside a number.
                    inNum = false;
                }
            } else if (isDigitA && isDigitB) {
                if (result == 0) {
                    result = charA - charB;
                }
                inNum = true;

            } else if (charA != charB) {
                // Outside numbers the first differing character decides at once.
                return charA - charB;

            }
        }

        // If one string still has digits right after the shared prefix, its number is longer: "a2"
        // against "a10" returns -1 because "a10" has a "0" left.
        if (inNum) {
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') {
                return 1;

            } else if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') {
                return -1;

            } else {
                return result != 0 ? result : aLength - bLength;
            }
        } else {
            // With an equal prefix and no open number, the shorter string sorts first.
            return aLength - bLength;
        }
    }

    //-------------------------------------------------------------------------------------------
    //Location update in vehicleList
    private boolean checkPermissions() {
        // Only fine location is checked. Coarse location alone counts as not granted.
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            // Both branches make the same request with code 34, so no explanation is shown before
            // the system prompt.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

}
