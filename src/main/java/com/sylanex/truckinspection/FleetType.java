/*
 * Shows a screen for three vehicle categories, each reachable from both a card and a button that
 * open the same list screen. getVehicleSummary reads VehicleDB for type codes "1", "2" and "3" and
 * writes a total, an available count and a status "3" count into nine text views. The counts are
 * filled when the activity is created and refreshed in onActivityResult whenever a list screen
 * started here returns, so changes made there show on return. The action bar's up arrow closes the
 * screen.
 */
package com.sylanex.truckinspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.vehicle.VehicleList;

import java.util.List;

public class FleetType extends AppCompatActivity {

    /**
     * Summary slots, three per type code: tv1, tv3 and tv2 hold the total, available and status
     * "3" counts for type "1"; tv4, tv5 and tv8 hold them for type "2"; tv6, tv7 and tv9 hold them
     * for type "3". The numbering does not follow the order of the counts, so check
     * getVehicleSummary before moving or renaming a view.
     */
    TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9;
    MaterialButton btn_vehiclechassis, btn_vehicletruck, btn_vehicletrailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehiclecategory);
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this screen relies
        // on its theme providing one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.vehicle));
        CardView cardview1 = findViewById(R.id.cd1);
        CardView cardview2 = findViewById(R.id.cd2);
        CardView cardview3 = findViewById(R.id.cd3);
        tv1=findViewById(R.id.tv1);
        tv2=findViewById(R.id.tv2);
        tv3=findViewById(R.id.tv3);
        tv4=findViewById(R.id.tv4);
        tv5=findViewById(R.id.tv5);
        tv6=findViewById(R.id.tv6);
        tv7=findViewById(R.id.tv7);
        tv8=findViewById(R.id.tv8);
        tv9=findViewById(R.id.tv9);

        btn_vehiclechassis = findViewById(R.id.btn_vehiclechassis);
        btn_vehicletruck = findViewById(R.id.btn_vehicletruck);
        btn_vehicletrailer = findViewById(R.id.btn_vehicletrailer);

        // Each card and its matching button open the same screen: cd1 and the truck button open
        // vehicle.VehicleList, cd2 and the trailer button open Trailer.VehicleList, and cd3 and
        // the chassis button open chassis.VehicleList. All of them use request code 201, and the
        // result is only used to trigger a refresh.
        cardview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //click event
                startActivityForResult(new Intent(FleetType.this, VehicleList.class), 201);            }
        });
        cardview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //click event
                startActivityForResult(new Intent(FleetType.this, com.sylanex.truckinspection.Trailer.VehicleList.class), 201);
            }
        });
        cardview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //click event
                startActivityForResult(new Intent(FleetType.this, com.sylanex.truckinspection.chassis.VehicleList.class), 201);

            }
        });
        btn_vehiclechassis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //click event
                startActivityForResult(new Intent(FleetType.this, com.sylanex.truckinspection.chassis.VehicleList.class), 201);
            }
        });
        btn_vehicletrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //click event
                startActivityForResult(new Intent(FleetType.this, com.sylanex.truckinspection.Trailer.VehicleList.class), 201);
            }
        });
        btn_vehicletruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //click event
                startActivityForResult(new Intent(FleetType.this, VehicleList.class), 201);
            }
        });
        // Must run after the findViewById calls above, because getVehicleSummary writes straight
        // into tv1 to tv9.
        getVehicleSummary();

    }

    /**
     * For each type code "1", "2" and "3", shows the stored vehicle count, then tallies the list
     * by status. Statuses "1" and "Available" go to the available counter, "3" (in use) goes to
     * non_available, and any other status is left out of both. So a type with 5 vehicles, 2 at "1",
     * 1 at "3" and 2 at other statuses shows 5, 1 and 2.
     */
    private void getVehicleSummary() {
        VehicleDB vehicleDB = new VehicleDB(this);
        // The total is a separate count query rather than the list size, so it need not equal the
        // available count plus the status "3" count.
        int count=vehicleDB.getVehicleCount("1");
        HVI_VehiclesInv vehicle;
        List<HVI_VehiclesInv> vehicleList = vehicleDB.getVehicleList("1");
        tv1.setText(""+count);
        int non_available=0,available=0;
        for (int i = 0; i < vehicleList.size(); i++) {
            vehicle = vehicleList.get(i);
            // A string switch throws NullPointerException on a null status, so every listed
            // vehicle must carry a non-null status. Matching is exact and case-sensitive:
            // "available" in lower case reaches neither counter.
            switch (vehicle.getStatus()) {
                case "1":
                case "Available":
                   available++;
                    break;

                case "3":
                    non_available++;
                    break;

            }
        }
        tv3.setText(""+available);
        tv2.setText(""+non_available);

        VehicleDB vehicleDB2 = new VehicleDB(this);
        int count2=vehicleDB2.getVehicleCount("2");
        HVI_VehiclesInv vehicle2;
        List<HVI_VehiclesInv> vehicleList2 = vehicleDB.getVehicleList("2");
        tv4.setText(""+count2);
        // The two counters are shared by all three blocks, so they are reset here. Without the
        // reset, type "2" would also show the type "1" tallies.
        non_available=0;available=0;
        for (int i = 0; i < vehicleList2.size(); i++) {
            vehicle2 = vehicleList2.get(i);
            switch (vehicle2.getStatus()) {
                case "1":
                case "Available":
                    available++;
                    break;

                case "3":
                    non_available++;
                    break;

            }
        }
        tv5.setText(""+available);
        tv8.setText(""+non_available);

        VehicleDB vehicleDB3 = new VehicleDB(this);
        int count3=vehicleDB3.getVehicleCount("3");
        HVI_VehiclesInv vehicle3;
        List<HVI_VehiclesInv> vehicleList3 = vehicleDB.getVehicleList("3");
        tv6.setText(""+count3);
        non_available=0;available=0;
        for (int i = 0; i < vehicleList3.size(); i++) {
            vehicle3 = vehicleList3.get(i);
            switch (vehicle3.getStatus()) {
                case "1":
                case "Available":
                    available++;
                    break;

                case "3":
                    non_available++;
                    break;

            }
        }
        tv7.setText(""+available);
        tv9.setText(""+non_available);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getVehicleSummary();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up arrow: finish() closes the activity, onBackPressed is then also called, and
            // returning true marks the item as handled.
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
