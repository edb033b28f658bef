/*
 * Shows six fuel-card images; tapping one opens a dialog that asks for a vehicle count and an
 * email address, checks that both are filled in, and then hands a prefilled request message to an
 * email app. onCreate ties each image to showIntegrationDialog with a display name read from
 * string resources. That name becomes the dialog title and appears in the message body. The dialog
 * relies on validation for each field in turn and closes only through Cancel or a successful send.
 * The up arrow in the action bar closes the screen.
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

public class Fuelcard extends AppCompatActivity {

    /**
     * Tappable images from the fuelcard layout; onCreate maps each of iv1 to iv6 to one fixed
     * integration name.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuelcard);

        // Turning on the up arrow makes its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.fuel_card));


        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);

        // Each listener passes the localized text rather than a resource id, so the dialog title
        // and the email body show the same words the user sees.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.wex));
            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.fleetcor));
            }
        });

        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.comdata));
            }
        });

        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.fuelman));
            }
        });

        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.chevron));
            }
        });

        iv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegrationDialog(getString(R.string.bp));
            }
        });

    }


    /**
     * Builds and shows the request dialog for the integration named by type. The send button is
     * registered with a null listener and its listener is replaced after show(). A listener given
     * to the builder would dismiss the dialog on every tap, even when validation fails. getButton
     * returns null until the dialog has been shown, so the replacement must stay after show().
     */
    private void showIntegrationDialog(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        // The root is null because the view is attached to the dialog through setView, not to a
        // parent here.
        View dialogView = inflater.inflate(R.layout.send_integration, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        TextInputLayout til1 = dialogView.findViewById(R.id.til1);
        TextInputLayout til2 = dialogView.findViewById(R.id.til2);
        TextInputEditText vehiclecount = dialogView.findViewById(R.id.vehiclecount);
        TextInputEditText email = dialogView.findViewById(R.id.email);
        dialogTitle.setText(type);
        // Touching outside the dialog or pressing back does not close it, so typed values are lost
        // only through Cancel or after a send.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.send, null);

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();


        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed here and again inside validation, so a field holding only
                // spaces counts as empty.
                String vehicleCount = vehiclecount.getText().toString().trim();
                String emailId = email.getText().toString().trim();

                // Fields are checked in order, and the first failure ends this tap. With both
                // fields empty, only the vehicle count gets the error and focus, and the email
                // field is not examined until the count is filled in.
                if (!validation(vehicleCount,vehiclecount,til1)){
                    return;
                }
                if (!validation(emailId,email,til2)){
                    return;
                }

                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The
                // recipient, subject and body travel as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@integrations.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_integration_details));
                // Every part of the body comes from string resources except type, emailId and
                // vehicleCount. Each value sits on its own "label - value" line; for example, a
                // count of 12 ends up as the no_of_vehicles text followed by " - 12".
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dear_jrs_innovation) + "\n"
                        + getString(R.string.i_hope_this_message_finds_you_well_i_am_writing_to_request_the_following)
                        + "\n\n"
                        + getString(R.string.type_of_integration) + " - " + type + "\n"
                        + getString(R.string.active_email) + " - "+emailId + "\n" +
                        getString(R.string.no_of_vehicles) + " - " + vehicleCount +"\n\n"+getString(R.string.please_proceed_with_the_integration));

                // With no email app on the device the start fails; the user is told so.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Fuelcard.this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                }

                // Dismissing only after startActivity keeps the dialog open whenever validation
                // returned early.
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns whether value is non-empty after trimming. On failure it shows the required message
     * on the layout and moves focus to the field. On success setErrorEnabled(false) removes an
     * earlier error and its reserved space, so a corrected field loses its message on the next
     * send tap.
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
        // The up arrow ends the activity and returns true so the superclass does not handle the
        // same item again; other items fall through to super.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
