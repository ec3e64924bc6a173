/*
 * Wraps a MaterialDialog.Builder made in the constructor, and the calls must come in a fixed
 * order. The subclass's buildDialog fills the builder and sets the listener; show() then attaches
 * button, cancel and dismiss callbacks, registers with EventManager if asked, and builds and
 * displays the dialog. The dismiss callback unregisters again.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.utils.EventManager;

/**
 * Base of the app's dialogs: subclasses fill the builder in buildDialog, show() builds the dialog
 * and hands its buttons and cancel to the MaterialDialogListener. A dialog created with
 * listenEvents gets EventManager messages in handleMessage while it is shown.
 */
public abstract class KirjaMaterialDialog implements Handler.Callback {

    public interface MaterialDialogListener {
        void onPositive();

        void onNegative();

        void onNeutral();

        void onCancel();
    }

    private final Activity mActivity;
    private final MaterialDialog.Builder mBuilder;
    private final boolean mListenEvents;
    /**
     * This is read when a button is pressed, not when show() runs, so a listener set after show()
     * still receives the clicks.
     */
    private MaterialDialogListener mMaterialDialogListener = null;
    /**
     * Null until show(), so dismiss and the set*Text methods do nothing before then.
     */
    private MaterialDialog mDialog = null;
    private Bundle mArguments = null;
    /**
     * Non-null only from a show() with listenEvents until dismissal. Clearing it on dismiss lets a
     * later show() register again.
     */
    private Handler mEventHandler = null;

    public KirjaMaterialDialog(Activity activity) {
        this(activity, false);
    }

    public KirjaMaterialDialog(Activity activity, boolean listenEvents) {
        mActivity = activity;
        mBuilder = new MaterialDialog.Builder(activity);
        mListenEvents = listenEvents;
    }

    abstract String getCallerName();

    abstract void buildDialog();

    public Activity getActivity() {
        return mActivity;
    }

    public MaterialDialog.Builder getBuilder() {
        return mBuilder;
    }

    public MaterialDialogListener getMaterialDialogListener() {
        return mMaterialDialogListener;
    }

    public void setMaterialDialogListener(MaterialDialogListener listener) {
        mMaterialDialogListener = listener;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    public void show() {
        mBuilder.onPositive((dialog, which) -> {
            if (mMaterialDialogListener != null) mMaterialDialogListener.onPositive();
        });
        mBuilder.onNegative((dialog, which) -> {
            if (mMaterialDialogListener != null) mMaterialDialogListener.onNegative();
        });
        mBuilder.onNeutral((dialog, which) -> {
            if (mMaterialDialogListener != null) mMaterialDialogListener.onNeutral();
        });
        mBuilder.cancelListener(dialog -> {
            if (mMaterialDialogListener != null) mMaterialDialogListener.onCancel();
        });
        // Android fires the dismiss listener however the dialog closes, including after cancel, so
        // unregistering happens in one place.
        mBuilder.dismissListener(dialog -> {
            if (mEventHandler != null) {
                EventManager.getInstance().removeHandler(mEventHandler);
                mEventHandler = null;
            }
        });
        // The null check stops a repeated show() from adding a second handler while the first is
        // still registered.
        if (mListenEvents && mEventHandler == null) {
            mEventHandler = EventManager.getInstance().addCallback(this);
        }
        // Each show() replaces mDialog, so dismiss() reaches only the newest dialog.
        mDialog = mBuilder.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * These relabel a button on the dialog already shown; before show() they are ignored, so
     * initial labels belong on the builder.
     */
    void setPositiveText(CharSequence text) {
        setActionText(DialogAction.POSITIVE, text);
    }

    void setNegativeText(CharSequence text) {
        setActionText(DialogAction.NEGATIVE, text);
    }

    void setNeutralText(CharSequence text) {
        setActionText(DialogAction.NEUTRAL, text);
    }

    private void setActionText(DialogAction which, CharSequence text) {
        if (mDialog != null) {
            mDialog.setActionButton(which, text);
        }
    }

    /**
     * By default every message is ignored. Returning false lets the Handler's own handleMessage
     * run as well; a subclass built with listenEvents overrides this to react.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
