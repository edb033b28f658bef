/*
 * Signs an admin in against a remote login service and turns a successful reply into a local
 * session. login() checks connectivity and both fields, shows a progress dialog, then posts email
 * and password with Volley. The response listener takes the first account of a JSON array, turns
 * away blocked accounts, subscribes to a push topic and writes the session keys through
 * SharedValue before opening MainActivity. alert() and required() are the shared helpers for the
 * message dialogs and the field errors.
 */
package com.sylanex.truckinspection.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import org.json.JSONObject;

/**
 * Admin login with email and password. An unblocked account gets the same session values that
 * ContactNumber writes at sign-up and opens MainActivity; no account shows the
 * authentication-failed dialog.
 */
public class AdminLogin extends BaseActivity {
    /**
     * Input fields and their wrapping layouts; til2 carries the email error and til3 the password
     * error.
     */
    TextInputEditText email, password;
    TextInputLayout til2, til3;
    ProgressDialog progress_dialog;
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_login);
        shared = new SharedValue(this);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());

        // Not cancelable, so the user cannot close it while the request runs; both the success and
        // the error listener dismiss it.
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.signin));
        progress_dialog.setCancelable(false);
    }

    private void login() {
        if (!new NetworkCheck(this).isNetworkAvailable()) {
            alert(R.string.alert, R.string.network_toast);
            return;
        }
        // Email is trimmed, but the password is sent exactly as typed, spaces included.
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        // The || short-circuits, so with an empty email only the email layout is flagged and the
        // password is checked on a later tap.
        if (required(mail, til2) || required(pass, til3))
            return;
        progress_dialog.show();
        String url = "https://api.inspection-service.example/hvimv01_login.asmx/getLoginByEmail";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            progress_dialog.dismiss();
            // account stays null for a body that does not parse, a body that is not an array, or
            // an empty array, and each of these ends in the authentication-failed dialog.
            JSONObject account = null;
            try {
                JSONArray array = new JSONArray(response);
                if (array.length() > 0)
                    account = array.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (account == null) {
                alert(R.string.authentication_failed, R.string.please_check_email);
                return;
            }
            // A missing "blocked" key counts as "No"; the match ignores case, so "YES" also
            // blocks.
            String blocked = account.optString("blocked", "No");
            if (blocked.equalsIgnoreCase("Yes")) {
                alert(R.string.alert, R.string.you_are_blocked_contact);
                return;
            }
            String id = account.optString("id", mail);
            FirebaseMessaging.getInstance().subscribeToTopic(id.replaceAll("[@.]", ""));
            shared.setValue("userEmail", id);
            // Schedule_Running reads this key and hides its remove action only when the value is
            // "employee".
            shared.setValue("admin", "admin");
            shared.setBoolean("skipLogin", true);
            shared.setValue("admin_blocked", blocked);
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("login", "login");
            // CLEAR_TOP drops activities above an existing MainActivity, and finish() removes this
            // screen so Back does not lead to the login form.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }, error -> progress_dialog.dismiss()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", mail);
                params.put("password", pass);
                return params;
            }
        };
        // 10-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built on every login tap.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void alert(int title, int message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Returns true after showing the "required" error when the value is empty; otherwise it clears
     * any earlier error on that layout and returns false.
     */
    private boolean required(String value, TextInputLayout til) {
        if (value.isEmpty()) {
            til.setError(getString(R.string.required));
            return true;
        }
        til.setErrorEnabled(false);
        return false;
    }
}
