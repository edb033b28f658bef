// Stand-in for the stepstone stepper's StepViewModel: the title and button labels of one step.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {
    /**
     * These are public fields, which the StepperLayout here reads directly; the library keeps them
     * private behind getters.
     */
    public CharSequence title, subtitle, endButtonLabel, backButtonLabel;
    public boolean backButtonVisible = true;
    public int backButtonStartDrawableResId = -1, nextButtonEndDrawableResId = -1;

    public static class Builder {
        private final Context context;
        private final StepViewModel m = new StepViewModel();

        public Builder(Context context) { this.context = context; }

        public Builder setTitle(int titleId) { m.title = context.getString(titleId); return this; }
        public Builder setSubtitle(int subtitleId) { m.subtitle = context.getString(subtitleId); return this; }
        public Builder setEndButtonLabel(int labelId) { m.endButtonLabel = context.getString(labelId); return this; }
        public Builder setBackButtonLabel(CharSequence label) { m.backButtonLabel = label; return this; }
        public Builder setBackButtonVisible(boolean visible) { m.backButtonVisible = visible; return this; }
        public Builder setBackButtonStartDrawableResId(int resId) { m.backButtonStartDrawableResId = resId; return this; }
        public Builder setNextButtonEndDrawableResId(int resId) { m.nextButtonEndDrawableResId = resId; return this; }
        public StepViewModel create() { return m; }
    }
}
