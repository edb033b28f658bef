/*
 * Serves as the login entry screen. Two buttons open the admin or team login screen for a result
 * with request code 201. Other rows let the user email support, open the phone dialer, or open the
 * web portal in a Custom Tab. The toolbar's home item acts as back.
 */
package com.sylanex.truckinspection.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        Button btn = findViewById(R.id.btn1);
        Button btn2 = findViewById(R.id.btn2);

        LinearLayout contact = findViewById(R.id.contact);

        LinearLayout ll3 = findViewById(R.id.ll3);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, AdminLogin.class), 201);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, TeamLogin.class), 201);
            }
        });

        ImageView back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView email = findViewById(R.id.email);

        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto URI limits the targets to email apps, and the
                // chooser lets the user pick one each time.
                Intent sendEmail = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:contact@vendor.example"));
                sendEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                startActivity(Intent.createChooser(sendEmail, getString(R.string.ChooseEmail)));

            }
        });

        // Does the same as the ll3 row, so tapping either the address text or its row opens the
        // same email chooser.
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendEmail = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:contact@vendor.example"));
                sendEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                startActivity(Intent.createChooser(sendEmail, getString(R.string.ChooseEmail)));

            }
        });

        contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

// # PhoneCall URL
                Uri phoneCallUri = Uri.parse("tel:1 555-555-0100");

//# Create the intent.
                Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL, phoneCallUri);

//# ACTION_DIAL only opens the dialer with the number; it needs no CALL_PHONE permission.
                startActivity(phoneCallIntent);

            }
        });


        String linkText = "https://vendor.example/portal/login.html";

        TextView web = findViewById(R.id.web1);
        LinearLayout ll2 = findViewById(R.id.ll2);
        // The portal link is underlined across its full length so it looks like a link. The click
        // handler reads it back from the view.
        final SpannableString content = new SpannableString(linkText);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        web.setText(content);

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is taken from the TextView's current text, so changing linkText changes
                // which page opens.
                String webUrl = web.getText().toString();

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // The Custom Tab toolbar uses the app accent color, and the default share menu
                // item is added.
                builder.setToolbarColor(ContextCompat.getColor(LoginActivity.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(LoginActivity.this, Uri.parse(webUrl));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home (up) button behaves like back. Every other item is passed to the superclass,
        // and only home reports true here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
