package com.sylanex.truckinspection.workorder.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.truckinspection.workorder.HVI_Workorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Work order request rows of RequestWorkOrder; the filter narrows the shown list.
 */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewHolder> implements Filterable {
    private List<HVI_Workorder> woList, woListFilter;
    private ItemClickListener clickListener;
    private Filter oFilter;

    public RequestAdapter(Context context, List<HVI_Workorder> woList, int type) {
        this.woList = woList;
        this.woListFilter = woList;
    }

    public HVI_Workorder getItem(int position) {
        return woList.get(position);
    }

    public void removeItem(int position) {
        woList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(woList.get(position));
    }

    @Override
    public int getItemCount() {
        return woList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2;

        MyViewHolder(View view) {
            super(view);
            tv1 = view.findViewById(android.R.id.text1);
            tv2 = view.findViewById(android.R.id.text2);
        }

        void bind(HVI_Workorder item) {
            tv1.setText(item.getWo_number());
            tv2.setText(item.getVehicle_number());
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
        woList = woListFilter;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence searchText) {
                    List<HVI_Workorder> found = woListFilter;
                    if (searchText != null && searchText.length() != 0) {
                        String s = searchText.toString().toUpperCase();
                        found = new ArrayList<>();
                        for (HVI_Workorder item : woList) {
                            if ((item.getWo_number() + " " + item.getVehicle_number())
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
                    woList = (List<HVI_Workorder>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
