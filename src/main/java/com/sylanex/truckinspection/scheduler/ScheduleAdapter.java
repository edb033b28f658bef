package com.sylanex.truckinspection.scheduler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule rows of the running (type 1) and completed (type 2) tabs; a completed row shows its
 * completion date, a running one its due date. The filter narrows the shown list.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> implements Filterable {
    private List<HVI_Schedule> scheduleList, scheduleListFilter;
    private ItemClickListener clickListener;
    private final int type;
    private Filter oFilter;

    public ScheduleAdapter(Context context, List<HVI_Schedule> scheduleList, int type) {
        this.scheduleList = scheduleList;
        this.scheduleListFilter = scheduleList;
        this.type = type;
    }

    public HVI_Schedule getItem(int position) {
        return scheduleList.get(position);
    }

    public void removeItem(int position) {
        scheduleList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(scheduleList.get(position));
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2;

        MyViewHolder(View view) {
            super(view);
            tv1 = view.findViewById(android.R.id.text1);
            tv2 = view.findViewById(android.R.id.text2);
        }

        void bind(HVI_Schedule item) {
            tv1.setText(item.getSchedule_id() + " - " + item.getSchedule_title());
            tv2.setText(item.getVehicle_number() + " - " + item.getVehicle_name() + ", "
                    + (type == 2 ? item.getCompletion_date() : item.getOn_date()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
                }
            });
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public void resetData() {
        scheduleList = scheduleListFilter;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence searchText) {
                    List<HVI_Schedule> found = scheduleListFilter;
                    if (searchText != null && searchText.length() != 0) {
                        String s = searchText.toString().toUpperCase();
                        found = new ArrayList<>();
                        for (HVI_Schedule item : scheduleList) {
                            if ((item.getSchedule_id() + " " + item.getSchedule_title() + " " + item.getVehicle_number() + " " + item.getVehicle_name())
                                    .toUpperCase().contains(s)) found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence searchText, FilterResults results) {
                    scheduleList = (List<HVI_Schedule>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
