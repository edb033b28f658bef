// Stand-in for the rating dialog library's RatingDialog: a Dialog with a RatingBar and a feedback form, shown on the chosen session.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Unlike the library, which extends AppCompatDialog and inflates its own layout with an app icon,
 * this builds plain views in code with a fixed 48-pixel padding.
 */
public class RatingDialog extends Dialog {
    private final Builder b;
    private final SharedPreferences prefs;

    private RatingDialog(Builder b) {
        super(b.context);
        this.b = b;
        prefs = b.context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = column(), rate = column(), form = column(), rateButtons = new LinearLayout(b.context),
                formButtons = new LinearLayout(b.context);
        root.setPadding(48, 48, 48, 48);
        root.addView(rate);
        root.addView(form);
        form.setVisibility(View.GONE);

        text(rate, b.title, b.titleTextColor).setTextSize(18);
        RatingBar bar = new RatingBar(b.context);
        bar.setNumStars(5);
        bar.setStepSize(1);
        if (b.ratingBarColor != 0) bar.setProgressTintList(ColorStateList.valueOf(b.context.getColor(b.ratingBarColor)));
        rate.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rate.addView(rateButtons);
        button(rateButtons, b.negativeButtonText, b.negativeButtonTextColor, v -> { never(); dismiss(); });
        button(rateButtons, b.positiveButtonText, b.positiveButtonTextColor, v -> dismiss());
        bar.setOnRatingBarChangeListener((r, rating, fromUser) -> {
            if (rating >= b.threshold) {
                never();
                // The cleared listener is called whether or not one was set, whereas the library
                // opens the app's store page when none is set.
                b.thresholdClearedListener.onThresholdCleared(this, rating, true);
            } else {
                // Any rating under the threshold switches straight to the feedback form here, with
                // no threshold-failed listener as the library offers.
                rate.setVisibility(View.GONE);
                form.setVisibility(View.VISIBLE);
            }
        });

        text(form, b.formTitle, b.titleTextColor).setTextSize(18);
        EditText feedback = new EditText(b.context);
        feedback.setHint(b.formHint);
        form.addView(feedback);
        form.addView(formButtons);
        button(formButtons, b.formCancelText, 0, v -> dismiss());
        button(formButtons, b.formSubmitText, 0, v -> {
            String text = feedback.getText().toString().trim();
            // An empty entry puts the hint on the field as an error, where the library plays a
            // shake animation on it instead.
            if (text.isEmpty()) { feedback.setError(b.formHint); return; }
            never();
            b.formListener.onFormSubmitted(text);
            dismiss();
        });
        setContentView(root);
    }

    /** Shows only on the builder's session: each call counts one session; "never", a rating or feedback stop it for good. */
    @Override
    public void show() {
        if (prefs.getBoolean("never", false)) return;
        int count = prefs.getInt("session_count", 0) + 1;
        prefs.edit().putInt("session_count", count >= b.session ? 0 : count).apply();
        if (count >= b.session) super.show();
    }

    private void never() { prefs.edit().putBoolean("never", true).apply(); }

    private LinearLayout column() {
        LinearLayout l = new LinearLayout(b.context);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    private TextView text(LinearLayout parent, String s, int colorRes) {
        TextView v = new TextView(b.context);
        v.setText(s);
        if (colorRes != 0) v.setTextColor(b.context.getColor(colorRes));
        parent.addView(v);
        return v;
    }

    private void button(LinearLayout parent, String s, int colorRes, View.OnClickListener l) {
        Button v = new Button(b.context);
        v.setText(s);
        if (colorRes != 0) v.setTextColor(b.context.getColor(colorRes));
        v.setOnClickListener(l);
        parent.addView(v);
    }

    public static class Builder {
        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private float threshold;
        private int session, titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor;
        private String title, positiveButtonText, negativeButtonText, formTitle, formHint, formSubmitText, formCancelText;
        private RatingThresholdClearedListener thresholdClearedListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) { this.context = context; }

        public Builder threshold(float threshold) { this.threshold = threshold; return this; }

        public Builder session(int session) { this.session = session; return this; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder titleTextColor(int colorRes) { titleTextColor = colorRes; return this; }

        public Builder positiveButtonText(String text) { positiveButtonText = text; return this; }

        public Builder negativeButtonText(String text) { negativeButtonText = text; return this; }

        public Builder positiveButtonTextColor(int colorRes) { positiveButtonTextColor = colorRes; return this; }

        public Builder negativeButtonTextColor(int colorRes) { negativeButtonTextColor = colorRes; return this; }

        public Builder formTitle(String text) { formTitle = text; return this; }

        public Builder formHint(String text) { formHint = text; return this; }

        public Builder formSubmitText(String text) { formSubmitText = text; return this; }

        public Builder formCancelText(String text) { formCancelText = text; return this; }

        public Builder ratingBarColor(int colorRes) { ratingBarColor = colorRes; return this; }

        public Builder onThresholdCleared(RatingThresholdClearedListener l) { thresholdClearedListener = l; return this; }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener l) { formListener = l; return this; }

        public RatingDialog build() { return new RatingDialog(this); }
    }
}
