/*
 * Supplies the second step of the corrective-action stepper: its view is a fresh
 * NewInspectionActivity.Pad each time the view is created, and the step never blocks moving on.
 */
package com.sylanex.truckinspection.inspection.corrective_action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.sylanex.truckinspection.dvir_inspection.new_inspection.NewInspectionActivity;

/**
 * The signature step: a pad to sign on.
 */
public class Step2 extends Fragment implements Step {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new NewInspectionActivity.Pad(getActivity());
    }

    @Override
    public VerificationError verifyStep() {
        // Null means no verification error, so leaving this step is never refused.
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }
}
