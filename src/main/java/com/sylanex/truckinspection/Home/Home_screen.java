/*
 * Shows a home screen listing the stored vehicles newest first, with a search box that filters the
 * list and three cards for adding a vehicle, starting a DVIR and downloading a checklist, each
 * gated by subscription status. Vehicles are read from VehicleDB into a fresh VehicleAdapter by
 * vehicledata (on start, on resume and after request 201) and by setListView (once, one second
 * after the view is built), and both sort by date before attaching. The "admin" preference decides
 * card visibility and the long-press menu items; for an employee, "access_area" is a comma list of
 * area names or numeric codes. Menu items launch activities with the vehicle id, and a result code
 * of 301 carrying an id opens a new inspection for that vehicle.
 */
package com.sylanex.truckinspection.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.account.ContactUs;
import com.sylanex.truckinspection.checklist.download.Industry;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.fuel.FuelEntry;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.scheduler.AddUpdateSchedule;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.AddUpdateVehicle;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.vehicle.VehicleAdapter;
import com.sylanex.truckinspection.workorder.CreateWorkOrder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the item-click listener so that taps on list rows reach onItemClick, which only acts
 * in selection mode.
 */
public class Home_screen extends Fragment implements AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * vehicle_name gets a trailing space, so a stored value of "Truck" becomes "Truck ".
     */
    String vehicle_name, subscription;
    ListView vehicleListView;
    EditText search;
    MaterialButton btn_vehicle;
    TextView empty;
    CardView ll2, ll3, ll21;

    /**
     * plan_name is shown in the vehicle-limit dialog, and select switches setListView to the
     * adapter's "select" mode.
     */
    String plan_name, userEmail, select;
    /**
     * Holds the most recently loaded vehicle list; onActivityResult uses its own local list of the
     * same name.
     */
    List<HVI_VehiclesInv> mlist;
    VehicleAdapter vehicleAdapter;
    SharedValue shared;

    ImageView custom;
    /**
     * Used only once, to defer the first setListView call by 1000 ms.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.home_screen, container, false);

        shared = new SharedValue(requireContext());
        userEmail = shared.getValue("userEmail", null);

        vehicle_name = shared.getValue("vehicle_name", getString(R.string.Vehicle)) + " ";

        ll2 = rootView.findViewById(R.id.ll2);
        ll3 = rootView.findViewById(R.id.ll3);
        ll21 = rootView.findViewById(R.id.ll21);
        empty = rootView.findViewById(R.id.empty);
        search = rootView.findViewById(R.id.search);
        custom = rootView.findViewById(R.id.custom);
        btn_vehicle = rootView.findViewById(R.id.btn_vehicle);

        vehicleListView = rootView.findViewById(R.id.mhistoryView);
        // The first time the view is built the adapter field is not yet assigned, so the list has
        // no data until onStart calls vehicledata.
        vehicleListView.setAdapter(vehicleAdapter);

        vehicleListView.setOnItemClickListener(this);

        // By the time this runs, onStart has already attached an adapter; setListView replaces it
        // and also registers the context menu. If the fragment detached during the delay,
        // setListView returns early because getContext is null.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                setListView();
            }
        }, 1000);

        userEmail = shared.getValue("userEmail", null);
        plan_name = shared.getValue("plan_name", "Free");
        subscription = shared.getValue("status", "New");

        // The default is an empty string, which matches neither role, so the cards keep the
        // visibility set by the layout.
        String admin = new SharedValue(getContext()).getValue("admin", "");

        // Admins keep every card as inflated.
        if (admin.equalsIgnoreCase("admin")) {

        } else if (admin.equalsIgnoreCase("employee")) {

            // With no stored permissions, the string "null" splits to a single entry that matches
            // nothing, so all three cards are hidden.
            String perm = shared.getValue("access_area", "null");

            // Entries are not trimmed: "Vehicle,2" shows ll3 and ll2 and hides ll21, while
            // "Vehicle, 2" shows only ll3 because " 2" does not equal "2".
            List<String> access_area = Arrays.asList(perm.split(","));

            if (access_area.contains("Vehicle") || access_area.contains("3"))
                ll3.setVisibility(View.VISIBLE);
            else
                ll3.setVisibility(View.GONE);

            if (access_area.contains("Daily Inspection") || access_area.contains("2"))
                ll2.setVisibility(View.VISIBLE);
            else
                ll2.setVisibility(View.GONE);

            if (access_area.contains("checklist") || access_area.contains("4"))
                ll21.setVisibility(View.VISIBLE);
            else
                ll21.setVisibility(View.GONE);
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count below before means characters were removed (deleting one of two gives
                // before 1, count 0), so the adapter data is reset before the shorter text is
                // filtered; when text is added, only the filter runs.
                if (count < before)
                    vehicleAdapter.resetData();
                if (vehicleAdapter != null)
                    vehicleAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The paywall blocks only when status is not "Active" (ignoring case) and pay_flag is
        // exactly "1"; a null pay_flag lets the action through. Status is read again on each
        // click, so a change takes effect without rebuilding the view.
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pay_flag = new UserDB(getContext()).getUserProfileModel().getPay_flag();
                if (!shared.getValue("status", "New").equalsIgnoreCase("Active") && pay_flag != null && pay_flag.equals("1"))
                    payAlert();
                else
                    vehicleLimitAlert();
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pay_flag = new UserDB(getContext()).getUserProfileModel().getPay_flag();
                if (!shared.getValue("status", "New").equalsIgnoreCase("Active") && pay_flag != null && pay_flag.equals("1"))
                    payAlert();
                else
                    startActivityForResult(new Intent(getContext(), DVIRActivity.class), 201);
            }
        });

        ll21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pay_flag = new UserDB(getContext()).getUserProfileModel().getPay_flag();
                if (!shared.getValue("status", "New").equalsIgnoreCase("Active") && pay_flag != null && pay_flag.equals("1"))
                    payAlert();
                else {
                    Intent intent = new Intent(getActivity(), Industry.class);
                    intent.putExtra("source", "direct");
                    startActivityForResult(intent, 201);
                }
            }
        });

        btn_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FleetList is not gated; a result code of 301 from it is handled in
                // onActivityResult.
                startActivityForResult(new Intent(getContext(), FleetList.class), 201);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start so that vehicles added elsewhere appear.
        vehicledata();
    }

    /**
     * Rebuilds the adapter from the database, newest first, shows the empty label for zero
     * vehicles and attaches the context menu. Passes "select" mode only when the select field is
     * "select".
     */
    private void setListView() {
        if (getContext() == null)
            return;

        mlist = new VehicleDB(getContext()).getVehicleList();

        // The empty label is registered as the list's empty view only in this branch; otherwise it
        // is just hidden.
        if (mlist.size() == 0) {
            empty = rootView.findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            vehicleListView.setEmptyView(empty);
        } else {
            empty = rootView.findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
        }

        if (select != null && select.equals("select"))
            vehicleAdapter = new VehicleAdapter(getContext(), mlist, "select");
        else
            vehicleAdapter = new VehicleAdapter(getContext(), mlist);
        // Sorting happens before the adapter is attached, so the list is first drawn in
        // newest-first order.
        sortByDate();

        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener(this);
        // Registering here makes a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(vehicleListView);

        vehicleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        HVI_VehiclesInv selectedVehicle = vehicleAdapter.getItem(position);
        String id = selectedVehicle.getmId();

        // Selection mode comes from the hosting activity's intent. The id goes back to its caller
        // with result code 301, as the vehicle lists return it.
        String sel = getActivity().getIntent().getStringExtra("select");

        // Only in selection mode does a tap return the row's id; otherwise the tap only
        // re-registers the context menu.
        if (sel != null && sel.equals("select")) {
            String sel_id = vehicleAdapter.getItem(position).getmId();

            Intent i = new Intent();
            i.putExtra("id", sel_id);
            getActivity().setResult(301, i);
            getActivity().finish();
        } else {
            registerForContextMenu(vehicleListView);
        }
    }

    /**
     * Builds a non-cancelable dialog whose two buttons lead to ContactUs or FlexiPlan; any
     * exception while building or showing it is caught and ignored.
     */
    private void payAlert() {
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
            builder.setMessage(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial);
            builder.setTitle(getString(R.string.trial_expired));
            builder.setIcon(R.drawable.ic_failed_alert);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getContext(), ContactUs.class));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getContext(), FlexiPlan.class));
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Also reloads on resume, so data changed in a launched activity shows when control
        // returns.
        vehicledata();
    }

    //Creating the ContextMenu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.create);

        String admin = new SharedValue(getContext()).getValue("admin", "");

        String pay_flag = new UserDB(getContext()).getUserProfileModel().getPay_flag();
        // When gated, no items are added and the pay dialog opens instead.
        if (!shared.getValue("status", "New").equalsIgnoreCase("Active") && pay_flag != null && pay_flag.equals("1")) {
            payAlert();
        } else {
            if (admin.equalsIgnoreCase("admin")) {
                // Ids 1 to 4 are the ones onContextItemSelected dispatches on; the order argument
                // fixes each item's position.
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.do_inspection);
                menu.add(Menu.NONE, 2, 1, R.string.do_dvir);
                menu.add(Menu.NONE, 3, 2, R.string.do_wo);
                menu.add(Menu.NONE, 4, 3, R.string.fuel_log);
            }

            if (admin.equalsIgnoreCase("employee")) {
                String perm = shared.getValue("access_area", "null");

                // Parsed the same way as the card permissions; the numeric codes here are "1",
                // "2", "5" and "8".
                List<String> access_area = Arrays.asList(perm.split(","));

                if (access_area.contains("inspection") || access_area.contains("1"))
                    menu.add(Menu.NONE, 1, Menu.NONE, R.string.do_inspection).setVisible(true);
                else {
                    // Items without permission are added but hidden, so ids and positions stay the
                    // same for every role.
                    menu.add(Menu.NONE, 1, Menu.NONE, R.string.do_inspection).setVisible(false);
                }

                if (access_area.contains("Daily Inspection") || access_area.contains("2"))
                    menu.add(Menu.NONE, 2, 1, R.string.do_dvir).setVisible(true);
                else {
                    menu.add(Menu.NONE, 2, 1, R.string.do_dvir).setVisible(false);
                }

                if (access_area.contains("Work Order") || access_area.contains("5"))
                    menu.add(Menu.NONE, 3, 2, R.string.do_wo).setVisible(true);
                else {
                    menu.add(Menu.NONE, 3, 2, R.string.do_wo).setVisible(false);
                }

                if (access_area.contains("Fuel Management") || access_area.contains("8"))
                    menu.add(Menu.NONE, 4, 3, R.string.fuel_log).setVisible(true);
                else {
                    menu.add(Menu.NONE, 4, 3, R.string.fuel_log).setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //Getting the id of the vehicle on which the user performed the action
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The cast holds because the menu is registered only on the vehicle ListView; position
        // indexes the adapter's current items.
        int position = menuInfo.position;

        HVI_VehiclesInv selectedVehicle = vehicleAdapter.getItem(position);
        String vid = selectedVehicle.getmId();

        // Each branch passes the vehicle id under "vehicleid" and uses request code 209, which
        // onActivityResult does not act on; the list is refreshed by onResume instead.
        if (item.getItemId() == 1) {
            Intent intent = new Intent(getContext(), NewInspectionActivity.class);
            intent.putExtra("origin", "vehicle");
            intent.putExtra("vehicleid", vid);
            startActivityForResult(intent, 209);

        } else if (item.getItemId() == 2) {
            // Fully qualified because this DVIR activity has the same simple name as the imported
            // inspection activity.
            Intent intent = new Intent(getContext(), com.sylanex.truckinspection.dvir_inspection.new_inspection.NewInspectionActivity.class);
            intent.putExtra("origin", "new");
            intent.putExtra("vehicleid", vid);
            startActivityForResult(intent, 209);

        } else if (item.getItemId() == 3) {
            Intent intent = new Intent(getContext(), CreateWorkOrder.class);
            intent.putExtra("source", "insert");
            intent.putExtra("origin", "vehicle");
            intent.putExtra("vehicleid", vid);
            startActivityForResult(intent, 209);

        } else if (item.getItemId() == 4) {
            Intent intent = new Intent(getContext(), FuelEntry.class);
            intent.putExtra("origin", "new");
            intent.putExtra("vehicleid", vid);
            startActivityForResult(intent, 209);

        } else if (item.getItemId() == 5) {
            Intent intent = new Intent(getContext(), AddUpdateSchedule.class);
            intent.putExtra("origin", "new");
            intent.putExtra("vehicleid", vid);
            startActivityForResult(intent, 209);

        } else if (item.getItemId() == 7) {
            // On OK, the row is deleted from the database by its id and then removed from the
            // adapter at the position captured when the menu opened.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.delete_confirm);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new VehicleDB(getContext()).delete(vehicleAdapter.getItem(position).getmId());
                    vehicleAdapter.remove(vehicleAdapter.getItem(position));
                    vehicleAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        } else {
            // Returning false leaves unknown item ids to other handlers.
            return false;
        }
        return true;
    }

    /**
     * Sorts newest first by parsing both creation dates as day, English month abbreviation, year
     * and 12-hour time with AM/PM, then comparing d2 to d1. If either string fails to parse, it
     * falls back to comparing the raw strings in reverse. Any other exception during the sort is
     * caught, and the list is then shown without a guaranteed order.
     */
    private void sortByDate() {
        try {
            vehicleAdapter.sort(new Comparator<HVI_VehiclesInv>() {
                public int compare(HVI_VehiclesInv obj1, HVI_VehiclesInv obj2) {
                    String date1 = obj1.getCreatedDate();
                    String date2 = obj2.getCreatedDate();

                    try {
                        DateFormat f = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);

                        Date d1 = f.parse(date1);
                        Date d2 = f.parse(date2);

                        return d2.compareTo(d1);
                    } catch (ParseException e) {
                        return date2.compareTo(date1);
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    private void vehicleLimitAlert() {
        // The allowance defaults to 3, so with three stored vehicles and no stored limit 3 < 3 is
        // false and the limit dialog opens instead of AddUpdateVehicle.
        int count = new VehicleDB(getContext()).getVehicleCount();
        int vehicleAllowed = shared.getInt("vehiclecount", 3);
        if (count < vehicleAllowed) {
            Intent intent = new Intent(getContext(), AddUpdateVehicle.class);
            intent.putExtra("update", "Add");
            startActivityForResult(intent, 201);
        } else
            checkAlert();
    }

    /**
     * Shows a non-cancelable plan dialog with the current plan name and vehicle allowance; the
     * close button dismisses it and subscribe opens FlexiPlan.
     */
    protected void checkAlert() {
        MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(getContext());

        builder1.setCancelable(false);

        View vehic_alert = getLayoutInflater().inflate(R.layout.modify_plan, null);
        builder1.setView(vehic_alert);

        AlertDialog dialog = builder1.create();
        // The dialog is shown before its views are looked up, which is fine because they come from
        // vehicle_alert, inflated above.
        dialog.show();

        ImageView btnClose = vehic_alert.findViewById(R.id.btnClose);

        TextView planName = vehic_alert.findViewById(R.id.plan_name);
        TextView unit = vehic_alert.findViewById(R.id.unit);
        Button btnSubscribe = vehic_alert.findViewById(R.id.btnSubscribe);

        int vehicleAllowed = shared.getInt("vehiclecount", 3);

        planName.setText(plan_name);
        // Appending "" turns the count into text; passing the int itself to setText would treat it
        // as a string resource id.
        unit.setText(vehicleAllowed + "");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getContext(), FlexiPlan.class));
            }
        });
    }

    /**
     * Unlike setListView, this always uses the normal adapter mode, leaves the empty label alone
     * and does not register the context menu.
     */
    private void vehicledata() {
        mlist = new VehicleDB(getContext()).getVehicleList();

        vehicleAdapter = new VehicleAdapter(getContext(), mlist);
        sortByDate();
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 301 is acted on whatever the request code, because it carries a
        // selected vehicle id under "id".
        if (resultCode == 301) {
            String returnString = data.getStringExtra("id");
            String vehicleId = "";

            List<HVI_VehiclesInv> mlist = new VehicleDB(getContext()).getVehicle(returnString);

            // If no vehicle matches the returned id, nothing is opened.
            if (mlist.size() > 0) {
                vehicleId = mlist.get(0).getmId();

                Intent intent = new Intent(getContext(), NewInspectionActivity.class);
                intent.putExtra("origin", "new");
                intent.putExtra("vehicleid", vehicleId);
                startActivity(intent);
            }
        }

        // Any activity started with 201 (adding a vehicle, DVIR, checklist or fleet list) triggers
        // a reload here, on top of the one in onResume.
        if (requestCode == 201) {
            vehicledata();
        }

    }

}
