/*
 * Runs a new DVIR from choosing a vehicle to submitting it. onCreate starts at once with the
 * vehicleid extra or waits for FleetList to return a pick. start then fills the static DvirStep1
 * fields, writes a draft row and builds the checklist adapter on that draft's id. Screens opened
 * from the checklist return through onActivityResult, which only refreshes the adapter. submit
 * reads the form and the signature on the main thread and hands them to InspectionPDF on a new
 * thread, which also reads the DvirStep1 statics, so starting another inspection overwrites their
 * id and number.
 */
package com.sylanex.truckinspection.dvir_inspection.new_inspection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.checklist.HVI_Checklist2;
import com.sylanex.truckinspection.checklist.HVI_Checklist3;
import com.sylanex.truckinspection.database.ChecklistDB2;
import com.sylanex.truckinspection.database.ChecklistDB3;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRExpandableAdapter;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A new DVIR on one screen: the vehicle (extra vehicleid, else picked from FleetList), the DVIR
 * checklist, the overall answers and the inspector's signature. Submit hands them to InspectionPDF
 * on a worker thread, which makes, stores and sends the report and closes this screen.
 */
public class NewInspectionActivity extends BaseActivity {

    /**
     * Fixed checklist group id, written into the draft row and used to load the sub-groups and
     * items; when ChecklistDB2 finds no sub-groups for it, the checklist has no groups.
     */
    private static final String GROUP_ID = "f52a52f3-6d74-49b4-9244-2b2229b21568";
    private DVIRExpandableAdapter adapter;
    private Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dvir_new_inspection);
        pad = new Pad(this);
        ((FrameLayout) findViewById(R.id.signature)).addView(pad);
        findViewById(R.id.done).setOnClickListener(v -> submit());
        String vehicleId = getIntent().getStringExtra("vehicleid");
        if (vehicleId == null) {
            // FleetList in select mode; its answer comes back under request code 301.
            startActivityForResult(new Intent(this, FleetList.class).putExtra("select", "select"), 301);
        } else {
            start(vehicleId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 301 means FleetList returned a vehicle in the "id" extra. Any other
        // result for request 301, such as backing out, closes the screen because no vehicle was
        // chosen.
        if (resultCode == 301) {
            start(data.getStringExtra("id"));
        } else if (requestCode == 301) {
            finish();
        } else if (adapter != null) {
            // a note (999) or photos (888) were saved: redraw the item icons
            adapter.notifyDataSetChanged();
        }
    }

    /** Writes the draft row of a new report for the vehicle and shows the checklist. */
    private void start(String vehicleId) {
        List<HVI_VehiclesInv> vehicles = new VehicleDB(this).getVehicle(vehicleId);
        // An unknown vehicle id closes the screen before any draft is written.
        if (vehicles.isEmpty()) {
            finish();
            return;
        }
        HVI_VehiclesInv v = vehicles.get(0);
        SharedValue shared = new SharedValue(this);
        // These statics must be set before insertDraft and the adapter, which both use the new id.
        DvirStep1.INSPECTION_ID = UUID.randomUUID().toString();
        DvirStep1.REPORT_NUMBER = shared.getValue("report_prefix", "DVIR") + "-" + shared.getTimeStamp();
        DvirStep1.startTime = new Date();
        DvirStep1.dvir_type = "1";
        // A positional list of 21 values whose order must match what DraftDB expects; the trailing
        // empty strings keep the places of values not known yet.
        new DraftDB(this).insertDraft(DvirStep1.INSPECTION_ID, new ArrayList<>(Arrays.asList(DvirStep1.REPORT_NUMBER, "",
                shared.getTime(), inspector(), DvirStep1.dvir_type, GROUP_ID, getString(R.string.dvir_full),
                v.getVehicle_categoty(), v.getVehicleName(), v.getVehicleSerial(), v.getVehicle_vin(), v.getVehicleModal(),
                v.getOdometer(), "", "", "", "", "", "", "", "")));
        ((TextView) findViewById(R.id.tv_vehicle)).setText(v.getVehicleSerial() + " - " + v.getVehicleName());

        List<String> groups = new ArrayList<>();
        // Keyed by sub-group name; two sub-groups with the same name share one key, and the later
        // item list replaces the earlier one for both rows.
        HashMap<String, List<HVI_Checklist3>> items = new HashMap<>();
        List<HVI_Checklist2> subGroups = new ChecklistDB2(this).getSubGroup(GROUP_ID);
        subGroups.sort((a, b) -> a.getSub_group().compareToIgnoreCase(b.getSub_group()));
        for (HVI_Checklist2 subGroup : subGroups) {
            List<HVI_Checklist3> list = new ChecklistDB3(this).getChecklist(GROUP_ID, subGroup.getmId());
            list.sort((a, b) -> a.getSort_order() - b.getSort_order());
            groups.add(subGroup.getSub_group());
            items.put(subGroup.getSub_group(), list);
        }
        adapter = new DVIRExpandableAdapter(this, groups, items, DvirStep1.INSPECTION_ID);
        ((ExpandableListView) findViewById(R.id.checklist)).setAdapter(adapter);
    }

    private void submit() {
        // signed turns true on the first touch of the pad, so even a single tap counts as a
        // signature.
        if (!pad.signed) {
            Toast.makeText(this, R.string.sign_first, Toast.LENGTH_SHORT).show();
            return;
        }
        String condition = ((EditText) findViewById(R.id.condition)).getText().toString();
        String safe = ((RadioButton) findViewById(((RadioGroup) findViewById(R.id.safe)).getCheckedRadioButtonId())).getText().toString();
        String note = ((EditText) findViewById(R.id.et_note)).getText().toString();
        String status = ((Spinner) findViewById(R.id.sp_status)).getSelectedItem().toString();
        // "1" only when the selected status text equals the maintenance_required or breakdown
        // string; every other status gives "0".
        String maintenance = status.equals(getString(R.string.maintenance_required)) || status.equals(getString(R.string.breakdown)) ? "1" : "0";
        String inspector = inspector();
        int offline = new NetworkCheck(this).isNetworkAvailable() ? 2 : 1;
        // All views are read here on the main thread; the worker thread receives only these values
        // and the bitmap.
        Bitmap sign = pad.bitmap();
        // Disabled so a second tap cannot start another worker; nothing in this class enables it
        // again.
        findViewById(R.id.done).setEnabled(false);
        new Thread(() -> new InspectionPDF(this, sign, condition, safe, note, status, "", maintenance, "0", "0", "", "", null, null, inspector, offline)).start();
    }

    /** The inspector: an employee's name from the login, else the profile's inspector name. */
    private String inspector() {
        SharedValue shared = new SharedValue(this);
        // The "admin" check ignores case, so "ADMIN" also uses the profile name; otherwise the
        // stored inspector value is returned, or "" if there is none.
        if (shared.getValue("admin", "").equalsIgnoreCase("admin")) return new UserDB(this).getUserProfileModel().getInspector_name();
        return shared.getValue("inspector", "");
    }

    /** A signature drawn with the finger. */
    public static class Pad extends View {
        /**
         * One Path collects every stroke and is never reset, so the pad cannot be cleared.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean signed;

        public Pad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // keep the scroll view from taking the stroke
                getParent().requestDisallowInterceptTouchEvent(true);
                // moveTo starts a new stroke with no line from the end of the previous one.
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            signed = true;
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the rest of its
            // events.
            return true;
        }

        Bitmap bitmap() {
            // Bitmap.createBitmap throws for a width or height of zero, which getWidth and
            // getHeight return before the pad is laid out; 1 is the smallest size allowed.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
