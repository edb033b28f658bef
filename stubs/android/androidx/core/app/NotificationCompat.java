// Stand-in for androidx.core.app.NotificationCompat: the platform Notification.Builder and BigTextStyle.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
    public static class Builder extends Notification.Builder {
        /**
         * The platform constructor that takes a channel needs API 26, where AndroidX accepts it on
         * older platforms too.
         */
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
    }
}
