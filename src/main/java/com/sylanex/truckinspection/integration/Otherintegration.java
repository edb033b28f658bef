/*
 * Shows eight business-system images; tapping one opens a dialog that asks for a vehicle count and
 * an email address, requires both, and then opens an email app with a prefilled integration
 * request. At startup onCreate also reads the stored userEmail into a field, sets up the action
 * bar, and binds each image to showIntegrationDialog with a resource-backed display name. That
 * name titles the dialog and is written into the message body. The dialog closes only through
 * Cancel or after a successful send, and the up arrow ends the activity.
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
import com.sylanex.truckinspection.util.SharedValue;

public class Otherintegration extends AppCompatActivity {
    /**
     * Tappable images from the other_integration layout; onCreate maps each of iv1 to iv8 to one
     * integration name.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;
    String userEmail;
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_integration);

        //get user email
        shared = new SharedValue(this);
        // Passing null as the default leaves userEmail null when no value has been stored under
        // that key.
        userEmail = shared.getValue("userEmail", null);

        // Turning on the up arrow makes its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.other_integration));

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        iv7 = findViewById(R.id.iv7);
        iv8 = findViewById(R.id.iv8);

        // Each listener passes resolved text, so the same showIntegrationDialog serves all eight
        // images, with only the name changing.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.sap));
            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.microsoft));
            }
        });

        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.dynamics));
            }
        });

        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.azure));
            }
        });

        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.oracle));
            }
        });

        iv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.drive));
            }
        });

        iv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.google));
            }
        });

        iv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.servicenow));
            }
        });

    }

    /**
     * Builds and shows the request dialog for the integration named by type. The positive button
     * is created with a null listener and gets its real listener after show(). A builder listener
     * would close the dialog on every tap, and getButton returns null until the dialog is shown,
     * so this order is required for the dialog to stay open on invalid input.
     */
    private void showIntegrationDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // The root is null because setView attaches the view to the dialog instead of to a parent
        // here.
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
        // Set before create(), so the built dialog ignores back presses and outside touches; only
        // Cancel or a valid send closes it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed values are both validated and written into the body, so a field holding
                // only spaces is rejected and padding never reaches the email.
                String vehicleCount = vehiclecount.getText().toString().trim();
                String emailId = email.getText().toString().trim();
                // The vehicle count is checked first, and a failure returns immediately. With both
                // fields empty, the email field is not checked and keeps whatever error state it
                // had before.
                if (!validation(vehicleCount,vehiclecount,til1)){
                    return;
                }
                if (!validation(emailId,email,til2)){
                    return;
                }

                // ACTION_SENDTO with an empty mailto: URI lets only email apps respond; the
                // address list, subject and body are supplied as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@integrations.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_integration_details));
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
                    Toast.makeText(Otherintegration.this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                }

                // Runs only after both checks pass, so an empty field keeps the dialog open with
                // its error visible.
                dialog.dismiss();
            }
        });

    }
    /**
     * Returns true when value has non-space content. An empty value gets the required error on its
     * layout and focus on its field. A filled value turns error display off, which clears any
     * message left from an earlier failed tap.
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
        // The up arrow closes the activity and returns true so the item is treated as handled;
        // other items go to the superclass.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
