/*
 * Shows the locally stored chassis records in a searchable, sortable list and serves either as a
 * picker or as a management screen. When started with the extra "select" set to "select", tapping
 * a row returns that record's id to the caller; otherwise tapping opens a context menu to view,
 * change status, edit, see inspection history, update GPS location or (for admins) delete. Every
 * refresh reads the records from VehicleDB, wraps them in a new VehicleAdapter and applies one of
 * five orderings, all built on naturalCompare. Adding is limited by a stored vehicle count, with a
 * plan dialog shown once the limit is reached.
 */
package com.sylanex.truckinspection.chassis;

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
import android.view.Menu;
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
import androidx.appcompat.widget.SearchView;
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
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.vehicle.VehicleAdapter;
import com.sylanex.truckinspection.vehicle.VehicleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity that also acts as its own row-click listener, so initListView can register it on every
 * adapter rebuild.
 */
public class VehicleList extends BaseActivity implements ListView.OnItemClickListener
{
    /**
     * Sort button; its icon switches to the blue variant once any ordering is picked from
     * sortDialog.
     */
    ImageView imgSort;
    ListView vehicleListView;
    /**
     * Replaced on every reload, so the text watchers and context-menu handlers always read
     * whichever adapter was set last.
     */
    VehicleAdapter vehicleAdapter;
    SharedValue shared;
    LinearLayout btn_back, sync;
    TextView title;
    /**
     * Starts as the layout's search field and is reassigned to the action-bar SearchView text
     * field in onCreateOptionsMenu.
     */
    EditText search;
    String vehicle_name;
    /**
     * select holds the "select" intent extra and decides picker mode both in onCreate and in
     * initListView.
     */
    String select, userEmail, plan_name;
    LinearLayout layout;
    /**
     * Set true when the search menu item is chosen and reset to false each time the options menu
     * is built.
     */
    private boolean mSearchCheck;
    String dir;
    /**
     * Kept as a field because statusUpdate dismisses the dialog that statusDialogBox created, so
     * statusDialogBox must run first.
     */
    AlertDialog statusDialog;
    MaterialAlertDialogBuilder dialogBuilder;
    ProgressDialog progress_dialog;
    /**
     * Last list loaded from VehicleDB; reloaded by initListView, statusUpdate and
     * onActivityResult.
     */
    List<HVI_VehiclesInv> mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chassis_list);
        title = findViewById(R.id.title);
        title.setText(R.string.chassis_list);
        shared = new SharedValue(this);
        // A trailing space is appended so the label can be placed straight in front of other text.
        vehicle_name = shared.getValue("vehicle_name", getString(R.string.Vehicle)) + " ";
        progressStuff();

        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        ExtendedFloatingActionButton fab1 = findViewById(R.id.fab_map);
        // Read once here; picker mode is decided only by this extra equalling "select".
        select = getIntent().getStringExtra("select");
        if (select != null && select.equals("select"))
        {
            SharedValue sharedValue = new SharedValue(VehicleList.this);
            String admin = sharedValue.getValue("admin", "null");
            // Only for employees in picker mode is the add button's visibility changed; for other
            // roles or outside picker mode it keeps its layout default.
            if (admin.equalsIgnoreCase("employee"))
            {
                // The comma-separated access list grants adding when it holds either "Vehicle" or
                // "3"; if no list is stored the default "null" matches neither, so the button is
                // hidden.
                List<String> access_area = Arrays.asList(sharedValue.getValue("access_area", "null").split(","));
                if (access_area.contains("Vehicle") || access_area.contains("3"))
                    fab.setVisibility(View.VISIBLE);
                else fab.setVisibility(View.GONE);
            }
        }
        sync = findViewById(R.id.sync);

        userEmail = shared.getValue("userEmail", null);
        // Plan name falls back to "Free" and is shown later in checkAlert.
        plan_name = shared.getValue("plan_name", "Free");
        dialogBuilder = new MaterialAlertDialogBuilder(VehicleList.this);

        fab1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(VehicleList.this, MapsActivity.class);
                intent.putExtra("vehicle_type", "3");
                startActivity(intent);
            }
        });

        fab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Adding goes through the count limit check instead of opening the add screen
                // directly.
                vehicleLimitAlert();
            }
        });


        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        imgSort = findViewById(R.id.imgSort);
        imgSort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sortDialog();
            }
        });

        sync.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                syncData();
            }
        });

        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Fewer characters inserted than removed means a deletion, so resetData is called
                // before the filter runs again on the whole current text.
                if (count < before)
                {
                    vehicleAdapter.resetData();
                }

                vehicleAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        layout = findViewById(R.id.layout);
        vehicleListView = findViewById(R.id.vehicleList);
        MakeDirectory mk = new MakeDirectory();
        // Folder path for vehicle pictures, obtained through MakeDirectory.
        dir = mk.getDirectory(VehicleList.this, "Vehicle Pictures").toString();
        // Initial load uses ordering 1, newest created first.
        initListView(1);
    }

    // Sync vehicles with the cloud and refresh the list.
    private void syncData()
    {
        NetworkCheck isOnline = new NetworkCheck(this);
        // Without a network only an information dialog is shown and no sync or reload happens.
        if (isOnline.isNetworkAvailable())
        {
            ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            ringProgressDialog.show();

            VehicleDB db = new VehicleDB(this);
            // Sync is started and the list reloaded in date order when the timer ends.
            db.vehicleSync();

            // The progress dialog is not tied to the sync; it is dismissed after a fixed 10
            // seconds (10000 ms, ticking every 1000 ms with no work per tick).
            endWithScreen(ringProgressDialog, new CountDownTimer(10000, 1000)
            {
                public void onTick(long millisUntilFinished)
                {
                }

                public void onFinish()
                {
                    // Checks isShowing so the timer does not dismiss a dialog that is already
                    // gone.
                    if (ringProgressDialog.isShowing())
                        ringProgressDialog.dismiss();
                    VehicleList.this.initListView(1);
                }
            }.start());

        } else
        {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
            alertDialog.setMessage(R.string.internet_connection_info);
            alertDialog.setTitle(R.string.no_internet_connection);
            alertDialog.setIcon(R.drawable.ic_failed_alert);
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    private void sortDialog()
    {

        MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(VehicleList.this);
        adb.setCancelable(false);
        String[] sorting = getResources().getStringArray(R.array.sortingInventory);

        adb.setAdapter(new ArrayAdapter<String>(VehicleList.this, android.R.layout.select_dialog_item, sorting), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Dialog positions 0 to 4 map to sort codes 1 to 5 in initListView: date, serial
                // number, name, category, meter.
                if (which == 0)
                {
                    VehicleList.this.initListView(1);
                } else if (which == 1)
                {
                    VehicleList.this.initListView(2);
                } else if (which == 2)
                {
                    VehicleList.this.initListView(3);
                } else if (which == 3)
                {
                    VehicleList.this.initListView(4);
                } else if (which == 4)
                {
                    VehicleList.this.initListView(5);
                }
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });

        adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Closing without choosing keeps the soft keyboard hidden when focus returns to
                // the screen.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Reloads the records from the database each call, so any earlier filter or manual ordering is
     * discarded; s picks the order, and values outside 1 to 5 keep the database order.
     */
    public void initListView(int s)
    {
        VehicleDB vehicleDB = new VehicleDB(this);
        mlist = vehicleDB.getVehicleList("3");

        // With no records the empty TextView is shown and registered as the list's empty view;
        // otherwise it is hidden.
        if (mlist.size() == 0)
        {
            TextView emptyview = findViewById(R.id.empty);
            emptyview.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(emptyview);
        } else
        {
            TextView emptyview = findViewById(R.id.empty);
            emptyview.setVisibility(View.GONE);
        }

        // Picker mode passes "select" to the adapter so rows can be built for selection.
        if (select != null && select.equals("select"))
            vehicleAdapter = new VehicleAdapter(this, mlist, "select");
        else vehicleAdapter = new VehicleAdapter(this, mlist);

        // Sorting runs on the adapter before it is attached to the list.
        if (s == 1)
            sortByDate();
        else if (s == 2)
            sortBySerialNo();
        else if (s == 3)
            sortByName();
        else if (s == 4)
            sortByCategory();
        else if (s == 5)
            sortByMeter();

        vehicleListView.setAdapter(vehicleAdapter);
        // Listener and context menu are registered again because the adapter and its data were
        // replaced.
        vehicleListView.setOnItemClickListener(this);
        registerForContextMenu(vehicleListView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Picker mode is read again from the current intent rather than the select field.
        String selectExtra = getIntent().getStringExtra("select");
        if (selectExtra != null && selectExtra.equals("select"))
        {
            String id_ = vehicleAdapter.getItem(position).getmId();

            Intent nextIntent = new Intent();
            nextIntent.putExtra("id", id_);
            // Returns the chosen record's id to the caller with result code 301 and closes the
            // screen.
            setResult(301, nextIntent);
            finish();
        } else
        {
            registerForContextMenu(vehicleListView);
            // Outside picker mode a plain tap opens the same context menu as a long press.
            openContextMenu(view);
        }
    }

    //Context Menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.action);
        // Item ids differ from display order: view 1, status 3, update 4, history 5, GPS 2, delete
        // 6, so the GPS entry shows last but keeps id 2.
        menu.add(0, 1, 0, R.string.view);
        menu.add(0, 3, 1, R.string.status);
        menu.add(0, 4, 2, R.string.update);
        menu.add(0, 5, 3, R.string.inspection_history);
        menu.add(0, 2, 4, R.string.gps_location_update);

        SharedValue shared = new SharedValue(VehicleList.this);
        String admin = shared.getValue("admin", "");
        // Delete is added only when the stored role is "admin", compared ignoring case; an unset
        // role defaults to an empty string and gets no delete entry.
        if (admin.equalsIgnoreCase("admin")) menu.add(0, 6, 5, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int pos = info.position;
        // The adapter position from the menu info maps back to the record, so the adapter must
        // still be the one that built the row.
        String id = vehicleAdapter.getItem(pos).getmId();

        //View
        if (item.getItemId() == 1)
        {
            Intent intent = new Intent(this, VehicleView.class);
            intent.putExtra("update", "view");
            intent.putExtra("id", id);
            startActivity(intent);
        }

        // Update GPS Location
        else if (item.getItemId() == 2)
        {
            locationUpdateDialogBox(pos);
        } else if (item.getItemId() == 3)
        {
            statusDialogBox(id);
        }

        //Update
        else if (item.getItemId() == 4)
        {
            Intent intent1 = new Intent(this, AddUpdateVehicle.class);
            intent1.putExtra("update", "update");
            intent1.putExtra("id", id);
            // Edit is started with request code 201 so onActivityResult reloads the list
            // afterwards.
            startActivityForResult(intent1, 201);

        } else if (item.getItemId() == 5)
        {
            Intent i = new Intent(this, History.class);
            // History receives the serial and name from the row plus sender "vehicle".
            String position_serial = vehicleAdapter.getItem(pos).getVehicleSerial();
            String vehicleName = vehicleAdapter.getItem(pos).getVehicleName();
            i.putExtra("vehicleSerial", position_serial);
            i.putExtra("vehicleName", vehicleName);
            i.putExtra("sender", "vehicle");
            startActivity(i);
        }

        //Delete
        else if (item.getItemId() == 6)
        {
            final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
            alertDialog.setTitle(R.string.delete);
            alertDialog.setMessage(R.string.delete_confirm);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // The record is removed from the database first, then the same row is removed
                    // from the adapter by its captured position so the list updates without a full
                    // reload.
                    VehicleDB vehicleDB = new VehicleDB(VehicleList.this);
                    vehicleDB.delete(vehicleAdapter.getItem(pos).getmId());
                    vehicleAdapter.remove(vehicleAdapter.getItem(pos));
                    vehicleAdapter.notifyDataSetChanged();
                    Toast.makeText(VehicleList.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                }
            });

            alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else
        {
            // Unknown item ids return false so other handlers may process the selection.
            return false;
        }
        return true;
    }

    private void sortBySerialNo()
    {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>()
        {
            @Override
            public int compare(HVI_VehiclesInv lhs, HVI_VehiclesInv rhs)
            {
                // Serial numbers compare in natural, case-insensitive order, so "A9" sorts before
                // "A10".
                return naturalCompare(lhs.getVehicleSerial(), rhs.getVehicleSerial(), true);
            }
        });
    }

    // Comparable function for name;
    private void sortByName()
    {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>()
        {
            @Override
            public int compare(HVI_VehiclesInv lhs, HVI_VehiclesInv rhs)
            {
                String name1 = lhs.getVehicleName();
                String name2 = rhs.getVehicleName();
                return naturalCompare(name1, name2, true);
            }
        });
    }

    // Comparable function for Category;
    private void sortByCategory()
    {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>()
        {
            @Override
            public int compare(HVI_VehiclesInv lhs, HVI_VehiclesInv rhs)
            {
                String category1 = lhs.getVehicle_categoty();
                String category2 = rhs.getVehicle_categoty();
                return naturalCompare(category1, category2, true);
            }
        });
    }

    /**
     * Orders newest created first by parsing created dates with the pattern dd-MMM-yyyy hh:mm a.
     */
    private void sortByDate()
    {
        try
        {
            vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>()
            {
                @Override
                public int compare(HVI_VehiclesInv lhs, HVI_VehiclesInv rhs)
                {
                    String car_time_left, car_time_right;
                    car_time_left = lhs.getCreatedDate();
                    car_time_right = rhs.getCreatedDate();

                    // Date strings are padded to the full pattern: 11 characters (day-month-year
                    // only) get a fixed " 01:00 PM", 17 characters (date plus hh:mm) get " PM",
                    // and 10 characters (single-digit day) get a leading "0" and " 01:00 PM".
                    if (car_time_left.length() == 11)
                    {
                        car_time_left = car_time_left + " 01:00 PM";
                    } else if (car_time_left.length() == 17)
                    {
                        car_time_left = car_time_left + " PM";
                    } else if (car_time_left.length() == 10)
                    {
                        car_time_left = "0" + car_time_left + " 01:00 PM";
                    }

                    if (car_time_right.length() == 11)
                    {
                        car_time_right = car_time_right + " 01:00 PM";
                    } else if (car_time_right.length() == 17)
                    {
                        car_time_right = car_time_right + " PM";
                    } else if (car_time_right.length() == 10)
                    {
                        car_time_right = "0" + car_time_right + " 01:00 PM";
                    }

                    try
                    {
                        // Locale.ENGLISH is required so three-letter English month names parse on
                        // devices with any default language.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                        Date dateLeft = format.parse(car_time_left);
                        Date dateRight = format.parse(car_time_right);

                        // Right is compared to left, which puts the later date first.
                        return dateRight.compareTo(dateLeft);
                    } catch (ParseException pe)
                    {

                        // If either string still fails to parse, the padded strings are compared
                        // as text, again in reverse order.
                        return car_time_right.compareTo(car_time_left);
                    }
                }
            });
        } catch (Exception e)
        {
        }
    }

    //Comparable method for Meter;
    private void sortByMeter()
    {
        vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>()
        {
            @Override
            public int compare(HVI_VehiclesInv lhs, HVI_VehiclesInv rhs)
            {
                String odometer1 = lhs.getOdometer();
                // Arguments are swapped so the largest reading comes first; for "1500" and "900"
                // naturalCompare sees the longer digit run and ranks 1500 above 900.
                return naturalCompare(rhs.getOdometer(), odometer1, true);
            }
        });
    }

    //Restrict to add vehicles
    private void vehicleLimitAlert()
    {
        // Adding is allowed only while the stored count is below the limit, which defaults to 3;
        // with 3 vehicles and no stored limit, 3 < 3 fails and the plan dialog appears.
        VehicleDB vehicleDB = new VehicleDB(this);
        int vehicle_count = vehicleDB.getVehicleCount();
        int limit = shared.getInt("vehiclecount", 3);
        if (vehicle_count < limit)
        {
            Intent intent = new Intent(new Intent(this, AddUpdateVehicle.class));
            intent.putExtra("update", "Add");
            // Request code 201 makes onActivityResult reload the list after the add screen closes.
            startActivityForResult(intent, 201);
        } else
        {
            checkAlert();
        }
    }

    /**
     * Non-cancelable dialog showing the current plan name and its vehicle limit, with a close
     * button and a subscribe button that opens FlexiPlan.
     */
    protected void checkAlert()
    {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        dialog.setCancelable(false);

        LayoutInflater factory = getLayoutInflater();
        final View alertdialogview = factory.inflate(R.layout.modify_plan, null);
        dialog.setView(alertdialogview);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        ImageView close = alertdialogview.findViewById(R.id.btnClose);
        TextView txtplan_name = alertdialogview.findViewById(R.id.plan_name);
        TextView txtunit = alertdialogview.findViewById(R.id.unit);

        // Uses the same key and default of 3 as the limit check, so the shown unit count matches
        // the limit that blocked the add.
        int vechiclecount = shared.getInt("vehiclecount", 3);
        txtplan_name.setText(plan_name);
        txtunit.setText(vechiclecount + "");

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        Button btnsubscribe = alertdialogview.findViewById(R.id.btnSubscribe);
        btnsubscribe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                startActivity(new Intent(VehicleList.this, FlexiPlan.class));
            }
        });

    }

    /**
     * Dialog for one row's GPS fields: it shows the stored coordinates and address, fetches the
     * current location on request and writes it back to the database on save.
     */
    public void locationUpdateDialogBox(int pos)
    {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        LayoutInflater factory = getLayoutInflater();
        final View alertdialogview = factory.inflate(R.layout.vehicle_location_dialog, null);
        dialog.setView(alertdialogview);
        final TextView tv1 = alertdialogview.findViewById(R.id.tv1);
        final TextView tv2 = alertdialogview.findViewById(R.id.tv2);
        Button get_location = alertdialogview.findViewById(R.id.get_location);
        Button save = alertdialogview.findViewById(R.id.save);

        // The id is read once before the dialog shows, so save writes to this record even if the
        // list changes later.
        final String mid = vehicleAdapter.getItem(pos).getmId();
        String lat_long = vehicleAdapter.getItem(pos).getLat_long();
        String address = vehicleAdapter.getItem(pos).getGps_address();
        tv1.setText(lat_long);
        tv2.setText(address);
        AlertDialog oDialog = dialog.create();
        oDialog.show();

        get_location.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NetworkCheck isOnline = new NetworkCheck(VehicleList.this);
                // A location fetch needs a fast connection, presumably for the address lookup;
                // otherwise an alert is shown.
                if (isOnline.isConnectedFast())
                {
                    if (checkPermissions())
                    {
                        GeoLocation geoLocation = new GeoLocation(VehicleList.this);
                        geoLocation.startLocationUpdates(new GeoLocation.AddressFetchedListener()
                        {
                            @Override
                            public void onAddressFetched(Address address)
                            {
                                save.setEnabled(true);
                                // Coordinates are written as "lat,long" with six decimals using
                                // Locale.ENGLISH, so the decimal separator is always a dot;
                                // 12.3456789 becomes "12.345679".
                                tv1.setText(String.format(Locale.ENGLISH, "%.6f", address.getLatitude()) + "," + String.format(Locale.ENGLISH, "%.6f", address.getLongitude()));
                                tv2.setText(address.getAddressLine(0));
                            }
                        });
                    } else if (!checkPermissions())
                    {
                        // Without the fine location permission it is requested instead, and the
                        // user has to press the button again after granting it.
                        requestPermissions();
                    }
                } else
                {
                    alertDialog(getString(R.string.no_internet_connection));
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String lat_long = tv1.getText().toString();
                String address = tv2.getText().toString();

                // A blank coordinate field means no location is available yet, so saving is
                // refused with a prompt to get the location.
                if (lat_long.trim().isEmpty())
                {
                    alertDialog(getString(R.string.get_location));
                } else
                {
                    VehicleDB vehicleDB = new VehicleDB(VehicleList.this);
                    // The full record is reloaded from the database so only the three GPS fields
                    // change before updateOnly writes it back.
                    HVI_VehiclesInv h = vehicleDB.getVehicleData(mid);
                    h.setLat_long("" + lat_long);
                    h.setGps_address("" + address);
                    // The update time comes from shared.getTime() at the moment of saving.
                    h.setGps_last_updated("" + shared.getTime());
                    new VehicleDB(VehicleList.this).updateOnly(h);
                    vehicleAdapter.getItem(pos).setLat_long(h.getLat_long());
                    vehicleAdapter.getItem(pos).setGps_address(h.getGps_address());
                    oDialog.dismiss();
                    Toast.makeText(VehicleList.this, R.string.done, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a spinner of statuses and applies the chosen one to the record with the given id.
     */
    public void statusDialogBox(final String id)
    {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        LayoutInflater factory = getLayoutInflater();
        final View alertdialogview = factory.inflate(R.layout.vehicle_status_dialog, null);
        dialog.setView(alertdialogview);

        final Spinner sp = alertdialogview.findViewById(R.id.sp_status);
        Button button_apply = alertdialogview.findViewById(R.id.button_apply);
        button_apply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int st = sp.getSelectedItemPosition();
                // Status codes are 1-based: spinner position 0 is stored as "1", position 1 as
                // "2".
                String val = st + 1 + "";
                statusUpdate(id, val);
            }
        });
        statusDialog = dialog.create();
        statusDialog.show();
    }

    /**
     * Saves the new status with modified time and user, closes the status dialog and reloads the
     * list.
     */
    protected void statusUpdate(String id, String status)
    {
        VehicleDB db = new VehicleDB(this);
        HVI_VehiclesInv hvi_vehicles = db.getVehicleData(id);
        hvi_vehicles.setModifiedDate(shared.getTime() + "");
        hvi_vehicles.setModifiedBy(shared.getUserID() + "");
        hvi_vehicles.setStatus(status + "");

        new VehicleDB(this).update(hvi_vehicles, "2", "2");
        statusDialog.dismiss();

        mlist = new VehicleDB(this).getVehicleList("3");
        // The rebuilt adapter is created without the select argument and without sorting, so rows
        // appear in database order.
        vehicleAdapter = new VehicleAdapter(this, mlist);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Both add and edit use request code 201; the list is reloaded and sorted newest first
     * whatever the result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201)
        {
            mlist = new VehicleDB(this).getVehicleList("3");
            vehicleAdapter = new VehicleAdapter(this, mlist);
            vehicleListView.setAdapter(vehicleAdapter);
            vehicleAdapter.notifyDataSetChanged();
            // Asks for the options menu to be rebuilt after the data change.
            supportInvalidateOptionsMenu();
            sortByDate();
        }
    }

    /**
     * Shared one-button alert used for missing network and missing location messages.
     */
    private void alertDialog(String msg)
    {

        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        // Setting Dialog Title
        alertDialog.setTitle(R.string.alert);

        alertDialog.setIcon(R.drawable.ic_failed_alert);

        // On pressing OK button
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        menuItem.setVisible(true);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search));
        // The search reference is switched to the SearchView's text field so filter() attaches its
        // watcher there; filter() must run after this assignment.
        search = searchView.findViewById(R.id.search_src_text);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(onQuerySearchView);

        filter();
        // Opening the menu leaves search mode off until the search item is selected.
        mSearchCheck = false;
        return true;
    }

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener()
    {
        @Override
        public boolean onQueryTextChange(String newText)
        {
            // Both branches are empty and false is returned, so the SearchView keeps its default
            // handling and filtering comes from the TextWatcher instead.
            if (mSearchCheck)
            {

            } else
            {

            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query)
        {
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The home button finishes the activity and then also runs the normal back handling.
            finish();
            onBackPressed();
            return true;
        }
        if (id == R.id.menu_search)
        {
            // Marks search as active and still lets the superclass handle the item.
            mSearchCheck = true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void progressStuff()
    {
        // Prepares a non-cancelable location progress dialog with a custom indeterminate drawable;
        // it is built here but not shown in this class.
        progress_dialog = new ProgressDialog(VehicleList.this);
        progress_dialog.setMessage(getString(R.string.getting_location));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    /**
     * Compares strings so digit runs count as numbers; for "item10" against "item9", '1' and '9'
     * start a run with numberDiff -8, the shorter string ends, and the extra digit '0' left in
     * "item10" makes it larger (returns 1). A null argument throws NullPointerException on the
     * first method call.
     */
    public static int naturalCompare(String a, String b, boolean ignoreCase)
    {
        if (ignoreCase)
        {
            // Lowercasing is done before any comparison, so letter case never decides the order
            // when ignoreCase is true.
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int aLength = a.length();
        int bLength = b.length();
        int minSize = Math.min(aLength, bLength);
        // True while both strings are inside a run of digits at the same position.
        boolean inNumber = false;
        // First differing digit of the current number run, decides when runs have equal length.
        int numberDiff = 0;
        // Scans only the shared prefix length; any leftover characters are judged after the loop.
        for (int i = 0; i < minSize; i++)
        {
            char ac = a.charAt(i);
            char bc = b.charAt(i);
            boolean isDigitAc = ac >= '0' && ac <= '9';
            boolean isDigitBc = bc >= '0' && bc <= '9';

            if (inNumber)
            {
                if (isDigitAc && isDigitBc)
                {
                    // Only the first differing digit counts, because later digits matter only if
                    // both runs turn out to have the same length.
                    if (numberDiff == 0) numberDiff = ac - bc;
                } else
                {
                    // The longer digit run is the larger number.
                    if (isDigitAc) return 1;
                    // A digit only in b means b's number is longer, hence larger.
                    if (isDigitBc) return -1;
                    // Runs of equal length ended together, so their first differing digit decides;
                    // with "a12b" against "a13c", numberDiff is -1 and the result is negative
                    // before the letters are compared.
                    if (numberDiff != 0) return numberDiff;
                    if (ac != bc) return ac - bc;
                    // Equal numbers followed by equal characters return to plain character
                    // comparison; numberDiff is still 0 here, since any other value would have
                    // returned.
                    inNumber = false;
                }
            } else if (isDigitAc && isDigitBc)
            {
                // A new run starts with its first digit difference as the tie-breaker.
                if (numberDiff == 0) numberDiff = ac - bc;
                inNumber = true;
            } else if (ac != bc)
            {
                return ac - bc;
            }
        }
        if (inNumber)
        {
            // When one string ends inside a number and the other continues with a digit, the
            // longer run wins.
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') return 1;
            if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') return -1;
            // Runs ending at the same point fall back to the first differing digit inside them,
            // then to the shorter string first.
            return numberDiff != 0 ? numberDiff : aLength - bLength;
        }
        // Outside a number the shorter string sorts first, so "abc" comes before "abcd".
        return aLength - bLength;
    }

    /**
     * Enables list text filtering and attaches to the current search field the same deletion-aware
     * filtering watcher that onCreate uses.
     */
    protected void filter()
    {
        vehicleListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (count < before)
                {
                    vehicleAdapter.resetData();
                }

                vehicleAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    /**
     * True only when fine location access is granted now.
     */
    private boolean checkPermissions()
    {
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine location with request code 34; both branches make the same request whether or
     * not a rationale is advised.
     */
    private void requestPermissions()
    {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }
}
