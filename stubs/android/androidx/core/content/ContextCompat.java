// Stand-in for androidx.core.content.ContextCompat: the platform Context calls.
package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * getColor and getColorStateList need API 23 here, where AndroidX falls back to other calls on
     * older platforms.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
