package com.sylanex.truckinspection.util;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: each one is attached with the language saved under "language", so a
 * language change shows on the next created or recreated screen. A progress dialog closed by a
 * countdown ends with the screen when the screen goes first.
 */
public class BaseActivity extends AppCompatActivity {
    private Dialog countdownDialog;
    private CountDownTimer countdown;

    @Override
    protected void attachBaseContext(Context base) {
        String lang = new SharedValue(base).getValue("language", null);
        if (lang != null) {
            LocaleHelper.setLocale(base, lang);
        }
        super.attachBaseContext(base);
    }

    /** The dialog that timer closes; both end in onDestroy if the screen ends first. */
    protected void endWithScreen(Dialog dialog, CountDownTimer timer) {
        countdownDialog = dialog;
        countdown = timer;
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            countdown.cancel();
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        super.onDestroy();
    }
}
