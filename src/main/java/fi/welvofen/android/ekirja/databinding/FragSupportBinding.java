/*
 * Binds the views of R.layout.frag_support, whose root is a NestedScrollView, into non-null final
 * fields: a submit Button, a TextInputEditText for a message, three Guidelines and four TextViews.
 * inflate inflates the layout and forwards the root to bind. bind looks up all nine child views in
 * order and throws a NullPointerException naming the first absent id. The ids mix camelCase and
 * snake_case resource names, so each lookup must use the id exactly as it is named in R.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import fi.welvofen.android.ekirja.R;

public final class FragSupportBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonSupportSubmit;

  @NonNull
  public final TextInputEditText editTextSupportMessage;

  /**
   * bind requires the three guidelines just as it requires the visible views, so removing one from
   * the layout makes bind throw.
   */
  @NonNull
  public final Guideline feedbackGuidelineLeft;

  @NonNull
  public final Guideline feedbackGuidelineRight;

  @NonNull
  public final Guideline feedbackGuidelineTop;

  @NonNull
  public final TextView supportCallDescription;

  @NonNull
  public final TextView supportCallTitle;

  @NonNull
  public final TextView supportMessageDescription;

  @NonNull
  public final TextView supportTextTitle;

  /**
   * Private, so every instance has passed all nine lookups in bind.
   */
  private FragSupportBinding(@NonNull NestedScrollView rootView,
      @NonNull Button buttonSupportSubmit,
      @NonNull TextInputEditText editTextSupportMessage,
      @NonNull Guideline feedbackGuidelineLeft, @NonNull Guideline feedbackGuidelineRight,
      @NonNull Guideline feedbackGuidelineTop, @NonNull TextView supportCallDescription,
      @NonNull TextView supportCallTitle, @NonNull TextView supportMessageDescription,
      @NonNull TextView supportTextTitle) {
    this.rootView = rootView;
    this.buttonSupportSubmit = buttonSupportSubmit;
    this.editTextSupportMessage = editTextSupportMessage;
    this.feedbackGuidelineLeft = feedbackGuidelineLeft;
    this.feedbackGuidelineRight = feedbackGuidelineRight;
    this.feedbackGuidelineTop = feedbackGuidelineTop;
    this.supportCallDescription = supportCallDescription;
    this.supportCallTitle = supportCallTitle;
    this.supportMessageDescription = supportMessageDescription;
    this.supportTextTitle = supportTextTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragSupportBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups stop at the first null, so each call reports at most one missing id even when
      // several are absent.
      id = R.id.buttonSupportSubmit;
      Button buttonSupportSubmit = rootView.findViewById(id);
      if (buttonSupportSubmit == null) {
        break missingId;
      }

      id = R.id.editTextSupportMessage;
      TextInputEditText editTextSupportMessage = rootView.findViewById(id);
      if (editTextSupportMessage == null) {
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

      id = R.id.supportCallDescription;
      TextView supportCallDescription = rootView.findViewById(id);
      if (supportCallDescription == null) {
        break missingId;
      }

      id = R.id.support_call_title;
      TextView supportCallTitle = rootView.findViewById(id);
      if (supportCallTitle == null) {
        break missingId;
      }

      id = R.id.support_message_description;
      TextView supportMessageDescription = rootView.findViewById(id);
      if (supportMessageDescription == null) {
        break missingId;
      }

      id = R.id.support_text_title;
      TextView supportTextTitle = rootView.findViewById(id);
      if (supportTextTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root is not a NestedScrollView.
      return new FragSupportBinding((NestedScrollView) rootView, buttonSupportSubmit,
          editTextSupportMessage, feedbackGuidelineLeft, feedbackGuidelineRight,
          feedbackGuidelineTop, supportCallDescription, supportCallTitle,
          supportMessageDescription, supportTextTitle);
    }
    // For example, if feedback_guideline_top is absent, the first four lookups pass and id is set
    // to that id. The break lands here, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
