/*
 * Hosts the corrective-action stepper built by ActionStepperAdapter inside the new_inspection
 * layout and acts as its listener. Completing the last step or returning from the first closes the
 * screen, and each step change hides the keyboard.
 */
package com.sylanex.truckinspection.inspection.corrective_action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.BaseActivity;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class CorrectiveActionActivity extends BaseActivity implements StepperLayout.StepperListener{

    StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_inspection);
        mStepperLayout = findViewById(R.id.stepperLayout);
        // With a limit of 2 and only two pages, both step fragments stay alive while the user
        // moves between them.
        mStepperLayout.setOffscreenPageLimit(2);
        mStepperLayout.setAdapter(new ActionStepperAdapter(getSupportFragmentManager(), this));
        mStepperLayout.setListener(this);
    }

    @Override
    public void onCompleted(View completeButton) {
        // Task changes are stored as they are made, so Proceed on the last step only closes.
        finish();
    }

    @Override
    public void onError(VerificationError verificationError) {
        // Lets the stepper show the current step in its error state when that step's verification
        // fails.
        mStepperLayout.setShowErrorStateEnabled(true);
    }

    @Override
    public void onStepSelected(int newStepPosition) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when nothing has focus; the catch swallows that and any
            // other failure and leaves the keyboard as it is.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored){}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each attached step fragment receives every result, so the fragment that started an
        // activity gets its reply.
        for (Fragment fragment: getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReturn() {
        finish();
    }


}
