/*
 * Shows DVIR inspection reports as RecyclerView rows and filters them by text. Each bind fills a
 * report_row with the report number, vehicle, inspector and date. It shows a breakdown chip and
 * counts faults from the caret-separated fail string. It colours an action chip from work-order
 * task statuses read through TaskDB, or from the report's corrective_action code. Clicks on a row
 * or its action icon go to one ItemClickListener. The filter reads the unfiltered list and swaps
 * the shown list when it publishes, so positions from getItem and the listeners refer to whichever
 * list is shown.
 */
package com.sylanex.truckinspection.dvir_inspection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.workorder.task.HVI_WO_Task;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for DVIR inspection report rows, with a text filter over report number,
 * vehicle, status and inspector. inspectionList is what is shown; inspectionListOrg is the
 * unfiltered list the adapter started with.
 */
public class DVIRAdapter extends RecyclerView.Adapter<DVIRAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private ItemClickListener clickListener;
    private StatusClickListener statusClickListener;
    private List<DVIR_Inspection> inspectionList;
    private List<DVIR_Inspection> inspectionListOrg;
    /**
     * Created on the first getFilter call and then reused, so every search goes through the same
     * Filter instance.
     */
    private Filter inspectionFilter;
    /**
     * Read only when a view holder is built; a value of 2 also installs a row click listener
     * there.
     */
    private int source;



    /**
     * Both fields start as the same list object, so addItem and removeItem change the unfiltered
     * list too until a filter swaps inspectionList for a new list. A source of 2 changes the
     * action icon in each row.
     */
    public DVIRAdapter(Context mContext, List<DVIR_Inspection> inspectionList,int source) {
        this.mContext = mContext;
        this.inspectionListOrg = inspectionList;
        this.source=source;
        this.inspectionList=inspectionList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position indexes inspectionList, which after a filter is the filtered list, not the
        // list passed to the constructor.
        final DVIR_Inspection inspectionObject = getItem(position);

        holder.tv_report_number.setText("" + inspectionObject.getReport_number());

        holder.tv_vehicle.setText(inspectionObject.getVehicle_number() + " - " + inspectionObject.getVehicle_name());
        holder.tv_inspector.setText("" + inspectionObject.getInspector());
        holder.tv_date.setText("" + inspectionObject.getInspection_date());

        // The stored status is compared with the breakdown string resource as text, so the chip
        // shows only on an exact match; the status must be non-null.
        if (inspectionObject.getVehicle_status().equals(mContext.getString(R.string.breakdown))) {
            holder.chip_breakdown.setVisibility(View.VISIBLE);
        } else {
            holder.chip_breakdown.setVisibility(View.GONE);
        }
        // The fault count is one less than the number of caret-separated parts: "a^b^c" gives 3
        // parts and shows 2, "" gives 1 part and shows 0, and a null fail keeps the empty array,
        // so size is -1 and the row also shows 0.
        String[] FailArray = new String[0];
        if (inspectionObject.getFail() != null) {
            FailArray = inspectionObject.getFail().split("\\^");
        }
        int size = FailArray.length - 1;
        // Any fault shows the count in red and reveals the action chip; otherwise the count is a
        // green 0 and the chip and its layout are hidden, though the chip text is still set below.
        if (size > 0) {
            holder.fault_count.setText(size + "");
            holder.fault_count.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.chip_action.setVisibility(View.VISIBLE);
        } else {
            holder.fault_count.setText("0");
            holder.fault_count.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.darkgreen)));
            holder.action_layout.setVisibility(View.GONE);
            holder.chip_action.setVisibility(View.GONE);
        }

        // A non-null action_source other than "0" takes the action state from work-order tasks
        // linked to this inspection id; taskSync runs on a new TaskDB before the lookup, once per
        // bind.
        if (inspectionObject.getAction_source()!=null && !inspectionObject.getAction_source().equals("0")) {
            TaskDB db = new TaskDB(mContext);
            db.taskSync();
            List<HVI_WO_Task> listTask = db.getTaskWOListByInspetion(inspectionObject.getmId());
            if (listTask.size() > 0) {
                int done = 0;
                int not_done = 0;
                // Status "4" or "7" counts as done and any other status as not done. Example: 3
                // tasks with statuses 4, 1, 7 give done 2 and not_done 1, which is neither all not
                // done nor all done, so the chip reads partially in yellow.
                for (int i = 0; i < listTask.size(); i++) {
                    String status = listTask.get(i).getTask_status();
                    if (status.equals("4") || status.equals("7")) {
                        done++;
                    } else {
                        not_done++;
                    }
                }
                if (listTask.size() == not_done) {
                    holder.chip_action.setText(mContext.getString(R.string.not_taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
                } else if (listTask.size() == done) {
                    holder.chip_action.setText(mContext.getString(R.string.taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green_lite)));
                } else {
                    holder.chip_action.setText(mContext.getString(R.string.partially));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.yellow_lite)));
                }
            }
        } else {
            // Without task-based action, the stored code picks the chip: "1" taken in green, "2"
            // partially in yellow, "3" not applicable in grey; any other non-empty value, and null
            // or empty, show not taken in red.
            String corrective_action = inspectionObject.getCorrective_action();
            if (corrective_action != null && !corrective_action.equals("")) {
                if (corrective_action.equals("1")) {
                    holder.chip_action.setText(mContext.getString(R.string.taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green_lite)));
                } else if (corrective_action.equals("2")) {
                    holder.chip_action.setText(mContext.getString(R.string.partially));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.yellow_lite)));

                }  else if (corrective_action.equals("3")) {
                        holder.chip_action.setText(mContext.getString(R.string.na));
                        holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.grey_lite)));

                    } else {
                    holder.chip_action.setText(mContext.getString(R.string.not_taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
                }
            } else {
                holder.chip_action.setText(mContext.getString(R.string.not_taken));
                holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
            }
        }

        // Concatenating with "" turns the value into a string whatever its type, so null becomes
        // "null" and hides the icon; only "0" shows the cloud-off icon.
        if (("" + inspectionObject.getUploaded()).equals("0")) {
            holder.cloud.setVisibility(View.VISIBLE);
            holder.cloud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_cloud_off));
        } else {
            holder.cloud.setVisibility(View.GONE);
        }
    }


    /**
     * Reads from the shown list, so callers get the filtered item for an adapter position.
     */
    public DVIR_Inspection getItem(int position) {
        return inspectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so two items with equal hash codes report the same id.
        return inspectionList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return inspectionList.size();
    }

    /**
     * notifyItemRemoved lets RecyclerView animate just this row and shift later rows up by one;
     * the position must be inside the shown list.
     */
    public void removeItem(int position) {
        inspectionList.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(DVIR_Inspection inspectionObject) {
        // Appends to the end of the shown list and redraws every row instead of notifying a single
        // insert.
        inspectionList.add(inspectionObject);
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setStatusClickListener(StatusClickListener statusClickListener) {
        this.statusClickListener = statusClickListener;
    }


    /**
     * Points the shown list back at the unfiltered list without notifying, so the rows on screen
     * change only at the next notify or redraw.
     */
    public void resetData() {
        inspectionList = inspectionListOrg;
    }

    @Override
    public Filter getFilter() {
        if (inspectionFilter == null)
            inspectionFilter = new searchFilter();


        return inspectionFilter;
    }

    /**
     * Looks up the row's views once per holder and wires its clicks. The listeners read
     * getAdapterPosition only when clicked, so they report the row's current position, which
     * RecyclerView gives as NO_POSITION (-1) while a layout change is pending.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder

    {
        TextView tv_vehicle, tv_date, tv_inspector, tv_report_number, tv_workorder;
        LinearLayout workorder_ly;
        ImageView cloud, action;
        Chip chip_breakdown, chip_action;
        LinearLayout action_layout;
        TextView fault_count;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_vehicle = itemView.findViewById(R.id.tv_vehicle);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_inspector = itemView.findViewById(R.id.tv_inspector);
            tv_report_number = itemView.findViewById(R.id.tv_report_number);
            tv_workorder = itemView.findViewById(R.id.tv_workorder);
            workorder_ly = itemView.findViewById(R.id.workorder_ly);
            action_layout = itemView.findViewById(R.id.action_layout);
            chip_action = itemView.findViewById(R.id.chip_action);
            chip_breakdown = itemView.findViewById(R.id.chip_breakdown);
            cloud = itemView.findViewById(R.id.cloud);
            fault_count = itemView.findViewById(R.id.fault_count);
            action = itemView.findViewById(R.id.action);

            // The row listener set here is replaced by the one set on the same view below, and
            // both send the same position.
            if (source == 2) {
                action.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkbox_select));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onClick(view, getAdapterPosition());
                    }
                });
            }
            // The action icon and the whole row report to one ItemClickListener, which tells them
            // apart by the View it receives.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onClick(view, getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onClick(view, getAdapterPosition());


                }
            });

        }

    }


    /**
     * Receives the clicked view and its position in the shown, possibly filtered, list.
     */
    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public interface StatusClickListener {
        void onClick(View view, int position);
    }


    /**
     * An empty search restores the unfiltered list. Otherwise it matches, ignoring case, against
     * the unfiltered list, so a broader search brings rows back. Every field checked must be
     * non-null.
     */
    private class searchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence searchString) {
            // Runs on the Filter's worker thread, so it only builds a result and leaves replacing
            // inspectionList to publishResults on the UI thread.
            FilterResults filterResults = new FilterResults();

            if (searchString == null || searchString.length() == 0) {
                filterResults.values = inspectionListOrg;
                filterResults.count = inspectionListOrg.size();

            } else {
                List<DVIR_Inspection> new_filterList = new ArrayList<>();

                // Each item is added at most once, on the first field that contains the search
                // text. Example: "tr" becomes "TR" and matches the vehicle name "Truck 7" even
                // when the report number holds no "TR".
                for (DVIR_Inspection item : inspectionListOrg) {
                    if (item.getReport_number().toUpperCase().contains(searchString.toString().toUpperCase())) {
                        new_filterList.add(item);
                    } else if (item.getVehicle_name().toUpperCase().contains(searchString.toString().toUpperCase())) {
                        new_filterList.add(item);
                    } else if (item.getVehicle_number().toUpperCase().contains(searchString.toString().toUpperCase())) {
                        new_filterList.add(item);
                    } else if (item.getVehicle_status().toUpperCase().contains(searchString.toString().toUpperCase())) {
                        new_filterList.add(item);
                    } else if (item.getInspector().toUpperCase().contains(searchString.toString().toUpperCase())) {
                        new_filterList.add(item);
                    }

                }

                filterResults.values = new_filterList;
                filterResults.count = new_filterList.size();



            }
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // An empty result still replaces the shown list, so the list clears and a toast
            // appears. An empty search returns inspectionListOrg itself, which makes both fields
            // the same object again.
            if (filterResults.count == 0) {
                Toast.makeText(mContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
                inspectionList = (List<DVIR_Inspection>) filterResults.values;
                notifyDataSetChanged();
            } else {
                inspectionList = (List<DVIR_Inspection>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }

}
