/*
 * Serves as the signed-in home screen. It swaps five fragments into one content area from a bottom
 * bar, opens quick-create screens from a side sheet, and gates several actions behind a
 * subscription check. onCreate sends users with no stored email to login; otherwise it checks a
 * seven-day offline window, then calls init, which syncs local tables when online and posts the
 * login request and, for employees, the account-detail request. Volley callbacks write SharedValue
 * keys such as status, checklist, access_area and offline_date, and later checks such as
 * doSubscriptionDialog and the side sheet read those keys back. Blocked, removed or expired users
 * get non-cancelable dialogs that sign out, leave, or close the task.
 */
package com.sylanex.truckinspection.Home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.account.Account;
import com.sylanex.truckinspection.account.ContactUs;
import com.sylanex.truckinspection.account.SyncData;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.database.AssignFormDB;
import com.sylanex.truckinspection.database.ChecklistDB1;
import com.sylanex.truckinspection.database.ChecklistDB2;
import com.sylanex.truckinspection.database.ChecklistDB3;
import com.sylanex.truckinspection.database.ChecklistDB_Master;
import com.sylanex.truckinspection.database.CustomFieldDB;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.FuelDB;
import com.sylanex.truckinspection.database.InspectionDB;
import com.sylanex.truckinspection.database.LocationDB;
import com.sylanex.truckinspection.database.NotificationDB;
import com.sylanex.truckinspection.database.PartsDB;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.TeamDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.fuel.FuelEntry;
import com.sylanex.truckinspection.helps_support.guide.DemoActivity;
import com.sylanex.truckinspection.helps_support.guide.PortalView;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.integration.Integration;
import com.sylanex.truckinspection.labor_code.LaborCodeDB;
import com.sylanex.truckinspection.logbook.LogbookDB;
import com.sylanex.truckinspection.login.LoginActivity;
import com.sylanex.truckinspection.login.WelcomeActivity;
import com.sylanex.truckinspection.subscription.CurrentPlan;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.userprofile.HVI_UserProfile;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.workorder.CreateWorkOrder;
import com.microsoft.clarity.Clarity;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.exception.InvalidVisitorIDException;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnClickListener so the subscribe and inactive cards share one handler in onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Object on which customiseUIDialog stores and toggles the card views it looks up. The nav2
     * tab shows a separate FragmentHome created per tap, not this one.
     */
    FragmentHome fragmentHome;
    /**
     * Handed to the bar's older listener setter in onCreate. The listener that drives navigation
     * is the one installed later with setOnItemSelectedListener, which fills the same slot on the
     * bar.
     */
    NavigationBarView selectedListener;
    /**
     * Read once in onCreate. Status defaults to New and admin to the text null.
     * getSubscriptionDetail rewrites the stored status later but does not update this field.
     */
    String subscription,admin;
    /**
     * getSubscriptionDetail shows the inactive card for an Inactive status, and a subscribe extra
     * of Yes hides both cards before that request is made.
     */
    CardView btnSubscribe, btnInactive;
    /**
     * btn_more opens either the quick-create side sheet or the pay alert. custom opens the
     * inspection-type dialog and is revealed only on the nav2 tab.
     */
    ImageView btn_more, custom;
    /**
     * Created at the start of onCreate so it exists when appUpgrade runs at the end of onCreate.
     */
    AppUpdateManager mAppUpdateManager;
    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is true
     * closes the task.
     */
    boolean doubleBackToExitPressedOnce = false;
    private SharedValue shared;
    private String userEmail;
    private NetworkCheck networkCheck;
    /**
     * Both start as No in onCreate. adminBlocked is overwritten with the server's blocked value in
     * getLoginDetail.
     */
    private String employeeBlock = "", adminBlocked = "";
    private FirebaseAuth mAuth;
    private TextView user_name;
    int zohoCount = 0;
    /**
     * Startup order matters. Views and listeners are wired first. Then the missing-login redirect
     * returns early so nothing below runs without an email. After that come the offline-window
     * check, the syncs and requests in init, the subscription request, chat and analytics tagging,
     * the rating prompt and the update check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        mAppUpdateManager = AppUpdateManagerFactory.create(this);

        shared = new SharedValue(MainActivity.this);
        // userEmail stays null when nobody is signed in. The guard below also treats the text null
        // as signed out.
        userEmail = shared.getValue("userEmail", null);
        subscription = shared.getValue("status","New");
        admin = shared.getValue("admin", "null");

        user_name = findViewById(R.id.user_name);
        // Runs before the login guard, so the permission prompt can be requested even when the
        // activity is about to redirect to login.
        checkAndRequestNotificationPermissions();
        BottomNavigationView navigation = findViewById(R.id.navigation);
        // Replaced a few lines later by setOnItemSelectedListener, which uses the same listener
        // slot on the bar.
        navigation.setOnNavigationItemSelectedListener((BottomNavigationView.OnNavigationItemSelectedListener) selectedListener);
        // Home_screen is the first content. Every tab below uses replace on R.id.content, so only
        // one fragment occupies the area at a time.
        Home_screen home_screen = new Home_screen();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, home_screen, "");
        ft.commit();
        // Exists only so customiseUIDialog has an object to hold the card views it toggles.
        fragmentHome = new FragmentHome();
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnInactive =  findViewById(R.id.btnInactive);
        btn_more = findViewById(R.id.btn_more);
        custom = findViewById(R.id.custom);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 201 is used for every screen this activity starts for a result.
                // onActivityResult here acts only on code 1.
                startActivityForResult(new Intent(MainActivity.this, MoreActivity.class),201);
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDB userDB = new UserDB(MainActivity.this);
                String pay_flag = userDB.getUserProfileModel().getPay_flag();
                // Any status other than Active, including inactive, combined with pay_flag 1 shows
                // the pay alert instead of the side sheet. A null pay_flag always opens the sheet.
                // Example: status New with pay_flag 1 gives payAlert; status Active with pay_flag
                // 1 gives the sheet.
                if(!shared.getValue("status","New").equalsIgnoreCase("Active") && pay_flag!=null && pay_flag.equals("1"))
                {
                    payAlert();
                }else
                {
                    SideSheetGetStarted();
                }
            }
        });

        // Hidden at start because the first fragment is Home_screen. Only the nav2 branch makes it
        // visible.
        custom.setVisibility(View.GONE);

        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customiseUIDialog();
            }
        });

        mAuth = FirebaseAuth.getInstance();
        employeeBlock = "No";
        adminBlocked = "No";
        // A missing email or the text null sends the user to login. The return stops the rest of
        // onCreate, which would otherwise call replaceAll on a null userEmail and queue requests
        // for no user.
        if(userEmail == null || userEmail.equalsIgnoreCase("null")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        btnSubscribe.setOnClickListener(this);
        btnInactive.setOnClickListener(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        BottomNavigationView navigationa = findViewById(R.id.navigation);
        navigationa.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav0:
                        // The sync tab is the only gated tab. When doSubscriptionDialog shows a
                        // trial dialog it returns false, and returning false here keeps the tab
                        // from being marked selected.
                        if(!doSubscriptionDialog())
                            return false;

                        SyncData syncData = new SyncData();
                        custom.setVisibility(View.GONE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.content,syncData,"");

                        transaction.commit();

                        return true;
                    case R.id.nav1:
                        Home_screen home_screen = new Home_screen();
                        custom.setVisibility(View.GONE);
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                        transaction1.replace(R.id.content,home_screen,"");
                        transaction1.commit();
                        return true;
                    case R.id.nav2:
                        // A new FragmentHome is built on each tap. The activity's fragmentHome
                        // field stays a different object.
                        FragmentHome fragmentHome = new FragmentHome();
                        FragmentManager fragmentManager2 = getSupportFragmentManager();
                        FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                        transaction2.replace(R.id.content,fragmentHome,"");
                        transaction2.commit();
                        // Uses the subscription value captured in onCreate. The custom button
                        // appears only for the admin role without an Active plan. This branch
                        // never hides it, but every other tab does.
                        if (!subscription.equalsIgnoreCase("Active")){
                            if(admin.equalsIgnoreCase("admin"))
                                custom.setVisibility(View.VISIBLE);
                        }
                        return true;
                    case R.id.nav3:
                        Integration integration = new Integration();
                        custom.setVisibility(View.GONE);
                        FragmentManager fragmentManager3 = getSupportFragmentManager();
                        FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                        transaction3.replace(R.id.content,integration);
                        transaction3.commit();
                        return true;
                    case R.id.nav4:
                        Account account = new Account();
                        custom.setVisibility(View.GONE);
                        FragmentManager fragmentManager4 = getSupportFragmentManager();
                        FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
                        transaction4.replace(R.id.content,account);
                        transaction4.commit();
                        return true;
                }
                return false;
            }
        });
//Offline access period
        String offline_date = shared.getValue("offline_date","1");
        if(!offline_date.equals("1"))
        {
            Date currentDate = Calendar.getInstance().getTime();
            Date dates = null;
            try {
                // Locale.ENGLISH must match the formatter in getLoginDetail so that month
                // abbreviations parse whatever the device language is.
                dates = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",Locale.ENGLISH).parse(offline_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(dates);
            // Adds seven days to the stored time and logs out if that moment has already passed.
            // Example: a value stored eight days ago gives an expiry one day in the past, so
            // offline_Logout runs; a value stored six days ago keeps the session.
            cal.add(Calendar.DAY_OF_YEAR,7);
            Date expiredDate = cal.getTime();
            if(expiredDate.before(currentDate))
            {
                offline_Logout();
            }
        }
        // Still runs while the logout dialog is up, because offline_Logout only shows a dialog and
        // returns.
        init();

        Intent intent = getIntent();
        String enable = intent.getStringExtra("subscribe");
        // A subscribe extra of Yes, in any case, hides both plan cards first. Every path,
        // including no extra at all, still fetches the subscription.
        if (enable != null)
            if (enable.equalsIgnoreCase("Yes")) {
                btnInactive.setVisibility(View.GONE);
                btnSubscribe.setVisibility(View.GONE);
                getSubscriptionDetail();
            } else {
                getSubscriptionDetail();
            }
        else {
            getSubscriptionDetail();
        }
        try {
            // The visitor id is the email with every @ and dot removed. An id the chat SDK rejects
            // throws InvalidVisitorIDException, which is only logged, and setEmail is then
            // skipped.
            ZohoSalesIQ.registerVisitor(userEmail.replaceAll("[@.]",""));
            ZohoSalesIQ.Visitor.setEmail(userEmail);
        } catch (InvalidVisitorIDException e) {
            e.printStackTrace();
        }
        String status = intent.getStringExtra("login");
        // The session is tagged as first time only when the login extra equals sign_up exactly.
        if(status!=null && status.equals("sign_up"))
        {
            Clarity.setCustomTag("First Time", "Yes");
        }
        else
            Clarity.setCustomTag("First Time","No");

        // Any role other than employee, including the default text null, is tagged as Admin.
        if(shared.getValue("admin","null").equalsIgnoreCase("employee"))
        {
            Clarity.setCustomTag("Type","Employee");
        }
        else
        {
            Clarity.setCustomTag("Type","Admin");
        }
        UserDB userDB = new UserDB(this);
        List<HVI_UserProfile> hvi_userProfileList = userDB.getUserProfileList();
        try {
            // Tags come from the first stored profile only. Any exception here, such as from a
            // null list, is logged and the remaining tags are skipped.
            if (hvi_userProfileList.size() > 0) {
                Clarity.setCustomUserId(userEmail);
                Clarity.setCustomTag("subscription", "" + shared.getValue("status", "Not Subscribe"));
                Clarity.setCustomTag("role", "" + hvi_userProfileList.get(0).getCustom2());
                Clarity.setCustomTag("vehicle_count", "" + hvi_userProfileList.get(0).getVehicle_count());
                Clarity.setCustomTag("phone", "" + hvi_userProfileList.get(0).getContact());
                Clarity.setCustomTag("company", "" + hvi_userProfileList.get(0).getCompany_name());

                ZohoSalesIQ.Visitor.setName(hvi_userProfileList.get(0).getInspector_name());
                ZohoSalesIQ.Visitor.setContactNumber(hvi_userProfileList.get(0).getContact());
                ZohoSalesIQ.Visitor.addInfo("count", hvi_userProfileList.get(0).getVehicle_count());
                ZohoSalesIQ.Visitor.addInfo("company", hvi_userProfileList.get(0).getCompany_name());
                ZohoSalesIQ.Visitor.addInfo("address", hvi_userProfileList.get(0).getCompany_address());
                ZohoSalesIQ.Visitor.addInfo("inspector", hvi_userProfileList.get(0).getInspector_name());
                ZohoSalesIQ.Visitor.addInfo("business_type", hvi_userProfileList.get(0).getBusiness_type());
                ZohoSalesIQ.Visitor.addInfo("role", hvi_userProfileList.get(0).getCustom2());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes 7 as the rating dialog's session value.
        starRatingDialog(7);

        //app update
        appUpgrade();

    }

    /**
     * Asks only when POST_NOTIFICATIONS is not already granted, so launches after a grant do not
     * prompt again.
     */
    private void checkAndRequestNotificationPermissions() {
        if (!checkPermissions()) {
            requestpermission();
        }
    }

    private void requestpermission() {
            // Request code 200 identifies this permission prompt.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.POST_NOTIFICATIONS},200);
    }

    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only request code 1 with RESULT_OK and non-null data is examined. Codes such as 201 and 1011
     * get only the superclass handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getData();
            }
        }
    }

    /**
     * Non-cancelable trial-expired dialog. Contact opens ContactUs and Subscribe opens FlexiPlan.
     * Any exception while building or showing it is swallowed, so nothing appears.
     */
    private void payAlert()
    {
        try {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(MainActivity.this);

            alertDialog.setMessage(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial);
            alertDialog.setTitle(getString(R.string.trial_expired));
            alertDialog.setIcon(R.drawable.ic_failed_alert);
            alertDialog.setCancelable(false);

            alertDialog.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(MainActivity.this, ContactUs.class));
                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(MainActivity.this, FlexiPlan.class));
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }catch(Exception e){ }
    }

    /**
     * Builds the quick-create sheet. For employees, each create button and its divider view stays
     * only if its access code appears in access_area, and the demo row ll11 is always hidden.
     */
    private void SideSheetGetStarted() {
        View sideSheetView = getLayoutInflater().inflate(R.layout.side_sheet_getstarted, null);
        final SideSheetDialog sideSheetDialog = new SideSheetDialog(this);
        sideSheetDialog.setContentView(sideSheetView);
        // Must follow setContentView, because the sheet behavior is looked up on the container
        // that becomes the view's parent.
        SideSheetBehavior.from((View) sideSheetView.getParent()).expand();
        sideSheetDialog.show();

        TextView tv1 = findViewById(R.id.tv1);
        MaterialButton btn1 = sideSheetView.findViewById(R.id.btn1);
        MaterialButton btn2 = sideSheetView.findViewById(R.id.btn2);
        MaterialButton btn3 = sideSheetView.findViewById(R.id.btn3);
        MaterialButton btn4 = sideSheetView.findViewById(R.id.btn4);
        LinearLayout ll11 = sideSheetView.findViewById(R.id.ll11);
        View l1 = sideSheetView.findViewById(R.id.l1);
        View l2 = sideSheetView.findViewById(R.id.l2);
        View l3 = sideSheetView.findViewById(R.id.l3);
        View l4 = sideSheetView.findViewById(R.id.l4);

        if(admin.equalsIgnoreCase("employee"))
        {
            // access_area is split on commas into exact tokens, so contains matches whole codes
            // only. Example: 1,5 keeps btn1 and btn2 and hides btn3 and btn4; the default text
            // null hides all four.
            List<String> accessArea = Arrays.asList(shared.getValue("access_area", "null").split(","));
            // The first button also accepts the word Inspection. The other three accept only their
            // numeric code.
            if (!accessArea.contains("Inspection") && !accessArea.contains("1"))
            {
                btn1.setVisibility(View.GONE);l1.setVisibility(View.GONE);
            }
            if(!accessArea.contains("5"))
            {
                btn2.setVisibility(View.GONE);l2.setVisibility(View.GONE);
            }
            if(!accessArea.contains("8"))
            {
                btn3.setVisibility(View.GONE);l3.setVisibility(View.GONE);
            }
            if(!accessArea.contains("2"))
            {
                btn4.setVisibility(View.GONE);l4.setVisibility(View.GONE);
            }
            ll11.setVisibility(View.GONE);
        }

        MaterialButton neverShow = sideSheetView.findViewById(R.id.neverShow);
        // Closes the sheet and opens the live chat window with its conversation view visible.
        neverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideSheetDialog.dismiss();
                ZohoLiveChat.Chat.show();
                ZohoLiveChat.Conversation.setVisibility(true);
            }
        });

        ll11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the subscription check fails, the demo row shows the trial dialog instead of
                // DemoActivity. The sheet stays open in both cases.
                if(!doSubscriptionDialog())
                    return;

                Intent intent = new Intent(MainActivity.this,DemoActivity.class);
                startActivityForResult(intent,201);
            }
        });

        // Each create button closes the sheet before starting its screen with result code 201. The
        // inspection, work-order and DVIR screens get source insert; fuel gets update Add.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideSheetDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, NewInspectionActivity.class);
                intent.putExtra("source", "insert");
                startActivityForResult(intent,201);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideSheetDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, CreateWorkOrder.class);
                intent.putExtra("source", "insert");
                startActivityForResult(intent,201);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideSheetDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, FuelEntry.class);
                intent.putExtra("update", "Add");
                startActivityForResult(intent,201);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideSheetDialog.dismiss();
                // Uses the fully qualified name because a NewInspectionActivity from another
                // package is already imported.
                Intent intent = new Intent(MainActivity.this, com.sylanex.truckinspection.dvir_inspection.new_inspection.NewInspectionActivity.class);
                intent.putExtra("source", "insert");
                startActivityForResult(intent,201);
            }
        });
    }

    /**
     * Returns true when the caller may continue. With pay_flag 1, a status that is neither Active
     * nor inactive shows the trial-expired prompt and returns false. With pay_flag 1, inactive
     * shows the extended-trial thank-you prompt and returns false. Status comparisons ignore case.
     * Example: status New with pay_flag 1 gives false; status Active with pay_flag 1 gives true;
     * any status with a null pay_flag gives true.
     */
    private boolean doSubscriptionDialog()
    {
        UserDB userDB = new UserDB(this);
        String pay_flag = userDB.getUserProfileModel().getPay_flag();
        String status = shared.getValue("status", "New");
        if(!status.equalsIgnoreCase("Active") && !status.equalsIgnoreCase("inactive") && pay_flag!=null && pay_flag.equals("1"))
        {
            try {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

                alertDialog.setMessage(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial);
                alertDialog.setTitle(R.string.trial_expired);
                alertDialog.setIcon(R.drawable.ic_failed_alert);
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, ContactUs.class));
                        dialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, FlexiPlan.class));
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }catch(Exception e){ }
            // Returns false even when showing the dialog failed, so the caller still stops.
            return false;
        }
        // Reached only when the first test failed, so inactive here means the extended trial has
        // also ended.
        if(status.equalsIgnoreCase("inactive") && pay_flag!=null && pay_flag.equals("1"))
        {
            try {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(MainActivity.this);

                alertDialog.setMessage(R.string.thank_you_for_trying_out_our_premium_features_during_your_14_day_extended_trial_to_keep_enjoying_these_exclusive_benefits_subscribe_now);
                alertDialog.setTitle(R.string.trial_expired);
                alertDialog.setIcon(R.drawable.ic_failed_alert);
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, ContactUs.class));
                        dialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, FlexiPlan.class));
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }catch(Exception e){ }
            return false;
        }
        return true;
    }

    /**
     * Edits the profile's default_type, a comma-joined set of the digits 1, 2 and 3 chosen by
     * three checkboxes. Boxes start from the stored value and stay at their layout defaults when
     * that value is null or empty.
     */
    private void customiseUIDialog() {
        MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder( MainActivity.this);

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.customize_ui, null);
        adb.setView(view);

        CheckBox chk1 = view.findViewById(R.id.chk1);
        CheckBox chk2 = view.findViewById(R.id.chk2);
        CheckBox chk3 = view.findViewById(R.id.chk3);

        UserDB userDB = new UserDB(this);
        String default_type = userDB.getUserProfileModel().getDefault_type();
        if(default_type!=null && !default_type.equals(""))
        {
            // contains works on characters, so a stored 1,3 checks boxes one and three and
            // unchecks box two.
            if(default_type.contains("1"))
                chk1.setChecked(true);
            else
                chk1.setChecked(false);

            if(default_type.contains("2"))
                chk2.setChecked(true);
            else
                chk2.setChecked(false);

            if(default_type.contains("3"))
                chk3.setChecked(true);
            else
                chk3.setChecked(false);
        }

        adb.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int a) {
                // Builds the value by appending ,2 and ,3 after an optional 1. Example: boxes one
                // and three give 1,3; only box two gives ,2; no boxes give an empty string. The
                // contains checks above read either form.
                boolean s1 = chk1.isChecked(), s2 = chk2.isChecked(), s3 = chk3.isChecked();
                String inspectionType = "";
                if (s1)
                    inspectionType = "1";
                if (s2)
                    inspectionType = inspectionType + ",2";
                if (s3)
                    inspectionType = inspectionType + ",3";

                // The card views are fetched from the activity's current view tree and stored on
                // fragmentHome. They are then all hidden and re-shown to match the boxes, so the
                // change appears without reloading a fragment.
                fragmentHome.cd1 = findViewById(R.id.cd1);
                fragmentHome.cd2 = findViewById(R.id.cd2);
                fragmentHome.btn_7 = findViewById(R.id.btn_7);

                fragmentHome.cd1.setVisibility(View.GONE);
                fragmentHome.cd2.setVisibility(View.GONE);
                fragmentHome.btn_7.setVisibility(View.GONE);
                if(s1) { fragmentHome.cd1.setVisibility(View.VISIBLE); }
                if(s2) { fragmentHome.cd2.setVisibility(View.VISIBLE); }
                if(s3) { fragmentHome.btn_7.setVisibility(View.VISIBLE); }
                // Re-reads the profile so the update writes the latest row with only default_type
                // changed.
                UserDB userDB = new UserDB(MainActivity.this);
                HVI_UserProfile userProfile = userDB.getUserProfileModel();
                userProfile.setDefault_type(inspectionType+"");
                userDB.update(userProfile);
                d.dismiss();
            }
        });

        adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int arg1) {
                // Close also forces the soft keyboard hidden for this window.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                d.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Asks the store update service for update info. The listener runs later, after onCreate has
     * returned, and any exception raised while registering it is only logged.
     */
    private void appUpgrade()
    {
        try {
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                    appUpdateInfo -> {
                        // Starts the flexible flow only when an update is available and the
                        // flexible type is allowed for it. Request code 1011 tags the flow.
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            try {
                                mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 1011);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            try {
                                mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 1011);

                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Non-cancelable dialog whose only button signs out of Firebase auth, clears every SharedValue
     * entry, resets CurrentPlan and opens login in a fresh task, so back cannot return here.
     */
    private void offline_Logout()
    {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

        alertDialog.setMessage(R.string.offline_info);
        alertDialog.setTitle(R.string.alert);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.ic_failed_alert);

        alertDialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mAuth.signOut();
                SharedValue shared = new SharedValue(MainActivity.this);
                shared.setValue("userEmail", null);
                shared.setValue("userID", null);
                shared.clear();

                // CurrentPlan keeps plan data in static fields that outlive this activity, so they
                // are reset to the text null or 0.00 by hand.
                CurrentPlan.customerID = "null";
                CurrentPlan.subscriptionID = "null";
                CurrentPlan.planID = "null";
                CurrentPlan.vehicle_count = "null";
                CurrentPlan.plan_name = "null";
                CurrentPlan.unit_amount = "0.00";
                CurrentPlan.paid_amount = "0.00";

                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Local table syncs run only when a network is reported. The login and employee requests are
     * queued regardless, and their error callbacks do nothing, so offline runs leave stored values
     * unchanged.
     */
    public void init() {
        networkCheck = new NetworkCheck(this);
        if (networkCheck.isNetworkAvailable())
        {
            syncData();
        }
        getLoginDetail();

        // Decided by the admin value captured in onCreate.
        if(admin.equalsIgnoreCase("employee"))
            getEmployeeDetail();
    }

    /**
     * The subscribe and inactive cards both open FlexiPlan with result code 201. The
     * portal_explore case opens PortalView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btnSubscribe:
            case R.id.btnInactive:
                Intent intent = new Intent(this, FlexiPlan.class);
                startActivityForResult(intent,201);
                break;
            case R.id.portal_explore:
                startActivity(new Intent(this,PortalView.class));
                break;

        }
    }

    /**
     * Posts user=userEmail and reads the first element of the JSON array reply. It maps checklist
     * to the stored checklist value and saves blocked, then either shows adminBlockAlert or
     * refreshes offline_date to now, which restarts the seven-day window checked in onCreate. A
     * parse failure, an empty array or a network error leave everything as it was.
     */
    private void getLoginDetail() {
        String url = "https://fleet-service.example/hvimv01_login.asmx/getLoginByuser";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,response -> {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response);
            }catch(JSONException e)
            {e.printStackTrace();}

            if(jsonArray!=null && jsonArray.length()>0)
            {
                try {
                    String blocked = jsonArray.getJSONObject(0).getString("blocked");

                    // Mapping: 2019 is stored as hide, an empty string as all, and any other value
                    // unchanged. A missing key throws JSONException and skips the rest of this
                    // block, including the blocked check.
                    String checklist_type = jsonArray.getJSONObject(0).getString("checklist");
                    if(checklist_type!=null) {
                        if (checklist_type.equals("2019"))
                            shared.setValue("checklist", "hide");
                        else if(checklist_type.equals(""))
                            shared.setValue("checklist", "all");
                        else
                            shared.setValue("checklist", checklist_type);
                    }
                    else
                        shared.setValue("checklist", "all");

                    shared.setValue("admin_blocked",blocked);
                    adminBlocked = blocked;

                    // Only Yes, in any case, blocks. A blocked user does not get a fresh
                    // offline_date.
                    if(adminBlocked.equalsIgnoreCase("Yes")) {
                        adminBlockAlert();
                    }
                    else {
                        Calendar cal = Calendar.getInstance();
                        // Same pattern and locale as the parser in onCreate, so the value written
                        // here can be read back there.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",Locale.ENGLISH);
                        String dateString = sdf.format(cal.getTime());
                        //set offline period
                        shared.setValue("offline_date", dateString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, error -> { }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("user", userEmail);
                return params;
            }
        };
        // Sets a 10000 ms initial timeout with Volley's default retry count and backoff
        // multiplier. Each call builds its own request queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts master_email=userEmail and user_name from the stored userID, then reads the first
     * array element. On success it subscribes to a push topic and rewrites the employee's
     * SharedValue keys. For an employee, an empty array means the account is gone and shows
     * employeeDeleteAlert. A reply that does not parse also lands there, because jsonArray stays
     * null.
     */
    public void getEmployeeDetail() {
        String url = "https://fleet-service.example/hvimv01_login.asmx/getBlockedAndAssignedUser";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, response -> {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    String id = jsonArray.getJSONObject(0).getString("id");
                    String emailid = jsonArray.getJSONObject(0).getString("emailid");
                    String name = jsonArray.getJSONObject(0).getString("name");
                    String blocked = jsonArray.getJSONObject(0).getString("user_block");
                    String user_access = jsonArray.getJSONObject(0).getString("user_access");
                    String assign_vehicle = jsonArray.getJSONObject(0).getString("assign_vehicle");
                    String location_id = jsonArray.getJSONObject(0).getString("location_id");
                    String custom2 = jsonArray.getJSONObject(0).getString("role");
                    String custom3 = jsonArray.getJSONObject(0).getString("approver");

                    // The topic name is id followed by emailid, each with every @ and dot removed.
                    // employeeDeleteAlert rebuilds the same name from the userEmail and userID
                    // keys written just below, so the two must stay in step.
                    String key1 = id.replaceAll("[@.]", "");
                    String key2 = emailid.replaceAll("[@.]", "");
                    FirebaseMessaging.getInstance().subscribeToTopic(key1 + key2);

                    // The reply's id goes into userEmail and its emailid into userID. userID is
                    // what this request sends as user_name on the next call.
                    shared.setValue("userEmail", id);
                    shared.setValue("userID", emailid);
                    shared.setValue("inspector", name);
                    shared.setValue("access_area", user_access);
                    shared.setValue("employee_blocked", blocked);
                    shared.setValue("role", custom2);
                    shared.setValue("approver", custom3);
                    // A null location falls back to Default-001, and an empty assign_vehicle falls
                    // back to 1.
                    if (location_id == null)
                        shared.setValue("location_id", "Default-001");
                    else
                        shared.setValue("location_id", location_id);

                    if (assign_vehicle.isEmpty())
                        shared.setValue("assign_vehicle", "1");
                    else
                        shared.setValue("assign_vehicle", assign_vehicle);

                    // The block check runs after all keys are saved, so access_area is current
                    // even when the user is then shut out.
                    if (blocked.equalsIgnoreCase("Yes"))
                        employeeBlockAlert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (admin.equalsIgnoreCase("employee"))
                        employeeDeleteAlert();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("master_email", userEmail);
                params.put("user_name", shared.getValue("userID",null));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
        MyRequestQueue.add(stringRequest);
    }

    /**
     * Posts user=userEmail. The first element updates plan_name, vehiclecount, status, payload and
     * hvi_account_access; a missing or non-numeric unit_count leaves vehiclecount at 3. A reply
     * that is not JSON, or an empty array, shows the subscribe prompt, because jsonArray is then
     * null or has no element.
     */
    private void getSubscriptionDetail() {
        String url = "https://fleet-service.example/hvimv01_subscription.asmx/getSubscription";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,response -> {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response);
            }catch(JSONException e)
            {}

            if(jsonArray!=null && jsonArray.length()>0)
            {
                try {
                    int unit_count = 3;
                    try {
                        unit_count = Integer.parseInt(jsonArray.getJSONObject(0).getString("unit_count"));
                    }catch (Exception e){}
                    String status = jsonArray.getJSONObject(0).getString("status");
                    String payload = jsonArray.getJSONObject(0).getString("payload");
                    String plan_name = jsonArray.getJSONObject(0).getString("plan_name");
                    shared.setValue("plan_name", plan_name);

                    // The status saved here is what doSubscriptionDialog and btn_more read on
                    // later taps. The activity's subscription field is not changed.
                    shared.setInt("vehiclecount", unit_count);
                    shared.setValue("status", status);
                    shared.setValue("payload",payload);

                    String access = jsonArray.getJSONObject(0).getString("access");
                    shared.setValue("hvi_account_access", access);

                    // Only Inactive, in any case, reaches this branch, and other statuses leave
                    // the cards as they are. A missing key earlier in the reply throws before this
                    // check, so none of these effects happen.
                    if(status.equalsIgnoreCase("Inactive"))
                    {
                        btnInactive.setVisibility(View.VISIBLE);
                        btnSubscribe.setVisibility(View.GONE);
                        CurrentPlan.customerID = jsonArray.getJSONObject(0).getString("customer_id");
                        subscriptionAlertDialog();
                    }
                } catch (JSONException e) {
                    Log.i("avd1",e.getMessage()+"");
                }
            }
            else
                subscriptionAlertDialog();

        }, error -> { }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("user", userEmail);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Non-cancelable prompt built from a custom layout. Subscribe closes it and opens FlexiPlan,
     * and Later closes it. All fourteen icons are tinted black with SRC_ATOP. Any exception while
     * inflating or wiring is swallowed, so the prompt simply does not appear.
     */
    private void subscriptionAlertDialog() {
        try {
            MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(this);
            adb.setCancelable(false);
            final View step = getLayoutInflater().inflate(R.layout.subsription_dialog_alert, null);
            adb.setView(step);

            Button btnSubscribe = step.findViewById(R.id.btnSubscribe);
            Button btn_later = step.findViewById(R.id.btn_later);
            Button btn_chat = step.findViewById(R.id.btn_chat);

            ImageView i1 = step.findViewById(R.id.i1);
            ImageView i2 = step.findViewById(R.id.i2);
            ImageView i3 = step.findViewById(R.id.i3);
            ImageView i4 = step.findViewById(R.id.i4);
            ImageView i5 = step.findViewById(R.id.i5);
            ImageView i6 = step.findViewById(R.id.i6);
            ImageView i7 = step.findViewById(R.id.i7);
            ImageView i8 = step.findViewById(R.id.i8);
            ImageView i9 = step.findViewById(R.id.i9);
            ImageView i10 = step.findViewById(R.id.i10);
            ImageView i11 = step.findViewById(R.id.i11);
            ImageView i12 = step.findViewById(R.id.i12);
            ImageView i13 = step.findViewById(R.id.i13);
            ImageView i14 = step.findViewById(R.id.i14);

            i1.setColorFilter(i1.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i2.setColorFilter(i2.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i3.setColorFilter(i3.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i4.setColorFilter(i4.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i5.setColorFilter(i5.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i6.setColorFilter(i6.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i7.setColorFilter(i7.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i8.setColorFilter(i8.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i9.setColorFilter(i9.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i10.setColorFilter(i10.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i11.setColorFilter(i11.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i12.setColorFilter(i12.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i13.setColorFilter(i13.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
            i14.setColorFilter(i14.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);

            // Listeners are attached after create so each one can dismiss this exact dialog
            // instance.
            AlertDialog dialog = adb.create();
            dialog.show();

            btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, FlexiPlan.class);
                    startActivity(intent);
                }
            });

            btn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }catch (Exception e){}
    }

    /**
     * Starts table syncs in a fixed order. Subgroup and checklist rows for two fixed group ids
     * come first, then vehicle, setting, user profile, notification, team, location and
     * custom-field data for every user. After that, the checklist and task set depends on the role
     * and access_area.
     */
    private void syncData() {
        ChecklistDB2 checklistDB2 = new ChecklistDB2(this);
        // The same two ids go to both the subgroup call and the checklist call, so each group gets
        // both kinds of rows.
        checklistDB2.subGroupDVIRDOT("f52a52f3-6d74-49b4-9244-2b2229b21568");

        ChecklistDB3 checklistDB3 = new ChecklistDB3(this);
        checklistDB3.checklistDVIRDOT("f52a52f3-6d74-49b4-9244-2b2229b21568");

        ChecklistDB2 checklistDB4 = new ChecklistDB2(this);
        checklistDB4.subGroupDVIRDOT("5ee885ef-c9dd-44b0-b757-f8e8c2893441");


        ChecklistDB3 checklistDB5 = new ChecklistDB3(this);
        checklistDB5.checklistDVIRDOT("5ee885ef-c9dd-44b0-b757-f8e8c2893441");

        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.vehicleSync();

        SettingDB settingDB = new SettingDB(this);
        settingDB.settingSync();

        UserDB userDB = new UserDB(this);
        userDB.userProfileSync();

        NotificationDB notificationDB = new NotificationDB(this);
        notificationDB.notificationSync();

        TeamDB teamDB = new TeamDB(this);
        teamDB.teamSync();

        LocationDB locationDB = new LocationDB(this);
        locationDB.locationSync();

        CustomFieldDB customFieldDB = new CustomFieldDB(this);
        customFieldDB.customFieldSync();

        // Reads the role from SharedValue rather than the admin field; both come from the same
        // key.
        if (shared.getValue("admin", "null").equalsIgnoreCase("employee")) {
            List<String> accessArea = Arrays.asList(shared.getValue("access_area", "null").split(","));

            // The first match wins. An employee with 1 and 5 gets the inspection set, which
            // already includes tasks, and the else-if is skipped.
            if (accessArea.contains("Inspection") || accessArea.contains("1") || accessArea.contains("2") || accessArea.contains("4")) {
                new TaskDB(this).taskSync();
                new AssignFormDB(this).assignFormSync();

                ChecklistDB1 checklistDB1 = new ChecklistDB1(this);
                checklistDB1.checklistDBsync1();

                checklistDB2 = new ChecklistDB2(this);
                checklistDB2.checklistDBsync2();

                checklistDB3 = new ChecklistDB3(this);
                checklistDB3.checklistDBsync3();

                ChecklistDB_Master checklistDB_master = new ChecklistDB_Master(this);
                checklistDB_master.checklistMasterDBsync();

                getMasterChecklist();
            } else if (accessArea.contains("Workorder") || accessArea.contains("5")) {
                new TaskDB(this).taskSync();
            }

            if (accessArea.contains("1") || accessArea.contains("5")) {
            }
            if (accessArea.contains("Parts") || accessArea.contains("13") || accessArea.contains("5")) {
            }
            if (accessArea.contains("Scheduler") || accessArea.contains("6") || accessArea.contains("5")) {
            }
            if (accessArea.contains("Fuel") || accessArea.contains("8")) {
            }
            if (accessArea.contains("Tool") || accessArea.contains("17")) {
            }
            if (accessArea.contains("Demand") || accessArea.contains("21")) {
            }
            if (accessArea.contains("Tyre") || accessArea.contains("23")) {
            }
            if (accessArea.contains("Logbook") || accessArea.contains("24")) {
            }
            if (accessArea.contains("Document") || accessArea.contains("27")) {
            }
            if (accessArea.contains("Incident") || accessArea.contains("7")) {
            }
            if (accessArea.contains("Meeting") || accessArea.contains("28")) {
            }
            if (accessArea.contains("Obs") || accessArea.contains("29")) {
            }
        } else {
            // Any role other than employee always gets tasks, assigned forms, all three checklist
            // tables, the master table and the per-group master fetch.
            new TaskDB(this).taskSync();
            new AssignFormDB(this).assignFormSync();

            ChecklistDB1 checklistDB1 = new ChecklistDB1(this);
            checklistDB1.checklistDBsync1();

            checklistDB2 = new ChecklistDB2(this);
            checklistDB2.checklistDBsync2();

            checklistDB3 = new ChecklistDB3(this);
            checklistDB3.checklistDBsync3();

            ChecklistDB_Master checklistDB_master = new ChecklistDB_Master(this);
            checklistDB_master.checklistMasterDBsync();

            getMasterChecklist();
        }
    }

    /**
     * Variant that also syncs transactional data: inspections, DVIRs, work orders, labor codes,
     * parts, schedules, fuel, incidents and logbook. Employees get each group only when
     * access_area holds a matching word or code; other roles get every group. It reads access_area
     * from a local SharedValue but takes the role from the admin field.
     */
    public void syncDataOld() {
        SharedValue shared = new SharedValue(this);

        if (admin.equalsIgnoreCase("employee")) {
            List<String> accessArea = Arrays.asList(shared.getValue("access_area", "null").split(","));

            VehicleDB vehicleDB = new VehicleDB(this);
            vehicleDB.vehicleSync();

            SettingDB settingDB = new SettingDB(this);
            settingDB.settingSync();

            UserDB userDB = new UserDB(this);
            userDB.userProfileSync();

            NotificationDB notificationDB = new NotificationDB(this);
            notificationDB.notificationSync();

            TeamDB teamDB = new TeamDB(this);
            teamDB.teamSync();

            LocationDB locationDB = new LocationDB(this);
            locationDB.locationSync();

            CustomFieldDB customFieldDB = new CustomFieldDB(this);
            customFieldDB.customFieldSync();

            if (accessArea.contains("Inspection") || accessArea.contains("1") || accessArea.contains("2") || accessArea.contains("4")) {
                InspectionDB inspectionDB = new InspectionDB(this);
                inspectionDB.transactionalSync();

                DVIRDB dvirDB = new DVIRDB(this);
                dvirDB.dvirSync();

                new AssignFormDB(this).assignFormSync();

                ChecklistDB1 checklistDB1 = new ChecklistDB1(this);
                checklistDB1.checklistDBsync1();

                ChecklistDB2 checklistDB2 = new ChecklistDB2(this);
                checklistDB2.checklistDBsync2();

                ChecklistDB3 checklistDB3 = new ChecklistDB3(this);
                checklistDB3.checklistDBsync3();

                ChecklistDB_Master checklistDB_master = new ChecklistDB_Master(this);
                checklistDB_master.checklistMasterDBsync();

                getMasterChecklist();
            }

            // Tasks sync for 1 or 5, and work orders and labor codes for Workorder or 5. Parts and
            // schedules also accept 5, so code 5 alone pulls tasks, work orders, labor codes,
            // parts and schedules.
            if (accessArea.contains("1") || accessArea.contains("5")) {
                TaskDB taskDB = new TaskDB(this);
                taskDB.taskSync();
            }
            if (accessArea.contains("Workorder") || accessArea.contains("5")) {
                WorkOrderDB workOrderDB = new WorkOrderDB(this);
                workOrderDB.workorderSync();

                LaborCodeDB laborCodeDB = new LaborCodeDB(this);
                laborCodeDB.laborCodeSync();
            }
            if (accessArea.contains("Parts") || accessArea.contains("13") || accessArea.contains("5")) {
                PartsDB partsDB = new PartsDB(this);
                partsDB.partsSync();
            }
            if (accessArea.contains("Scheduler") || accessArea.contains("6") || accessArea.contains("5")) {
                ScheduleDB scheduleDB = new ScheduleDB(this);
                scheduleDB.scheduleSync();
            }
            if (accessArea.contains("Fuel") || accessArea.contains("8")) {
                FuelDB fuelDB = new FuelDB(this);
                fuelDB.fuelSync();
            }
            if (accessArea.contains("Incident") || accessArea.contains("7")) {
                AcidentalReportDB reportDB = new AcidentalReportDB(this);
                reportDB.incidentalSync();
            }
            if (accessArea.contains("Logbook") || accessArea.contains("24")) {
                LogbookDB logbookDB = new LogbookDB(this);
                logbookDB.logbookSync();
            }
        } else {
            VehicleDB vehicleDB = new VehicleDB(this);
            vehicleDB.vehicleSync();

            SettingDB settingDB = new SettingDB(this);
            settingDB.settingSync();

            UserDB userDB = new UserDB(this);
            userDB.userProfileSync();

            NotificationDB notificationDB = new NotificationDB(this);
            notificationDB.notificationSync();

            LogbookDB logbookDB = new LogbookDB(this);
            logbookDB.logbookSync();

            ChecklistDB1 checklistDB1 = new ChecklistDB1(this);
            checklistDB1.checklistDBsync1();

            ChecklistDB2 checklistDB2 = new ChecklistDB2(this);
            checklistDB2.checklistDBsync2();

            ChecklistDB3 checklistDB3 = new ChecklistDB3(this);
            checklistDB3.checklistDBsync3();

            ChecklistDB_Master checklistDB_master = new ChecklistDB_Master(this);
            checklistDB_master.checklistMasterDBsync();

            getMasterChecklist();

            InspectionDB inspectionDB = new InspectionDB(this);
            inspectionDB.transactionalSync();

            WorkOrderDB workOrderDB = new WorkOrderDB(this);
            workOrderDB.workorderSync();

            TeamDB teamDB = new TeamDB(this);
            teamDB.teamSync();

            LaborCodeDB laborCodeDB = new LaborCodeDB(this);
            laborCodeDB.laborCodeSync();

            ScheduleDB scheduleDB = new ScheduleDB(this);
            scheduleDB.scheduleSync();

            PartsDB partsDB = new PartsDB(this);
            partsDB.partsSync();

            FuelDB fuelDB = new FuelDB(this);
            fuelDB.fuelSync();

            AcidentalReportDB reportDB = new AcidentalReportDB(this);
            reportDB.incidentalSync();

            LocationDB locationDB = new LocationDB(this);
            locationDB.locationSync();

            CustomFieldDB customFieldDB = new CustomFieldDB(this);
            customFieldDB.customFieldSync();

            DVIRDB dvirDB = new DVIRDB(this);
            dvirDB.dvirSync();

            TaskDB taskDB = new TaskDB(this);
            taskDB.taskSync();

            new AssignFormDB(this).assignFormSync();
        }
    }

    /**
     * Posts master_email and, for every checklist_id in the reply array, syncs that group's rows
     * in both ChecklistDB2 and ChecklistDB3. A reply that is not an array is logged and nothing
     * syncs; an empty array syncs nothing. A missing checklist_id stops the loop at that element,
     * keeping the groups already synced before it.
     */
    private void getMasterChecklist() {
        String url = "https://fleet-service.example/HVImv03.asmx/get_checklist_master";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,response -> {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(response);
                if(jsonArray.length()>0)
                {
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        String checklist_id = jsonArray.getJSONObject(i).getString("checklist_id");

                        ChecklistDB2 checklistDB2 = new ChecklistDB2(MainActivity.this);
                        checklistDB2.checklistDBsyncByGroupID2(checklist_id);

                        ChecklistDB3 checklistDB3 = new ChecklistDB3(MainActivity.this);
                        checklistDB3.checklistDBsyncByGroupID3(checklist_id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> { })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("master_email", userEmail);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
        MyRequestQueue.add(stringRequest);
    }

    /**
     * Shown when the employee lookup returns no record. OK unsubscribes the push topic built
     * exactly as in getEmployeeDetail, resets stored and static plan data, and opens the welcome
     * screen in a new task.
     */
    private void employeeDeleteAlert()
    {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

        alertDialog.setMessage(R.string.you_are_blocked);
        alertDialog.setTitle(R.string.alert);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.ic_failed_alert);

        alertDialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedValue shared = new SharedValue(MainActivity.this);
                // Keys are read before clear below, because after clear the topic name could not
                // be rebuilt. Missing keys default to empty text, which leaves that part of the
                // name empty.
                String id = shared.getValue("userEmail", "");
                String emailid = shared.getValue("userID", "");

                String key1 = id.replaceAll("[@.]","");
                String key2 = emailid.replaceAll("[@.]","");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(key1+key2);

                shared.setValue("userEmail", null);
                shared.setValue("userID", null);
                shared.clear();

                CurrentPlan.customerID = "null";
                CurrentPlan.subscriptionID = "null";
                CurrentPlan.planID = "null";
                CurrentPlan.vehicle_count = "null";
                CurrentPlan.plan_name = "null";
                CurrentPlan.unit_amount = "0.00";
                CurrentPlan.paid_amount = "0.00";

                // finish runs before WelcomeActivity starts. The clear-task flag also removes
                // every activity still in the task.
                finish();
                Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Non-cancelable dialog. OK closes every activity in the task without signing out or clearing
     * stored data, so the next launch rechecks the block through getEmployeeDetail.
     */
    private void employeeBlockAlert()
    {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

        alertDialog.setMessage(R.string.you_are_blocked);
        alertDialog.setTitle(R.string.alert);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.ic_failed_alert);

        alertDialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Contact us opens ContactUs and finishes this activity; Cancel closes every activity in the
     * task. Neither path signs out, so getLoginDetail shows this dialog again on the next launch
     * while blocked stays Yes.
     */
    private void adminBlockAlert()
    {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

        alertDialog.setMessage(R.string.you_are_blocked_contact);
        alertDialog.setTitle(R.string.alert);
        alertDialog.setIcon(R.drawable.ic_failed_alert);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MainActivity.this, ContactUs.class));
                finish();
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Configures the rating library's dialog with a 3.0 threshold and the given session value,
     * then shows it. Submitting the feedback form opens the store listing through a market URI.
     * Two threshold-cleared listeners are chained, and the later one both dismisses and opens the
     * same listing.
     */
    private void starRatingDialog(int session)
    {
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3.0f)
                .session(session)
                .title(getResources().getString(R.string.rating_title))
                .titleTextColor(R.color.black)
                .positiveButtonText(getString(R.string.not_now))
                .negativeButtonText(getString(R.string.never))
                .positiveButtonTextColor(R.color.black)
                .negativeButtonTextColor(R.color.black)
                .formTitle(getString(R.string.submit_feedback))
                .formHint(getString(R.string.tell_us_where_we_can_improve))
                .formSubmitText(getString(R.string.submit))
                .formCancelText(getString(R.string.cancel))
                .ratingBarColor(R.color.colorPrimary)
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        ratingDialog.dismiss();
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylanex.truckinspection")));
                    }
                })
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                        ratingDialog.dismiss();
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylanex.truckinspection")));
                    }
                })
                .build();
        ratingDialog.show();
    }

    /**
     * Double-press exit. The first press sets the flag, shows the backAgain toast and schedules a
     * reset 2000 ms later; a press within that window calls finishAffinity. The superclass back
     * handling is never called.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.backAgain, Toast.LENGTH_SHORT).show();

        // The Handler is created on the UI thread, so the reset runs on the main looper and no
        // locking is needed for the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
