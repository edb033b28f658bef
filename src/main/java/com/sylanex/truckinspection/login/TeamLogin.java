/*
 * Logs an employee in with e-mail and password through three web-service calls, and on success
 * stores the session in SharedValue and opens MainActivity. The login button checks the network,
 * validates both fields, shows a progress dialog and calls LoginMatch, which posts the
 * credentials. From the first returned object it subscribes to a per-user push topic and stores
 * profile values. Unless the user is blocked, it then starts getLoginDetail and
 * getSubscriptionDetail with the returned id. getLoginDetail decides the outcome: it sets
 * "skipLogin" and opens MainActivity, or shows an alert that closes the app's activities.
 * getSubscriptionDetail only stores plan values.
 */
package com.sylanex.truckinspection.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TeamLogin extends BaseActivity {
    /**
     * Input fields. The LoginMatch parameter named password shadows the field of the same name
     * inside that method.
     */
    TextInputEditText email, password;
    TextInputLayout til2,til3;
    /**
     * A new NetworkCheck is created for every check instead of being reused.
     */
    NetworkCheck networkCheck;
    /**
     * Created once in progressStuff. It is shown during login and dismissed only by the response
     * and error handlers of LoginMatch and getLoginDetail.
     */
    ProgressDialog progress_dialog;
    Button btn_team_login;
    /**
     * The same preference store that Splash reads for "language" and "skipLogin".
     */
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_two);
        shared = new SharedValue(this);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        til3 = findViewById(R.id.til3);
        til2 = findViewById(R.id.til2);

        btn_team_login = findViewById(R.id.btn_team_login);
        btn_team_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked both here and inside clickLoginButton. A failure here
                // shows a dialog, while a failure there shows a toast. The permission callback
                // calls clickLoginButton directly, so that second check also covers that path.
                networkCheck  = new NetworkCheck(TeamLogin.this);
                if (networkCheck.isNetworkAvailable()) {
                    clickLoginButton();
                } else {
                    alertDialog(getString(R.string.network_toast));
                }
            }
        });
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs at the end of onCreate. Click listeners can only fire after onCreate returns, so
        // the dialog exists before any login path shows it.
        progressStuff();
    }


    /**
     * Generic alert with a fixed title and the given message; its OK button only dismisses it.
     */
    private void alertDialog(String networkToast) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(networkToast);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 113 is handled here. An empty grantResults, as happens when the
        // request is cancelled, counts as denied and shows the toast. A grant runs the login again
        // from clickLoginButton.
        if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                clickLoginButton();
            } else {
                Toast.makeText(TeamLogin.this,R.string.cant_loging, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void clickLoginButton() {

        networkCheck = new NetworkCheck(TeamLogin.this);
        if (networkCheck.isNetworkAvailable()) {
            String userId = email.getText().toString();
            String userPassword = password.getText().toString();
            if (validation(userId,email,til2))
                return;
            if (validation(userPassword,password,til3))
                return;
            progress_dialog.show();
            LoginMatch(userId, userPassword);
        } else {
            Toast.makeText(this, R.string.network_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the text is valid, the opposite sense of the three-argument validation.
     * Blank text gives a "required" dialog. Text shorter than 6 characters by untrimmed length
     * gives the passwordval dialog, so "12345" fails.
     */
    private boolean validatePassword(String pass) {
        if (pass.trim().isEmpty()) {
            validation(getString(R.string.password));
            password.requestFocus();
            return false;
        } else if (pass.length() < 6) {
            validationwithMessage(getString(R.string.passwordval));
            password.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies the same blank and 6-character checks as validatePassword to the e-mail text, and
     * returns true only when both pass.
     */
    private boolean validateEmail(String em) {
        if (em.trim().isEmpty()) {
            validation(getString(R.string.email));
            email.requestFocus();
            return false;
        } else if (em.length() < 6) {
            validationwithMessage(getString(R.string.passwordval));
            password.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The message is built from the label, a space and R.string.required.
     */
    private void validation(String name) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(name+ " " + getString(R.string.required));
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setTitle(R.string.alert);

        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same alert as validation(String), but it shows the message exactly as given.
     */
    private void validationwithMessage(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setTitle(R.string.alert);

        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void LoginMatch(final String userid, final String password) {
        // getCurrentFocus() can return null when no view has focus. The catch lets the request
        // still be sent in that case.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
            progress_dialog.show();
            String url = "https://api.inspection-service.example/hvimv01_login.asmx/getEmployeenew";
            // The reply must be a JSON array in text form. If parsing fails, array stays null and
            // the "please check email" dialog is shown.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(response);
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the first object is read. A missing field throws JSONException, which
                    // closes the progress dialog and shows the authentication-failed alert.
                    if (array != null && array.length() > 0) {
                        try {
                            String userId = array.getJSONObject(0).getString("id");
                            String emailID = array.getJSONObject(0).getString("emailid");

                            String userName = array.getJSONObject(0).getString("name");
                            String userBlock = array.getJSONObject(0).getString("user_block");
                            String userAccessArea = array.getJSONObject(0).getString("user_access");
                            String userAssignVehicle = array.getJSONObject(0).getString("assign_vehicle");
                            String str = userId.replaceAll("[@.]","");
                            String str1 = emailID.replaceAll("[@.]","");

                            // Per-user push topic built from id and e-mail without '@' and '.'
                            FirebaseMessaging.getInstance().subscribeToTopic(str+str1)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {


                                        }
                                    });
                            // user_block is compared with "No", ignoring case. Any other value,
                            // including an empty string, goes to blockAlert.
                            if(userBlock.equalsIgnoreCase("No")) {
                                // "userEmail" receives the id from the response in lower case,
                                // while "userID" keeps the text the user typed.
                                shared.setValue("userEmail", userId.toLowerCase());
                                shared.setValue("userID", userid);
                                shared.setValue("inspector", userName);
                                shared.setValue("access_area", userAccessArea);
                                shared.setValue("employee_blocked", userBlock);

                                // An empty assign_vehicle is stored as "1"; any other value is
                                // stored as is.
                                if(userAssignVehicle.isEmpty())
                                {
                                    shared.setValue("assign_vehicle", "1");
                                }
                                else {
                                    shared.setValue("assign_vehicle", userAssignVehicle);
                                }

                                // Each call builds its own request queue, so the two requests run
                                // in parallel with no set order. Only getLoginDetail closes the
                                // progress dialog or navigates, so subscription values may be
                                // stored after MainActivity has started.
                                getLoginDetail(userId);
                                getSubscriptionDetail(userId);
                            }
                            else {
                                blockAlert();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_dialog.dismiss();
                            alertDialog(getString(R.string.authentication_failed));
                        }
                    }
                    else {
                        progress_dialog.dismiss();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TeamLogin.this);
                        builder.setMessage(R.string.please_check_email);
                        builder.setIcon(R.drawable.ic_failed_alert);
                        builder.setTitle(R.string.authentication_failed);

                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error or timeout only closes the dialog, with no message, and the
                    // user can press login again.
                    progress_dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as POST form fields user_name and password.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_name", userid);
                    params.put("password", password);
                    return params;
                }
            };
            // First timeout is 10 s. With a backoff multiplier of 1 the timeout doubles on each
            // retry, so the first retry waits 20 s. The retry count is Volley's default.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));

            // A new queue is created on every call, not shared with the other requests.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

    }

    /**
     * The parameter is named email, but LoginMatch passes the id from its response, which is
     * posted as "email".
     */
    private void getLoginDetail(final String email) {
            String url = "https://api.inspection-service.example/hvimv01_login.asmx/getLoginByEmail";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(response);
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty or unparsable reply, or one without "blocked", closes the progress
                    // dialog and shows the authentication-failed alert.
                    if (array != null && array.length() > 0) {
                        try {
                            String blocked = array.getJSONObject(0).getString("blocked");
                            // Any value other than "Yes" (case ignored), including "No" or an
                            // empty string, lets the login through.
                            if(!blocked.equalsIgnoreCase("Yes"))
                            {
                                // "skipLogin" makes Splash open MainActivity directly on later
                                // launches, and "admin" marks this session as an employee login.
                                shared.setValue("admin","employee");
                                shared.setBoolean("skipLogin",true);
                                shared.setValue("admin_blocked",blocked);
                                progress_dialog.dismiss();
                                // finish() and startActivity both take effect after this handler
                                // returns. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
                                // existing MainActivity in the task, so it is not stacked twice.
                                finish();
                                Intent i = new Intent(TeamLogin.this, MainActivity.class);
                                i.putExtra("login","login");
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                            else {
                                blockAlertAdmin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_dialog.dismiss();
                            alertDialog(getString(R.string.authentication_failed));
                        }
                    } else {
                        progress_dialog.dismiss();
                        alertDialog(getString(R.string.authentication_failed));
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only close the progress dialog, and no message is shown.
                    progress_dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", email);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

    }



    /**
     * Receives the id from the LoginMatch response and posts it as "user". Neither result nor
     * error affects the UI or the login outcome.
     */
    private void getSubscriptionDetail(final String email) {

            String url = "https://api.inspection-service.example/hvimv01_subscription.asmx/getSubscription";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(response);
                    }  catch (JSONException e) {
                    }

                    // An empty or unparsable reply is ignored, and nothing is stored.
                    if (array != null && array.length() > 0) {
                        try {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // unit_count; the catch takes it with JSONException, and nothing is
                            // stored.
                            int vehicle_count = Integer.parseInt(array.getJSONObject(0).getString("unit_count"));
                            String status = array.getJSONObject(0).getString("status");
                            String payload = array.getJSONObject(0).getString("payload");

                            shared.setInt("vehiclecount", vehicle_count);
                            shared.setValue("status", status);
                            shared.setValue("payload", payload);
                            // "access" is read after the other three values are saved. If it is
                            // missing, vehiclecount, status and payload stay stored but
                            // hvi_account_access does not.
                            String access = array.getJSONObject(0).getString("access");
                            shared.setValue("hvi_account_access",access);

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                // Failures are ignored silently, and the login continues through getLoginDetail.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user", email);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

    }

    /**
     * Used when user_block is not "No". OK calls finishAffinity(), which finishes this activity
     * and those below it in the task with the same affinity.
     */
    private void blockAlert() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.you_are_blocked);
        builder.setTitle(R.string.alert);

        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finishAffinity();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same closing behaviour as blockAlert, but with the contact message and an icon. It is
     * reached when getLoginDetail reports "blocked" as "Yes".
     */
    private void blockAlertAdmin() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.you_are_blocked_contact);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);

        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                finishAffinity();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void progressStuff() {
        progress_dialog = new ProgressDialog(TeamLogin.this);
        progress_dialog.setMessage(getString(R.string.signin)); // Setting Message
        // Not cancelable, so Back or an outside touch cannot close it; only the dismiss() calls in
        // the handlers do.
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    /**
     * Returns true when the field is blank, which callers treat as "stop". A non-blank value turns
     * the layout's error off, so an earlier "required" error disappears on the next attempt.
     */
    private boolean validation(String name, TextInputEditText et, TextInputLayout til) {
        if (name.trim().isEmpty()) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            return true;
        }
        til.setErrorEnabled(false);
        return false;
    }
}
