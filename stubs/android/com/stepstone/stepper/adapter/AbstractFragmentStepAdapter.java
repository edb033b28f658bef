// Stand-in for the stepstone stepper's AbstractFragmentStepAdapter: makes the step fragments a StepperLayout shows.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {
    private final FragmentManager fm;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fm = fm;
        this.context = context;
    }

    /**
     * The library's adapter is a FragmentPagerAdapter instead; StepperLayout adds the step
     * fragments through this manager.
     */
    public final android.app.FragmentManager fragmentManager() { return fm.platform(); }

    public abstract Step createStep(int position);

    public abstract int getCount();

    public StepViewModel getViewModel(int position) { return new StepViewModel.Builder(context).create(); }
}
