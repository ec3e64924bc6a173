/*
 * Binds the frag_others layout, a NestedScrollView root holding five menu buttons, a profile
 * button and name label, six debug-info text views and three Guidelines. Callers use an inflate
 * overload or call bind on a view they already have; both paths end in bind. bind looks up all
 * fifteen children in a fixed order and stops at the first missing one with a NullPointerException
 * naming that id. Only when every lookup succeeds does it call the private constructor, so each
 * public field of an instance is non-null. Instances never change their references after
 * construction.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragOthersBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as NestedScrollView so
   * callers need no cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The five menu buttons are public final and set once in the constructor, so a caller can wire
   * listeners without null checks.
   */
  @NonNull
  public final AppCompatButton menuOtherHelp;

  @NonNull
  public final AppCompatButton menuOtherSettings;

  @NonNull
  public final AppCompatButton menuOtherSupport;

  @NonNull
  public final AppCompatButton menuOthersLogout;

  @NonNull
  public final AppCompatButton menuOthersPrivacy;

  /**
   * The six debug-info text views are checked like every other child, so a layout variant lacking
   * any of them fails in bind rather than later when text is set.
   */
  @NonNull
  public final TextView navigationMenuOthersDebugInfo;

  @NonNull
  public final TextView navigationMenuOthersDebugInfoMe;

  @NonNull
  public final TextView navigationMenuOthersDebugInfoMeUpdated;

  @NonNull
  public final TextView navigationMenuOthersDebugInfoSubscription;

  @NonNull
  public final TextView navigationMenuOthersDebugInfoSubscriptionUpdated;

  @NonNull
  public final TextView navigationMenuOthersDebugInfoUuid;

  /**
   * Guidelines draw nothing, yet bind still requires all three, so removing one from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline othersGuidelineLeft;

  @NonNull
  public final Guideline othersGuidelineRight;

  @NonNull
  public final Guideline othersGuidelineTop;

  /**
   * Profile button and name label are the last two lookups in bind, so a layout missing both
   * reports the button's id.
   */
  @NonNull
  public final AppCompatButton othersProfileButton;

  @NonNull
  public final TextView othersProfileNameTextview;

  /**
   * Private so that bind, which has already checked every argument, is the only way to build an
   * instance.
   */
  private FragOthersBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton menuOtherHelp, @NonNull AppCompatButton menuOtherSettings,
      @NonNull AppCompatButton menuOtherSupport, @NonNull AppCompatButton menuOthersLogout,
      @NonNull AppCompatButton menuOthersPrivacy,
      @NonNull TextView navigationMenuOthersDebugInfo,
      @NonNull TextView navigationMenuOthersDebugInfoMe,
      @NonNull TextView navigationMenuOthersDebugInfoMeUpdated,
      @NonNull TextView navigationMenuOthersDebugInfoSubscription,
      @NonNull TextView navigationMenuOthersDebugInfoSubscriptionUpdated,
      @NonNull TextView navigationMenuOthersDebugInfoUuid, @NonNull Guideline othersGuidelineLeft,
      @NonNull Guideline othersGuidelineRight, @NonNull Guideline othersGuidelineTop,
      @NonNull AppCompatButton othersProfileButton, @NonNull TextView othersProfileNameTextview) {
    this.rootView = rootView;
    this.menuOtherHelp = menuOtherHelp;
    this.menuOtherSettings = menuOtherSettings;
    this.menuOtherSupport = menuOtherSupport;
    this.menuOthersLogout = menuOthersLogout;
    this.menuOthersPrivacy = menuOthersPrivacy;
    this.navigationMenuOthersDebugInfo = navigationMenuOthersDebugInfo;
    this.navigationMenuOthersDebugInfoMe = navigationMenuOthersDebugInfoMe;
    this.navigationMenuOthersDebugInfoMeUpdated = navigationMenuOthersDebugInfoMeUpdated;
    this.navigationMenuOthersDebugInfoSubscription = navigationMenuOthersDebugInfoSubscription;
    this.navigationMenuOthersDebugInfoSubscriptionUpdated = navigationMenuOthersDebugInfoSubscriptionUpdated;
    this.navigationMenuOthersDebugInfoUuid = navigationMenuOthersDebugInfoUuid;
    this.othersGuidelineLeft = othersGuidelineLeft;
    this.othersGuidelineRight = othersGuidelineRight;
    this.othersGuidelineTop = othersGuidelineTop;
    this.othersProfileButton = othersProfileButton;
    this.othersProfileNameTextview = othersProfileNameTextview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragOthersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragOthersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the call returns the layout's own root rather than the parent,
    // which bind must receive; the parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.frag_others, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragOthersBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // just failed.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first null breaks out, so only one missing id is
      // ever reported even if several are absent.
      id = R.id.menu_other_help;
      AppCompatButton menuOtherHelp = rootView.findViewById(id);
      if (menuOtherHelp == null) {
        break missingId;
      }

      id = R.id.menu_other_settings;
      AppCompatButton menuOtherSettings = rootView.findViewById(id);
      if (menuOtherSettings == null) {
        break missingId;
      }

      id = R.id.menu_other_support;
      AppCompatButton menuOtherSupport = rootView.findViewById(id);
      if (menuOtherSupport == null) {
        break missingId;
      }

      id = R.id.menu_others_logout;
      AppCompatButton menuOthersLogout = rootView.findViewById(id);
      if (menuOthersLogout == null) {
        break missingId;
      }

      id = R.id.menu_others_privacy;
      AppCompatButton menuOthersPrivacy = rootView.findViewById(id);
      if (menuOthersPrivacy == null) {
        break missingId;
      }

      id = R.id.navigation_menu_others_debug_info;
      TextView navigationMenuOthersDebugInfo = rootView.findViewById(id);
      if (navigationMenuOthersDebugInfo == null) {
        break missingId;
      }

      id = R.id.navigation_menu_others_debug_info_me;
      TextView navigationMenuOthersDebugInfoMe = rootView.findViewById(id);
      if (navigationMenuOthersDebugInfoMe == null) {
        break missingId;
      }

      id = R.id.navigation_menu_others_debug_info_me_updated;
      TextView navigationMenuOthersDebugInfoMeUpdated = rootView.findViewById(id);
      if (navigationMenuOthersDebugInfoMeUpdated == null) {
        break missingId;
      }

      id = R.id.navigation_menu_others_debug_info_subscription;
      TextView navigationMenuOthersDebugInfoSubscription = rootView.findViewById(id);
      if (navigationMenuOthersDebugInfoSubscription == null) {
        break missingId;
      }

      id = R.id.navigation_menu_others_debug_info_subscription_updated;
      TextView navigationMenuOthersDebugInfoSubscriptionUpdated = rootView.findViewById(id);
      if (navigationMenuOthersDebugInfoSubscriptionUpdated == null) {
        break missingId;
      }

      id = R.id.navigation_menu_others_debug_info_uuid;
      TextView navigationMenuOthersDebugInfoUuid = rootView.findViewById(id);
      if (navigationMenuOthersDebugInfoUuid == null) {
        break missingId;
      }

      // findViewById searches the root and its descendants, so the guides may sit at any depth
      // under the scroll view.
      id = R.id.others_guideline_left;
      Guideline othersGuidelineLeft = rootView.findViewById(id);
      if (othersGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.others_guideline_right;
      Guideline othersGuidelineRight = rootView.findViewById(id);
      if (othersGuidelineRight == null) {
        break missingId;
      }

      id = R.id.others_guideline_top;
      Guideline othersGuidelineTop = rootView.findViewById(id);
      if (othersGuidelineTop == null) {
        break missingId;
      }

      id = R.id.others_profile_button;
      AppCompatButton othersProfileButton = rootView.findViewById(id);
      if (othersProfileButton == null) {
        break missingId;
      }

      id = R.id.others_profile_name_textview;
      TextView othersProfileNameTextview = rootView.findViewById(id);
      if (othersProfileNameTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the given view is a NestedScrollView, so bind
      // must be handed the layout's root.
      return new FragOthersBinding((NestedScrollView) rootView, menuOtherHelp, menuOtherSettings,
          menuOtherSupport, menuOthersLogout, menuOthersPrivacy, navigationMenuOthersDebugInfo,
          navigationMenuOthersDebugInfoMe, navigationMenuOthersDebugInfoMeUpdated,
          navigationMenuOthersDebugInfoSubscription, navigationMenuOthersDebugInfoSubscriptionUpdated,
          navigationMenuOthersDebugInfoUuid, othersGuidelineLeft, othersGuidelineRight,
          othersGuidelineTop, othersProfileButton, othersProfileNameTextview);
    }
    // getResourceName returns the full package:type/entry form, for example
    // "fi.welvofen.android.ekirja:id/menu_other_help".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException rather than a checked exception, so
    // callers are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
