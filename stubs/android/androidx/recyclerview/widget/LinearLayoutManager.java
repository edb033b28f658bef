// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: the ListView lays its rows out in a line already.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
