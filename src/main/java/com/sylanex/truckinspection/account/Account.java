/*
 * Builds the account tab as a fragment. It reads the user's role, email and chosen language from
 * SharedValue preferences, hides the profile-edit, subscription and report rows for employees, and
 * wires each remaining row to its screen. init() runs from onCreateView and sets up the views, the
 * sign-in client and the language toggle; onStart() then attaches the navigation listeners to the
 * fields init() assigned. Picking a language saves it and restarts MainActivity in a fresh task.
 * Logging out signs out of Firebase and Google, leaves two messaging topics, empties preferences
 * and the static plan fields on CurrentPlan, and returns to WelcomeActivity.
 */
package com.sylanex.truckinspection.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.helps_support.DemoSetup;
import com.sylanex.truckinspection.helps_support.ReportProblem;
import com.sylanex.truckinspection.helps_support.guide.DemoActivity;
import com.sylanex.truckinspection.login.WelcomeActivity;
import com.sylanex.truckinspection.subscription.CurrentPlan;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.userprofile.UserProfile;
import com.sylanex.truckinspection.util.LocaleHelper;
import com.sylanex.truckinspection.util.SharedValue;
import com.zoho.livechat.android.ZohoLiveChat;

public class Account extends Fragment{
    private Button logout;
    private LinearLayout subscriptionRow;
    private LinearLayout demoRow;
    private LinearLayout reportRow;
    private LinearLayout aboutRow;
    private LinearLayout rateRow;
    private LinearLayout contactRow;

    /**
     * Kept as fields so the logout dialog built in onStart can end both the Firebase session and
     * the Google session.
     */
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The inflated layout; every findViewById in init() goes through it, so it has to be assigned
     * before init() is called.
     */
    private View rootView;
    private TextView tv_edit;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager attaches the returned view to the
       // container itself.
       rootView = inflater.inflate(R.layout.account_activity, container, false);
        init();

        return rootView;
    }

    /**
     * Runs once per view creation, before onStart, so the row fields that onStart wires are
     * already set. It also fills in the shown identity, builds the sign-in client and sets up the
     * language toggle.
     */
    private void init(){
        subscriptionRow = rootView.findViewById(R.id.ll1);
        reportRow = rootView.findViewById(R.id.ll5);
        aboutRow = rootView.findViewById(R.id.ll7);
        rateRow = rootView.findViewById(R.id.ll8);
        contactRow = rootView.findViewById(R.id.ll9);
        demoRow = rootView.findViewById(R.id.ll10);

        tv_edit = rootView.findViewById(R.id.tv_edit);
        logout = rootView.findViewById(R.id.logout);

       TextView user_email = rootView.findViewById(R.id.user_email);
       SharedValue sharedValue = new SharedValue(getActivity());

       // The email defaults to null, which leaves the text view empty. The two role keys default
       // to the literal string "null", so a missing key still gives a non-null String for
       // equalsIgnoreCase below.
       String userEmail = sharedValue.getValue("userEmail", null);
       String admin = sharedValue.getValue("admin","null");
       String inspector = sharedValue.getValue("inspector", "null");

        // Only the role value "employee", in any case, takes this branch: the user loses the edit
        // link, the subscription row and the report row, and sees the inspector value instead of
        // the email. Any other value, including the "null" default, gets the owner view.
        if(admin.equalsIgnoreCase("employee")){
            tv_edit.setVisibility(View.GONE);
            subscriptionRow.setVisibility(View.GONE);
            reportRow.setVisibility(View.GONE);
            user_email.setText(inspector);
        }else {
            user_email.setText(userEmail);
        }

        //Google sign-in client, used for sign-out
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Built from getActivity(), so the fragment must be attached when init() runs; this client
        // is only used for signOut() in the logout dialog.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        mAuth = FirebaseAuth.getInstance();

        MaterialButtonToggleGroup materialButtonToggleGroup = rootView.findViewById(R.id.language_btn);
        MaterialButton btn1 = rootView.findViewById(R.id.btn1);
        MaterialButton btn2 = rootView.findViewById(R.id.btn2);
        MaterialButton btn3 = rootView.findViewById(R.id.btn3);
        MaterialButton btn4 = rootView.findViewById(R.id.btn4);
        MaterialButton btn5 = rootView.findViewById(R.id.btn5);
        MaterialButton btn6 = rootView.findViewById(R.id.btn6);
        MaterialButton btn7 = rootView.findViewById(R.id.btn7);
        MaterialButton btn8 = rootView.findViewById(R.id.btn8);
        MaterialButton btn9 = rootView.findViewById(R.id.btn9);
        MaterialButton btn10 = rootView.findViewById(R.id.btn10);
        MaterialButton btn11 = rootView.findViewById(R.id.btn11);
        MaterialButton btn12 = rootView.findViewById(R.id.btn12);


        // Marks the toggle button for the saved language, defaulting to "en" when nothing is
        // stored. A stored code that matches none of these branches leaves every button unchecked
        // by this code.
        String currentLang = sharedValue.getValue("language","en");
        if(currentLang.equals("en"))
            btn1.setChecked(true);
        else if(currentLang.equals("es"))
            btn2.setChecked(true);
        else if(currentLang.equals("de"))
            btn3.setChecked(true);
        else if(currentLang.equals("nl"))
            btn4.setChecked(true);
        else if(currentLang.equals("fr"))
            btn5.setChecked(true);
        else if(currentLang.equals("it"))
            btn6.setChecked(true);
        else if(currentLang.equals("pl"))
            btn7.setChecked(true);
        else if(currentLang.equals("pt"))
            btn8.setChecked(true);
        else if(currentLang.equals("pa"))
            btn9.setChecked(true);
        else if(currentLang.equals("in"))
            btn10.setChecked(true);
        else if(currentLang.equals("ja"))
            btn11.setChecked(true);
        else if(currentLang.equals("ru"))
            btn12.setChecked(true);

        // Every language button follows the same three steps. It applies the locale through
        // LocaleHelper, saves the code under "language" so that init() can mark it on the next
        // visit, then restarts so that every screen is inflated again with the new resources. This
        // one selects "en".
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"en");
                sharedValue.setValue("language","en");
                RestartApp();
            }
        });


        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"es");
                sharedValue.setValue("language","es");
                RestartApp();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"de");
                sharedValue.setValue("language","de");
                RestartApp();
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"nl");
                sharedValue.setValue("language","nl");
                RestartApp();
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"fr");
                sharedValue.setValue("language","fr");
                RestartApp();
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"it");
                sharedValue.setValue("language","it");
                RestartApp();
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"pl");
                sharedValue.setValue("language","pl");
                RestartApp();
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"pt");
                sharedValue.setValue("language","pt");
                RestartApp();
            }
        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"pa");
                sharedValue.setValue("language","pa");
                RestartApp();
            }
        });

        // btn10 stores the code "in", which is the same string the marking chain above checks for
        // this button.
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"in");
                sharedValue.setValue("language","in");
                RestartApp();
            }
        });

        btn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"ja");
                sharedValue.setValue("language","ja");
                RestartApp();
            }
        });

        // btn12 stores "ru" with the same three steps as the other language buttons.
        btn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleHelper.setLocale(getActivity(),"ru");
                sharedValue.setValue("language","ru");
                RestartApp();
            }
        });

    }

    /**
     * Listeners are attached on every start. Setting a click listener replaces the previous one,
     * so repeated starts do not stack handlers. This relies on init() having assigned each row
     * field.
     */
    @Override
    public void onStart() {
        super.onStart();

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserProfile.class);
                startActivity(intent);
            }
        });

        // The status is read at click time, so a change made after onStart is seen. "Active", in
        // any case, opens the current plan. Any other value, or no stored status (default "New"),
        // opens the plan picker.
        subscriptionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedValue sharedPreferences = new SharedValue(getActivity());

                String status = sharedPreferences.getValue("status", "New");

                if(status.equalsIgnoreCase("Active")){
                    Intent intent = new Intent(getActivity(), CurrentPlan.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), FlexiPlan.class);
                    startActivity(intent);
                }


            }
        });

        // The role is read once per onStart and captured by the report listener below, so a role
        // change only takes effect on the next start.
        SharedValue sharedPreferences = new SharedValue(getActivity());
        String admin = sharedPreferences.getValue("admin","null");


        reportRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "admin" role, in any case, opens ReportLayout. Every other value,
                // including the "null" default, gets a toast pointing to the business settings
                // instead.
                if(admin.equalsIgnoreCase("admin")){
                    Intent intent = new Intent(getActivity(), ReportLayout.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), getString(R.string.set_business_setting_on_portal), Toast.LENGTH_SHORT).show();
                }

            }
        });

        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), About.class);
                startActivity(intent);
            }
        });

        rateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: URI is passed to whichever installed app handles that scheme,
                // opening the store listing for this package.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylanex.truckinspection"));
                startActivity(intent);
            }
        });

        contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContactUs.class);
                startActivity(intent);
            }
        });


        demoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The demo opens when the status is "Active", or when the profile's pay flag is
                // null or anything other than "1". For example, status "New" with pay_flag "0"
                // opens the demo, while status "New" with pay_flag "1" shows the trial-expired
                // dialog.
                UserDB userDB = new UserDB(getActivity());
                String pay_flag = userDB.getUserProfileModel().getPay_flag();
                String payState = sharedPreferences.getValue("status", "New");
                if(payState.equalsIgnoreCase("Active") || pay_flag==null || !pay_flag.equals("1")){
                    Intent intent = new Intent(getActivity(), DemoActivity.class);
                    startActivity(intent);
                } else {

                    payAlert();
                }

            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through a confirmation dialog first; the negative button only
                // dismisses it.
                MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(getActivity());
                alert.setTitle(R.string.logout);
                alert.setMessage(R.string.logout_confirmation);
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mAuth.signOut();
                        mGoogleSignInClient.signOut();

                        SharedValue sharedPreferences = new SharedValue(getActivity());
                        String userEmail = sharedPreferences.getValue("userEmail","");
                        String userID = sharedPreferences.getValue("userID", "");
                        userEmail = userEmail.replaceAll("[@.]", "");
                        userID = userID.replaceAll("[@.]", "");

                        // The completion listeners are empty, so logout does not wait for either
                        // unsubscribe and carries on whatever the result.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(userEmail+"")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                    }
                                });

                        FirebaseMessaging.getInstance().unsubscribeFromTopic(userEmail+userID)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                    }
                                });

                        //Clear shared preference
                        sharedPreferences.setValue("userEmail", null);
                        sharedPreferences.setValue("userID", null);
                        sharedPreferences.clear();
                        // The CurrentPlan statics live beyond this screen, so they are reset to
                        // placeholder strings here. Without this, the next account would see the
                        // previous account's plan values.
                        CurrentPlan.customerID = "null";
                        CurrentPlan.subscriptionID = "null";
                        CurrentPlan.planID = "null";
                        CurrentPlan.vehicle_count = "null";
                        CurrentPlan.plan_name = "null";
                        CurrentPlan.unit_amount = "0.00";
                        CurrentPlan.paid_amount = "0.00";
                        //Go to first screen
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        // CLEAR_TASK combined with NEW_TASK discards the whole back stack, so Back
                        // from the welcome screen cannot return to signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();

            }
        });
    }
    /**
     * Shows a non-cancelable trial-expired dialog. Its positive button opens ContactUs and its
     * negative button opens the plan picker, and each closes the dialog after starting the
     * activity. Any exception thrown while building or showing the dialog is swallowed, and then
     * no dialog appears.
     */
    private void payAlert(){
        try{
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
            materialAlertDialogBuilder.setMessage(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial);
            materialAlertDialogBuilder.setTitle(getString(R.string.trial_expired));
            materialAlertDialogBuilder.setIcon(R.drawable.ic_failed_alert);
            materialAlertDialogBuilder.setCancelable(false);
            materialAlertDialogBuilder.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), ContactUs.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            materialAlertDialogBuilder.setNegativeButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), FlexiPlan.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            materialAlertDialogBuilder.show();
        }catch (Exception ignored){

        }
    }

    /**
     * Shows the help sheet fully expanded, with a peek height of 1000 pixels. Each entry dismisses
     * the sheet before opening chat, the problem report, demo setup or contact.
     */
    private void openBottomSheetHelp(){
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_help,null);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        // The behavior comes from the content view's parent, which only exists after
        // setContentView, so this order of steps is required.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(1000);
        dialog.show();

        // These ids repeat names used by the language buttons, but they are looked up in the
        // sheet's own view rather than rootView, so they resolve to the sheet's rows.
        LinearLayout chat = view.findViewById(R.id.btn1);
        LinearLayout reportProb = view.findViewById(R.id.btn3);
        LinearLayout demoSetup = view.findViewById(R.id.btn4);
        LinearLayout contact = view.findViewById(R.id.btn5);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ZohoLiveChat.Chat.show();
                ZohoLiveChat.Conversation.setVisibility(true);
            }
        });

        reportProb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ReportProblem.class);
                startActivity(intent);
            }
        });

        demoSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), DemoSetup.class);
                startActivity(intent);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ContactUs.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starting MainActivity with CLEAR_TASK and NEW_TASK finishes the current task, including this
     * fragment's activity, so every screen is recreated and picks up the locale just saved.
     */
    private void RestartApp(){
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

}
