/*
 * Checks the integration screens: the fourth tab of MainActivity's navigation opens one activity
 * per kind, and each provider logo opens a request dialog whose send button checks the vehicle
 * count and email, then starts a mailto intent with a fixed recipient, subject and body. tap(),
 * send() and pick() clear or read Robolectric's queue of started activities and its latest dialog,
 * so each assert sees the effect of one action only.
 */
package com.sylanex.truckinspection.integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.truckinspection.AppTest;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Backend;

public class IntegrationJobsTest extends AppTest {
    /**
     * Admin account the tab test signs in as and stores in accounts.
     */
    static final String ME = "owner@fleet.example";

    /**
     * Clearing first means the returned intent comes from this click only; idling runs the work
     * the click queued on the main looper. Returns null if nothing was started.
     */
    private static Intent tap(Activity a, int id) {
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Fills the request dialog d of a and taps send; returns the mail it started (null if none). */
    private static Intent send(Activity a, AlertDialog d, String count, String email) {
        ((EditText) d.findViewById(R.id.vehiclecount)).setText(count);
        ((EditText) d.findViewById(R.id.email)).setText(email);
        // Cleared so that a failed check returns null rather than an earlier intent.
        shadowOf(a).clearNextStartedActivities();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks a provider logo and returns the dialog it opened.
     */
    private static AlertDialog pick(Activity a, int logo) {
        a.findViewById(logo).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void integrationTabOpensEachKind() {
        signInAdmin(ME);
        Backend.put("accounts", Map.of("id", ME, "email", ME, "password", "pw", "subscription", "No", "vehicle_count", "5", "blocked", "No"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.navigation)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gpssensor.class.getName(), tap(a, R.id.ll1).getComponent().getClassName());
        assertEquals(oemTelematics.class.getName(), tap(a, R.id.ll2).getComponent().getClassName());
        assertEquals(Fuelcard.class.getName(), tap(a, R.id.ll3).getComponent().getClassName());
        assertEquals(Otherintegration.class.getName(), tap(a, R.id.ll4).getComponent().getClassName());
    }

    @Test
    public void providerRequestGoesOutByMail() {
        Gpssensor g = Robolectric.buildActivity(Gpssensor.class).setup().get();
        AlertDialog d = pick(g, R.id.iv2);
        assertEquals(g.getString(R.string.samsara), ((TextView) d.findViewById(R.id.dialogTitle)).getText().toString());
        // A count of a single space counts as missing; the email gets no error on this pass while
        // the count does, so the count is checked first.
        assertNull(send(g, d, " ", ""));
        assertEquals(g.getString(R.string.required), ((EditText) d.findViewById(R.id.vehiclecount)).getError().toString());
        assertNull(((EditText) d.findViewById(R.id.email)).getError());
        // With the count filled in, its error is cleared and the empty email gets the required
        // error; the dialog stays open.
        assertNull(send(g, d, "12", ""));
        assertNull(((EditText) d.findViewById(R.id.vehiclecount)).getError());
        assertEquals(g.getString(R.string.required), ((EditText) d.findViewById(R.id.email)).getError().toString());
        assertTrue(d.isShowing());

        // The count's spaces are trimmed: " 12 " appears as 12 in the body.
        Intent mail = send(g, d, " 12 ", "ops@fleet.example");
        assertFalse(d.isShowing());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a bare mailto: URI, the address travelling in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@integrations.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(g.getString(R.string.send_integration_details), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Dear Support Team,\n\nI hope this message finds you well. I am writing to request the following.\n\n"
                + "Type of integration - Samsara\nActive email - ops@fleet.example\nNumber of vehicles - 12\n\n"
                + "Please proceed with the integration.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The home action closes the screen.
        g.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(g.isFinishing());
    }

    @Test
    public void integrationMailTextNamesProviderEmailAndCount() {
        Fuelcard f = Robolectric.buildActivity(Fuelcard.class).setup().get();
        // The Fuelcard body differs from the Gpssensor one in its first line break and the colon,
        // so each screen's text is pinned on its own.
        assertEquals("Dear Support Team,\nI hope this message finds you well. I am writing to request the following:\n\n"
                + "Type of integration - WEX\nActive email - fuel@fleet.example\nNumber of vehicles - 8\n\n"
                + "Please proceed with the integration.", send(f, pick(f, R.id.iv1), "8", "fuel@fleet.example").getStringExtra(Intent.EXTRA_TEXT));
        Otherintegration o = Robolectric.buildActivity(Otherintegration.class).setup().get();
        // For Otherintegration only the three variable lines are checked.
        assertTrue(send(o, pick(o, R.id.iv5), "30", "it@fleet.example").getStringExtra(Intent.EXTRA_TEXT)
                .contains("Type of integration - Oracle\nActive email - it@fleet.example\nNumber of vehicles - 30"));
    }

    @Test
    public void withNoMailAppTheRequestSaysSo() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // handles an intent, as when no mail app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Class<? extends Activity> kind : List.of(Fuelcard.class, Gpssensor.class, Otherintegration.class)) {
            Activity a = Robolectric.buildActivity(kind).setup().get();
            assertNull(send(a, pick(a, R.id.iv1), "8", "fuel@fleet.example"));
            // send starts nothing, and the screen shows the no_email_app toast instead.
            assertEquals(a.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
        }
    }
}
