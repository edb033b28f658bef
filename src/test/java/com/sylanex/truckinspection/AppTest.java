package com.sylanex.truckinspection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.util.SharedValue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app's tests: the backend stand-in answers, with fresh data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;
    protected SharedValue shared;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
        shared = new SharedValue(context);
    }

    /** Lets the requests still under way answer here, not in the next test. */
    @After
    public void settle() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("volley-request")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the session an admin's login leaves, as ContactNumber and AdminLogin do. */
    protected void signInAdmin(String email) {
        shared.setValue("userEmail", email);
        shared.setValue("admin", "admin");
        shared.setBoolean("skipLogin", true);
        shared.setValue("admin_blocked", "No");
    }

    /** A truck TRK-1 of owner's on the server, synced to this device. */
    protected void syncedTruck(String owner) {
        Backend.put("HVI_VehiclesInv", Map.of("user_email", owner, "vehicle_type", "1", "archive", "0", "status", "1",
                "vehicle_serial", "TRK-1", "vehicle_name", "Volvo FH", "odometer", "1000", "odometer_unit", "Miles"));
        new VehicleDB(context).vehicleSync();
        waitFor(() -> new VehicleDB(context).getVehicleCount() == 1);
    }

    /** Waits until a list screen's sync has pulled (pulled holds), then lets its 10 s progress dialog close. */
    protected void syncLands(BooleanSupplier pulled) {
        waitFor(pulled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Taps the list's sync and ends the screen while its progress dialog shows: the dialog and its countdown end with it. */
    protected static void syncDialogEndsWith(ActivityController<? extends Activity> screen) {
        screen.get().findViewById(R.id.sync).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        screen.pause().stop().destroy();
        assertFalse(screen.get().getClass().getName(), d.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Runs the main looper, where background work delivers, until done holds (10 s at most). */
    protected void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
