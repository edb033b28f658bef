/*
 * Shows the first screen, where the user picks the app language or continues to the welcome
 * screen. The chosen code is kept in SharedValue under "language", with "en" as the default. Each
 * language button applies the code through LocaleHelper, stores it and recreates the activity, so
 * onCreate runs again, reads the new value and marks the matching button. When the stored
 * "skipLogin" flag is true, MainActivity is started with the extra "login" set to "App_start" and
 * this activity is finished.
 */
package com.sylanex.truckinspection.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.LocaleHelper;
import com.sylanex.truckinspection.util.SharedValue;

public class Splash extends BaseActivity {

    /**
     * Language code read once per onCreate. The continue handler tests this field, not
     * SharedValue, so it always holds the value from the latest creation of the activity.
     */
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        final SharedValue shared = new SharedValue(this);
        // On a first run nothing is stored, so "en" is used and btn1 is the button that gets
        // marked.
        lang = shared.getValue("language", "en");
        // TeamLogin's getLoginDetail sets this flag to true after a login succeeds, so later
        // launches go straight to MainActivity.
        if(shared.getBoolean("skipLogin",false))
        {
            Intent i = new Intent(Splash.this, MainActivity.class);
            i.putExtra("login", "App_start");
            startActivity(i);
            finish();
        }
        Button btn_continue = findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored value is compared with the literal "refreshAdapter". When it matches,
                // a dialog asks the user to pick a language, its OK button only dismisses it, and
                // nothing else happens. Any other value opens WelcomeActivity without finishing
                // this screen, so Back returns here.
                if (lang.equals("refreshAdapter")) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Splash.this);
                    builder.setMessage(R.string.please_select_language);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setTitle(R.string.select_languages);

                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(Splash.this, WelcomeActivity.class);
                    startActivity(intent);
                }
            }
        });

        // btn1 to btn10 map in order to the codes en, es, de, nl, fr, it, pl, pt, pa and ja, both
        // in the marking chain below and in the click listeners.
        final MaterialButton btn1, btn2, btn3, btn4, btn5, btn6,btn7,btn8,btn9,btn10,btn11,btn12;

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);
        btn10 = findViewById(R.id.btn10);
        btn11 = findViewById(R.id.btn11);
        btn12 = findViewById(R.id.btn12);

        // Only the button for the stored code gets new drawables: its flag on the left and
        // ic_round on the right as the selection mark. A code outside the ten listed leaves every
        // button as the layout defines it.
        if(lang.equals("en")) {
            btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("es"))
        {
            btn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.spanish,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("de"))
        {
            btn3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.german,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("nl"))
        {
            btn4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dutch,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("fr"))
        {
            btn5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.french,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("it"))
        {
            btn6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.itialian,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("pl"))
        {
            btn7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polish,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("pt"))
        {
            btn8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portuguese,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("pa"))
        {
            btn9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hindi,0, R.drawable.ic_round,0);
        }
        else if(lang.equals("ja"))
        {
            btn10.setCompoundDrawablesWithIntrinsicBounds(R.drawable.japanese,0, R.drawable.ic_round,0);
        }


        // Every language listener runs the same three steps in this order. It applies the locale,
        // persists the code, then calls recreate(). Recreating inflates the layout again with the
        // new locale's resources and re-reads "language". For example, tapping btn3 stores "de",
        // then onCreate reads "de" and gives btn3 the german flag plus ic_round.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "en");
                shared.setValue("language", "en");
                recreate();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "es");
                shared.setValue("language", "es");
                recreate();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "de");
                shared.setValue("language", "de");
                recreate();
            }
        });


        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "nl");
                shared.setValue("language", "nl");
                recreate();
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "fr");
                shared.setValue("language", "fr");
                recreate();
            }
        });


        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "it");
                shared.setValue("language", "it");
                recreate();
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "pl");
                shared.setValue("language", "pl");
                recreate();
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "pt");
                shared.setValue("language", "pt");
                recreate();
            }
        });


        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "pa");
                shared.setValue("language", "pa");
                recreate();
            }
        });

        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "ja");
                shared.setValue("language", "ja");
                recreate();
            }
        });




    }

}
