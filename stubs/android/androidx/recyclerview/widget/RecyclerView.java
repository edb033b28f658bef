// Stand-in for androidx.recyclerview.widget.RecyclerView: a ListView that shows a RecyclerView.Adapter through a BaseAdapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The manager is ignored: rows always stack vertically as in a ListView.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(Adapter<?> adapter) {
        adapter.rows = new Rows<>(adapter);
        super.setAdapter(adapter.rows);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BaseAdapter rows;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (rows != null) rows.notifyDataSetChanged();
        }

        /**
         * Rebinds every row and ignores the payload, where AndroidX rebinds only the given item.
         */
        public final void notifyItemChanged(int position, Object payload) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    private static class Rows<VH extends ViewHolder> extends BaseAdapter {
        private final Adapter<VH> adapter;

        Rows(Adapter<VH> adapter) {
            this.adapter = adapter;
        }

        @Override public int getCount() { return adapter.getItemCount(); }
        @Override public Object getItem(int position) { return null; }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Every holder is made with view type 0, and recycled rows are reused with no type
            // check.
            VH holder = row == null ? adapter.onCreateViewHolder(parent, 0) : (VH) row.getTag();
            holder.itemView.setTag(holder);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
