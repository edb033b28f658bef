/*
 * Shows a contact screen whose views each start an action outside this screen: an email chooser
 * with the app name as subject, the demo setup screen, live chat, two web pages in a Custom Tab,
 * and the phone dialer. Everything is wired in onCreate, and the action bar's home button closes
 * the screen.
 */
package com.sylanex.truckinspection.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.helps_support.DemoSetup;
import com.sylanex.truckinspection.util.BaseActivity;
import com.zoho.livechat.android.ZohoLiveChat;

public class ContactUs extends BaseActivity {
    /**
     * Kept as fields because the web listeners read their text back at click time to build the
     * URL.
     */
    TextView email, web1, web2, contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_contact);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is used without a null check, so the activity's theme must supply one or
        // this line throws.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        email = findViewById(R.id.email);
        web1 = findViewById(R.id.web1);
        web2 = findViewById(R.id.web2);
        contact = findViewById(R.id.contact);

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
                // addresses. The subject is taken from the app_name string.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:contact@company.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.ChooseEmail)));
            }
        });

        Button demoSetup = findViewById(R.id.demoSetup);
        demoSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUs.this, DemoSetup.class);
                startActivity(intent);
            }
        });

        Button chat = findViewById(R.id.btn_chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZohoLiveChat.Chat.show();
                ZohoLiveChat.Conversation.setVisibility(true);
            }
        });


        // A span from 0 to the full length underlines the whole text so it looks like a link. The
        // web1 listener later parses this same text as its URL, so the displayed text and the
        // target stay in step.
        String website = "https://company.example";
        SpannableString content = new SpannableString(website);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        web1.setText(content);
        String portal = "company.example/portal/login.html";
        SpannableString contentPortal = new SpannableString(portal);
        contentPortal.setSpan(new UnderlineSpan(), 0, contentPortal.length(), 0);
        web2.setText(contentPortal);

        web1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = web1.getText().toString();
                // Opens the page in a Custom Tab tinted with colorAccent that includes the default
                // share menu item. The web2 listener below builds the same tab.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(ContactUs.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(ContactUs.this, Uri.parse(url));
            }
        });

        web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://" + web2.getText().toString();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(ContactUs.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(ContactUs.this, Uri.parse(url));
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and leaves placing the call to
                // the user.
                Uri number = Uri.parse("tel:1 5550100199");
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here, by closing the screen; every other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
