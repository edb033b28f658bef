/*
 * Keeps two references, the full list and the shown one, which are the same object until the
 * filter publishes a narrowed list. Subclasses supply the two line texts and the search text.
 * Positions from getItem, removeItem and the click listener all index the shown list.
 */
package com.sylanex.truckinspection.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Two-line rows of a RecyclerView list. A tap goes to the click listener with the row's position;
 * the filter narrows the shown rows by their search text and resetData shows them all again.
 */
public abstract class RecyclerRowAdapter<T> extends RecyclerView.Adapter<RecyclerRowAdapter.MyViewHolder> implements Filterable {
    private List<T> list;
    private final List<T> allList;
    private ItemClickListener clickListener;
    private Filter oFilter;

    protected RecyclerRowAdapter(List<T> list) {
        this.list = list;
        // Both fields hold the caller's list itself, so removals here change the caller's list
        // too.
        this.allList = list;
    }

    protected abstract String line1(T item);

    protected abstract String line2(T item);

    protected abstract String searchText(T item);

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * While a filter is active the item leaves both lists; when they are the same object it is
     * removed once.
     */
    public void removeItem(int position) {
        T item = list.remove(position);
        if (list != allList) allList.remove(item);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        T item = list.get(position);
        holder.tv1.setText(line1(item));
        holder.tv2.setText(line2(item));
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at tap time, so the position stays right after rows above
            // it have been removed.
            if (clickListener != null) clickListener.onClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tv1, tv2;

        MyViewHolder(View view) {
            super(view);
            tv1 = view.findViewById(android.R.id.text1);
            tv2 = view.findViewById(android.R.id.text2);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Sends no change notice, so the RecyclerView shows the full list only after the caller
     * notifies it.
     */
    public void resetData() {
        list = allList;
    }

    @Override
    public Filter getFilter() {
        // One filter is built on first use and then reused. It reads and replaces this adapter's
        // list field through shown and show.
        if (oFilter == null) {
            oFilter = new RowFilter<T>(allList) {
                @Override
                protected List<T> shown() {
                    return list;
                }

                @Override
                protected String searchText(T item) {
                    return RecyclerRowAdapter.this.searchText(item);
                }

                @Override
                protected void show(List<T> rows) {
                    list = rows;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
