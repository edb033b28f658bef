/*
 * Shows eight GPS and telematics images; tapping one opens a dialog that collects a vehicle count
 * and an email address, requires both, and then opens an email app with a prefilled integration
 * request. onCreate binds each image to showIntegrationDialog with a display name from string
 * resources. That name is used as the dialog title and inside the message body. The dialog is
 * closed only by Cancel or after a successful send, and the up arrow in the action bar closes the
 * screen.
 */
package com.sylanex.truckinspection.integration;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.R;

public class Gpssensor extends AppCompatActivity {

    /**
     * Tappable images from the gpssensor layout; onCreate maps each of iv1 to iv8 to one
     * integration name.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpssensor);

        // Turning on the up arrow makes its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.gpssensor));

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        iv7 = findViewById(R.id.iv7);
        iv8 = findViewById(R.id.iv8);

        // Each listener resolves its name from resources before the call, so the dialog receives
        // ready-to-show text rather than a resource id.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.geotab));
            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.samsara));
            }
        });

        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.KEEPTRUCKIN));
            }
        });

        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.webfleet));
            }
        });

        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.Zubie));
            }
        });

        iv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.verizon));
            }
        });

        iv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.titangps));
            }
        });

        iv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.intellihub));
            }
        });


    }

    /**
     * Builds and shows the request dialog for the integration named by type. The send button
     * starts with a null listener and is given its own listener after show(), because a builder
     * listener would close the dialog even when a field fails validation. getButton returns null
     * before show(), so that order must stay.
     */
    private void showIntegrationDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // The root is null because the view reaches the dialog through setView rather than being
        // attached to a parent here.
        View dialogView = inflater.inflate(R.layout.send_integration, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        TextInputLayout til1 = dialogView.findViewById(R.id.til1);
        TextInputLayout til2 = dialogView.findViewById(R.id.til2);
        TextInputEditText vehiclecount = dialogView.findViewById(R.id.vehiclecount);
        TextInputEditText email = dialogView.findViewById(R.id.email);
        dialogTitle.setText(type);
        builder.setPositiveButton(R.string.send, null);

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(dialogView);
        // Calling this before create() takes effect for the built dialog, so back presses and
        // outside touches cannot discard the typed values.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed copies are validated and also placed into the message body, so
                // surrounding spaces never reach the email.
                String vehicleCount = vehiclecount.getText().toString().trim();
                String emailId = email.getText().toString().trim();
                // Validation stops at the first empty field. With both empty, only the vehicle
                // count shows the error and takes focus; the email is checked on a later tap.
                if (!validation(vehicleCount,vehiclecount,til1)){
                    return;
                }
                if (!validation(emailId,email,til2)){
                    return;
                }

                // ACTION_SENDTO with a bare mailto: URI restricts the handlers to email apps,
                // while the recipient, subject and body go in extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@integrations.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_integration_details));
                // The greeting and closing lines are fixed English text, and only the three labels
                // come from resources, so those lines are not translated. For example, a type
                // value and a count of 5 produce a "type label - type" line and a "vehicle label -
                // 5" line.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Support Team,\n\n" +
                        "I hope this message finds you well. I am writing to request the following.\n\n" +
                        getString(R.string.type_of_integration) + " - " + type + "\n" +
                        getString(R.string.active_email) + " - "+emailId + "\n" +
                        getString(R.string.no_of_vehicles) +" - " + vehicleCount +
                        "\n\nPlease proceed with the integration.");

                // With no email app on the device the start fails; the user is told so.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Gpssensor.this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                }

                // Reached only after both checks pass, so a failed check leaves the dialog open
                // with its error shown.
                dialog.dismiss();
            }
        });

    }
    /**
     * Returns true when value is non-empty after trimming. Otherwise it sets the required error on
     * the layout and focuses the field. The success branch turns error display off, which clears a
     * message left by an earlier failed tap.
     */
    private boolean validation(String value, TextInputEditText edittext, TextInputLayout til) {
        if (value.trim().isEmpty()) {
            til.setError(getString(R.string.required));
            edittext.requestFocus();
            return false;
        } else {
            til.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the activity and returns true to mark the item as handled; any other
        // item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
