/*
 * Robolectric tests walk through the subscription purchase flow. FlexiPlan shows per-vehicle
 * prices for monthly or annual billing. A vehicle-count dialog writes the choice into static
 * CurrentPlan fields and starts PaymentMethod, which shows the bill and opens a checkout page as a
 * view intent. CurrentPlan is static, so the @Before step resets customerID before each test.
 * Helpers idle the main looper so that posted dialogs and activity starts become visible, and pay
 * polls because the checkout page starts only after the server answers.
 */
package com.sylanex.truckinspection.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.account.ContactUs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

public class SubscriptionJobsTest extends AppTest {
    static final String ME = "owner@fleet.example";

    @Before
    public void newCustomer() {
        signInAdmin(ME);
        // CurrentPlan keeps its values across tests, so each test starts as a new customer. The
        // string "null", not a null reference, is what the checkout later sends as customer_id
        // "New".
        CurrentPlan.customerID = "null";
    }

    private static void idle() {
        // Runs the tasks posted to the main thread, so dialogs and started activities become
        // visible to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** Taps plan button pay on f, enters count in the vehicle dialog and taps "review"; returns the vehicle dialog. */
    private static AlertDialog choose(FlexiPlan f, int pay, String count) {
        // pay is one of btn_pay2, btn_pay3 or btn_pay4, which the price test maps to Basic, Pro
        // and Enterprise.
        f.findViewById(pay).performClick();
        AlertDialog vehicles = dialog();
        ((EditText) vehicles.findViewById(R.id.count)).setText(count);
        // The positive button checks the count; a count that is too small shows a message dialog
        // instead of starting PaymentMethod.
        vehicles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return vehicles;
    }

    /** The payment screen after choosing a plan for 10 vehicles on a new plan screen. */
    private PaymentMethod review(boolean annual, int pay) {
        FlexiPlan f = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        // The period button is tapped before any plan, so the prices and plan ids follow it.
        f.findViewById(annual ? R.id.btn_annually : R.id.btn_monthly).performClick();
        choose(f, pay, "10");
        // The intent that FlexiPlan started is replayed to build the payment screen.
        return Robolectric.buildActivity(PaymentMethod.class, shadowOf(f).getNextStartedActivity()).setup().get();
    }

    /** Taps pay on p and returns the page it opened, waiting for the server where it answers. */
    private static Intent pay(PaymentMethod p, int pay) {
        // Earlier started intents are dropped, so the loop sees only the page this tap opens.
        shadowOf(p).clearNextStartedActivities();
        p.findViewById(pay).performClick();
        Intent[] page = new Intent[1];
        // Waits up to 10 seconds, idling the main looper on each turn, because the page starts
        // only after the server replies; returns null on timeout.
        long end = System.currentTimeMillis() + 10000;
        while ((page[0] = shadowOf(p).getNextStartedActivity()) == null && System.currentTimeMillis() < end) idle();
        return page[0];
    }

    @Test
    public void flexiPlanReviewsTheChosenPlan() {
        // Backend account with no subscription and 5 vehicles.
        Backend.put("accounts", Map.of("id", ME, "email", ME, "password", "pw", "subscription", "No", "vehicle_count", "5", "blocked", "No"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(4).performClick();
        idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll1).performClick();
        FlexiPlan f = Robolectric.buildActivity(FlexiPlan.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Monthly per-vehicle prices are shown by default: 3, 5 and 7.
        assertEquals("3 5 7", text(f, R.id.price_basic) + " " + text(f, R.id.price_pro) + " " + text(f, R.id.price_enterprise));
        f.findViewById(R.id.btn_annually).performClick();
        // Annual billing lowers each price by one: 2, 4 and 6.
        assertEquals("2 4 6", text(f, R.id.price_basic) + " " + text(f, R.id.price_pro) + " " + text(f, R.id.price_enterprise));

        f.findViewById(R.id.btn_pay3).performClick();
        AlertDialog vehicles = dialog();
        ((SeekBar) vehicles.findViewById(R.id.slider)).setProgress(3);
        assertEquals("3", ((EditText) vehicles.findViewById(R.id.count)).getText().toString());
        vehicles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three vehicles is too few: a message dialog appears and no activity starts.
        assertEquals(f.getString(R.string.minium_subscription), message(dialog()));
        assertNull(shadowOf(f).getNextStartedActivity());

        ((SeekBar) vehicles.findViewById(R.id.slider)).setProgress(12);
        vehicles.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PaymentMethod.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Pro Annually", CurrentPlan.plan_name);
        assertEquals("Truck_Plan2_Annually", CurrentPlan.planID);
        assertEquals("12", CurrentPlan.vehicle_count);
        // unit_amount is the per-vehicle monthly price with a dollar sign.
        assertEquals("$4", CurrentPlan.unit_amount);
        // The annual total is price times vehicles times 12: 4 × 12 × 12 = 576.00.
        assertEquals("576.00", CurrentPlan.paid_amount);
    }

    @Test
    public void flexiPlanGuards() {
        // With no active network, the plan button shows the connection message.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        FlexiPlan f = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        f.findViewById(R.id.btn_pay2).performClick();
        assertEquals(f.getString(R.string.internet_connection_info), message(dialog()));

        // An "Active" status makes plan buttons refuse with the already-active message; that
        // dialog's negative button leads to ContactUs.
        shared.setValue("status", "Active");
        f = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        f.findViewById(R.id.btn_pay4).performClick();
        assertEquals(f.getString(R.string.subscription_already_active), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ContactUs.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flexiPlanPricesPerPlanAndPeriod() {
        // Rows follow button order within each period. Monthly totals are price × 10 and annual
        // totals price × 10 × 12; for example, Enterprise annually is 6 × 120 = 720.00.
        String[][] expected = {
                {"Basic", "Truck_Plan1", "$3", "30.00"}, {"Pro", "Truck_Plan2", "$5", "50.00"}, {"Enterprise", "Truck_Plan3", "$7", "70.00"},
                {"Basic Annually", "Truck_Plan1_Annually", "$2", "240.00"}, {"Pro Annually", "Truck_Plan2_Annually", "$4", "480.00"},
                {"Enterprise Annually", "Truck_Plan3_Annually", "$6", "720.00"}};
        int[] plans = {R.id.btn_pay2, R.id.btn_pay3, R.id.btn_pay4};
        FlexiPlan f = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        for (int i = 0; i < 6; i++) {
            // The period is switched only at the first plan of each group of three.
            if (i % 3 == 0) f.findViewById(i < 3 ? R.id.btn_monthly : R.id.btn_annually).performClick();
            AlertDialog vehicles = choose(f, plans[i % 3], "10");
            assertEquals(PaymentMethod.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
            assertEquals(expected[i][0], CurrentPlan.plan_name);
            assertEquals(expected[i][1], CurrentPlan.planID);
            assertEquals(expected[i][2], CurrentPlan.unit_amount);
            assertEquals(expected[i][3], CurrentPlan.paid_amount);
            // A successful choice closes the vehicle dialog.
            assertFalse(vehicles.isShowing());
        }
        // A new screen starts on monthly billing without a tap on the period button, so Basic maps
        // to Truck_Plan1 again.
        f = Robolectric.buildActivity(FlexiPlan.class).setup().get();
        choose(f, R.id.btn_pay2, "10");
        assertEquals("Truck_Plan1", CurrentPlan.planID);
    }

    @Test
    public void paymentShowsTheTrialAndOpensTheServersCheckout() {
        // Basic, monthly, 10 vehicles, for a new customer.
        PaymentMethod p = review(false, R.id.btn_pay2);
        assertEquals("Basic", text(p, R.id.tv1));
        assertEquals("10", text(p, R.id.tv2));
        assertEquals("$3 /month", text(p, R.id.tv3));
        // For a new customer, the full monthly amount is shown struck through and the free line
        // shows $0.00 for the trial.
        assertEquals("$30.00/month", text(p, R.id.tv4));
        assertTrue((((TextView) p.findViewById(R.id.tv4)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.free).getVisibility());
        assertEquals("$0.00", text(p, R.id.tv_free));
        // The note names the amount that will be charged later.
        assertEquals(p.getString(R.string.billingamount_currently) + "$30.00" + p.getString(R.string.will_be_charged), text(p, R.id.tv5));
        // The second payment option is hidden for new customers.
        assertEquals(View.GONE, p.findViewById(R.id.pay2).getVisibility());

        // pay1 opens the checkout page as a view intent aimed at one fixed browser package.
        Intent checkout = pay(p, R.id.pay1);
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertEquals("com.android.chrome", checkout.getPackage());
        Uri page = checkout.getData();
        // Only the part before the query is compared; the query carries the email, customer id,
        // plan id and count.
        assertEquals("https://payments.example/stripe/checkout.html", page.toString().substring(0, page.toString().indexOf('?')));
        assertEquals(ME, page.getQueryParameter("email"));
        // customerID "null" is sent as "New".
        assertEquals("New", page.getQueryParameter("customer_id"));
        assertEquals("Truck_Plan1", page.getQueryParameter("plan_id"));
        assertEquals("10", page.getQueryParameter("qty"));
    }

    @Test
    public void returningCustomerPaysWithoutTrial() {
        // A stored customer id marks a returning customer.
        CurrentPlan.customerID = "cus_42";
        // Pro, annual, 10 vehicles: 4 × 10 × 12 = 480.00.
        PaymentMethod p = review(true, R.id.btn_pay3);
        assertEquals(View.GONE, p.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tv5).getVisibility());
        assertEquals(p.getString(R.string.billing_amount), text(p, R.id.bill));
        assertEquals("$480.00/year", text(p, R.id.tv4));
        // No strike-through, because this amount is what is charged.
        assertEquals(0, ((TextView) p.findViewById(R.id.tv4)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // Returning customers also get the second payment option.
        assertEquals(View.VISIBLE, p.findViewById(R.id.pay2).getVisibility());
        assertEquals("cus_42", pay(p, R.id.pay1).getData().getQueryParameter("customer_id"));
        // The second option builds its page address from the email, plan name, count and amount as
        // unencoded query text.
        assertEquals("https://payments.example/stripe/paypal_annually.html?email=" + ME + "&plan=Pro Annually&count=10&amount=480.00",
                pay(p, R.id.pay2).getDataString());

        // With the network cut after that, pay1 starts nothing and shows the network message
        // instead.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        p.findViewById(R.id.pay1).performClick();
        idle();
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(p.getString(R.string.network_toast), message(dialog()));
    }
}
