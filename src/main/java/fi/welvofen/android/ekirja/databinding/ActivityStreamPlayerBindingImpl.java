/*
 * Keeps the stream player screen's views in step with a view model's LiveData values, and sends
 * three button clicks to a play-logic object. Setters and LiveData change callbacks only set bits
 * in a shared dirty mask and request a rebind. executeBindings then takes and clears that mask,
 * recomputes only the values whose bits are set, and writes them to the views. Derived values such
 * as button enablement, alpha and visibility combine several LiveData values, so player readiness
 * is re-read whenever a chosen branch still needs it. The click callbacks read the current play
 * logic, view model and URL when the click happens, not when the views are bound.
 */
package fi.welvofen.android.ekirja.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivityViewModel;
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic;
import fi.welvofen.android.ekirja.utils.ImageBindingAdaptersKt;

/**
 * Binds the player layout and also receives the numbered click callbacks. Each listener passes its
 * own id to _internalCallbackOnClick, which picks the action to run.
 */
public class ActivityStreamPlayerBindingImpl extends ActivityStreamPlayerBinding implements fi.welvofen.android.ekirja.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are bound here, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives views that have an id but no bound expression the slots 17 to 23 of the bindings
     * array. These come after the slots used by views with expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 17);
        sViewsWithIds.put(R.id.audiobookTocButton, 18);
        sViewsWithIds.put(R.id.audiobookBookmarkButton, 19);
        sViewsWithIds.put(R.id.horizontalGuidelineLeft, 20);
        sViewsWithIds.put(R.id.horizontalGuidelineRight, 21);
        sViewsWithIds.put(R.id.audiobookControlsLayout, 22);
        sViewsWithIds.put(R.id.audiobookSeekbarTexts, 23);
    }
    // dirty flag bits: 0..19 live data fields, 20..22 variables, 23 listeners, higher bits derived values
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * The license text view is held only by this class and is written from vm.licenseText.
     */
    @NonNull
    private final TextView licenseTextView;
    /**
     * Listener number 2 is attached to the play button. Numbers 1 and 3 go to the 30 second back
     * and forward buttons.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the root's view tree and fills a 24-slot array with the views it finds. It
     * uses sViewsWithIds to place the views that have an id but no expression.
     */
    public ActivityStreamPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * The 20 passed up is the number of LiveData observation slots, matching localFieldId 0 to 19
     * in onFieldChange. Slot 17 holds the toolbar view, which is wrapped in its own binding only
     * when it is present.
     */
    private ActivityStreamPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 20
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ToggleButton) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , bindings[17] != null ? fi.welvofen.android.ekirja.databinding.TemplateToolbarBinding.bind((android.view.View) bindings[17]) : null
            );
        // Clears the tag each bound view carried so that mapBindings could find it.
        this.audiobook30secBackButton.setTag(null);
        this.audiobook30secForwardButton.setTag(null);
        this.audiobookChapterBackButton.setTag(null);
        this.audiobookChapterForwardButton.setTag(null);
        this.audiobookChapterText.setTag(null);
        this.audiobookCoverView.setTag(null);
        this.audiobookPlayButton.setTag(null);
        this.audiobookPlayedDurationText.setTag(null);
        this.audiobookPlayrateButton.setTag(null);
        this.audiobookRemainingDurationText.setTag(null);
        this.audiobookSeekbar.setTag(null);
        this.audiobookSnoozeButton.setTag(null);
        this.audiobookSnoozeLeftText.setTag(null);
        this.bufferingIcon.setTag(null);
        this.errorText.setTag(null);
        // The root layout and the license text are kept in this class's own fields instead of
        // being passed to the superclass.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.licenseTextView = (TextView) bindings[15];
        this.licenseTextView.setTag(null);
        // setRootTag links this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 2);
        mCallback1 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 1);
        mCallback3 = new fi.welvofen.android.ekirja.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty, so the first executeBindings attaches the listeners and reads
        // every value.
        invalidateAll();
    }

    /**
     * Sets only bit 23, and replaces any pending bits instead of adding to them. This works
     * because every recompute mask in executeBindings includes 0x800000, so this one bit reruns
     * every block and writes every view. It is also the only bit that attaches the click
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock the setters and change callbacks use. Any set bit, including the
        // all-ones starting value, counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setPlayLogicVariable((fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic) variable);
        }
        else if (35 == variableId) {
            setVm((fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivityViewModel) variable);
        }
        else if (32 == variableId) {
            setUrlVariable((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlayLogicVariable(@Nullable fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic PlayLogicVariable) {
        this.mPlayLogicVariable = PlayLogicVariable;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivityViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setUrlVariable(@Nullable java.lang.String UrlVariable) {
        this.mUrlVariable = UrlVariable;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmJumpPreviousChapterEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmPlayerReady((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmPosition((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmPositionText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmSnoozeTimerTimeText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmIsSnoozeTimerOn((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmLicenseText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmChapterCurrent((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeVmDurationText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeVmChapterText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeVmIsPlaying((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeVmCoverUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeVmSpeedText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeVmRewindAndForwardJumpsEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeVmErrorText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeVmJumpNextChapterEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 16 :
                return onChangeVmChapterCount((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 17 :
                return onChangeVmBuffering((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            // Slots 5 and 18 both observe vm.isSnoozeTimerOn(). Slot 5 drives the visibility of
            // the remaining-snooze text, and slot 18 drives the snooze icon, so each change marks
            // a different block.
            case 18 :
                return onChangeVmIsSnoozeTimerOn1((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 19 :
                return onChangeVmDuration((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 is the whole-value change a LiveData reports. Any other id is ignored and
     * returns false, so no rebind follows.
     */
    private boolean onChangeVmJumpPreviousChapterEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmJumpPreviousChapterEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 is also in the masks of the rewind/forward, chapter, buffering and error blocks. Their
     * enablement or visibility depends on readiness, so a readiness change reruns all of them.
     */
    private boolean onChangeVmPlayerReady(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPlayerReady, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPosition(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPosition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPositionText(androidx.lifecycle.MutableLiveData<java.lang.String> VmPositionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSnoozeTimerTimeText(androidx.lifecycle.MutableLiveData<java.lang.String> VmSnoozeTimerTimeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsSnoozeTimerOn(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsSnoozeTimerOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLicenseText(androidx.lifecycle.MutableLiveData<java.lang.String> VmLicenseText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmChapterCurrent(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmChapterCurrent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDurationText(androidx.lifecycle.MutableLiveData<java.lang.String> VmDurationText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmChapterText(androidx.lifecycle.MutableLiveData<java.lang.String> VmChapterText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsPlaying(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCoverUrl(androidx.lifecycle.MutableLiveData<java.lang.String> VmCoverUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSpeedText(androidx.lifecycle.MutableLiveData<java.lang.String> VmSpeedText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRewindAndForwardJumpsEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmRewindAndForwardJumpsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmErrorText(androidx.lifecycle.MutableLiveData<java.lang.String> VmErrorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmJumpNextChapterEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmJumpNextChapterEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 16 shares the content description block with bit 7 (the current chapter), since both
     * numbers go into the same string.
     */
    private boolean onChangeVmChapterCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmChapterCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBuffering(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmBuffering, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Observes the same LiveData as onChangeVmIsSnoozeTimerOn, but its bit 18 reruns only the
     * snooze icon block.
     */
    private boolean onChangeVmIsSnoozeTimerOn1(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsSnoozeTimerOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 19 feeds only the seek bar maximum.
     */
    private boolean onChangeVmDuration(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock. A change arriving while views are being
        // written sets a fresh bit and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the three variable fields once, so a setter running on another thread cannot
        // change them between the blocks of this pass.
        PlayLogic PlayLogicVariable = mPlayLogicVariable;
        StreamPlayerActivityViewModel vm = mVm;
        java.lang.String urlVariable = mUrlVariable;
        MutableLiveData<java.lang.Boolean> vmPlayerReady = null;
        java.lang.Boolean vmPlayerReadyGetValue = null;
        boolean vmPlayerReadyValue = false;
        boolean vmJumpPreviousChapterEnabledValue = false;
        boolean vmJumpNextChapterEnabledValue = false;
        boolean vmRewindAndForwardJumpsEnabledValue = false;
        boolean vmBufferingValue = false;
        boolean vmIsPlayingValue = false;
        boolean vmErrorTextIsNull = false;
        int remainingDurationVisibility = 0;
        float playButtonAlpha = 0;
        int positionValue = 0;
        int durationValue = 0;
        int snoozeLeftTextVisibility = 0;
        java.lang.String vmPositionTextGetValue = null;
        java.lang.String vmSnoozeTimerTimeTextGetValue = null;
        java.lang.String vmLicenseTextGetValue = null;
        java.lang.String chapterContentDescription = null;
        java.lang.String vmDurationTextGetValue = null;
        java.lang.String vmChapterTextGetValue = null;
        java.lang.String vmCoverUrlGetValue = null;
        java.lang.String vmSpeedTextGetValue = null;
        java.lang.String vmErrorTextGetValue = null;
        Drawable snoozeButtonDrawable = null;

        // 0xafffff covers all twenty LiveData bits plus the view model and invalidate-all bits. If
        // none of them is set, every LiveData read is skipped.
        if ((dirtyFlags & 0xafffffL) != 0) {

            // Also runs on bit 1 (readiness), because chapterBackEnabled needs this value even
            // when only readiness changed. A null LiveData or value becomes false.
            if ((dirtyFlags & 0xa00003L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmJumpPreviousChapterEnabled = null;
                    java.lang.Boolean vmJumpPreviousChapterEnabledGetValue = null;

                    if (vm != null) {
                        // read vm.jumpPreviousChapterEnabled
                        vmJumpPreviousChapterEnabled = vm.getJumpPreviousChapterEnabled();
                    }
                    updateLiveDataRegistration(0, vmJumpPreviousChapterEnabled);

                    if (vmJumpPreviousChapterEnabled != null) {
                        // read vm.jumpPreviousChapterEnabled.getValue()
                        vmJumpPreviousChapterEnabledGetValue = vmJumpPreviousChapterEnabled.getValue();
                    }

                    vmJumpPreviousChapterEnabledValue = (vmJumpPreviousChapterEnabledGetValue) != null ? vmJumpPreviousChapterEnabledGetValue : false;
                // Records the branch taken. The true bit 0x200000000 tells the readiness block
                // further down that chapterBackEnabled still needs the readiness value.
                if((dirtyFlags & 0xa00003L) != 0) {
                    if(vmJumpPreviousChapterEnabledValue) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
            }
            // A null LiveData or value becomes false. A missing view model therefore shows the
            // not-ready state: remaining duration hidden, and the play button disabled at half
            // alpha.
            if ((dirtyFlags & 0xa00002L) != 0) {

                    if (vm != null) {
                        // read vm.playerReady
                        vmPlayerReady = vm.getPlayerReady();
                    }
                    updateLiveDataRegistration(1, vmPlayerReady);

                    if (vmPlayerReady != null) {
                        // read vm.playerReady.getValue()
                        vmPlayerReadyGetValue = vmPlayerReady.getValue();
                    }

                    vmPlayerReadyValue = (vmPlayerReadyGetValue) != null ? vmPlayerReadyGetValue : false;
                if((dirtyFlags & 0xa00002L) != 0) {
                    if(vmPlayerReadyValue) {
                            dirtyFlags |= 0x20000000000L;
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                            dirtyFlags |= 0x40000000000L;
                    }
                }

                    // INVISIBLE, not GONE, so the text keeps its space in the layout while the
                    // player is not ready.
                    remainingDurationVisibility = (vmPlayerReadyValue) ? (View.VISIBLE) : (View.INVISIBLE);
                    playButtonAlpha = (vmPlayerReadyValue) ? (1.0f) : (0.5f);
            }
            // safeUnbox turns a null position into 0 for the seek bar.
            if ((dirtyFlags & 0xa00004L) != 0) {
                    MutableLiveData<java.lang.Integer> vmPosition = null;

                    if (vm != null) {
                        // read vm.position
                        vmPosition = vm.getPosition();
                    }
                    updateLiveDataRegistration(2, vmPosition);

                    // read vm.position.getValue()
                    positionValue = ViewDataBinding.safeUnbox(vmPosition != null ? vmPosition.getValue() : null);
            }
            if ((dirtyFlags & 0xa00008L) != 0) {
                    MutableLiveData<java.lang.String> vmPositionText = null;

                    if (vm != null) {
                        // read vm.positionText
                        vmPositionText = vm.getPositionText();
                    }
                    updateLiveDataRegistration(3, vmPositionText);

                    if (vmPositionText != null) {
                        // read vm.positionText.getValue()
                        vmPositionTextGetValue = vmPositionText.getValue();
                    }
            }
            if ((dirtyFlags & 0xa00010L) != 0) {
                    MutableLiveData<java.lang.String> vmSnoozeTimerTimeText = null;

                    if (vm != null) {
                        // read vm.snoozeTimerTimeText
                        vmSnoozeTimerTimeText = vm.getSnoozeTimerTimeText();
                    }
                    updateLiveDataRegistration(4, vmSnoozeTimerTimeText);

                    if (vmSnoozeTimerTimeText != null) {
                        // read vm.snoozeTimerTimeText.getValue()
                        vmSnoozeTimerTimeTextGetValue = vmSnoozeTimerTimeText.getValue();
                    }
            }
            // When the snooze timer is on, the remaining-snooze text is VISIBLE; when it is off or
            // unknown, the text is GONE and takes no space.
            if ((dirtyFlags & 0xa00020L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmIsSnoozeTimerOn = null;

                    if (vm != null) {
                        // read vm.isSnoozeTimerOn
                        vmIsSnoozeTimerOn = vm.isSnoozeTimerOn();
                    }
                    updateLiveDataRegistration(5, vmIsSnoozeTimerOn);

                    // read vm.isSnoozeTimerOn.getValue()
                    boolean vmIsSnoozeTimerOnValue = ViewDataBinding.safeUnbox(vmIsSnoozeTimerOn != null ? vmIsSnoozeTimerOn.getValue() : null);
                if((dirtyFlags & 0xa00020L) != 0) {
                    if(vmIsSnoozeTimerOnValue) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }

                    snoozeLeftTextVisibility = (vmIsSnoozeTimerOnValue) ? (View.VISIBLE) : (View.GONE);
            }
            if ((dirtyFlags & 0xa00040L) != 0) {
                    MutableLiveData<java.lang.String> vmLicenseText = null;

                    if (vm != null) {
                        // read vm.licenseText
                        vmLicenseText = vm.getLicenseText();
                    }
                    updateLiveDataRegistration(6, vmLicenseText);

                    if (vmLicenseText != null) {
                        // read vm.licenseText.getValue()
                        vmLicenseTextGetValue = vmLicenseText.getValue();
                    }
            }
            // A change to either the current chapter or the chapter count reformats the
            // accessibility string. Both values are read together and passed as format arguments,
            // and either may be null.
            if ((dirtyFlags & 0xa10080L) != 0) {
                    MutableLiveData<java.lang.Integer> vmChapterCurrent = null;
                    MutableLiveData<java.lang.Integer> vmChapterCount = null;

                    if (vm != null) {
                        // read vm.chapterCurrent
                        vmChapterCurrent = vm.getChapterCurrent();
                        // read vm.chapterCount
                        vmChapterCount = vm.getChapterCount();
                    }
                    updateLiveDataRegistration(7, vmChapterCurrent);
                    updateLiveDataRegistration(16, vmChapterCount);

                    java.lang.Integer vmChapterCurrentGetValue = vmChapterCurrent != null ? vmChapterCurrent.getValue() : null;
                    java.lang.Integer vmChapterCountGetValue = vmChapterCount != null ? vmChapterCount.getValue() : null;

                    chapterContentDescription = audiobookChapterText.getResources().getString(R.string.audiobook_chapter_text_accessibility, vmChapterCurrentGetValue, vmChapterCountGetValue);
            }
            if ((dirtyFlags & 0xa00100L) != 0) {
                    MutableLiveData<java.lang.String> vmDurationText = null;

                    if (vm != null) {
                        // read vm.durationText
                        vmDurationText = vm.getDurationText();
                    }
                    updateLiveDataRegistration(8, vmDurationText);

                    if (vmDurationText != null) {
                        // read vm.durationText.getValue()
                        vmDurationTextGetValue = vmDurationText.getValue();
                    }
            }
            if ((dirtyFlags & 0xa00200L) != 0) {
                    MutableLiveData<java.lang.String> vmChapterText = null;

                    if (vm != null) {
                        // read vm.chapterText
                        vmChapterText = vm.getChapterText();
                    }
                    updateLiveDataRegistration(9, vmChapterText);

                    if (vmChapterText != null) {
                        // read vm.chapterText.getValue()
                        vmChapterTextGetValue = vmChapterText.getValue();
                    }
            }
            if ((dirtyFlags & 0xa00400L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmIsPlaying = null;

                    if (vm != null) {
                        // read vm.isPlaying
                        vmIsPlaying = vm.isPlaying();
                    }
                    updateLiveDataRegistration(10, vmIsPlaying);

                    // read vm.isPlaying.getValue()
                    vmIsPlayingValue = ViewDataBinding.safeUnbox(vmIsPlaying != null ? vmIsPlaying.getValue() : null);
            }
            if ((dirtyFlags & 0xa00800L) != 0) {
                    MutableLiveData<java.lang.String> vmCoverUrl = null;

                    if (vm != null) {
                        // read vm.coverUrl
                        vmCoverUrl = vm.getCoverUrl();
                    }
                    updateLiveDataRegistration(11, vmCoverUrl);

                    if (vmCoverUrl != null) {
                        // read vm.coverUrl.getValue()
                        vmCoverUrlGetValue = vmCoverUrl.getValue();
                    }
            }
            if ((dirtyFlags & 0xa01000L) != 0) {
                    MutableLiveData<java.lang.String> vmSpeedText = null;

                    if (vm != null) {
                        // read vm.speedText
                        vmSpeedText = vm.getSpeedText();
                    }
                    updateLiveDataRegistration(12, vmSpeedText);

                    if (vmSpeedText != null) {
                        // read vm.speedText.getValue()
                        vmSpeedTextGetValue = vmSpeedText.getValue();
                    }
            }
            // Also runs on readiness, because jumpsEnabled combines this flag with the readiness
            // value.
            if ((dirtyFlags & 0xa02002L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmRewindAndForwardJumpsEnabled = null;
                    java.lang.Boolean vmRewindAndForwardJumpsEnabledGetValue = null;

                    if (vm != null) {
                        // read vm.rewindAndForwardJumpsEnabled
                        vmRewindAndForwardJumpsEnabled = vm.getRewindAndForwardJumpsEnabled();
                    }
                    updateLiveDataRegistration(13, vmRewindAndForwardJumpsEnabled);

                    if (vmRewindAndForwardJumpsEnabled != null) {
                        // read vm.rewindAndForwardJumpsEnabled.getValue()
                        vmRewindAndForwardJumpsEnabledGetValue = vmRewindAndForwardJumpsEnabled.getValue();
                    }

                    vmRewindAndForwardJumpsEnabledValue = (vmRewindAndForwardJumpsEnabledGetValue) != null ? vmRewindAndForwardJumpsEnabledGetValue : false;
                if((dirtyFlags & 0xa02002L) != 0) {
                    if(vmRewindAndForwardJumpsEnabledValue) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
            }
            // Only whether the error text is null matters for visibility. The text itself is
            // written only when bit 14 is set (mask 0xa04000 below), so a readiness change alters
            // only the visibility.
            if ((dirtyFlags & 0xa04002L) != 0) {
                    MutableLiveData<java.lang.String> vmErrorText = null;

                    if (vm != null) {
                        // read vm.errorText
                        vmErrorText = vm.getErrorText();
                    }
                    updateLiveDataRegistration(14, vmErrorText);

                    if (vmErrorText != null) {
                        // read vm.errorText.getValue()
                        vmErrorTextGetValue = vmErrorText.getValue();
                    }

                    // A non-null error sets bit 0x400000000000. That bit makes the later block
                    // read readiness, since hideErrorText then depends on it.
                    vmErrorTextIsNull = (vmErrorTextGetValue) == null;
                if((dirtyFlags & 0xa04002L) != 0) {
                    if(vmErrorTextIsNull) {
                            dirtyFlags |= 0x800000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000L;
                    }
                }
            }
            // Also runs on readiness, because chapterForwardEnabled combines this flag with the
            // readiness value.
            if ((dirtyFlags & 0xa08002L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmJumpNextChapterEnabled = null;
                    java.lang.Boolean vmJumpNextChapterEnabledGetValue = null;

                    if (vm != null) {
                        // read vm.jumpNextChapterEnabled
                        vmJumpNextChapterEnabled = vm.getJumpNextChapterEnabled();
                    }
                    updateLiveDataRegistration(15, vmJumpNextChapterEnabled);

                    if (vmJumpNextChapterEnabled != null) {
                        // read vm.jumpNextChapterEnabled.getValue()
                        vmJumpNextChapterEnabledGetValue = vmJumpNextChapterEnabled.getValue();
                    }

                    vmJumpNextChapterEnabledValue = (vmJumpNextChapterEnabledGetValue) != null ? vmJumpNextChapterEnabledGetValue : false;
                if((dirtyFlags & 0xa08002L) != 0) {
                    if(vmJumpNextChapterEnabledValue) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
            }
            // Also runs on readiness, because showBuffering falls back to playerNotReady when
            // buffering is false.
            if ((dirtyFlags & 0xa20002L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmBuffering = null;
                    java.lang.Boolean vmBufferingGetValue = null;

                    if (vm != null) {
                        // read vm.buffering
                        vmBuffering = vm.getBuffering();
                    }
                    updateLiveDataRegistration(17, vmBuffering);

                    if (vmBuffering != null) {
                        // read vm.buffering.getValue()
                        vmBufferingGetValue = vmBuffering.getValue();
                    }

                    vmBufferingValue = (vmBufferingGetValue) != null ? vmBufferingGetValue : false;
                if((dirtyFlags & 0xa20002L) != 0) {
                    if(vmBufferingValue) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
            }
            // Uses the second isSnoozeTimerOn observation in slot 18. It picks the on or off
            // drawable for the snooze button from that button's context.
            if ((dirtyFlags & 0xa40000L) != 0) {
                    MutableLiveData<java.lang.Boolean> vmIsSnoozeTimerOn1 = null;

                    if (vm != null) {
                        // read vm.isSnoozeTimerOn
                        vmIsSnoozeTimerOn1 = vm.isSnoozeTimerOn();
                    }
                    updateLiveDataRegistration(18, vmIsSnoozeTimerOn1);

                    // read vm.isSnoozeTimerOn.getValue()
                    boolean vmIsSnoozeTimerOn1Value = ViewDataBinding.safeUnbox(vmIsSnoozeTimerOn1 != null ? vmIsSnoozeTimerOn1.getValue() : null);
                if((dirtyFlags & 0xa40000L) != 0) {
                    if(vmIsSnoozeTimerOn1Value) {
                            dirtyFlags |= 0x8000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000000L;
                    }
                }

                    snoozeButtonDrawable = AppCompatResources.getDrawable(audiobookSnoozeButton.getContext(), (vmIsSnoozeTimerOn1Value) ? (R.drawable.ic_snooze_on) : (R.drawable.ic_snooze_off));
            }
            // The duration becomes the seek bar maximum; null gives 0.
            if ((dirtyFlags & 0xa80000L) != 0) {
                    MutableLiveData<java.lang.Integer> vmDuration = null;

                    if (vm != null) {
                        // read vm.duration
                        vmDuration = vm.getDuration();
                    }
                    updateLiveDataRegistration(19, vmDuration);

                    // read vm.duration.getValue()
                    durationValue = ViewDataBinding.safeUnbox(vmDuration != null ? vmDuration.getValue() : null);
            }
        }
        // The next check's mask holds the branch bits set above whenever a ternary still needs
        // readiness: rewind/forward true, previous chapter true, next chapter true, buffering
        // false, or error text present. For example, if only buffering changed to false (bit 17),
        // the readiness block above was skipped. Bit 0x1000000000 brings readiness in here, and if
        // the player is not ready, the buffering icon becomes VISIBLE.
        boolean playerNotReady = false;
        // player readiness is also needed by the derived enabled and visibility values
        if ((dirtyFlags & 0x401a80000000L) != 0) {

                // read vm.playerReady
                vmPlayerReady = (vm != null) ? vm.getPlayerReady() : vmPlayerReady;
                updateLiveDataRegistration(1, vmPlayerReady);

                if (vmPlayerReady != null) {
                    // read vm.playerReady.getValue()
                    vmPlayerReadyGetValue = vmPlayerReady.getValue();
                }
                // If the LiveData holds no value, vmPlayerReadyValue keeps what the readiness
                // block set, or its default false.
                if (vmPlayerReadyGetValue != null) {
                    vmPlayerReadyValue = vmPlayerReadyGetValue;
                }
            // The readiness branch bits are recorded again only when readiness itself is dirty.
            if((dirtyFlags & 0xa00002L) != 0) {
                if(vmPlayerReadyValue) {
                        dirtyFlags |= 0x20000000000L;
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                        dirtyFlags |= 0x40000000000L;
                }
            }
            // Only the buffering-false and error-present branches need the negated readiness, so
            // it is computed only for them.
            if ((dirtyFlags & 0x401000000000L) != 0) {
                playerNotReady = !vmPlayerReadyValue;
            }
        }
        boolean jumpsEnabled = false;
        float jumpsAlpha = 0;
        if ((dirtyFlags & 0xa02002L) != 0) {
                // Jumps are enabled only when the view model allows them and the player is ready.
                // For example, allowed true and ready false gives disabled and alpha 0.5.
                jumpsEnabled = (vmRewindAndForwardJumpsEnabledValue) ? (vmPlayerReadyValue) : (false);
            if((dirtyFlags & 0xa02002L) != 0) {
                if(jumpsEnabled) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
                jumpsAlpha = (jumpsEnabled) ? (1.0f) : (0.5f);
        }
        boolean chapterBackEnabled = false;
        float chapterBackAlpha = 0;
        if ((dirtyFlags & 0xa00003L) != 0) {
                // Going back a chapter needs both the view model flag and a ready player.
                // Otherwise the button is disabled and drawn at half alpha.
                chapterBackEnabled = (vmJumpPreviousChapterEnabledValue) ? (vmPlayerReadyValue) : (false);
            if((dirtyFlags & 0xa00003L) != 0) {
                if(chapterBackEnabled) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
                chapterBackAlpha = (chapterBackEnabled) ? (1.0f) : (0.5f);
        }
        boolean chapterForwardEnabled = false;
        float chapterForwardAlpha = 0;
        if ((dirtyFlags & 0xa08002L) != 0) {
                // The same rule applies to the next chapter button: its flag and readiness must
                // both be true.
                chapterForwardEnabled = (vmJumpNextChapterEnabledValue) ? (vmPlayerReadyValue) : (false);
            if((dirtyFlags & 0xa08002L) != 0) {
                if(chapterForwardEnabled) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }
                chapterForwardAlpha = (chapterForwardEnabled) ? (1.0f) : (0.5f);
        }
        int bufferingIconVisibility = 0;
        if ((dirtyFlags & 0xa20002L) != 0) {
                // The icon shows while buffering, or while the player is not ready. For example,
                // buffering false with readiness true gives INVISIBLE.
                boolean showBuffering = (vmBufferingValue) ? (true) : (playerNotReady);
            if((dirtyFlags & 0xa20002L) != 0) {
                if(showBuffering) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
                bufferingIconVisibility = (showBuffering) ? (View.VISIBLE) : (View.INVISIBLE);
        }
        int errorTextVisibility = 0;
        if ((dirtyFlags & 0xa04002L) != 0) {
                // The error is hidden when there is no error text or the player is not ready. It
                // is VISIBLE only when the text is non-null and the player is ready.
                boolean hideErrorText = (vmErrorTextIsNull) ? (true) : (playerNotReady);
            if((dirtyFlags & 0xa04002L) != 0) {
                if(hideErrorText) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
                errorTextVisibility = (hideErrorText) ? (View.INVISIBLE) : (View.VISIBLE);
        }
        // Applies one enabled state and alpha to both 30 second buttons. setAlpha is guarded
        // because it needs API level 11.
        if ((dirtyFlags & 0xa02002L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.audiobook30secBackButton.setAlpha(jumpsAlpha);
                this.audiobook30secForwardButton.setAlpha(jumpsAlpha);
            }
            this.audiobook30secBackButton.setEnabled(jumpsEnabled);
            this.audiobook30secForwardButton.setEnabled(jumpsEnabled);
        }
        // Listeners are attached only when the invalidate-all bit is set, as it is after the
        // constructor and after each invalidateAll.
        if ((dirtyFlags & 0x800000L) != 0) {

            // Callback 1 goes to the back jump, 3 to the forward jump and 2 to the play button.
            // These numbers pick the case in _internalCallbackOnClick.
            this.audiobook30secBackButton.setOnClickListener(mCallback1);
            this.audiobook30secForwardButton.setOnClickListener(mCallback3);
            this.audiobookPlayButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xa00003L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.audiobookChapterBackButton.setAlpha(chapterBackAlpha);
            }
            this.audiobookChapterBackButton.setEnabled(chapterBackEnabled);
        }
        if ((dirtyFlags & 0xa08002L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.audiobookChapterForwardButton.setAlpha(chapterForwardAlpha);
            }
            this.audiobookChapterForwardButton.setEnabled(chapterForwardEnabled);
        }
        // Runs when the chapter index, the chapter count, the view model or invalidate-all
        // changes. The content description call is guarded by API level 4.
        if ((dirtyFlags & 0xa10080L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.audiobookChapterText.setContentDescription(chapterContentDescription);
            }
        }
        if ((dirtyFlags & 0xa00200L) != 0) {

            TextViewBindingAdapter.setText(this.audiobookChapterText, vmChapterTextGetValue);
        }
        // The cover URL, possibly null, is handed to loadBookCover for the cover view.
        if ((dirtyFlags & 0xa00800L) != 0) {

            ImageBindingAdaptersKt.loadBookCover(this.audiobookCoverView, vmCoverUrlGetValue);
        }
        // Readiness drives the play button's alpha and enabled state and the remaining duration
        // visibility together.
        if ((dirtyFlags & 0xa00002L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.audiobookPlayButton.setAlpha(playButtonAlpha);
            }
            this.audiobookPlayButton.setEnabled(vmPlayerReadyValue);
            this.audiobookRemainingDurationText.setVisibility(remainingDurationVisibility);
        }
        if ((dirtyFlags & 0xa00400L) != 0) {

            // The play button's checked state follows isPlaying; null counts as false.
            CompoundButtonBindingAdapter.setChecked(this.audiobookPlayButton, vmIsPlayingValue);
        }
        if ((dirtyFlags & 0xa00008L) != 0) {

            TextViewBindingAdapter.setText(this.audiobookPlayedDurationText, vmPositionTextGetValue);
        }
        if ((dirtyFlags & 0xa01000L) != 0) {

            TextViewBindingAdapter.setText(this.audiobookPlayrateButton, vmSpeedTextGetValue);
        }
        if ((dirtyFlags & 0xa00100L) != 0) {

            TextViewBindingAdapter.setText(this.audiobookRemainingDurationText, vmDurationTextGetValue);
        }
        // The maximum is written before the progress below. When duration and position arrive in
        // the same pass, the progress is then not clamped to the old maximum. For example, with
        // SeekBar's default max of 100, a position of 1200 written first would be cut to 100
        // before the max of 3600 was set.
        if ((dirtyFlags & 0xa80000L) != 0) {

            this.audiobookSeekbar.setMax(durationValue);
        }
        if ((dirtyFlags & 0xa00004L) != 0) {

            SeekBarBindingAdapter.setProgress(this.audiobookSeekbar, positionValue);
        }
        // Writes the drawable chosen in the slot 18 block.
        if ((dirtyFlags & 0xa40000L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.audiobookSnoozeButton, snoozeButtonDrawable);
        }
        if ((dirtyFlags & 0xa00010L) != 0) {

            TextViewBindingAdapter.setText(this.audiobookSnoozeLeftText, vmSnoozeTimerTimeTextGetValue);
        }
        if ((dirtyFlags & 0xa00020L) != 0) {

            this.audiobookSnoozeLeftText.setVisibility(snoozeLeftTextVisibility);
        }
        if ((dirtyFlags & 0xa20002L) != 0) {

            this.bufferingIcon.setVisibility(bufferingIconVisibility);
        }
        // The error text is written only when the error LiveData itself changes. Readiness changes
        // touch only the visibility below.
        if ((dirtyFlags & 0xa04000L) != 0) {

            TextViewBindingAdapter.setText(this.errorText, vmErrorTextGetValue);
        }
        if ((dirtyFlags & 0xa04002L) != 0) {

            this.errorText.setVisibility(errorTextVisibility);
        }
        if ((dirtyFlags & 0xa00040L) != 0) {

            TextViewBindingAdapter.setText(this.licenseTextView, vmLicenseTextGetValue);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // PlayLogicVariable != null
                boolean PlayLogicVariableJavaLangObjectNull = false;
                // PlayLogicVariable
                fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic PlayLogicVariable = mPlayLogicVariable;

                // Without play logic the rewind click is ignored.
                PlayLogicVariableJavaLangObjectNull = (PlayLogicVariable) != null;
                if (PlayLogicVariableJavaLangObjectNull) {

                    PlayLogicVariable.jumpRewind();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // PlayLogicVariable != null
                boolean PlayLogicVariableJavaLangObjectNull = false;
                // PlayLogicVariable != null && vm != null
                boolean PlayLogicVariableJavaLangObjectNullVmJavaLangObjectNull = false;
                // PlayLogicVariable
                fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic PlayLogicVariable = mPlayLogicVariable;
                // vm.position
                androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPosition = null;
                // vm
                fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivityViewModel vm = mVm;
                // vm.position.getValue()
                java.lang.Integer vmPositionGetValue = null;
                // urlVariable
                java.lang.String urlVariable = mUrlVariable;
                // vm.position != null
                boolean vmPositionJavaLangObjectNull = false;

                // Playing needs the play logic, the view model and a non-null position LiveData.
                // If any is missing, the click does nothing.
                PlayLogicVariableJavaLangObjectNull = (PlayLogicVariable) != null;
                PlayLogicVariableJavaLangObjectNullVmJavaLangObjectNull = (PlayLogicVariableJavaLangObjectNull) && (vm != null);
                if (PlayLogicVariableJavaLangObjectNullVmJavaLangObjectNull) {

                    vmPosition = vm.getPosition();

                    vmPositionJavaLangObjectNull = (vmPosition) != null;
                    if (vmPositionJavaLangObjectNull) {

                        // The position value may be null when the LiveData holds nothing yet. It
                        // is passed on as read, together with the URL held when the click arrives.
                        vmPositionGetValue = vmPosition.getValue();

                        PlayLogicVariable.playWithIntPosition(urlVariable, vmPositionGetValue);
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // PlayLogicVariable != null
                boolean PlayLogicVariableJavaLangObjectNull = false;
                // PlayLogicVariable
                fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic PlayLogicVariable = mPlayLogicVariable;

                // Without play logic the forward click is ignored.
                PlayLogicVariableJavaLangObjectNull = (PlayLogicVariable) != null;
                if (PlayLogicVariableJavaLangObjectNull) {

                    PlayLogicVariable.jumpForward();
                }
                break;
            }
        }
    }
}
