/*
 * Shows the plan summary built in FlexiPlan and offers three ways to pay for it. It reads the
 * static CurrentPlan fields and FlexiPlan.plan_type to fill in the bill and pick a billing period.
 * A CurrentPlan.customerID equal to the text "null" marks a new customer, and such a customer sees
 * a $0.00 first charge. The first option posts the plan to a checkout endpoint and opens the URL
 * it returns. The second builds a fixed page URL from the plan values, and the third opens a
 * static page.
 */
package com.sylanex.truckinspection.subscription;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethod extends BaseActivity {
    // declare variables
    String email, customer_id, customer_type, currency_code;
    SharedValue shared;
    LinearLayout pay1, pay2, pay3;
    /**
     * Shared by the checkout request: shown before it is queued and dismissed in both the success
     * and the error callback.
     */
    ProgressDialog progress_dialog;
    NetworkCheck networkCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method);
        networkCheck = new NetworkCheck(this);

        // set toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.choose_payment_method));

        // Must run before the click listeners can fire, because the first payment option shows
        // this dialog.
        progressStuff();

        // read saved user values
        shared = new SharedValue(this);
        email = shared.getValue("userEmail", "null");
        currency_code = "USD";

        // initialize views
        pay1 = findViewById(R.id.pay1);
        pay2 = findViewById(R.id.pay2);
        pay3 = findViewById(R.id.pay3);

        // stripe payment
        pay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkCheck.isNetworkAvailable()) {
                    // This local variable hides the field of the same name. A customer ID of
                    // "null" is sent as "New", and any other value is sent as the existing ID.
                    String customer_type = CurrentPlan.customerID;
                    if (customer_type.equalsIgnoreCase("null")) {
                        customer_type = "New";
                    }
                    progress_dialog.show();
                    // A final copy is needed so the anonymous request class can read it in
                    // getParams.
                    String finalCustomer_type = customer_type;
                    // The whole response body is treated as the checkout page URL and opened as it
                    // is.
                    StringRequest request = new StringRequest(Request.Method.POST, "https://payments.example/stripe/checkout.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            progress_dialog.dismiss();
                            try {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(ContextCompat.getColor(PaymentMethod.this, R.color.colorAccent));
                                builder.addDefaultShareMenuItem();
                                CustomTabsIntent customTabsIntent = builder.build();
                                // Restricts the tab to a single browser package; if that package
                                // cannot handle it, launchUrl throws and the catch below runs.
                                customTabsIntent.intent.setPackage("com.android.chrome");
                                customTabsIntent.launchUrl(PaymentMethod.this, Uri.parse(response));
                            } catch (Exception e) {
                                // Falls back to the device's default browser chooser. When no
                                // browser resolves, nothing is opened and the user gets no
                                // message.
                                Intent selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                                selectorIntent.setData(Uri.parse(response));
                                if (selectorIntent.resolveActivity(getPackageManager()) != null)
                                    startActivity(selectorIntent);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged, and the dialog is dismissed so the screen
                            // is usable again.
                            Log.i("PaymentMethod", "" + error.getMessage());
                            progress_dialog.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Sent as form fields; qty is the vehicle count as typed, for example
                            // "10".
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("customer_id", finalCustomer_type);
                            params.put("plan_id", CurrentPlan.planID);
                            params.put("qty", CurrentPlan.vehicle_count);
                            return params;
                        }
                    };
                    // Ten-second timeout, one retry and a backoff multiplier of 1, so the second
                    // attempt also waits ten seconds.
                    request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                    // A new request queue is created for each tap rather than reused.
                    RequestQueue rq = Volley.newRequestQueue(PaymentMethod.this);
                    rq.add(request);
                } else {
                    alertDialog(getString(R.string.network_toast));
                }
            }
        });

        // paypal payment
        pay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkCheck.isNetworkAvailable()) {
                    paypalPay();
                } else {
                    alertDialog(getString(R.string.network_toast));
                }
            }
        });

        // pay3 click listener
        pay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(PaymentMethod.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                // This option opens a fixed page with no plan data attached.
                customTabsIntent.launchUrl(PaymentMethod.this, Uri.parse("https://payments.example/stripe/paypal1.html"));
            }
        });

        // initcode method
        initCode();

        // check plan
        String customer_id1 = CurrentPlan.customerID;
        // Records whether this is a new or returning customer. An existing ID is kept as
        // customer_id with the type "Old".
        if (customer_id1.equalsIgnoreCase("null")) {
            customer_type = "New";
        } else {
            customer_id = customer_id1;
            customer_type = "Old";
        }
    }

    // alert for all
    private void alertDialog(String message) {
        // Generic one-button alert used here for offline taps.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // initcode method
    private void initCode() {
        // Fills the bill summary from CurrentPlan. It must run after pay2 is looked up, since the
        // annual branch changes its visibility.
        View line2 = findViewById(R.id.line2);
        TextView tv_free = findViewById(R.id.tv_free);
        tv_free.setText("$0.00");
        TextView pan_name = findViewById(R.id.tv1);
        TextView pan_qty = findViewById(R.id.tv2);
        TextView pan_price = findViewById(R.id.tv3);
        TextView total_price = findViewById(R.id.tv4);
        TextView tv5 = findViewById(R.id.tv5);
        TextView bill = findViewById(R.id.bill);
        RelativeLayout free = findViewById(R.id.free);
        String paidPeriod = getString(R.string.permonth);
        // A new customer sees a $0.00 row and a note giving the amount to be charged, and the
        // normal total is struck through. A returning customer gets the standard billing label
        // with the free row and note hidden.
        if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
            String word = getString(R.string.billingamount_currently) + "$" + CurrentPlan.paid_amount + getString(R.string.will_be_charged);
            tv5.setText(word);
            free.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.VISIBLE);
            total_price.setPaintFlags(total_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            bill.setText(R.string.billing_amount);
            free.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        }
        pan_name.setText(CurrentPlan.plan_name + "");
        pan_qty.setText(CurrentPlan.vehicle_count + "");
        // The unit price is always labeled per month, even for annual plans, since annual totals
        // are twelve months at that rate. For example, a pro annual plan shows "$4" per month
        // beside a "$480.00" per-year total for 10 vehicles.
        pan_price.setText(CurrentPlan.unit_amount + " " + getString(R.string.permonth));
        if (FlexiPlan.plan_type.equals("2")) {
            paidPeriod = getString(R.string.peryear);
            total_price.setText("$" + CurrentPlan.paid_amount + paidPeriod);//paid_amount
            // The second payment option and its divider are made visible only for annual billing;
            // for monthly they stay as the layout sets them.
            pay2.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            total_price.setText("$" + CurrentPlan.paid_amount + paidPeriod);//paid_amount
        }
    }

    // paypal payment method
    private void paypalPay() {
        // Picks one of four pages, annual or monthly times new or existing customer, and appends
        // email, plan name, vehicle count and amount as query parameters.
        String plan_name = CurrentPlan.plan_name;
        String vehicles = CurrentPlan.vehicle_count;
        String amount = CurrentPlan.paid_amount;
        String paypal_url = "";
        if (FlexiPlan.plan_type.equals("2")) {
            if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
                paypal_url = "https://payments.example/stripe/paypal_trial_annually.html?email=" + email + "&plan=" + plan_name + "&count=" + vehicles + "&amount=" + amount;
            } else {
                paypal_url = "https://payments.example/stripe/paypal_annually.html?email=" + email + "&plan=" + plan_name + "&count=" + vehicles + "&amount=" + amount;
            }
        } else {
            if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
                paypal_url = "https://payments.example/stripe/paypal_trial.html?email=" + email + "&plan=" + plan_name + "&count=" + vehicles + "&amount=" + amount;
            } else {
                paypal_url = "https://payments.example/stripe/paypal.html?email=" + email + "&plan=" + plan_name + "&count=" + vehicles + "&amount=" + amount;
            }
        }
        // Same launch approach as the checkout response: a Custom Tab tied to one browser package,
        // with the browser selector as a fallback.
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent));
            builder.addDefaultShareMenuItem();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(PaymentMethod.this, Uri.parse(paypal_url));
        } catch (Exception e) {
            Intent selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            selectorIntent.setData(Uri.parse(paypal_url));
            if (selectorIntent.resolveActivity(getPackageManager()) != null)
                startActivity(selectorIntent);
        }
    }

    // progressStuff method
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setTitle(getString(R.string.please_wait));
        progress_dialog.setMessage(getString(R.string.processing_request));
        // Not cancelable, so the user cannot dismiss the dialog while a request is running; only
        // the request callbacks close it.
        progress_dialog.setCancelable(false);
        Drawable byAttr = getResources().getDrawable(R.drawable.my_progress);
        progress_dialog.setIndeterminateDrawable(byAttr);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen only, so the user returns to FlexiPlan with its selections.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow routes through onBackPressed, so it also just finishes this
        // screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
