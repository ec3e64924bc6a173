/*
 * Binds the activity_stream_player layout to typed view fields and to three data-binding
 * variables: a StreamPlayerActivityViewModel, a URL string and a PlayLogic. Callers get an
 * instance through a static inflate or bind method. Each of these passes the layout id to
 * ViewDataBinding, which builds the concrete binding and fills the final view fields through the
 * protected constructor. The variable setters are abstract. The getters only return what a
 * subclass setter has stored in the protected fields, and they return null until then.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.audiobookplayer.StreamPlayerActivityViewModel;
import fi.welvofen.android.ekirja.audiobookplayer.uilogic.PlayLogic;

public abstract class ActivityStreamPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton audiobook30secBackButton;

  @NonNull
  public final ImageButton audiobook30secForwardButton;

  @NonNull
  public final ImageButton audiobookBookmarkButton;

  @NonNull
  public final ImageButton audiobookChapterBackButton;

  @NonNull
  public final ImageButton audiobookChapterForwardButton;

  @NonNull
  public final TextView audiobookChapterText;

  @NonNull
  public final LinearLayout audiobookControlsLayout;

  @NonNull
  public final ImageView audiobookCoverView;

  @NonNull
  public final ToggleButton audiobookPlayButton;

  @NonNull
  public final TextView audiobookPlayedDurationText;

  @NonNull
  public final Button audiobookPlayrateButton;

  @NonNull
  public final TextView audiobookRemainingDurationText;

  @NonNull
  public final SeekBar audiobookSeekbar;

  @NonNull
  public final LinearLayout audiobookSeekbarTexts;

  @NonNull
  public final ImageButton audiobookSnoozeButton;

  @NonNull
  public final TextView audiobookSnoozeLeftText;

  @NonNull
  public final ImageButton audiobookTocButton;

  @NonNull
  public final ProgressBar bufferingIcon;

  @NonNull
  public final TextView errorText;

  /**
   * Guideline only positions other views inside a ConstraintLayout and draws nothing itself, so
   * these fields are for layout constraints rather than for display.
   */
  @NonNull
  public final Guideline horizontalGuidelineLeft;

  @NonNull
  public final Guideline horizontalGuidelineRight;

  /**
   * The included toolbar layout comes as its own TemplateToolbarBinding rather than as a plain
   * view. Its views are reached through this nested object.
   */
  @NonNull
  public final TemplateToolbarBinding toolbar;

  /**
   * getVm returns whatever a setVm implementation has stored here, and null before any call.
   */
  @Bindable
  protected StreamPlayerActivityViewModel mVm;

  /**
   * getUrlVariable reads this field directly, so it reflects only what a setUrlVariable
   * implementation last stored.
   */
  @Bindable
  protected String mUrlVariable;

  @Bindable
  protected PlayLogic mPlayLogicVariable;

  protected ActivityStreamPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton audiobook30secBackButton, ImageButton audiobook30secForwardButton,
      ImageButton audiobookBookmarkButton, ImageButton audiobookChapterBackButton,
      ImageButton audiobookChapterForwardButton, TextView audiobookChapterText,
      LinearLayout audiobookControlsLayout, ImageView audiobookCoverView,
      ToggleButton audiobookPlayButton, TextView audiobookPlayedDurationText,
      Button audiobookPlayrateButton, TextView audiobookRemainingDurationText,
      SeekBar audiobookSeekbar, LinearLayout audiobookSeekbarTexts,
      ImageButton audiobookSnoozeButton, TextView audiobookSnoozeLeftText,
      ImageButton audiobookTocButton, ProgressBar bufferingIcon, TextView errorText,
      Guideline horizontalGuidelineLeft, Guideline horizontalGuidelineRight,
      TemplateToolbarBinding toolbar) {
    // _localFieldCount tells the base class how many observable objects the binding watches for
    // changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.audiobook30secBackButton = audiobook30secBackButton;
    this.audiobook30secForwardButton = audiobook30secForwardButton;
    this.audiobookBookmarkButton = audiobookBookmarkButton;
    this.audiobookChapterBackButton = audiobookChapterBackButton;
    this.audiobookChapterForwardButton = audiobookChapterForwardButton;
    this.audiobookChapterText = audiobookChapterText;
    this.audiobookControlsLayout = audiobookControlsLayout;
    this.audiobookCoverView = audiobookCoverView;
    this.audiobookPlayButton = audiobookPlayButton;
    this.audiobookPlayedDurationText = audiobookPlayedDurationText;
    this.audiobookPlayrateButton = audiobookPlayrateButton;
    this.audiobookRemainingDurationText = audiobookRemainingDurationText;
    this.audiobookSeekbar = audiobookSeekbar;
    this.audiobookSeekbarTexts = audiobookSeekbarTexts;
    this.audiobookSnoozeButton = audiobookSnoozeButton;
    this.audiobookSnoozeLeftText = audiobookSnoozeLeftText;
    this.audiobookTocButton = audiobookTocButton;
    this.bufferingIcon = bufferingIcon;
    this.errorText = errorText;
    this.horizontalGuidelineLeft = horizontalGuidelineLeft;
    this.horizontalGuidelineRight = horizontalGuidelineRight;
    this.toolbar = toolbar;
  }

  /**
   * Abstract: the concrete binding decides how the model is stored and when the views are
   * refreshed.
   */
  public abstract void setVm(@Nullable StreamPlayerActivityViewModel vm);

  @Nullable
  public StreamPlayerActivityViewModel getVm() {
    return mVm;
  }

  public abstract void setUrlVariable(@Nullable String urlVariable);

  @Nullable
  public String getUrlVariable() {
    return mUrlVariable;
  }

  public abstract void setPlayLogicVariable(@Nullable PlayLogic playLogicVariable);

  @Nullable
  public PlayLogic getPlayLogicVariable() {
    return mPlayLogicVariable;
  }

  @NonNull
  public static ActivityStreamPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component, so both paths
    // inflate the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStreamPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns it typed through the generic argument.
    // Passing an explicit component is the only difference from the non-deprecated overload.
    return ViewDataBinding.<ActivityStreamPlayerBinding>inflateInternal(inflater, R.layout.activity_stream_player, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStreamPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStreamPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<ActivityStreamPlayerBinding>inflateInternal(inflater, R.layout.activity_stream_player, null, false, component);
  }

  @NonNull
  public static ActivityStreamPlayerBinding bind(@NonNull View view) {
    // Uses the default component so the binding for an already inflated view matches one created
    // through inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStreamPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout id on the given view, and the cast
    // narrows it to this type.
    return (ActivityStreamPlayerBinding)bind(component, view, R.layout.activity_stream_player);
  }
}
