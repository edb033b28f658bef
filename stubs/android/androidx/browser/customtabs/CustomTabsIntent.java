// Stand-in for androidx.browser.customtabs.CustomTabsIntent: opens the URL with Intent.ACTION_VIEW.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        // A plain browser view has no toolbar or menu to dress: these options are accepted only.
        public Builder setToolbarColor(int color) {
            return this;
        }

        public Builder addDefaultShareMenuItem() {
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent();
        }
    }
}
