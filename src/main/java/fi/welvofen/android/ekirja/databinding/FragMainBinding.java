/*
 * Binds the frag_main layout's views to typed final fields. inflate builds the tree and passes its
 * root to bind, which looks up six child views by id and throws a NullPointerException naming the
 * first one it cannot find. Only when all six are present does bind cast the root to
 * RelativeLayout and build the binding, so every field of a built binding is non-null and getRoot
 * returns that RelativeLayout.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fi.welvofen.android.ekirja.R;

public final class FragMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar bookDecryptProgress;

  @NonNull
  public final ImageView mainBookReadShortcut;

  @NonNull
  public final BottomNavigationView mainBottomNavigation;

  @NonNull
  public final LinearLayout mainBottomNavigationArea;

  @NonNull
  public final LinearLayout mainLowSpaceWarningArea;

  @NonNull
  public final ViewPager2 mainNavigationViewpager;

  /**
   * Reached only through bind, after all six lookups have succeeded; it keeps the views as passed.
   */
  private FragMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar bookDecryptProgress, @NonNull ImageView mainBookReadShortcut,
      @NonNull BottomNavigationView mainBottomNavigation,
      @NonNull LinearLayout mainBottomNavigationArea,
      @NonNull LinearLayout mainLowSpaceWarningArea,
      @NonNull ViewPager2 mainNavigationViewpager) {
    this.rootView = rootView;
    this.bookDecryptProgress = bookDecryptProgress;
    this.mainBookReadShortcut = mainBookReadShortcut;
    this.mainBottomNavigation = mainBottomNavigation;
    this.mainBottomNavigationArea = mainBottomNavigationArea;
    this.mainLowSpaceWarningArea = mainLowSpaceWarningArea;
    this.mainNavigationViewpager = mainNavigationViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added with addView after
   * inflation rather than by the inflater.
   */
  @NonNull
  public static FragMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // id is reassigned before every lookup, so on a break it names the failed one; with
    // main_bottom_navigation missing, the first two lookups pass and the error names
    // main_bottom_navigation.
    missingId: {
      id = R.id.book_decrypt_progress;
      ProgressBar bookDecryptProgress = rootView.findViewById(id);
      if (bookDecryptProgress == null) {
        break missingId;
      }

      id = R.id.main_book_read_shortcut;
      ImageView mainBookReadShortcut = rootView.findViewById(id);
      if (mainBookReadShortcut == null) {
        break missingId;
      }

      id = R.id.main_bottom_navigation;
      BottomNavigationView mainBottomNavigation = rootView.findViewById(id);
      if (mainBottomNavigation == null) {
        break missingId;
      }

      id = R.id.main_bottom_navigation_area;
      LinearLayout mainBottomNavigationArea = rootView.findViewById(id);
      if (mainBottomNavigationArea == null) {
        break missingId;
      }

      id = R.id.main_low_space_warning_area;
      LinearLayout mainLowSpaceWarningArea = rootView.findViewById(id);
      if (mainLowSpaceWarningArea == null) {
        break missingId;
      }

      id = R.id.main_navigation_viewpager;
      ViewPager2 mainNavigationViewpager = rootView.findViewById(id);
      if (mainNavigationViewpager == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a root of the wrong type fails with
      // ClassCastException only when every child id is present.
      return new FragMainBinding((RelativeLayout) rootView, bookDecryptProgress,
          mainBookReadShortcut, mainBottomNavigation, mainBottomNavigationArea,
          mainLowSpaceWarningArea, mainNavigationViewpager);
    }
    // The numeric id becomes its resource name, of the form package:id/entry, so the message shows
    // which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
