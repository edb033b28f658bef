package com.sylanex.truckinspection.subscription.currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.truckinspection.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of PriceModel rows that can be narrowed by a text filter; shownList is what
 * is shown, allList keeps the list passed in so an empty query can restore it.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.MyViewHolder> implements Filterable {

    private List<PriceModel> shownList;
    private List<PriceModel> allList;
    private ItemClickListener clickListener;
    private Filter oFilter;
    private Context mContext;

    public CurrencyAdapter(Context mContext, List<PriceModel> list) {
        this.shownList = list;
        // Both fields start as the same list object, so removeItem and addItem before any
        // filtering also change the list that resetData and an empty query bring back.
        this.allList = list;
        this.mContext = mContext;
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.currency_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Reads shownList, not allList, so positions are indexes into the current filtered list.
        PriceModel item = shownList.get(position);
        holder.title.setText(item.getCurrency_code()+" - "+item.getCountry());
        // displaying country flag from drawable resource directly
        holder.icon.setImageResource(item.getFlag());

    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    /**
     * Changes only the list currently shown; after filtering, that is the results list, and the
     * removal is lost when an empty query restores allList.
     */
    public void removeItem(int position) {
        shownList.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(PriceModel item) {
        shownList.add(item);
        notifyDataSetChanged();
    }

    public PriceModel getItem(int position) {
        return shownList.get(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be NO_POSITION while a change is pending, so a
                    // listener should check it before calling getItem.
                    if (clickListener != null)
                        clickListener.onClick(view, getAdapterPosition());
                }
            });
        }
    }

    //------------------------------------------Reset Data-----------------------------------------------------//

    public void resetData() {

        // Restores the full list without notifying the view; the caller must trigger a refresh for
        // the change to appear.
        shownList = allList;

    }

    //------------------------------------------Item Click Interface-----------------------------------------------------//

    public interface ItemClickListener {
        public void onClick(View view, int position);
    }

    //------------------------------------------Search Filter-----------------------------------------------------//


    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused across calls.
        if (oFilter == null) {
            oFilter = new SearchFilter();
        }
        return oFilter;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults oReturn = new FilterResults();
            final List<PriceModel> results = new ArrayList<PriceModel>();
            // An empty or null query returns the original list object itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                oReturn.values = allList;
                oReturn.count = allList.size();
            } else {

                // Searches shownList, the currently shown list, so after one query a later broader
                // query only sees the rows the earlier one kept until an empty query resets it.
                for (PriceModel item : shownList) {
                    // Case-insensitive substring match on the code first, then the country; the
                    // else-if keeps a row matching both from being added twice. For example, "us"
                    // matches USD by code and Australia by country.
                    if (item.getCurrency_code().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        results.add(item);
                    } else if (item.getCountry().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        results.add(item);
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();
            }
            return oReturn;

        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
             // Both branches do the same thing, so an empty result still replaces the list and
             // shows an empty view.
             if (results.count == 0) {
                 shownList = (List<PriceModel>) results.values;

                notifyDataSetChanged();
            } else {
                shownList = (List<PriceModel>) results.values;

                notifyDataSetChanged();
            }

        }
    }


}
