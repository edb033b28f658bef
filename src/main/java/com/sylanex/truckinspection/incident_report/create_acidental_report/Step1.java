/*
 * Runs the first page of a stepstone stepper wizard for an incident report. It collects an
 * incident number, date, time, location, vehicle and incident-type checkboxes. The vehicle comes
 * from the hosting intent when its origin is "new", or from the FleetList activity when the user
 * picks one. When the stepper calls verifyStep(), validation() checks the form and publishes its
 * values into the public static step1Array, step1CBArray and vehicleId. Those static fields keep
 * their values after this fragment goes away.
 */
package com.sylanex.truckinspection.incident_report.create_acidental_report;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Step1 extends Fragment implements Step {
    View rootView;
    TextInputLayout li1,li2,li3,li4,li6,li7,li8;
    EditText et1,et2,et3,et4,et6,et7,et8;
    CheckBox cb1,cb2,cb3,cb4,cb5,cb6,cb7,cb8,cb9,cb10,cb11,cb12,cb13,cb14,cb15,cb16,cb17,cb18,cb19,cb20;
    /**
     * Replaced by validation() only after every required text field passes. Its order is incident
     * number, date, time, location, category, vehicle name, serial, VIN, operator. Values are
     * string-concatenated, so a null category or vin is stored as the text "null".
     */
    public static ArrayList step1Array;
    public static ArrayList step1CBArray;
    /**
     * Starts as the "vehicleid" intent extra in init(), then setVehicleData() overwrites it with
     * the id of the record found by serial.
     */
    public static String vehicleId;
    MaterialButton btnPick;
    LinearLayout vehicle_layout;
    List<HVI_VehiclesInv> mlist;
    /**
     * meter, category and vin are copied from whichever vehicle record was chosen and stay null
     * until one is.
     */
    String meter;
    String category;
    String vin;
    private SharedValue shared;
    ProgressDialog progress_dialog;

    String operator="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.acidental_step1, container, false);
        // Must be looked up before init(), because init() can call setVehicleData(), which hides
        // this button.
        btnPick=rootView.findViewById(R.id.btnPick);
        init();

        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVesselDialog();
            }
        });
        // Only builds and configures the dialog; nothing in onCreateView shows it.
        progressStuff();
        // Created here, not in validation(), so the list exists before the first verifyStep()
        // call. validation() empties and refills it on each call.
        step1CBArray=new ArrayList<>();
        return rootView;
    }

    private void init() {
        li1=rootView.findViewById(R.id.li1);
        li2=rootView.findViewById(R.id.li2);
        li3=rootView.findViewById(R.id.li3);
        li4=rootView.findViewById(R.id.li4);
        li6=rootView.findViewById(R.id.li6);
        li7=rootView.findViewById(R.id.li7);
        li8=rootView.findViewById(R.id.li8);

        et1=rootView.findViewById(R.id.et1);
        et2=rootView.findViewById(R.id.et2);
        et3=rootView.findViewById(R.id.et3);
        et4=rootView.findViewById(R.id.et4);
        et6=rootView.findViewById(R.id.et6);
        et7=rootView.findViewById(R.id.et7);
        et8=rootView.findViewById(R.id.et8);
        cb1=rootView.findViewById(R.id.cb1);
        cb2=rootView.findViewById(R.id.cb2);
        cb3=rootView.findViewById(R.id.cb3);
        cb4=rootView.findViewById(R.id.cb4);
        cb5=rootView.findViewById(R.id.cb5);
        cb6=rootView.findViewById(R.id.cb6);
        cb7=rootView.findViewById(R.id.cb7);
        cb8=rootView.findViewById(R.id.cb8);
        cb9=rootView.findViewById(R.id.cb9);
        cb10=rootView.findViewById(R.id.cb10);
        cb11=rootView.findViewById(R.id.cb11);
        cb12=rootView.findViewById(R.id.cb12);
        cb13=rootView.findViewById(R.id.cb13);
        cb14=rootView.findViewById(R.id.cb14);
        cb15=rootView.findViewById(R.id.cb15);
        cb16=rootView.findViewById(R.id.cb16);
        cb17=rootView.findViewById(R.id.cb17);
        cb18=rootView.findViewById(R.id.cb18);
        cb19=rootView.findViewById(R.id.cb19);
        cb20=rootView.findViewById(R.id.cb20);
        vehicle_layout=rootView.findViewById(R.id.vehicle_layout);

        // The incident number is the fixed prefix plus the stored report count, with no padding: a
        // count of 7 gives "INC007" and 12 gives "INC0012".
        AcidentalReportDB acidentalReportDB=new AcidentalReportDB(getActivity());
        int count=acidentalReportDB.getTotalCount();

        et1.setText("INC00"+count);

        // The date and time fields are filled only through these pickers.
        et2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               setDate();
            }
        });

        et3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTime();
            }
        });
        // Reads the hosting activity's intent. A null origin, or any value but "new", leaves the
        // vehicle to be chosen with btnPick.
        String origin=getActivity().getIntent().getStringExtra("origin");

        if(origin != null) {
            if (origin.equals("new")) {
                vehicleId = getActivity().getIntent().getStringExtra("vehicleid");
                VehicleDB vehicleDB = new VehicleDB(getActivity());
                // get(0) requires the id to match a stored vehicle. Its serial is then looked up
                // again by setVehicleData(), which fills the form.
                List<HVI_VehiclesInv> vehicles = vehicleDB.getVehicle(vehicleId);
                setVehicleData(vehicles.get(0).getVehicleSerial());
            }
        }

    }

    /**
     * Checks fields in this order and stops at the first empty one, so only one field error shows
     * at a time. Serial is checked before name, and the operator field is not required. Returns
     * true only when all six required fields are non-empty and at least one checkbox is ticked.
     */
    public boolean validation(){

        String incidentNo=et1.getText().toString().trim();
        String date=et2.getText().toString().trim();
        String time=et3.getText().toString().trim();
        String location=et4.getText().toString().trim();
        String vehicle_name=et6.getText().toString().trim();
        String vehicle_serial=et7.getText().toString().trim();
        String operator=et8.getText().toString().trim();


        if (!validate(incidentNo, et1, li1)) {
            return false;
        }

        if (!validate(date, et2, li2)) {
            return false;
        }
        if (!validate(time, et3, li3)) {
            return false;
        }
        if (!validate(location, et4, li4)) {
            return false;

        }
        if (!validate(vehicle_serial, et7, li7)) {
            return false;

        }
       if (!validate(vehicle_name, et6, li6)) {
            return false;
        }

        // A new list on every successful pass, so stale values from an earlier pass never remain.
        step1Array=new ArrayList();
        step1Array.add(""+incidentNo);
        step1Array.add(""+date);
        step1Array.add(""+time);
        step1Array.add(""+location);
        step1Array.add(""+category);
        step1Array.add(""+vehicle_name);
        step1Array.add(""+vehicle_serial);
        step1Array.add(""+vin);
        step1Array.add(""+operator);




        // Each verify starts over, so going back and changing the boxes keeps only the types
        // checked now. Each checked box adds its zero-based index, so cb1 adds 0 and cb20 adds 19.
        step1CBArray.clear();
        if(cb1.isChecked()){
            step1CBArray.add(0);
        }
        if(cb2.isChecked()){
            step1CBArray.add(1);
        }
        if(cb3.isChecked()){
            step1CBArray.add(2);
        }
        if(cb4.isChecked()){
            step1CBArray.add(3);
        }
        if(cb5.isChecked()){
            step1CBArray.add(4);
        }
        if(cb6.isChecked()){
            step1CBArray.add(5);
        }
        if(cb7.isChecked()){
            step1CBArray.add(6);
        }
        if(cb8.isChecked()){
            step1CBArray.add(7);
        }
        if(cb9.isChecked()){
            step1CBArray.add(8);
        }
        if(cb10.isChecked()){
            step1CBArray.add(9);
        }
        if(cb11.isChecked()){
            step1CBArray.add(10);
        }
        if(cb12.isChecked()){
            step1CBArray.add(11);
        }
        if(cb13.isChecked()){
            step1CBArray.add(12);
        }
        if(cb14.isChecked()){
            step1CBArray.add(13);
        }
        if(cb15.isChecked()){
            step1CBArray.add(14);
        }
        if(cb16.isChecked()){
            step1CBArray.add(15);
        }
        if(cb17.isChecked()){
            step1CBArray.add(16);
        }
        if(cb18.isChecked()){
            step1CBArray.add(17);
        }
        if(cb19.isChecked()){
            step1CBArray.add(18);
        }
        if(cb20.isChecked()){
            step1CBArray.add(19);
        }

        // Text fields passed but no type is ticked; a toast is the only feedback, since checkboxes
        // have no error layout.
        if(step1CBArray.size()<1){
            Toast.makeText(getActivity(), R.string.check_one_or_more_incident_type,Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Opens the fleet list with request code 301; the chosen vehicle arrives in onActivityResult.
     */
    private void pickVesselDialog() {
        Intent intent = new Intent(getActivity(), FleetList.class);
        // To just select the vehicle in the fleet list
        intent.putExtra("select", "select");
        startActivityForResult(intent, 301);
    }

    /**
     * The branch is keyed on the result code 301, so FleetList must finish with that code and an
     * "id" extra. Unlike setVehicleData(), it does not update vehicleId or change the visibility
     * of btnPick or vehicle_layout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        if (resultCode == 301) {
            String mId = result.getStringExtra("id");
            VehicleDB vehicleDB = new VehicleDB(getActivity());
            mlist = vehicleDB.getVehicle(mId);

            et6.setText(mlist.get(0).getVehicleName());
            et7.setText(mlist.get(0).getVehicleSerial());
            et8.setText(mlist.get(0).getVehicleOertaor());

            meter = mlist.get(0).getOdometer();
            category=mlist.get(0).getVehicle_categoty();
            vin=mlist.get(0).getVehicle_vin();

        }

    }

    /**
     * The stepper calls this before moving on: null lets it advance and any non-null error blocks
     * it. The message is empty because validation() already showed the field error or toast.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError verificationError = new VerificationError("");

        boolean formStep = validation();
        if (!formStep){
            return verificationError;
        }else {
            return null;
        }
    }

    /**
     * No work is needed when the step is shown or fails; errors are surfaced inside validation().
     */
    @Override
    public void onSelected() {

    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * The dialog is cancelable and uses a custom indeterminate drawable; its title and message
     * come from string resources.
     */
    private void progressStuff(){
        progress_dialog =new ProgressDialog(getActivity());
        progress_dialog.setTitle(getString(R.string.getting_location));
        progress_dialog.setMessage(getString(R.string.locationmsg));
        progress_dialog.setCancelable(true);
        final Drawable draw= getResources().getDrawable(R.drawable.my_progress);
        progress_dialog.setIndeterminateDrawable(draw);
    }

    /**
     * Trims again, so whitespace-only input counts as empty. On failure it sets the error text and
     * moves focus to that field. On success, setErrorEnabled(false) clears any error left from an
     * earlier failed pass.
     */
    private boolean validate(String s,EditText et,TextInputLayout li){
        if (s.trim().isEmpty()) {
            li.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        } else {
            li.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The picker opens on today's date, and setMaxDate stops a future date from being chosen. The
     * result is written as day-Mon-year with the day padded to two digits: day 5 with month index
     * 2 gives "05-Mar-" followed by the year.
     */
    private void setDate(){
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // The picker's month is zero-based, which matches the theMonth() array.
                String month=theMonth(selectedmonth);
                if(datepicker.getDayOfMonth()<10){
                    et2.setText("0"+datepicker.getDayOfMonth() +"-"+month+"-"+datepicker.getYear());
                }else{
                    et2.setText(datepicker.getDayOfMonth()+"-"+month+"-"+datepicker.getYear());
                }
            }
        }, mYear, mMonth, mDay);

        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.show();
    }

    /**
     * Opens a 12-hour picker at the current time and writes "hh:mm AM/PM".
     */
    private void setTime(){
        Calendar mcurrentDate = Calendar.getInstance();
        int mHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
        int mMinute = mcurrentDate.get(Calendar.MINUTE);


        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                boolean isPM = (selectedHour >= 12);
                // Hours 0 and 12 both show as 12, and others use hour % 12: 0:05 gives "12:05 AM",
                // 12:30 gives "12:30 PM" and 13:07 gives "01:07 PM".
                et3.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
            }
        }, mHour, mMinute, false);

        mTimePicker.show();
    }

    /**
     * Expects a zero-based month from 0 to 11, as Calendar and DatePicker give. Any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames={"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month];
    }

    /**
     * Reverse of theMonth(): "Mar" gives 2. Matching is exact and case-sensitive, so "mar" or an
     * unknown text gives -1.
     */
    public int getMonth(String month){
        List<String> monthNames= Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");

       return monthNames.indexOf(month);
    }

    /**
     * Looks the vehicle up by serial. On a match it swaps the pick button for the vehicle layout
     * and fills the fields, vehicleId, meter, category and vin from the first record. With no
     * match, nothing on the form changes. The local list shadows the mlist field, so that field is
     * left untouched.
     */
    private void setVehicleData(String serial) {
        VehicleDB vehicleDB = new VehicleDB(getActivity());
        List<HVI_VehiclesInv> mlist = vehicleDB.getVehicleFromSerial(serial);
        if (mlist.size() > 0) {
            btnPick.setVisibility(View.GONE);
            vehicle_layout.setVisibility(View.VISIBLE);
            vehicleId = mlist.get(0).getmId();
            et7.setText(mlist.get(0).getVehicleSerial());
            et6.setText(mlist.get(0).getVehicleName());
            Log.i("vehicleOperator",""+mlist.get(0).getVehicleOertaor());
            et8.setText(mlist.get(0).getVehicleOertaor());
            meter = mlist.get(0).getOdometer();
            category=mlist.get(0).getVehicle_categoty();
            vin =mlist.get(0).getVehicle_vin();
        }

    }
}
