/*
 * Builds a title-less dialog entirely in code from the values collected in Builder. The
 * constructor reads the builder once. It puts an optional spinner and the content text in one
 * horizontal row, and adds an end-aligned row of buttons beneath. A button appears only when its
 * label was set. Builder.show creates and shows the dialog in one call, since the constructor is
 * private.
 */
package com.galvovex.fendou.widget.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog showing the content text, with a spinner in the widget colour beside it (progress) or
 * positive and negative buttons below it. Built and shown through Builder.
 */
public class MaterialDialog extends Dialog {

    private MaterialDialog(Builder b) {
        super(b.context);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(b.cancelable);
        // 24 dp in pixels; for example, density 2.0 gives 48 px. The same value also spaces the
        // text away from the spinner.
        int pad = (int) (24 * b.context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(b.context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (b.progress) {
            ProgressBar bar = new ProgressBar(b.context);
            bar.setIndeterminate(b.indeterminate);
            bar.setMax(b.max);
            // 0 means widgetColor was never called, so the spinner keeps its default tint. Passing
            // 0 explicitly has the same effect.
            if (b.widgetColor != 0) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(b.widgetColor));
            }
            root.addView(bar);
        }
        TextView text = new TextView(b.context);
        text.setText(b.content);
        text.setTextSize(16);
        text.setTextColor(0xFF333333);
        // The text gets left padding only when a spinner sits beside it.
        text.setPadding(b.progress ? pad : 0, 0, 0, 0);
        if (b.regular != null) {
            text.setTypeface(b.regular);
        }
        root.addView(text);
        LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(root);
        LinearLayout buttons = new LinearLayout(b.context);
        buttons.setGravity(Gravity.END);
        // The negative button is added first, so with END gravity it sits to the left of the
        // positive button.
        addButton(buttons, b.negativeText, b.onNegative);
        addButton(buttons, b.positiveText, b.onPositive);
        content.addView(buttons);
        setContentView(content);
    }

    private void addButton(LinearLayout buttons, CharSequence label, Runnable action) {
        if (label == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(label);
        // Each button closes the dialog first, then runs the action that was passed with its
        // label.
        button.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        buttons.addView(button);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        /**
         * Back can close the dialog unless cancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * 0 means unset; the constructor then leaves the tint alone.
         */
        private int widgetColor;
        private boolean progress;
        private boolean indeterminate;
        private int max;
        private Typeface regular;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private Runnable onPositive;
        private Runnable onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder widgetColor(int color) {
            widgetColor = color;
            return this;
        }

        /**
         * Turns the spinner on. max goes to ProgressBar.setMax, and indeterminate chooses the
         * spinning or the fixed-progress display.
         */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** The dialog has no title, so only the regular face (for the content) is used. */
        public Builder typeface(Typeface medium, Typeface regular) {
            this.regular = regular;
            return this;
        }

        public Builder positiveText(CharSequence text, Runnable action) {
            positiveText = text;
            onPositive = action;
            return this;
        }

        public Builder negativeText(CharSequence text, Runnable action) {
            negativeText = text;
            onNegative = action;
            return this;
        }

        /**
         * Returns the dialog already shown, so the caller can dismiss it later.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
