// Stand-in for androidx.appcompat.app.AlertDialog: the platform AlertDialog, built by a Builder that keeps what it is given.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Builder setters not overridden here, such as setNeutralButton, the choice-item setters and
     * the cancel and dismiss listeners, are kept by the platform Builder but never read by
     * create(), so their settings are lost, unlike AndroidX.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        private CharSequence title, message;
        private int icon;
        private View view;
        private boolean cancelable = true;
        private ListAdapter items;
        private OnClickListener itemListener;
        private final CharSequence[] texts = new CharSequence[3];
        private final OnClickListener[] listeners = new OnClickListener[3];

        public Builder(Context context) {
            super(context);
        }

        @Override public Builder setTitle(int title) { return setTitle(getContext().getText(title)); }
        @Override public Builder setTitle(CharSequence title) { this.title = title; return this; }
        @Override public Builder setMessage(int message) { return setMessage(getContext().getText(message)); }
        @Override public Builder setMessage(CharSequence message) { this.message = message; return this; }
        @Override public Builder setIcon(int icon) { this.icon = icon; return this; }
        @Override public Builder setView(View view) { this.view = view; return this; }
        @Override public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        @Override public Builder setPositiveButton(int text, OnClickListener l) { return button(BUTTON_POSITIVE, getContext().getText(text), l); }
        @Override public Builder setPositiveButton(CharSequence text, OnClickListener l) { return button(BUTTON_POSITIVE, text, l); }
        @Override public Builder setNegativeButton(int text, OnClickListener l) { return button(BUTTON_NEGATIVE, getContext().getText(text), l); }
        @Override public Builder setNegativeButton(CharSequence text, OnClickListener l) { return button(BUTTON_NEGATIVE, text, l); }

        @Override
        public Builder setItems(CharSequence[] items, OnClickListener l) {
            return setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items), l);
        }

        @Override
        public Builder setAdapter(ListAdapter adapter, OnClickListener l) {
            items = adapter;
            itemListener = l;
            return this;
        }

        private Builder button(int which, CharSequence text, OnClickListener l) {
            texts[-1 - which] = text;
            listeners[-1 - which] = l;
            return this;
        }

        @Override
        public AlertDialog create() {
            AlertDialog d = new AlertDialog(getContext());
            d.setTitle(title);
            d.setMessage(message);
            if (icon != 0) d.setIcon(icon);
            d.setCancelable(cancelable);
            for (int i = 0; i < 3; i++) if (texts[i] != null) d.setButton(-1 - i, texts[i], listeners[i]);
            if (items != null) {
                ListView list = new ListView(getContext());
                list.setAdapter(items);
                list.setOnItemClickListener((parent, v, position, id) -> {
                    if (itemListener != null) itemListener.onClick(d, position);
                    d.dismiss();
                });
                d.setView(list);
            } else if (view != null) {
                d.setView(view);
            }
            return d;
        }

        @Override
        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
