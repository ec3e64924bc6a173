// Stand-in for material-dialogs core 0.9.6.0's MaterialDialog and Builder, built on the framework AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ScrollView;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.content != null) setMessage(builder.content);
        if (builder.customView != null) {
            View view = builder.customView;
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(builder.context);
                scroll.addView(view);
                view = scroll;
            }
            setView(view);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        for (DialogAction action : DialogAction.values()) {
            setButton(which(action), builder.texts[action.ordinal()], (DialogInterface.OnClickListener) null);
        }
        setOnCancelListener(builder.cancelListener);
        setOnDismissListener(builder.dismissListener);
    }

    private static int which(DialogAction action) {
        return action == DialogAction.POSITIVE ? BUTTON_POSITIVE
                : action == DialogAction.NEGATIVE ? BUTTON_NEGATIVE : BUTTON_NEUTRAL;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (DialogAction action : DialogAction.values()) {
            Button button = getButton(which(action));
            if (button == null) continue;
            button.setOnClickListener(v -> onAction(action));
            if (action == DialogAction.POSITIVE && builder.positiveColor != null) {
                button.setTextColor(builder.positiveColor);
            }
            // The gravity is set on every button whenever btnStackedGravity is given, while the
            // library applies it only when its action buttons are stacked.
            if (builder.btnStackedGravity != null) button.setGravity(builder.btnStackedGravity.getGravityInt());
            showButton(action);
        }
    }

    private void showButton(DialogAction action) {
        Button button = getButton(which(action));
        if (button == null) return;
        CharSequence text = builder.texts[action.ordinal()];
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        ViewParent parent = button.getParent();
        for (int i = 0; i < 2 && !TextUtils.isEmpty(text) && parent instanceof View; i++) {
            ((View) parent).setVisibility(View.VISIBLE);
            parent = parent.getParent();
        }
    }

    private void onAction(DialogAction action) {
        SingleButtonCallback callback = builder.callbacks[action.ordinal()];
        if (callback != null) callback.onClick(this, action);
        // This stub always dismisses after a button's callback, while the library dismisses on a
        // button only when autoDismiss is on, which is its default.
        dismiss();
    }

    /** Changes a button's text; an empty text hides the button. */
    public final void setActionButton(DialogAction which, CharSequence title) {
        builder.texts[which.ordinal()] = title;
        setButton(which(which), title, (DialogInterface.OnClickListener) null);
        if (isShowing()) showButton(which);
    }

    public static class Builder {
        protected final Context context;
        CharSequence content;
        View customView;
        boolean wrapInScrollView;
        boolean cancelable = true;
        Integer positiveColor;
        GravityEnum btnStackedGravity;
        final CharSequence[] texts = new CharSequence[3];
        final SingleButtonCallback[] callbacks = new SingleButtonCallback[3];
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        private CharSequence text(int res) {
            return res == 0 ? null : context.getText(res);
        }

        public Builder content(int contentRes) {
            return content(text(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(text(res));
        }

        public Builder positiveText(CharSequence text) {
            texts[DialogAction.POSITIVE.ordinal()] = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(text(res));
        }

        public Builder negativeText(CharSequence text) {
            texts[DialogAction.NEGATIVE.ordinal()] = text;
            return this;
        }

        public Builder neutralText(int res) {
            return neutralText(text(res));
        }

        public Builder neutralText(CharSequence text) {
            texts[DialogAction.NEUTRAL.ordinal()] = text;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder btnStackedGravity(GravityEnum gravity) {
            btnStackedGravity = gravity;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            callbacks[DialogAction.POSITIVE.ordinal()] = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            callbacks[DialogAction.NEGATIVE.ordinal()] = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            callbacks[DialogAction.NEUTRAL.ordinal()] = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
