/*
 * Supplies the two pages of the corrective-action stepper: Step1 at position 0 and Step2 at
 * position 1, each given its position under "CURRENT_STEP_POSITION_KEY". getViewModel labels the
 * first page with a Cancel back button and Next, and the second with Back, Proceed and the step2
 * title.
 */
package com.sylanex.truckinspection.inspection.corrective_action;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.sylanex.truckinspection.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class ActionStepperAdapter extends AbstractFragmentStepAdapter {

    /**
     * Kept for the getString calls on the back labels; the view-model builder uses the base
     * class's own context field.
     */
    private Context mContext;

    ActionStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        this.mContext = context;
    }

    @Override
    public Step createStep(int position) {

        switch (position) {
            case 0:
                final Step1 step = new Step1();
                Bundle b = new Bundle();
                b.putInt("CURRENT_STEP_POSITION_KEY", position);
                step.setArguments(b);
                return step;

            case 1:
                final Step2 step2 = new Step2();

                Bundle b2 = new Bundle();
                b2.putInt("CURRENT_STEP_POSITION_KEY", position);
                step2.setArguments(b2);
                return step2;

            default:

                // Positions past the count fall back to a Step1, although getCount keeps the
                // stepper at two pages.
                final Step1 step3 = new Step1();
                Bundle b3 = new Bundle();
                b3.putInt("CURRENT_STEP_POSITION_KEY", position);
                step3.setArguments(b3);
                return step3;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Every page starts with the step1 title; position 1 overrides it with step2.
        StepViewModel.Builder builder = new StepViewModel.Builder(context).setTitle(R.string.step1); //can be a CharSequence instead
        switch (position) {
            case 0:
                // The back-icon setter is called twice in this chain, and the later -1 value is
                // the one kept for the Cancel button.
                builder
                        .setEndButtonLabel(R.string.next)
                        .setBackButtonLabel(mContext.getString(R.string.cancel))
                        .setBackButtonVisible(true)
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setBackButtonStartDrawableResId(-1)
                        .setSubtitle(R.string.corrective_action);
                break;
            case 1:
                builder
                        .setEndButtonLabel(R.string.proceed)
                        .setBackButtonLabel(mContext.getString(R.string.back))
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setTitle(R.string.step2)
                        .setSubtitle(R.string.signature);
                break;
            default:
                // Only positions 0 and 1 are described, matching the two pages from getCount.
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
        return builder.create();
    }

}
