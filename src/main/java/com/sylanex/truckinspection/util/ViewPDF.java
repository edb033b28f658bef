package com.sylanex.truckinspection.util;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens the remote PDF of the extra "pdf_url" in a custom tab and closes.
 */
public class ViewPDF extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(getIntent().getStringExtra("pdf_url")));
        finish();
    }
}
