// Stand-in for androidx.appcompat.widget.SearchView: the platform SearchView, its text field under the app's id search_src_text.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(Resources.getSystem().getIdentifier("search_src_text", "id", "android"))
                .setId(getResources().getIdentifier("search_src_text", "id", context.getPackageName()));
    }
}
