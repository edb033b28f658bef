/*
 * Binds logbook rows to list cards and filters them by search text. It holds two list references.
 * logbookList is what the RecyclerView shows and what every position indexes. logbookListFilter is
 * the list given to the constructor, which stays the full set. Both names point to one object
 * until a filter publishes a new list into logbookList; resetData points it back at the full one.
 * Add, update and remove change both lists when they differ, and row clicks reach the registered
 * ItemClickListener with the adapter position.
 */
package com.sylanex.truckinspection.logbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.sylanex.truckinspection.R;

import java.util.ArrayList;
import java.util.List;

public class LogbookAdapter extends RecyclerView.Adapter<LogbookAdapter.MyViewHolder> implements Filterable {

    private List<HVI_Logbook> logbookList, logbookListFilter;
    private Context mContext;
    private ItemClickListener clickListener;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private Filter oFilter;

    public LogbookAdapter(Context context,List<HVI_Logbook> logbookList) {
        this.logbookList = logbookList;
        this.logbookListFilter = logbookList;
        mContext = context;
    }

    /**
     * id is a position in the shown list, which after a search is the filtered subset.
     */
    public HVI_Logbook getItem(int id) {
        return logbookList.get(id);
    }

    // delete an item from the adapter
    public void removeItem(int position) {
        // After a filter the shown list is a separate copy, so the row also leaves the full list
        // kept in logbookListFilter.
        HVI_Logbook removed = logbookList.remove(position);
        // When both names point to one object, the single removal above already covers both.
        if (logbookListFilter != logbookList) logbookListFilter.remove(removed);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    // add an item to the adapter
    public void addItem(HVI_Logbook logbook) {
        logbookList.add(logbook);
        // Outside a search the lists are one object, so a second add would insert the entry twice.
        if (logbookListFilter != logbookList) logbookListFilter.add(logbook);
        notifyDataSetChanged();
    }

    // update an item in the adapter
    public void updateItem(int position, HVI_Logbook logbook) {
        HVI_Logbook old = logbookList.set(position, logbook);
        // The replaced entry is found by reference in the full list and swapped there too.
        if (logbookListFilter != logbookList) logbookListFilter.set(logbookListFilter.indexOf(old), logbook);
        // The payload still leads to a full bind, since only the two-argument onBindViewHolder is
        // overridden.
        notifyItemChanged(position, logbook);
    }

    @Override
    public LogbookAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate recyclerview card template
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.logbook_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LogbookAdapter.MyViewHolder holder, final int position) {
        holder.bind(logbookList.get(position));
    }

    @Override
    public int getItemCount() {
        return logbookList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10;
         Chip chip;

        MyViewHolder(View view) {
            super(view);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            tv4 = view.findViewById(R.id.tv4);
            tv5 = view.findViewById(R.id.tv5);
            tv6 = view.findViewById(R.id.tv6);
            tv7 = view.findViewById(R.id.tv7);
            tv8 = view.findViewById(R.id.tv8);
            tv9 = view.findViewById(R.id.tv9);
            tv10 = view.findViewById(R.id.tv10);
            chip = view.findViewById(R.id.chip);
        }

        void bind(HVI_Logbook logbook) {
            tv1.setText(" : " + logbook.getEntry_id());
            tv2.setText(" : " + logbook.getVehicle_number() + " - " + logbook.getVehicle_name());
            tv3.setText( "" + logbook.getStart_reading());
            tv4.setText( "" + logbook.getEnd_reading());
            tv5.setText( "" + logbook.getStart_time());
            tv6.setText( "" + logbook.getEnd_time());
            tv7.setText( "" + logbook.getStart_fuel());
            tv8.setText(  "" + logbook.getEnd_fuel());
            tv9.setText(  " : " + logbook.getMaterial_name() + " - " + logbook.getMaterial_qty());
            tv10.setText(  " : " + logbook.getFault_name());

            // Status codes "1", "2", "6" and "4" each select a label and chip colour. Null or any
            // other code leaves the chip's text and colour as its last bind set them.
            String status = logbook.getVehicle_status();
            if (status != null){
                if (status.equals("1")){
                    chip.setText(R.string.available);
                    chip.setChipBackgroundColor(ContextCompat.getColorStateList(mContext, R.color.grey_10));

                }else if(status.equals("2")){
                    chip.setText(R.string.in_maintenance);
                    chip.setChipBackgroundColor(ContextCompat.getColorStateList(mContext, R.color.yellow_lite));

                }else if(status.equals("6")){
                    chip.setText(R.string.deployed);
                    chip.setChipBackgroundColor(ContextCompat.getColorStateList(mContext, R.color.green_lite));

                }else if(status.equals("4")){
                    chip.setText(R.string.breakdown);
                    chip.setChipBackgroundColor(ContextCompat.getColorStateList(mContext, R.color.red_lite));

                }
            }


            // click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it matches the row's current place in
                    // the adapter; with no listener set, clicks are ignored.
                    if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
                }
            });
        }
    }
    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * Receives the clicked row view and its position in the shown list.
         */
        void onClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    public void resetData() {
        // Restores the full list without notifying the view; the activity calls this just before
        // filtering, and the filter's publish step does the notify.
        logbookList = logbookListFilter;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new searchFilter();
        }
        return oFilter;
    }

    private class searchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults oFilterResults = new FilterResults();

            // Null or empty text returns the full list.
            if (charSequence != null && charSequence.length() != 0) {
                // search entry id, vehicle number and material name
                List<HVI_Logbook> filterList = new ArrayList<>();
                // Searches the rows currently shown, so each longer query narrows the previous
                // result.
                for (HVI_Logbook oLogbook : logbookList) {
                    // Case-insensitive substring match by upper-casing both sides; the else chain
                    // adds a row at most once even if several fields match.
                    if (oLogbook.getEntry_id().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        filterList.add(oLogbook);
                    }else
                    if (oLogbook.getVehicle_number().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        filterList.add(oLogbook);
                    }else
                    if (oLogbook.getMaterial_name().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        filterList.add(oLogbook);
                    }
                }
                oFilterResults.values = filterList;
                oFilterResults.count = filterList.size();
            } else {
                // return original list
                oFilterResults.values = logbookListFilter;
                oFilterResults.count = logbookListFilter.size();
            }
            return oFilterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults oFilterResults) {
            // Both branches install the result and redraw; a zero count also shows a no-result
            // toast over the empty list.
            if (oFilterResults.count == 0) {
                Toast.makeText(mContext, mContext.getString(R.string.noResult), Toast.LENGTH_SHORT).show();
                logbookList = (List<HVI_Logbook>) oFilterResults.values;
                notifyDataSetChanged();
            } else {
                logbookList = (List<HVI_Logbook>) oFilterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
