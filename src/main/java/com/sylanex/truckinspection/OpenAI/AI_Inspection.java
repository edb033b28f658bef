/*
 * Sets up a paged inspection screen with next and previous buttons, then loads one fixed checklist
 * group from the local databases. Sub-groups of that group are read and sorted by name without
 * regard to case. For each sub-group, its checklist items are read, sorted by sort order, and
 * filed under the sub-group name. The group id and the vehicle id from the launching intent are
 * kept in public static fields, so other code can read them after this screen starts.
 */
package com.sylanex.truckinspection.OpenAI;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.checklist.HVI_Checklist2;
import com.sylanex.truckinspection.checklist.HVI_Checklist3;
import com.sylanex.truckinspection.database.ChecklistDB2;
import com.sylanex.truckinspection.database.ChecklistDB3;
import com.sylanex.truckinspection.database.VehicleDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AI_Inspection extends AppCompatActivity {
    String dir;
    List<HVI_Checklist3> mChecklist;
    /**
     * Static, so all code in the process sees the value set by the latest onCreate, and a second
     * instance overwrites it.
     */
    public static String GROUP_ID;
    public static String vehicleId;

    private ViewPager viewPager;
    private Button buttonNext,button_previous;
    /**
     * Upper bound for the next button: page indexes run from 0 to 9.
     */
    private static final int NUM_PAGES = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        viewPager = findViewById(R.id.view_pager);
        buttonNext = findViewById(R.id.button_next);
        button_previous = findViewById(R.id.button_previous);

        buttonNext.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            int nextItem = currentItem + 1;

            // From page 9 the next index is 10, which fails this check, so the pager stays on the
            // last page.
            if (nextItem < NUM_PAGES) {
                viewPager.setCurrentItem(nextItem);
            }

        });
        button_previous.setOnClickListener(v -> {
            int previous = viewPager.getCurrentItem() - 1;
            if (previous < NUM_PAGES) {
                viewPager.setCurrentItem(previous);
            }

        });

        vehicleId = getIntent().getStringExtra("vehicleid");
        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.getVehicle(vehicleId);
        List<String> mList = new ArrayList<>();
        Map<String, List<HVI_Checklist3>> itemsBySubGroup = new HashMap<>();
        ChecklistDB2 checklistDB2 = new ChecklistDB2(this);
        GROUP_ID = "f52a52f3-6d74-49b4-9244-2b2229b21568";
        List<HVI_Checklist2> list2 = checklistDB2.getSubGroup(GROUP_ID);
        Collections.sort(list2, new Comparator<HVI_Checklist2>() {
            @Override
            public int compare(HVI_Checklist2 object1, HVI_Checklist2 object2) {
                return object1.getSub_group().compareToIgnoreCase(object2.getSub_group());
            }
        });
        // i moves in step with the loop, so mList.get(i) names the sub-group added in the current
        // pass.
        int i = 0;
        for (HVI_Checklist2 checklist2 : list2) {
            mList.add(checklist2.getSub_group());

            ChecklistDB3 checklistDB3 = new ChecklistDB3(this);
            mChecklist = checklistDB3.getChecklist(GROUP_ID, checklist2.getmId());

            Collections.sort(mChecklist, new Comparator<HVI_Checklist3>() {
                @Override
                public int compare(HVI_Checklist3 checklist3, HVI_Checklist3 anotherChecklist3) {
                    // Ascending by sort order: items with orders 3, 1, 2 come out as 1, 2, 3.
                    return checklist3.getSort_order() - anotherChecklist3.getSort_order();
                }
            });
            Iterator<HVI_Checklist3> iter = mChecklist.iterator();
            while (iter.hasNext()) {
                HVI_Checklist3 checklist3 = iter.next();
                if (checklist3.getRequired() != null) {
                    checklist3.getRequired().equals("1");
                }
            }

            itemsBySubGroup.put(mList.get(i), mChecklist);
            i++;
            // list2 is already in this same case-insensitive order and the sort is stable, so
            // re-sorting leaves mList unchanged and keeps index i valid. A repeated sub-group name
            // replaces the earlier entry in the map.
            Collections.sort(mList, new Comparator<String>() {
                @Override
                public int compare(String object1, String object2) {
                    return object1.compareToIgnoreCase(object2);
                }
            });


        }




    }
}
