// Stand-in for the stepstone stepper's StepperLayout: shows one step fragment at a time above a Back / Next (Complete) bar.
package com.stepstone.stepper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's StepperLayout, which pages its steps in a ViewPager under tab, dot or
 * progress-bar indicators, this one swaps step fragments that stay added but hidden, under a plain
 * title TextView.
 */
public class StepperLayout extends LinearLayout {
    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final TextView title;
    private final FrameLayout content;
    private final Button back, next;
    private AbstractFragmentStepAdapter adapter;
    private final List<Step> steps = new ArrayList<>();
    private int current;
    private boolean showErrorState;
    private StepperListener listener = new StepperListener() {
        public void onCompleted(View completeButton) { }
        public void onError(VerificationError verificationError) { }
        public void onStepSelected(int newStepPosition) { }
        public void onReturn() { }
    };

    public StepperLayout(Context context) { this(context, null); }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setPadding(24, 16, 24, 16);
        addView(title);
        content = new FrameLayout(context);
        content.setId(generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        back = new Button(context);
        next = new Button(context);
        bar.addView(back);
        bar.addView(new View(context), new LayoutParams(0, 0, 1));
        bar.addView(next);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        back.setOnClickListener(v -> { if (current == 0) listener.onReturn(); else select(current - 1); });
        next.setOnClickListener(v -> onNext());
    }

    public void setListener(StepperListener listener) { this.listener = listener; }

    public void setShowErrorStateEnabled(boolean enabled) { showErrorState = enabled; }

    // every step fragment stays added (hidden when not current), so any limit is met
    public void setOffscreenPageLimit(int limit) { }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        FragmentTransaction t = adapter.fragmentManager().beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Step step = adapter.createStep(i);
            steps.add(step);
            t.add(content.getId(), (Fragment) step);
            if (i != 0) t.hide((Fragment) step);
        }
        t.commit();
        current = 0;
        update();
        steps.get(0).onSelected();
    }

    private void onNext() {
        Step step = steps.get(current);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            listener.onError(error);
            if (showErrorState) {
                title.setTextColor(Color.RED);
                if (!error.getErrorMessage().isEmpty()) title.append("\n" + error.getErrorMessage());
            }
        } else if (current == steps.size() - 1) {
            listener.onCompleted(next);
        } else {
            select(current + 1);
        }
    }

    private void select(int position) {
        adapter.fragmentManager().beginTransaction().hide((Fragment) steps.get(current)).show((Fragment) steps.get(position)).commit();
        current = position;
        update();
        steps.get(position).onSelected();
        listener.onStepSelected(position);
    }

    private void update() {
        StepViewModel m = adapter.getViewModel(current);
        boolean last = current == steps.size() - 1;
        title.setTextColor(Color.DKGRAY);
        title.setText(m.subtitle == null ? m.title : m.title + " - " + m.subtitle);
        back.setText(m.backButtonLabel != null ? m.backButtonLabel : "Back");
        back.setVisibility(m.backButtonVisible ? VISIBLE : INVISIBLE);
        back.setCompoundDrawablesRelativeWithIntrinsicBounds(Math.max(m.backButtonStartDrawableResId, 0), 0, 0, 0);
        next.setText(m.endButtonLabel != null ? m.endButtonLabel : last ? "Complete" : "Next");
        next.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, last ? 0 : Math.max(m.nextButtonEndDrawableResId, 0), 0);
    }
}
