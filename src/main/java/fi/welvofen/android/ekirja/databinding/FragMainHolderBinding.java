/*
 * Inflates the frag_main_holder layout and keeps typed references to its root SideDrawerLayout and
 * three FrameLayout containers. Both inflate overloads end in bind. bind looks up each required
 * child by id and calls the private constructor only after all are found, so every public field of
 * a built instance is non-null. If any child is missing, bind throws a NullPointerException that
 * names the resource. getRoot and the sideDrawerLayout field return the same object, the root view
 * itself.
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
import fi.welvofen.android.ekirja.app.widget.SideDrawerLayout;

public final class FragMainHolderBinding implements ViewBinding {
  @NonNull
  private final SideDrawerLayout rootView;

  @NonNull
  public final FrameLayout bookcaseSideLeftContent;

  @NonNull
  public final FrameLayout bookcaseSideRightContent;

  @NonNull
  public final FrameLayout screenContainer;

  @NonNull
  public final SideDrawerLayout sideDrawerLayout;

  private FragMainHolderBinding(@NonNull SideDrawerLayout rootView,
      @NonNull FrameLayout bookcaseSideLeftContent,
      @NonNull FrameLayout bookcaseSideRightContent, @NonNull FrameLayout screenContainer,
      @NonNull SideDrawerLayout sideDrawerLayout) {
    this.rootView = rootView;
    this.bookcaseSideLeftContent = bookcaseSideLeftContent;
    this.bookcaseSideRightContent = bookcaseSideRightContent;
    this.screenContainer = screenContainer;
    this.sideDrawerLayout = sideDrawerLayout;
  }

  @Override
  @NonNull
  public SideDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMainHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragMainHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the call returns the layout's own root rather than the
    // parent, which is what bind must receive; the parent is still passed so the root's layout
    // parameters are built for it.
    View root = inflater.inflate(R.layout.frag_main_holder, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMainHolderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the first
    // child that was not found.
    int id;
    missingId: {
      id = R.id.bookcase_side_left_content;
      FrameLayout bookcaseSideLeftContent = rootView.findViewById(id);
      if (bookcaseSideLeftContent == null) {
        break missingId;
      }

      id = R.id.bookcase_side_right_content;
      FrameLayout bookcaseSideRightContent = rootView.findViewById(id);
      if (bookcaseSideRightContent == null) {
        break missingId;
      }

      id = R.id.screen_container;
      FrameLayout screenContainer = rootView.findViewById(id);
      if (screenContainer == null) {
        break missingId;
      }

      SideDrawerLayout sideDrawerLayout = (SideDrawerLayout) rootView;

      // The cast throws ClassCastException unless the given view is a SideDrawerLayout, so bind
      // must be handed the layout's root.
      return new FragMainHolderBinding((SideDrawerLayout) rootView, bookcaseSideLeftContent,
          bookcaseSideRightContent, screenContainer, sideDrawerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
