/*
 * Shows a score slider from 0 to the bar's max, an optional reason field and a submit button, and
 * sends the chosen score as feedback. The slider's thumb stays transparent until the first
 * progress change. onProgressChanged detects that first change through mIsSeekBarThumbVisible,
 * then removes the edge-tap touch listener and hides the placeholder views. Every change updates
 * the value label's text and position, fades the min and max labels, and enables submit.
 * Submitting stores the score in preferences and queues it, with the other fields, to
 * StorageWorkerIntentService. One second later it finishes the host activity.
 */
package fi.welvofen.android.ekirja.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import fi.welvofen.android.ekirja.BookApplication;
import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.app.widget.AlphaTextView;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.storage.service.StorageWorkerIntentService;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.android.ekirja.utils.SnackBarUtil;
import fi.welvofen.android.ekirja.utils.TypedValueUtil;
import fi.welvofen.android.ekirja.utils.ViewUtil;
import fi.welvofen.android.ekirja.widget.ThumbAlphaSeekBar;

public class FeedbackFragment extends KirjaBaseFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Button mButtonSubmission;
    private ThumbAlphaSeekBar mSeekBarNPS;
    private View mFakeValueIndicator;
    private TextInputEditText mNPSReason;
    private TextView mNPSUserValue = null;
    private AlphaTextView mNPSMinValue = null;
    private AlphaTextView mNPSMaxValue = null;
    private View mViewTapToEnter = null;

    /**
     * Last score shown. -1 means no score has been chosen yet, and onCreateView uses that to
     * decide whether to hide the thumb.
     */
    private int mNpsValue = -1;
    /**
     * Becomes true once a first progress change has revealed the thumb. Each onCreateView resets
     * it to false.
     */
    private boolean mIsSeekBarThumbVisible = false;

    @Override
    protected String getCallerName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar title is taken from the fragment's tag.
        getActionBar().setTitle(getTag());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_feedback, container, false);

        mSeekBarNPS = view.findViewById(R.id.seekbar_nps);
        mSeekBarNPS.setOnSeekBarChangeListener(this);
        // This listener only lives until the first progress change, which removes it. Returning
        // false lets the seek bar still handle every event itself.
        mSeekBarNPS.setOnTouchListener((v, event) -> {
            v.performClick();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final float eventX = event.getX();
                float viewWidth = mSeekBarNPS.getMeasuredWidth();
                // True when the press lands past 86% of the bar's width. For example, x = 900 on a
                // 1000 px bar gives 0.9 and qualifies.
                final boolean checkRightBorder = eventX / viewWidth > .86;

                if (checkRightBorder) {
                    // Going through 0 first makes the jump to max a real change. That way the seek
                    // bar notifies onProgressChanged even if it already sat at max.
                    this.mSeekBarNPS.setProgress(0);
                    this.mSeekBarNPS.setProgress(this.mSeekBarNPS.getMax());
                    this.mSeekBarNPS.invalidate();
                    KirjaLog.d(getCallerName(), "max value");
                }
            }
            return false;
        });

        // With no score chosen yet, the thumb is drawn fully transparent. onProgressChanged later
        // restores alpha 255.
        if (mNpsValue < 0) {
            mSeekBarNPS.setThumbAlpha(0);
        }
        mIsSeekBarThumbVisible = false;

        this.mNPSUserValue = view.findViewById(R.id.textview_feedback_user_value);
        this.mNPSReason = view.findViewById(R.id.edit_text_nps_reason);
        // The Done action only hides the keyboard and is consumed. Other actions fall through to
        // default handling.
        this.mNPSReason.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtil.hideSoftKeyboard(mNPSReason);
                return true;
            }
            return false;
        });
        // While a touch is in progress, the parent may not intercept it, so the field keeps the
        // whole gesture. The lock is lifted on ACTION_UP, and returning false keeps normal text
        // handling.
        this.mNPSReason.setOnTouchListener((v, motionEvent) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) ==
                    MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                v.performClick();
            }
            return false;
        });
        this.mNPSMaxValue = view.findViewById(R.id.textview_feedback_max_value);
        this.mNPSMinValue = view.findViewById(R.id.textview_feedback_min_value);
        this.mViewTapToEnter = view.findViewById(R.id.text_view_tap_to_enter);
        mFakeValueIndicator = view.findViewById(R.id.layout_feedback_fake_value_indicator);

        mButtonSubmission = view.findViewById(R.id.button_nps_submit);
        mButtonSubmission.setOnClickListener(this);

        return view;
    }

    /**
     * Only the submit button is handled. The score is read from the seek bar's current progress,
     * not from mNpsValue.
     */
    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.button_nps_submit) {
            Context context = v.getContext();
            Resources resources = context.getResources();
            if (mSeekBarNPS != null) {
                int score = mSeekBarNPS.getProgress();
                AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(context);
                appPreferencesHelper.setGivenNPSScore(score);
                // The reason text may be an empty string. It is null only when the field was never
                // bound.
                String feedbackString = mNPSReason != null ? mNPSReason.getEditableText().toString() : null;

                Bundle params = new Bundle();
                params.putString("serviceName",
                        resources.getString(R.string.elisa_nps_service_name));
                params.putInt("npsValue", score);
                // shouldContact comes from a checkbox looked up in the activity and falls back to
                // false.
                params.putBoolean("shouldContact", getContactCheckboxState());
                params.putString("feedback", feedbackString);
                Account account = BookApplication.getLoggedInAccount(context);
                // contactInfo is added only when an account is logged in, and holds that account's
                // name.
                if (account != null) {
                    params.putString("contactInfo", account.name);
                }
                StorageWorkerIntentService.sendCommand(context, "fi.welvofen.android.ekirja.storage.action.NPS_SENDING",
                        params);
                // Disabling the button keeps a second tap from queuing a duplicate submission.
                mButtonSubmission.setEnabled(false);

                SnackBarUtil.showShortScreenBottom(getAttachedActivity(), R.string.settings_feedback_thanks);
                // The handler posts to the click's own thread. After 1000 ms the activity is
                // finished, so the thank-you snackbar is visible briefly before the screen closes.
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    getAttachedActivity().finish();
                }, 1000);
            }
        }
    }

    /**
     * Searches the whole activity layout, not the fragment's view. Returns false when no such
     * checkbox exists.
     */
    private boolean getContactCheckboxState() {
        Activity activity = getLifecycleActivity();
        CheckBox eContactCheckbox = activity.findViewById(R.id.contactCheckbox);
        if (eContactCheckbox != null) {
            return eContactCheckbox.isChecked();
        } else {
            return false;
        }
    }


    /**
     * Only onProgressChanged calls this, after it has set mIsSeekBarThumbVisible, so there it
     * always enables the button.
     */
    private void setSubmitButtonState() {
        if (mIsSeekBarThumbVisible) {
            mButtonSubmission.setEnabled(true);
        } else {
            mButtonSubmission.setEnabled(false);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // On the first change only, this reveals the thumb, detaches the edge-tap listener, and
        // hides the tap hint and the placeholder indicator. Later changes skip the block.
        if (!mIsSeekBarThumbVisible) {
            mSeekBarNPS.setOnTouchListener(null);
            mSeekBarNPS.setThumbAlpha(255);
            mIsSeekBarThumbVisible = true;
            mViewTapToEnter.setVisibility(View.GONE);
            mFakeValueIndicator.setVisibility(View.GONE);
        }

        // fade the min and max labels depending on how close the value is to them
        double alphaValueJustGone = 0.09090909090909091 * progress;
        double alphaValueLeft = 1.0;
        double alphaValueRight = 1.0;

        // The factor 0.0909... is 1/11 per step. The min label fades only for progress 0 to 4,
        // with alpha progress/11: for example, 2 gives 0.18, stored as int 46 of 255. From 5 up,
        // the min label is opaque.
        if (alphaValueJustGone < 0.4) {
            alphaValueLeft = alphaValueJustGone;
        }

        // Above 0.5 means progress 6 or more, and the max label then gets 1 - progress/10. For
        // example, 8 gives 0.2 (51 of 255) and 10 gives 0. At 5 both labels stay fully opaque.
        if (alphaValueJustGone > 0.5) {
            alphaValueRight = 1.0 - progress * 0.1;
        }

        mNPSMinValue.onSetAlpha((int) (alphaValueLeft * 255));
        mNPSMaxValue.onSetAlpha((int) (alphaValueRight * 255));

        // The stored value is the bar's progress, which is also written into the value label.
        mNpsValue = mSeekBarNPS.getProgress();
        mNPSUserValue.setText(String.valueOf(mNpsValue));

        if (mSeekBarNPS.getMeasuredWidth() == 0) {
            // make sure width & height are present so the actual size (or best knowledge so far) can be put in code
            mSeekBarNPS.measure(0, 0);
        }

        // position the value label above the thumb using fixed dp offsets
        int left = 0;
        Resources resources = getAttachedActivity().getResources();
        // Computes the value label's left margin in px. At 0 it is a fixed 8 dp; otherwise the bar
        // width minus 8, 24 or 32 dp (by range) is scaled by progress/max. Example: a 1000 px bar
        // at 2 px per dp with max 10 gives 295 for progress 3, 666 for 7 and 936 for 10.
        if (mSeekBarNPS.getProgress() == 0) {
            left = TypedValueUtil.converterDpToPx(resources, 8);
        } else if (mSeekBarNPS.getProgress() == 10) {
            left = (int) (((float) ((mSeekBarNPS.getMeasuredWidth() - TypedValueUtil.converterDpToPx(resources, 32)) *
                    mSeekBarNPS.getProgress())) / mSeekBarNPS.getMax());
        } else if (mSeekBarNPS.getProgress() < 6) { // 1 ... 5
            left = (int) (((float) ((mSeekBarNPS.getMeasuredWidth() - TypedValueUtil.converterDpToPx(resources, 8)) *
                    mSeekBarNPS.getProgress())) / mSeekBarNPS.getMax());
        } else { // 6 ... 9
            left = (int) (((float) ((mSeekBarNPS.getMeasuredWidth() - TypedValueUtil.converterDpToPx(resources, 24)) *
                    mSeekBarNPS.getProgress())) / mSeekBarNPS.getMax());
        }

        // The cast requires the label's parent to use RelativeLayout params. When the label has no
        // params yet, wrap-content ones are created.
        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) mNPSUserValue.getLayoutParams();

        if (textViewParams == null) {
            textViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        textViewParams.leftMargin = left;
        // Only the left margin changes; the other three margins are written back unchanged.
        textViewParams.setMargins(
                textViewParams.leftMargin,
                textViewParams.topMargin,
                textViewParams.rightMargin,
                textViewParams.bottomMargin);

        mNPSUserValue.setLayoutParams(textViewParams);
        mNPSUserValue.invalidate();
        // Re-measures the label with unspecified bounds so its measured size matches the new text.
        mNPSUserValue.measure(0, 0);

        setSubmitButtonState();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
