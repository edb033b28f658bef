package com.sylanex.truckinspection.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: each one is attached with the language saved under "language", so a
 * language change shows on the next created or recreated screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        String lang = new SharedValue(base).getValue("language", null);
        if (lang != null) {
            LocaleHelper.setLocale(base, lang);
        }
        super.attachBaseContext(base);
    }
}
