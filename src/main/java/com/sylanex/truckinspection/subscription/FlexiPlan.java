/*
 * Shows three flexible subscription tiers with a monthly or annual price toggle, and collects how
 * many vehicles the user wants to pay for. Each tier's pay button goes through a status and
 * network check, then opens a vehicle-count dialog. Confirming a count of at least five calls
 * setPlanPrice, which fills the static CurrentPlan fields with the plan name, ID, unit price,
 * vehicle count and total, and then starts PaymentMethod. PaymentMethod reads those fields, along
 * with the static plan_type kept here, so they must be written before that screen starts.
 */
package com.sylanex.truckinspection.subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.account.ContactUs;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Screen for choosing a tier and a billing period; it holds no payment logic of its own and hands
 * everything on through shared static state.
 */
public class FlexiPlan extends BaseActivity {

    // declare variables
    String email;
    SharedValue shared;
    Button btn_pay2, btn_pay3, btn_pay4;
    TextView contact, currency2, currency3, currency4;
    TextView price_basic, price_pro, price_enterprise;
    LinearLayout layout2, layout1;
    String SubsStatus = "";
    /**
     * "1" means monthly and "2" means annual. It is static so PaymentMethod can read
     * FlexiPlan.plan_type after this screen has launched it, which also means the value carries
     * over from any earlier instance.
     */
    static String plan_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_flexi);

        // set toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.subscription));

        // initialize views
        contact = findViewById(R.id.contact);
        btn_pay3 = findViewById(R.id.btn_pay3);
        btn_pay4 = findViewById(R.id.btn_pay4);
        btn_pay2 = findViewById(R.id.btn_pay2);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);

        // set phone number
        SpannableString content = new SpannableString("+1 5550100100");
        // Flags of 0 apply the underline across the whole number so it reads as a tappable link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        contact.setText(content);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read back from the label, so the dialer always gets exactly what
                // is displayed. ACTION_DIAL only pre-fills the dialer and does not place the call.
                String number = contact.getText().toString();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + number);
                callIntent.setData(uri);
                startActivity(callIntent);
            }
        });

        // open privacy policy page
        TextView privacy_policy = findViewById(R.id.privacy);
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // Opens the privacy policy in a Custom Tab tinted with the app's accent color; the
                // end-user agreement handler below does the same with a different page.
                builder.setToolbarColor(ContextCompat.getColor(FlexiPlan.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(FlexiPlan.this, Uri.parse("https://vendor.example/legal/privacy-policy.html"));
            }
        });

        // open end user agreement page
        TextView eula = findViewById(R.id.end_user);
        eula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(FlexiPlan.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(FlexiPlan.this, Uri.parse("https://vendor.example/legal/end-user-license-agreement.html"));
            }
        });

        // read saved user values
        shared = new SharedValue(this);
        // The stored status is read only here, so a status change after this screen opens is not
        // seen by validation(). A missing key gives "New", which lets payment go ahead.
        email = shared.getValue("userEmail", "null");
        SubsStatus = shared.getValue("status", "New");

        // initialize views
        currency3 = findViewById(R.id.currency3);
        currency4 = findViewById(R.id.currency4);
        currency2 = findViewById(R.id.currency2);

        price_basic = findViewById(R.id.price_basic);
        price_pro = findViewById(R.id.price_pro);
        price_enterprise = findViewById(R.id.price_enterprise);

        // get material toggle group
        plan_type = "1";
        MaterialButtonToggleGroup topToggleGroup = findViewById(R.id.toggle_group);
        topToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // The toggle group also reports buttons being unchecked. Only the newly checked
                // button decides the period, otherwise the prices would be set twice.
                if (isChecked) {
                    MaterialButton button = group.findViewById(checkedId);
                    double plan1_price;
                    double plan2_price;
                    double plan3_price;
                    // Any tag other than "1" counts as annual. The annual prices shown are per
                    // vehicle per month, one dollar below the monthly ones.
                    if (button.getTag().equals("1")) {
                        plan_type = "1";
                        plan1_price = 3.0;
                        plan2_price = 5.0;
                        plan3_price = 7.0;
                    } else {
                        plan_type = "2";
                        plan1_price = 2.0;
                        plan2_price = 4.0;
                        plan3_price = 6.0;
                    }
                    // The pattern drops trailing zeros, so 3.0 shows as "3". A value such as 2.5
                    // would show as "2.5".
                    DecimalFormat df = new DecimalFormat("##.###");
                    String value = df.format(plan1_price);
                    String value2 = df.format(plan2_price);
                    String value3 = df.format(plan3_price);
                    price_basic.setText(value);
                    price_pro.setText(value2);
                    price_enterprise.setText(value3);
                }
            }
        });

        // btn2 click event
        btn_pay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes its own number, 2, 3 or 4, which setPlanPrice maps to the
                // basic, pro and enterprise tiers.
                if (validation()) {
                    vehicleEntryDialog(2);
                }
            }
        });

        // btn3 click event
        btn_pay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    vehicleEntryDialog(3);
                }
            }
        });

        // btn4 click event
        btn_pay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    vehicleEntryDialog(4);
                }
            }
        });
    }

    // setPlanPrice method to calculate total bill
    private void setPlanPrice(int plan, String vehicle) {
        // Turns the button number and the typed vehicle count into the CurrentPlan values. The
        // monthly values are assigned first and are overwritten when plan_type is "2". Plan
        // numbers other than 2 to 4 leave every field except vehicle_count unchanged, but
        // PaymentMethod is still started.
        CurrentPlan.vehicle_count = vehicle;
        double total;
        if (plan == 2) {
            String plan_name = getString(R.string.basic);
            // Monthly total is the unit price times vehicles; for example, 10 vehicles on basic
            // gives 3 × 10 = 30, stored as "30.00".
            total = 3 * Integer.parseInt(vehicle);
            String id = "Truck_Plan1";
            CurrentPlan.unit_amount = "$3";
            if (plan_type.equals("2")) {
                plan_name = getString(R.string.basic) + " Annually";
                // Annual total is a full year at the reduced rate; for example, 10 vehicles gives
                // 2 × 10 × 12 = 240, stored as "240.00".
                total = 2 * Integer.parseInt(vehicle) * 12;
                id = "Truck_Plan1_Annually";
                CurrentPlan.unit_amount = "$2";
            }

            CurrentPlan.plan_name = plan_name;
            CurrentPlan.planID = id;
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is,
            // because the amount is later shown and sent in URLs.
            CurrentPlan.paid_amount = String.format(Locale.ENGLISH, "%.2f", total); // paid_amount
        } else if (plan == 3) {
            String plan_name = getString(R.string.pro);
            total = 5 * Integer.parseInt(vehicle);
            String id = "Truck_Plan2";
            CurrentPlan.unit_amount = "$5";
            if (plan_type.equals("2")) {
                plan_name = getString(R.string.pro) + " Annually";
                // Pro annual example: 10 vehicles gives 4 × 10 × 12 = 480, and the unit price
                // becomes "$4".
                total = 4 * Integer.parseInt(vehicle) * 12;
                id = "Truck_Plan2_Annually";
                CurrentPlan.unit_amount = "$4";
            }
            CurrentPlan.plan_name = plan_name;
            CurrentPlan.planID = id;
            CurrentPlan.paid_amount = String.format(Locale.ENGLISH, "%.2f", total); // paid_amount
        } else if (plan == 4) {
            String plan_name = getString(R.string.enterprise);
            total = 7 * Integer.parseInt(vehicle);
            String id = "Truck_Plan3";
            CurrentPlan.unit_amount = "$7";
            if (plan_type.equals("2")) {
                plan_name = getString(R.string.enterprise) + " Annually";
                // Enterprise annual example: 5 vehicles gives 6 × 5 × 12 = 360.
                total = 6 * Integer.parseInt(vehicle) * 12;
                id = "Truck_Plan3_Annually";
                CurrentPlan.unit_amount = "$6";
            }
            CurrentPlan.plan_name = plan_name;
            CurrentPlan.planID = id;
            CurrentPlan.paid_amount = String.format(Locale.ENGLISH, "%.2f", total); // paid_amount
        }
        // This must come after the CurrentPlan writes, because PaymentMethod reads them in its
        // onCreate.
        Intent payIntent = new Intent(this, PaymentMethod.class);
        startActivity(payIntent);
    }

    // validation method
    private boolean validation() {
        // An active subscription stops the flow and offers contact instead; the comparison ignores
        // case. Only when the user is not active is connectivity checked.
        if (SubsStatus.equalsIgnoreCase("Active")) {
            alreadySubscription();
            return false;
        } else {
            NetworkCheck c = new NetworkCheck(this);
            // With no network a dialog explains why and returns false, so no vehicle dialog opens.
            if (!c.isNetworkAvailable()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setMessage(R.string.internet_connection_info);
                builder.setTitle(R.string.no_internet_connection);
                builder.setIcon(R.drawable.ic_failed_alert);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return false;
            } else {
                return true;
            }
        }
    }

    // vehicleEntryDialog method to show vehicle selection dialog

    private void vehicleEntryDialog(int plan_type) {
        // setup the alert builder
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // Not cancelable, so the dialog closes only through Close or a successful review.
        builder.setCancelable(false);

        // add the vehicle count view
        final View alertView = getLayoutInflater().inflate(R.layout.payble_vehicle_dialog, null);
        builder.setView(alertView);

        // The slider and the text field both set the count. The slider writes into the field, and
        // only the field's text is read on review.
        Slider slider = alertView.findViewById(R.id.slider);
        EditText count = alertView.findViewById(R.id.count);
        TextView reach_us = alertView.findViewById(R.id.reach_us);
        reach_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FlexiPlan.this, ContactUs.class);
                startActivity(intent);
            }
        });
        slider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                try {
                    // Rounded so a fractional slider position becomes a whole vehicle count; 0 is
                    // never written into the field.
                    int selected_count = Math.round(value);
                    if (selected_count > 0) {
                        count.setText(selected_count + "");
                        // Moves the cursor to the end of the new text so further typing appends to
                        // it.
                        count.setSelection(count.getText().toString().length());
                    }
                } catch (Exception e) {
                }
            }
        });

        // add buttons
        builder.setPositiveButton(R.string.review_subscription, null);
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard that the count field may have opened before the dialog goes
                // away.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton only returns the button once the dialog has been shown, so this must follow
        // show().
        Button review_subscription = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // set review_subscription listener
        review_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vehicles = count.getText().toString();
                // The minimum is five vehicles. For example, "4" or an empty field opens the
                // minimum-subscription notice and leaves this dialog open, while "5" proceeds.
                if (!vehicles.isEmpty() && Integer.parseInt(vehicles) >= 5) {
                    setPlanPrice(plan_type, vehicles);
                    alertDialog.dismiss();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FlexiPlan.this);
                    builder.setTitle(R.string.subscription);
                    builder.setMessage(R.string.minium_subscription);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    // alreadySubscription method to show dialog
    private void alreadySubscription() {
        // Tells an already active subscriber that a new plan cannot be bought here. Its only
        // button opens ContactUs before closing the dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.subscription);
        builder.setMessage(R.string.subscription_already_active);
        builder.setNegativeButton(R.string.reach_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FlexiPlan.this, ContactUs.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
