/*
 * A fragment with a message field and a submit button. A tap with a non-blank message hides the
 * keyboard and hands a feedback Bundle to StorageWorkerIntentService. It also disables the button
 * so the message is not sent twice, shows a thank-you snackbar and finishes the hosting activity
 * one second later.
 */
package fi.welvofen.android.ekirja.fragment;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.databinding.FragSupportBinding;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService;
import fi.welvofen.android.ekirja.utils.SnackBarUtil;
import fi.welvofen.android.ekirja.utils.ViewUtil;

/**
 * Help screen: the user's message goes to the feedback server as a contact request, without a
 * score.
 */
public class SupportFragment extends KirjaBaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView; onClick checks it for null before reading the views.
     */
    private FragSupportBinding mBinding = null;

    @Override
    protected String getCallerName() {
        return SupportFragment.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's tag is used as the action bar title, so the fragment must be added with
        // the title text as its tag.
        getActionBar().setTitle(getTag());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mBinding = FragSupportBinding.inflate(inflater, container, false);
        mBinding.buttonSupportSubmit.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void onClick(final View v) {
        if (v == null || mBinding == null || v.getId() != R.id.buttonSupportSubmit) {
            return;
        }
        String message = mBinding.editTextSupportMessage.getEditableText().toString();
        // Whitespace-only input is dropped silently: for example, "   " trims to empty, and
        // nothing is sent or shown.
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        Context context = v.getContext();
        ViewUtil.hideSoftKeyboard(mBinding.editTextSupportMessage);

        Bundle params = new Bundle();
        params.putString("serviceName", context.getString(R.string.elisa_nps_service_name));
        // shouldContact is always true, but contactInfo is added only when an account is logged
        // in. The account name is the only contact detail sent.
        params.putBoolean("shouldContact", true);
        params.putString("feedback", message);
        Account account = BookApplication.getLoggedInAccount(context);
        if (account != null) {
            params.putString("contactInfo", account.name);
        }
        StorageWorkerIntentService.sendCommand(context, StorageWorkerIntentService.ACTION_SEND_FEEDBACK, params);
        mBinding.buttonSupportSubmit.setEnabled(false);

        SnackBarUtil.showShortScreenBottom(getAttachedActivity(), R.string.settings_feedback_thanks);
        // The one-second delay gives the snackbar time to appear. The activity is looked up again
        // when the delay ends rather than captured now.
        new Handler(Looper.myLooper()).postDelayed(() -> getAttachedActivity().finish(), 1000);
    }
}
