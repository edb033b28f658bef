/*
 * Validates the sign-up form and passes it on to the next screen; no network call happens here.
 */
package com.sylanex.truckinspection.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import java.util.Locale;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;

/**
 * Entry screen after Splash and after logout. "Log in" opens LoginActivity; "Sign up" takes the
 * name, email and password and hands them to ContactNumber, which registers the account.
 */
public class WelcomeActivity extends BaseActivity {

    EditText name, email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        // Login opens on top of this screen without finish(), so Back comes back here.
        findViewById(R.id.btn_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.btn_signup).setOnClickListener(v -> signUp());
    }

    private void signUp() {
        // Checks run in order, and only the first failing field gets an error: a blank name first,
        // then an email that fails Android's EMAIL_ADDRESS pattern, then a password under 6
        // characters.
        String inspector = name.getText().toString().trim();
        // Lowercased with Locale.ROOT, so the result does not depend on the device language.
        String mail = email.getText().toString().trim().toLowerCase(Locale.ROOT);
        String pass = password.getText().toString();
        if (inspector.isEmpty()) {
            name.setError(getString(R.string.required));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            email.setError(getString(R.string.invalid_email));
        } else if (pass.length() < 6) {
            password.setError(getString(R.string.passwordval));
        } else {
            Intent intent = new Intent(this, ContactNumber.class);
            // "source"="email" marks this path for ContactNumber; the password is passed on
            // untrimmed.
            intent.putExtra("source", "email");
            intent.putExtra("email", mail);
            intent.putExtra("password", pass);
            intent.putExtra("inspector", inspector);
            startActivity(intent);
        }
    }
}
