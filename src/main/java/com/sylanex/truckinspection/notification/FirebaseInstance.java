/*
 * Turns incoming Firebase data messages into system notifications for the signed-in user.
 * onMessageReceived reads every payload field up front, checks the stored notification switch and
 * the stored role, email and user id against the message's "master_email" and "assign" fields, and
 * then matches the "area" key to one of the sendNotification methods. Each of those methods
 * follows the same steps: resolve the notification service, ensure the channel "jrs_channel_1"
 * exists on Android O and later, build a tap intent for one target screen, and post under a random
 * id. All of them share only that channel id and the stored values read through SharedValue; no
 * field state is kept in the class.
 */
package com.sylanex.truckinspection.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.parts.PartsList;
import com.sylanex.truckinspection.scheduler.ScheduleHome;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.workorder.CreateWorkOrder;
import com.sylanex.truckinspection.workorder.WorkOrderHome;

import java.util.Random;

/**
 * Every notification posted here goes to the single channel "jrs_channel_1", so per-type sound or
 * importance cannot be set apart by channel without adding new channel ids.
 */
public class FirebaseInstance extends FirebaseMessagingService
{

    /**
     * Handles one incoming message from start to finish. Missing payload keys come back as null
     * from getData(). A message is shown only when the switch is on and the stored identity
     * matches the admin or employee rule below; any other message ends the call with nothing
     * posted.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        // This try spans the whole handler, and its catch block is empty. Any exception, including
        // a NullPointerException from a missing "area" key, a failed work order sync or a builder
        // error, ends handling with no notification and no log entry.
        try
        {

            // "area" selects the notification type. When the key is absent, area is null and the
            // first area.equalsIgnoreCase call throws, which the outer catch absorbs. This happens
            // only after the identity check passes.
            String area = remoteMessage.getData().get("area");
            // Compared with the stored userEmail in both role branches. equals(null) returns
            // false, so a message without "master_email" is always dropped.
            String master_email = remoteMessage.getData().get("master_email");
            // Its meaning depends on the stored role: the admin branch compares it with the stored
            // email, the employee branch with the stored user id.
            String assign = remoteMessage.getData().get("assign");
            String vehicle_number = remoteMessage.getData().get("vehicle_number");
            String wo_number = remoteMessage.getData().get("wo_number");
            String wo_status = remoteMessage.getData().get("wo_status");
            String report_number = remoteMessage.getData().get("report_number");
            // title and message are passed through unchanged only for the free-text areas (missed
            // inspection, general reminder, service schedule, parts alert, first inspection, first
            // work order). The other areas build their own text from the vehicle, report, work
            // order or tank fields.
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String tank_id = remoteMessage.getData().get("tank_id");
            String fuel_level = remoteMessage.getData().get("fuel_level");
            String fuel_percentage = remoteMessage.getData().get("fuel_percentage");

            // Stored values are read through SharedValue with the fallbacks given in each call,
            // using the application context because a service has no activity context.
            SharedValue sharedValue = new SharedValue(getApplicationContext());

            // The fallback of true means that a user who has never toggled "notificationswitch"
            // still gets notifications. Only a stored false suppresses everything below, including
            // the work order sync.
            if(sharedValue.getBoolean("notificationswitch",true))
            {
                // All three values fall back to "". A missing role matches neither branch, so the
                // message is silently dropped.
                String admin = sharedValue.getValue("admin", "");
                String userEmail = sharedValue.getValue("userEmail", "");
                String userID = sharedValue.getValue("userID", "");

                // In the admin branch, both payload fields must equal the stored email. For
                // example, with a stored email a@x, master_email a@x and assign a@x the message
                // passes, but with assign b@x nothing is shown.
                if (admin.equals("admin") && userEmail.equals(master_email) && userEmail.equals(assign)) {

                    // The area checks are separate ifs, not else-ifs. Because every literal is
                    // distinct, at most one of them matches a given area. Matching ignores case,
                    // so "WORKORDER_ASSIGNMENT" is accepted too.
                    if (area.equalsIgnoreCase("workorder_assignment")) {
                        //insert or update workorder
                        WorkOrderDB workOrderDB = new WorkOrderDB(FirebaseInstance.this);
                        // The local work order data is synced before the notification is posted.
                        // If the sync throws, the outer catch skips the notification as well.
                        workOrderDB.workorderSync();

                        // Opens the work order list (WorkOrderHome), with a title taken from a
                        // string resource.
                        sendNotificationWorkorderAssigned(vehicle_number, wo_number);
                    }

                    // Missed inspections open NewInspectionActivity and use the server's own title
                    // and message.
                    if (area.equalsIgnoreCase("missed_inspection")) {
                        sendNotificationMissedInspection(title, message);
                    }

                    // Faults and corrective actions both take the vehicle and report numbers, but
                    // their titles are worded differently in their builders.
                    if (area.equalsIgnoreCase("inspection_fault")) {
                        sendNotificationInspectionFault(vehicle_number, report_number);
                    }

                    if (area.equalsIgnoreCase("corrective_action")) {
                        sendNotificationCorrectiveAction(vehicle_number, report_number);
                    }

                    // wo_status is put straight into the title sentence, so the server's wording
                    // controls the grammar of that sentence.
                    if (area.equalsIgnoreCase("workorder_status")) {
                        sendNotificationWorkorderStatus(vehicle_number, wo_number, wo_status);
                    }

                    if (area.equalsIgnoreCase("incident_report")) {
                        sendNotificationIncident(vehicle_number, report_number);
                    }

                    // The three fuel fields are strings and are shown exactly as sent; no number
                    // parsing happens here.
                    if (area.equalsIgnoreCase("fuel_bunker_alert")) {
                        sendNotificationFuelBunkerAlert(tank_id, fuel_level, fuel_percentage);
                    }

                    // A general reminder reuses the missed-inspection builder, so tapping it also
                    // opens NewInspectionActivity.
                    if (area.equalsIgnoreCase("general_reminder")) {
                        sendNotificationMissedInspection(title, message);
                    }

                    // Service schedule notifications open ScheduleHome with the payload text.
                    if (area.equalsIgnoreCase("service_schedule")) {
                        sendNotificationServiceSchedule(title, message);
                    }

                    // Parts alerts open PartsList.
                    if (area.equalsIgnoreCase("parts_alert")) {
                        sendNotificationLowParts(title, message);
                    }

                    // A first inspection notification goes through the only builder that
                    // re-creates the channel with lights and uses a mutable PendingIntent.
                    if (area.equalsIgnoreCase("first_inspection")) {
                        sendNotificationInspection(title, message);
                    }

                    // A first work order notification opens CreateWorkOrder, not the work order
                    // list.
                    if (area.equalsIgnoreCase("first_workorder")) {
                        sendNotificationWorkorder(title, message);
                    }

                } else if (admin.equals("employee") && userEmail.equals(master_email) && userID.equals(assign)) {

                    // The employee branch differs from the admin branch only in comparing assign
                    // with the stored userID instead of the email. Its area list is a copy of the
                    // admin list, so adding a new area needs both branches changed, or it works
                    // for one role only.
                    if (area.equalsIgnoreCase("workorder_assignment")) {
                        //insert or update workorder
                        WorkOrderDB workOrderDB = new WorkOrderDB(FirebaseInstance.this);
                        workOrderDB.workorderSync();

                        sendNotificationWorkorderAssigned(vehicle_number, wo_number);
                    }

                    if (area.equalsIgnoreCase("missed_inspection")) {
                        sendNotificationMissedInspection(title, message);
                    }

                    if (area.equalsIgnoreCase("inspection_fault")) {
                        sendNotificationInspectionFault(vehicle_number, report_number);
                    }

                    if (area.equalsIgnoreCase("corrective_action")) {
                        sendNotificationCorrectiveAction(vehicle_number, report_number);
                    }

                    if (area.equalsIgnoreCase("workorder_status")) {
                        sendNotificationWorkorderStatus(vehicle_number, wo_number, wo_status);
                    }

                    if (area.equalsIgnoreCase("incident_report")) {
                        sendNotificationIncident(vehicle_number, report_number);
                    }

                    if (area.equalsIgnoreCase("fuel_bunker_alert")) {
                        sendNotificationFuelBunkerAlert(tank_id, fuel_level, fuel_percentage);
                    }

                    if (area.equalsIgnoreCase("general_reminder")) {
                        sendNotificationMissedInspection(title, message);
                    }

                    if (area.equalsIgnoreCase("service_schedule")) {
                        sendNotificationServiceSchedule(title, message);
                    }

                    if (area.equalsIgnoreCase("parts_alert")) {
                        sendNotificationLowParts(title, message);
                    }

                    if (area.equalsIgnoreCase("first_inspection")) {
                        // Writes a logcat entry tagged "yoyo" before posting. It has no effect on
                        // the notification.
                        Log.i("yoyo", "onMessageReceived: ");
                        sendNotificationInspection(title, message);
                    }

                    if (area.equalsIgnoreCase("first_workorder")) {
                        sendNotificationWorkorder(title, message);
                    }
                }
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the first-inspection notification that opens NewInspectionActivity. Unlike the other
     * builders, it calls createNotificationChannel on every call without checking for an existing
     * channel, sets channel lights, marks the notification colorized, and resolves the colour
     * through ContextCompat.
     */
    public void sendNotificationInspection(String title,String message){

        // As in every builder here, failures inside this try are swallowed and the caller gets no
        // signal that nothing was shown.
        try {

            // getSystemService can return null, which is why channel creation and notify are each
            // guarded. When it is null, the builder is still assembled, but nothing is posted.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later, the system plays the channel's sound and ignores the
            // builder's sound. This URI matters only on older versions.
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The launcher-style logo is decoded from resources again on each call and used as the
            // large icon.
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // Tapping the notification starts this activity.
            Intent notificationIntent = new Intent(FirebaseInstance.this, NewInspectionActivity.class);
            Bundle bundle = new Bundle();

            // The bundle is empty, so the launched activity receives no extras.
            notificationIntent.putExtras(bundle);

            // A random request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not rewrite the intent of an earlier, still-visible
            // notification. FLAG_MUTABLE is used here, while every other builder passes
            // FLAG_IMMUTABLE. One of the two is required when targeting Android 12 and later.
            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            NotificationCompat.Builder builder;

            // Notification channels exist only from Android O. Below that, the builder is created
            // without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.i("yoyo", "sendNotificationInspection: ");
                // Once a channel exists, its importance and light settings cannot be changed by
                // calling create again. So the blue light and lights flag apply only if this
                // method is the first to create "jrs_channel_1" on the device. If another builder
                // created it first, the channel stays without lights.
                NotificationChannel notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("jrs_first_channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // The channel id passed here must match the one created above, or the notification
                // is not shown on O and later.
                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);

            // The builder calls below set the appearance; none of them calls setContentText.
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            // Auto-cancel removes the notification when the user taps it.
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            // This is the only builder that asks for a colorized notification; the others set only
            // the accent colour.
            builder.setColorized(true);
            // ContextCompat resolves the colour for the current theme. The other builders read the
            // same resource through getResources().getColor.
            builder.setColor(ContextCompat.getColor(FirebaseInstance.this, R.color.colorPrimary));
            builder.setContentTitle(title);
            // With no setContentText, the message text appears only through the big-text style, in
            // the expanded view.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            // build() produces the final Notification. Any exception from it is absorbed by the
            // empty catch.
            Notification notification = builder.build();

            if (notificationManager != null) {
                // A random id keeps each notification separate instead of replacing the previous
                // one. If two ids happen to collide, the later notification replaces the earlier
                // one.
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the first-work-order notification, which opens CreateWorkOrder with the payload title
     * and message.
     */
    public void sendNotificationWorkorder(String title,String message){

        try {

            // The steps from here through the builder are the same ones shared by the remaining
            // builders; only the target screen, the text and the small icon differ between them.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            Intent notificationIntent = new Intent(FirebaseInstance.this, CreateWorkOrder.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            // FLAG_IMMUTABLE stops the sender of the PendingIntent from filling in or changing the
            // intent. The random request code keeps it apart from intents of other notifications.
            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    // The builder looks up the channel first and creates it only when absent. For
                    // an existing id, a create call would keep the existing importance anyway.
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    // These are the same id, name and importance as in sendNotificationInspection
                    // but without lights. Whichever builder runs first on a device decides the
                    // channel's settings.
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            // Sets the accent colour to colorPrimary, read through the single-argument
            // Resources.getColor.
            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the corrective-action notification. The title names the report and the body names the
     * vehicle, and tapping opens MainActivity.
     */
    public void sendNotificationCorrectiveAction(String fleetnumber,String reportnumber){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // MainActivity is the tap target for corrective action, fuel, incident and fault
            // notifications. No extras are passed, so the screen cannot tell which report was
            // meant.
            Intent notificationIntent = new Intent(FirebaseInstance.this, MainActivity.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);

            // For example, report "R-12" and fleet "T7" give the title "Corrective action has been
            // taken on report : R-12" and the body "Fleet# - T7". A missing field is shown as the
            // text "null", because string concatenation turns null into "null".
            String title = "Corrective action has been taken on report : " + reportnumber;
            String messages = "Fleet# - " +  fleetnumber;

            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the low-fuel alert. The percentage goes in the title, and the tank id and level go in
     * the body.
     */
    public void sendNotificationFuelBunkerAlert(String tank_id,String fuel_level,String fuel_percentage){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // The fuel alert opens MainActivity and carries no tank information.
            Intent notificationIntent = new Intent(FirebaseInstance.this, MainActivity.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);

            // For example, "15%" gives the title "Fuel bunker low -  15%", with two spaces after
            // the dash, exactly as the literal is written.
            String title = "Fuel bunker low -  " + fuel_percentage;
            // For example, tank "T1" and level "200" give "Tank ID - T1 Bunker Level - 200". A
            // missing field appears as "null".
            String messages = "Tank ID - " + tank_id  + " Bunker Level - " + fuel_level ;

            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the incident notification. The title names the vehicle and the body names the report,
     * which is the reverse of the fault and corrective-action layouts.
     */
    public void sendNotificationIncident(String fleetnumber,String reportnumber){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            Intent notificationIntent = new Intent(FirebaseInstance.this, MainActivity.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);

            // For example, fleet "T7" gives "Incident happen on Fleet# : T7".
            String title = "Incident happen on Fleet# : " + fleetnumber;
            // For example, report "R-3" gives "Report# - R-3".
            String messages = "Report# - " + reportnumber ;

            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the inspection-fault notification, which opens MainActivity with no extras.
     */
    public void sendNotificationInspectionFault(String fleetnumber,String reportnumber){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            Intent notificationIntent = new Intent(FirebaseInstance.this, MainActivity.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            // For example, report "R-12" gives "Fault detected on report : R-12", and the body
            // carries "Fleet# - " followed by the vehicle number.
            String title = "Fault detected on report : " + reportnumber;
            String messages = "Fleet# - " +  fleetnumber;

            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Shared by the "missed_inspection" and "general_reminder" areas, so any change to the target
     * screen or look here affects both kinds of message.
     */
    public void sendNotificationMissedInspection(String title,String message){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // Both message kinds open NewInspectionActivity on tap.
            Intent notificationIntent = new Intent(FirebaseInstance.this, NewInspectionActivity.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the work-order-assigned notification that onMessageReceived posts after the work
     * order sync. It opens WorkOrderHome.
     */
    public void sendNotificationWorkorderAssigned(String fleetnumber,String wonumber){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // Opens the work order list rather than the single work order, because no work order
            // number is passed as an extra.
            Intent notificationIntent = new Intent(FirebaseInstance.this, WorkOrderHome.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);

            // The title comes from a string resource, so it follows the device language, unlike
            // the hard-coded English titles in the other builders.
            String title = getString(R.string.new_workorder_assigned_to_you);
            // For example, wo "W-9" and fleet "T7" give "Wo# - W-9  Fleet# - T7", with two spaces
            // between the parts.
            String message = "Wo# - " + wonumber + "  " + "Fleet# - " + fleetnumber;


            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            // Uses the work order icon as the small status-bar icon instead of the logo. Small
            // icons are drawn as a monochrome mask.
            builder.setSmallIcon(R.drawable.ic_workorder);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the work-order-status notification. The status word from the payload completes the
     * title sentence, and tapping opens WorkOrderHome.
     */
    public void sendNotificationWorkorderStatus(String fleetnumber,String wonumber,String wostatus){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            Intent notificationIntent = new Intent(FirebaseInstance.this, WorkOrderHome.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            // For example, status "closed" gives "A Workorder has been closed". A missing status
            // gives "A Workorder has been null".
            String title = "A Workorder has been " +  wostatus;
            // Uses the same body format as the assignment notice, so the two differ on screen only
            // by their titles.
            String messages = "Wo# - " + wonumber + "  " + "Fleet# - " + fleetnumber;

            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            // Shares the work order small icon with sendNotificationWorkorderAssigned.
            builder.setSmallIcon(R.drawable.ic_workorder);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the service-schedule notification from the payload title and message and opens
     * ScheduleHome.
     */
    public void sendNotificationServiceSchedule(String title,String message){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // ScheduleHome starts with no extras, so it cannot focus on the schedule entry behind
            // the message.
            Intent notificationIntent = new Intent(FirebaseInstance.this, ScheduleHome.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds the parts-alert notification from the payload title and message and opens PartsList.
     */
    public void sendNotificationLowParts(String title,String message){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            // PartsList is the tap target for this notification only.
            Intent notificationIntent = new Intent(FirebaseInstance.this, PartsList.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.heavylogo);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

    /**
     * Builds a notification with the fixed title "Offer Notification" and a caller-supplied body,
     * opening WorkOrderHome. None of the areas handled in onMessageReceived routes to it.
     */
    public void sendNotificationOffer(String message){

        try {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.heavylogo);

            Intent notificationIntent = new Intent(FirebaseInstance.this, WorkOrderHome.class);
            Bundle bundle = new Bundle();

            notificationIntent.putExtras(bundle);

            PendingIntent intent = PendingIntent.getActivity(FirebaseInstance.this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel notificationChannel = null;
                if (notificationManager != null) {
                    notificationChannel = notificationManager.getNotificationChannel("jrs_channel_1");
                }

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("jrs_channel_1", "jrs_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("jrs_first_channel");
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }

                builder = new NotificationCompat.Builder(FirebaseInstance.this, "jrs_channel_1");

            } else builder = new NotificationCompat.Builder(FirebaseInstance.this);


            // The title is a fixed English literal; only the body comes from the argument.
            String title = "Offer Notification";

            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setLargeIcon(picture);
            builder.setSound(alarmsound);
            builder.setAutoCancel(true);
            // Uses the general notifications icon as the small icon, which no other builder here
            // uses.
            builder.setSmallIcon(R.drawable.ic_notifications);
            builder.setContentTitle(title);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            builder.setContentIntent(intent);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(new Random().nextInt(), notification);
            }

        }catch (Exception e)
        {

        }
    }

}
