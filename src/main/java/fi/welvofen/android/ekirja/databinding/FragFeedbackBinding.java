/*
 * Binds the views of the frag_feedback layout to typed final fields, so callers reach each child
 * without their own lookups. Either inflate overload builds the view tree from the layout and
 * passes its root to bind. bind looks up sixteen child views by id, in a fixed order, and stops at
 * the first one it cannot find. Only a complete set reaches the private constructor, so a built
 * binding holds every view, and any gap surfaces as a NullPointerException naming the missing id.
 * The root is kept as a NestedScrollView and handed back by getRoot.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.app.widget.AlphaTextView;
import fi.welvofen.android.ekirja.widget.ThumbAlphaSeekBar;

public final class FragFeedbackBinding implements ViewBinding {
  /**
   * Root of the inflated tree, held privately and reached only through getRoot; bind casts it to
   * NestedScrollView, so a layout whose root is another type fails with a ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonNpsSubmit;

  @NonNull
  public final CheckBox contactCheckbox;

  @NonNull
  public final TextView contentTextNps;

  @NonNull
  public final TextView editTextNpsDescription;

  @NonNull
  public final TextInputEditText editTextNpsReason;

  /**
   * The three Guideline fields are looked up and null-checked like every other view, so the layout
   * has to carry all three ids for bind to succeed.
   */
  @NonNull
  public final Guideline feedbackGuidelineLeft;

  @NonNull
  public final Guideline feedbackGuidelineRight;

  @NonNull
  public final Guideline feedbackGuidelineTop;

  @NonNull
  public final LinearLayout layoutFeedbackFakeValueIndicator;

  @NonNull
  public final ThumbAlphaSeekBar seekbarNps;

  @NonNull
  public final LinearLayout seekbarValueDescription;

  @NonNull
  public final TextView textViewTapToEnter;

  @NonNull
  public final AlphaTextView textviewFeedbackMaxValue;

  @NonNull
  public final AlphaTextView textviewFeedbackMinValue;

  @NonNull
  public final TextView textviewFeedbackUserValue;

  @NonNull
  public final RelativeLayout valuesIndicatorContainer;

  /**
   * Only bind calls this, after every argument has passed its null check; it stores each view as
   * given, without further checks.
   */
  private FragFeedbackBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonNpsSubmit,
      @NonNull CheckBox contactCheckbox, @NonNull TextView contentTextNps,
      @NonNull TextView editTextNpsDescription, @NonNull TextInputEditText editTextNpsReason,
      @NonNull Guideline feedbackGuidelineLeft, @NonNull Guideline feedbackGuidelineRight,
      @NonNull Guideline feedbackGuidelineTop, @NonNull LinearLayout layoutFeedbackFakeValueIndicator,
      @NonNull ThumbAlphaSeekBar seekbarNps, @NonNull LinearLayout seekbarValueDescription,
      @NonNull TextView textViewTapToEnter, @NonNull AlphaTextView textviewFeedbackMaxValue,
      @NonNull AlphaTextView textviewFeedbackMinValue, @NonNull TextView textviewFeedbackUserValue,
      @NonNull RelativeLayout valuesIndicatorContainer) {
    this.rootView = rootView;
    this.buttonNpsSubmit = buttonNpsSubmit;
    this.contactCheckbox = contactCheckbox;
    this.contentTextNps = contentTextNps;
    this.editTextNpsDescription = editTextNpsDescription;
    this.editTextNpsReason = editTextNpsReason;
    this.feedbackGuidelineLeft = feedbackGuidelineLeft;
    this.feedbackGuidelineRight = feedbackGuidelineRight;
    this.feedbackGuidelineTop = feedbackGuidelineTop;
    this.layoutFeedbackFakeValueIndicator = layoutFeedbackFakeValueIndicator;
    this.seekbarNps = seekbarNps;
    this.seekbarValueDescription = seekbarValueDescription;
    this.textViewTapToEnter = textViewTapToEnter;
    this.textviewFeedbackMaxValue = textviewFeedbackMaxValue;
    this.textviewFeedbackMinValue = textviewFeedbackMinValue;
    this.textviewFeedbackUserValue = textviewFeedbackUserValue;
    this.valuesIndicatorContainer = valuesIndicatorContainer;
  }

  /**
   * Narrows ViewBinding's View return type to NestedScrollView, so callers get the scroll
   * container without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the layout's root are not turned into layout
   * params; the container that later adds the view has to supply them.
   */
  @NonNull
  public static FragFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root gets layout params suited to it, with
   * attachToRoot always false; attaching is done afterwards by addView when attachToParent is
   * true, so a caller passing true must also pass a non-null parent.
   */
  @NonNull
  public static FragFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated tree goes through the same checks as any view handed to bind directly.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the listed ids, including one inflated elsewhere, since
   * findViewById searches the view and its descendants.
   */
  @NonNull
  public static FragFeedbackBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The block ends in a return, so the code after it runs only after a break, and id then still
    // holds the id that was not found.
    missingId: {
      // Lookups run in this fixed order and the first missing view wins, so with both
      // contactCheckbox and seekbar_nps absent the error names contactCheckbox.
      id = R.id.button_nps_submit;
      Button buttonNpsSubmit = rootView.findViewById(id);
      if (buttonNpsSubmit == null) {
        break missingId;
      }

      id = R.id.contactCheckbox;
      CheckBox contactCheckbox = rootView.findViewById(id);
      if (contactCheckbox == null) {
        break missingId;
      }

      id = R.id.content_text_nps;
      TextView contentTextNps = rootView.findViewById(id);
      if (contentTextNps == null) {
        break missingId;
      }

      id = R.id.edit_text_nps_description;
      TextView editTextNpsDescription = rootView.findViewById(id);
      if (editTextNpsDescription == null) {
        break missingId;
      }

      id = R.id.edit_text_nps_reason;
      TextInputEditText editTextNpsReason = rootView.findViewById(id);
      if (editTextNpsReason == null) {
        break missingId;
      }

      id = R.id.feedback_guideline_left;
      Guideline feedbackGuidelineLeft = rootView.findViewById(id);
      if (feedbackGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.feedback_guideline_right;
      Guideline feedbackGuidelineRight = rootView.findViewById(id);
      if (feedbackGuidelineRight == null) {
        break missingId;
      }

      id = R.id.feedback_guideline_top;
      Guideline feedbackGuidelineTop = rootView.findViewById(id);
      if (feedbackGuidelineTop == null) {
        break missingId;
      }

      id = R.id.layout_feedback_fake_value_indicator;
      LinearLayout layoutFeedbackFakeValueIndicator = rootView.findViewById(id);
      if (layoutFeedbackFakeValueIndicator == null) {
        break missingId;
      }

      id = R.id.seekbar_nps;
      ThumbAlphaSeekBar seekbarNps = rootView.findViewById(id);
      if (seekbarNps == null) {
        break missingId;
      }

      id = R.id.seekbar_value_description;
      LinearLayout seekbarValueDescription = rootView.findViewById(id);
      if (seekbarValueDescription == null) {
        break missingId;
      }

      id = R.id.text_view_tap_to_enter;
      TextView textViewTapToEnter = rootView.findViewById(id);
      if (textViewTapToEnter == null) {
        break missingId;
      }

      id = R.id.textview_feedback_max_value;
      AlphaTextView textviewFeedbackMaxValue = rootView.findViewById(id);
      if (textviewFeedbackMaxValue == null) {
        break missingId;
      }

      id = R.id.textview_feedback_min_value;
      AlphaTextView textviewFeedbackMinValue = rootView.findViewById(id);
      if (textviewFeedbackMinValue == null) {
        break missingId;
      }

      id = R.id.textview_feedback_user_value;
      TextView textviewFeedbackUserValue = rootView.findViewById(id);
      if (textviewFeedbackUserValue == null) {
        break missingId;
      }

      id = R.id.values_indicator_container;
      RelativeLayout valuesIndicatorContainer = rootView.findViewById(id);
      if (valuesIndicatorContainer == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed; the cast of rootView to NestedScrollView
      // happens here, after the lookups.
      return new FragFeedbackBinding((NestedScrollView) rootView, buttonNpsSubmit, contactCheckbox,
          contentTextNps, editTextNpsDescription, editTextNpsReason, feedbackGuidelineLeft,
          feedbackGuidelineRight, feedbackGuidelineTop, layoutFeedbackFakeValueIndicator, seekbarNps,
          seekbarValueDescription, textViewTapToEnter, textviewFeedbackMaxValue,
          textviewFeedbackMinValue, textviewFeedbackUserValue, valuesIndicatorContainer);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, for example
    // ending in id/seekbar_nps when the seek bar lookup failed, so the message shows a layout id
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so callers that catch that type also catch
    // a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
