/*
 * Lists checklist items under area names in an ExpandableListView and saves each item's chosen
 * condition in the draft inspection database. Each getChildView call rebuilds the child row from
 * DraftDB. The three checkboxes stand for conditions "1", "2" and "3", and the note and camera
 * icons are highlighted when the saved row has a note or a first image URL. Choosing a condition
 * inserts or updates the draft row for this inspection id and checklist id. The note and camera
 * icons open their screens only once such a row exists.
 */
package com.sylanex.truckinspection.dvir_inspection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.checklist.HVI_Checklist3;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.truckinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.truckinspection.dvir_inspection.new_inspection.Details_Activity;
import com.sylanex.truckinspection.inspection.new_inspection.Note_Activity;
import com.sylanex.truckinspection.util.LineEdittext;
import com.sylanex.truckinspection.util.SharedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups are the strings in listDataGroup, and each must be a key in listDataChild, whose list
 * gives that group's children in display order. inspection_id keys every DraftDB read and write
 * made from the rows. The annotation limits use to API 23 or newer under Android lint.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class DVIRExpandableAdapter extends BaseExpandableListAdapter {
    LineEdittext note;
    private Context context;
    private List<String> listDataGroup;
    private HashMap<String, List<HVI_Checklist3>> listDataChild;
    private SharedValue shared;
    private String inspection_id;

    public DVIRExpandableAdapter(Context context, List<String> listDataGroup, HashMap<String, List<HVI_Checklist3>> listchecklistDataChild, String inspection_id) {
        this.context = context;
        this.listDataGroup = listDataGroup;
        this.listDataChild = listchecklistDataChild;
        this.inspection_id = inspection_id;
        shared = new SharedValue(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Finds the group's name by position, then that name's list in the map, then the child by
        // its position within the list.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
       final HVI_Checklist3 obj = (HVI_Checklist3) getChild(groupPosition, childPosition);

        // A row is inflated only when no recycled view is passed; a recycled view still shows the
        // previous item, so its boxes, icons and listeners are set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dvir_adaptor_row, null);
        }


        final TextView inspection_tv = convertView.findViewById(R.id.inspection_tv);
        inspection_tv.setText(obj.getChecklist());
        final String checklistID=obj.getmId();
        final String checklistName = obj.getChecklist();


        final CheckBox chk1 = convertView.findViewById(R.id.chk1);
        final CheckBox chk2 = convertView.findViewById(R.id.chk2);
        final CheckBox chk3 = convertView.findViewById(R.id.chk3);
        final ImageView noteImage = convertView.findViewById(R.id.note);
        final ImageView cameraImage = convertView.findViewById(R.id.camera);


        DraftDB dbase = new DraftDB(context);
        // Whether the checklist id is among the inspection's saved ids decides between restoring
        // saved state and showing the blank state; only the first row from getInspectionModel is
        // read.
        ArrayList<String> listCheckListID = dbase.getInspectionAllArray(inspection_id);
        if (listCheckListID.contains(checklistID)) {
            ArrayList<InspectionChkModel> inspectiondata = dbase.getInspectionModel(inspection_id, checklistID);

            // Trimming lets a condition stored with surrounding spaces still match; the value
            // picks the single box to check.
            if (inspectiondata.get(0).getCondition().trim().equals("1")) {
                chk1.setChecked(true);
                chk2.setChecked(false);
                chk3.setChecked(false);
            } else if (inspectiondata.get(0).getCondition().trim().equals("2")) {
                chk1.setChecked(false);
                chk2.setChecked(true);
                chk3.setChecked(false);
            } else if (inspectiondata.get(0).getCondition().trim().equals("3")) {
                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(true);
            }

            // A non-empty note or first image URL switches to the highlighted icon. A deleted
            // photo is stored as a null URL.
            if (!inspectiondata.get(0).getNote().trim().equals("")) {
                noteImage.setImageResource(R.drawable.ic_note_blue);
            } else {
                noteImage.setImageResource(R.drawable.ic_note);
            }
            if (inspectiondata.get(0).getUrl1() != null && !inspectiondata.get(0).getUrl1().trim().equals("")) {
                cameraImage.setImageResource(R.drawable.ic_camera_green);
            } else {
                cameraImage.setImageResource(R.drawable.ic_camera_black);
            }

        } else {
            // With no saved row, the icons go back to plain and all three boxes are cleared, so a
            // recycled view drops the last item's choices.
            noteImage.setImageResource(R.drawable.ic_note);
            cameraImage.setImageResource(R.drawable.ic_camera_black);
            chk1.setChecked(false);
            chk2.setChecked(false);
            chk3.setChecked(false);

        }

        TextView tv_no = convertView.findViewById(R.id.inspectionNo_tv);
        // Numbering restarts at 1 in each group because childPosition counts within its group.
        tv_no.setText((childPosition + 1) + ".");
        // The group title is saved as the subgroup when the first condition is chosen.
        final String  area_name=(String) getGroup(groupPosition);


        // New listeners are set on every bind and replace those left on a recycled view, so each
        // one captures this row's checklist id, name and group.
        noteImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The database is read again at click time instead of reusing the bind-time
                // lookup, so a condition chosen after the row was drawn still lets the note screen
                // open.
                DraftDB dbase = new DraftDB(context);
                ArrayList<String> listCheckListID = dbase.getInspectionAllArray(inspection_id);
                ArrayList<InspectionChkModel> inspectiondata = dbase.getInspectionModel(inspection_id, checklistID);
                if (listCheckListID.contains(checklistID)) {

                    // The cast needs the adapter's context to be an Activity, because only an
                    // Activity can start a screen for a result.
                    Activity myContext = (Activity) context;
                    Intent intent = new Intent(context, Note_Activity.class);
                    intent.putExtra("id", checklistID);
                    intent.putExtra("inspection_id", inspection_id);
                    intent.putExtra("checklist", checklistName);
                    // With a saved row the note screen gets type "update" and the current note; an
                    // empty model list sends type "insert" with no note. Either way the result
                    // returns to the Activity with request code 999.
                    if (inspectiondata.size() != 0) {
                        String notedata = inspectiondata.get(0).getNote();
                        intent.putExtra("type", "update");
                        intent.putExtra("note", notedata);
                        myContext.startActivityForResult(intent, 999);
                    } else {
                        intent.putExtra("type", "insert");
                        myContext.startActivityForResult(intent, 999);
                    }


                } else {
                    // Without a chosen condition, a one-button alert is shown and no screen
                    // starts.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.please_select_condition_first);
                    builder.setTitle(R.string.alert);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }

        });

        // This works like the note flow, but starts the details screen with request code 888 and
        // passes the four image URLs when updating.
        cameraImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                DraftDB dbase = new DraftDB(context);
                ArrayList<String> listCheckListID = dbase.getInspectionAllArray(inspection_id);
                ArrayList<InspectionChkModel> inspectiondata = dbase.getInspectionModel(inspection_id, checklistID);
                if (listCheckListID.contains(checklistID)) {

                    Activity myContext = (Activity) context;
                    Intent intent = new Intent(context, Details_Activity.class);
                    intent.putExtra("id", checklistID);
                    intent.putExtra("inspection_id", inspection_id);

                    if (inspectiondata.size() != 0) {
                        intent.putExtra("type", "update");
                        intent.putExtra("url1", inspectiondata.get(0).getUrl1());
                        intent.putExtra("url2", inspectiondata.get(0).getUrl2());
                        intent.putExtra("url3", inspectiondata.get(0).getUrl3());
                        intent.putExtra("url4", inspectiondata.get(0).getUrl4());
                        intent.putExtra("checklist", checklistName);
                        myContext.startActivityForResult(intent, 888);
                    } else {
                        intent.putExtra("type", "insert");
                        intent.putExtra("checklist", checklistName);
                        myContext.startActivityForResult(intent, 888);
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.please_select_condition_first);
                    builder.setTitle(R.string.alert);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }

        });


        // The checkboxes are set by hand to keep only one selected. The first choice inserts a
        // draft row with the group name as subgroup, type "2" and no range; later choices only
        // update the condition.
        chk1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before onClick runs, so a tap on an already checked
                // chk1 first clears it. Setting it back to true means a tap never leaves the row
                // with no box checked, and condition "1" is written again.
                chk1.setChecked(true);
                chk2.setChecked(false);
                chk3.setChecked(false);
                DraftDB dbase = new DraftDB(context);
                // The saved ids are read at click time, so a later tap on any box in this row
                // updates the row the first tap inserted instead of inserting another.
                ArrayList<String> listCheckListID = dbase.getInspectionAllArray(inspection_id);
                DraftDB db = new DraftDB(context);
                if (listCheckListID.contains(checklistID)) {
                    db.updateInspectionCondition(inspection_id, checklistID, "1");
                } else {
                    db.insertInspection(inspection_id, checklistID, checklistName, "1", area_name, "2", "", 0);
                }
            }
        });
        // Same flow as chk1, storing condition "2".
        chk2.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                chk1.setChecked(false);
                chk2.setChecked(true);
                chk3.setChecked(false);

                DraftDB dbase = new DraftDB(context);
                ArrayList<String> listCheckListID = dbase.getInspectionAllArray(inspection_id);
                DraftDB db = new DraftDB(context);
                if (listCheckListID.contains(checklistID)) {
                    db.updateInspectionCondition(inspection_id, checklistID, "2");
                } else {
                    db.insertInspection(inspection_id, checklistID, checklistName, "2", area_name, "2", "", 0);
                }
            }
        });
        // Same flow as chk1, storing condition "3".
        chk3.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(true);
                DraftDB dbase = new DraftDB(context);
                ArrayList<String> listCheckListID = dbase.getInspectionAllArray(inspection_id);
                DraftDB db = new DraftDB(context);
                if (listCheckListID.contains(checklistID)) {
                    db.updateInspectionCondition(inspection_id, checklistID, "3");
                } else {
                    db.insertInspection(inspection_id, checklistID, checklistName, "3", area_name, "2", "", 0);
                }

            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The list calls this to learn how many child rows to request for a group.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Header rows show the group name in bold; a recycled header keeps its view and only its
        // text changes.
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expand_list_row_group, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.textViewGroup);

        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list's child click handling fire for these rows, as well as the
        // row's own controls.
        return true;
    }
}
