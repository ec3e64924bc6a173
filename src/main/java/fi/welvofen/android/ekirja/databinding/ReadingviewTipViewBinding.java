/*
 * Wraps the readingview_tip_view layout, whose root FrameLayout is the only bound view and is
 * exposed as readingViewTipViewScreenContainer. inflate creates the layout and optionally adds it
 * to a parent. bind rejects null and casts the root.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class ReadingviewTipViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout readingViewTipViewScreenContainer;

  private ReadingviewTipViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout readingViewTipViewScreenContainer) {
    this.rootView = rootView;
    this.readingViewTipViewScreenContainer = readingViewTipViewScreenContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingviewTipViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadingviewTipViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies the frame's layout params. Attaching is done by addView, so root is
    // the frame and not the parent. attachToParent true with a null parent throws
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.readingview_tip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadingviewTipViewBinding bind(@NonNull View rootView) {
    // Checked explicitly because the cast alone would let a null through and yield a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields end up referencing this one FrameLayout, so changes made through either are seen
    // through the other.
    FrameLayout readingViewTipViewScreenContainer = (FrameLayout) rootView;

    return new ReadingviewTipViewBinding((FrameLayout) rootView, readingViewTipViewScreenContainer);
  }
}
