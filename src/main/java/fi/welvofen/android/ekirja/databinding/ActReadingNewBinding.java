/*
 * Binds the act_reading_new layout to typed fields for the reading screen: bottom sheet, three
 * guidelines, two instruction targets, the page flip view, the content container, bookmark and
 * cover images, and an included toolbar wrapped in its own binding. inflate creates the tree, and
 * bind then resolves every required view by ID in a fixed order, stopping at the first one that is
 * absent. The root CoordinatorLayout is exposed twice, through getRoot and as readingActivityRoot.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.reading.PageFlipView;

public final class ActReadingNewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetView;

  /**
   * Guidelines are invisible ConstraintLayout helpers that other views are positioned against.
   */
  @NonNull
  public final Guideline guidelineReadingHorizontalCenter;

  @NonNull
  public final Guideline guidelineReadingPageTurn;

  @NonNull
  public final Guideline guidelineReadingVerticalCenter;

  @NonNull
  public final AppCompatImageView instructionsCenterTarget;

  @NonNull
  public final AppCompatImageView instructionsPageTurnTarget;

  /**
   * bind assigns the looked-up view to this type, so the pageFlipView element in the layout must
   * be a PageFlipView or the assignment throws ClassCastException.
   */
  @NonNull
  public final PageFlipView pageFlipView;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout readingActivityRoot;

  @NonNull
  public final ConstraintLayout readingViewActivity;

  @NonNull
  public final ImageView readingViewBookmarkLarge;

  @NonNull
  public final ImageView readingViewCover;

  /**
   * Holds a nested binding rather than a view, and the included toolbar's own fields are reached
   * through it.
   */
  @NonNull
  public final ReadingViewToolbarBinding toolbarReadingView;

  private ActReadingNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheetView,
      @NonNull Guideline guidelineReadingHorizontalCenter,
      @NonNull Guideline guidelineReadingPageTurn,
      @NonNull Guideline guidelineReadingVerticalCenter,
      @NonNull AppCompatImageView instructionsCenterTarget,
      @NonNull AppCompatImageView instructionsPageTurnTarget,
      @NonNull PageFlipView pageFlipView, @NonNull CoordinatorLayout readingActivityRoot,
      @NonNull ConstraintLayout readingViewActivity, @NonNull ImageView readingViewBookmarkLarge,
      @NonNull ImageView readingViewCover, @NonNull ReadingViewToolbarBinding toolbarReadingView) {
    this.rootView = rootView;
    this.bottomSheetView = bottomSheetView;
    this.guidelineReadingHorizontalCenter = guidelineReadingHorizontalCenter;
    this.guidelineReadingPageTurn = guidelineReadingPageTurn;
    this.guidelineReadingVerticalCenter = guidelineReadingVerticalCenter;
    this.instructionsCenterTarget = instructionsCenterTarget;
    this.instructionsPageTurnTarget = instructionsPageTurnTarget;
    this.pageFlipView = pageFlipView;
    this.readingActivityRoot = readingActivityRoot;
    this.readingViewActivity = readingViewActivity;
    this.readingViewBookmarkLarge = readingViewBookmarkLarge;
    this.readingViewCover = readingViewCover;
    this.toolbarReadingView = toolbarReadingView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActReadingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActReadingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the view is added to it by hand after
    // inflation.
    View root = inflater.inflate(R.layout.act_reading_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActReadingNewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the first view not found; e.g.
    // if both guideline_reading_page_turn and pageFlipView are absent, only the guideline is
    // reported.
    missingId: {
      id = R.id.bottom_sheet_view;
      ConstraintLayout bottomSheetView = rootView.findViewById(id);
      if (bottomSheetView == null) {
        break missingId;
      }

      id = R.id.guideline_reading_horizontal_center;
      Guideline guidelineReadingHorizontalCenter = rootView.findViewById(id);
      if (guidelineReadingHorizontalCenter == null) {
        break missingId;
      }

      id = R.id.guideline_reading_page_turn;
      Guideline guidelineReadingPageTurn = rootView.findViewById(id);
      if (guidelineReadingPageTurn == null) {
        break missingId;
      }

      id = R.id.guideline_reading_vertical_center;
      Guideline guidelineReadingVerticalCenter = rootView.findViewById(id);
      if (guidelineReadingVerticalCenter == null) {
        break missingId;
      }

      id = R.id.instructions_center_target;
      AppCompatImageView instructionsCenterTarget = rootView.findViewById(id);
      if (instructionsCenterTarget == null) {
        break missingId;
      }

      id = R.id.instructions_page_turn_target;
      AppCompatImageView instructionsPageTurnTarget = rootView.findViewById(id);
      if (instructionsPageTurnTarget == null) {
        break missingId;
      }

      id = R.id.pageFlipView;
      PageFlipView pageFlipView = rootView.findViewById(id);
      if (pageFlipView == null) {
        break missingId;
      }

      // The root is used directly rather than looked up, so it can never be the missing view.
      CoordinatorLayout readingActivityRoot = (CoordinatorLayout) rootView;

      id = R.id.reading_view_activity;
      ConstraintLayout readingViewActivity = rootView.findViewById(id);
      if (readingViewActivity == null) {
        break missingId;
      }

      id = R.id.readingViewBookmarkLarge;
      ImageView readingViewBookmarkLarge = rootView.findViewById(id);
      if (readingViewBookmarkLarge == null) {
        break missingId;
      }

      id = R.id.reading_view_cover;
      ImageView readingViewCover = rootView.findViewById(id);
      if (readingViewCover == null) {
        break missingId;
      }

      id = R.id.toolbar_reading_view;
      // Fetched as a plain View because it is the root of an included layout;
      // ReadingViewToolbarBinding.bind then resolves the views inside it.
      View toolbarReadingView = rootView.findViewById(id);
      if (toolbarReadingView == null) {
        break missingId;
      }
      ReadingViewToolbarBinding binding_toolbarReadingView = ReadingViewToolbarBinding.bind(toolbarReadingView);

      return new ActReadingNewBinding((CoordinatorLayout) rootView, bottomSheetView,
          guidelineReadingHorizontalCenter, guidelineReadingPageTurn, guidelineReadingVerticalCenter,
          instructionsCenterTarget, instructionsPageTurnTarget, pageFlipView,
          readingActivityRoot, readingViewActivity, readingViewBookmarkLarge,
          readingViewCover, binding_toolbarReadingView);
    }
    // Reached only after a break, this turns the failing numeric ID into its resource name so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
