/*
 * Holds direct references to the views of the frag_book_info layout for data binding. The inflate
 * and bind factories pass the layout resource to ViewDataBinding, which creates a concrete
 * subclass and hands each view it finds to the constructor, where the view is stored in a public
 * final field. Two bindable variables, a BookInfoFragment presenter and a BookInfoModel, sit in
 * protected fields that this class never writes itself; the abstract setters are how values reach
 * them. Until a value has been stored, both getters return null, so the layout's expressions have
 * nothing to read.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.bookinfo.BookInfoFragment;
import fi.welvofen.android.ekirja.bookinfo.BookInfoModel;

/**
 * Abstract because neither the setter bodies nor the binding logic that ViewDataBinding declares
 * are implemented here. This type fixes only the public view fields and the factory methods that
 * callers compile against.
 */
public abstract class FragBookInfoBinding extends ViewDataBinding {
  /**
   * Each view field is assigned exactly once, in the constructor, and is declared non-null. Code
   * that holds the binding can use the fields without null checks, provided the layout defines
   * every one of these views.
   */
  @NonNull
  public final TextView audioBookLengthTextView;

  @NonNull
  public final TextView audiobookReaders;

  @NonNull
  public final TextView bookAuthorTextView;

  @NonNull
  public final ImageView bookCoverImageView;

  @NonNull
  public final TextView bookDescriptionTextView;

  @NonNull
  public final ImageView bookDimmingView;

  @NonNull
  public final TextView bookDownloadPercentageTextView;

  @NonNull
  public final ProgressBar bookDownloadProgressBar;

  @NonNull
  public final LinearLayout bookExtraInfoLayout;

  @NonNull
  public final View bookLanguageOwnedBookDivider;

  @NonNull
  public final TextView bookLanguageTextView;

  @NonNull
  public final View bookLengthPageCountDivider;

  @NonNull
  public final TextView bookTitleTextView;

  @NonNull
  public final TextView downloadBookStatusTextView;

  @NonNull
  public final ImageView downloadStatusImageView;

  @NonNull
  public final LinearLayout downloadStatusView;

  @NonNull
  public final TextView ebookPageCountTextView;

  @NonNull
  public final Flow flow;

  /**
   * Nested binding object for a sub-layout. Its views are reached through this object rather than
   * as fields of this class.
   */
  @NonNull
  public final BookTriangleBinding include;

  @NonNull
  public final LinearLayoutCompat limitedAvailabilityContainer;

  @NonNull
  public final LinearLayoutCompat limitedAvailabilityExpiredContainer;

  @NonNull
  public final TextView limitedAvailabilityExpiredInfo;

  @NonNull
  public final TextView limitedAvailabilityInfo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AppCompatImageButton moreMenu;

  @NonNull
  public final TextView ownedBookTextView;

  @NonNull
  public final View pageCountLanguageDivider;

  @NonNull
  public final View publishedYearBookLengthDivider;

  @NonNull
  public final TextView publishedYearTextView;

  @NonNull
  public final View ratingPublishedYearDivider;

  @NonNull
  public final TextView ratingTextView;

  @NonNull
  public final AppCompatButton readBookButton;

  @NonNull
  public final ImageView readStatusImageView;

  @NonNull
  public final TextView readStatusTextView;

  @NonNull
  public final ProgressBar readingProgressBar;

  @NonNull
  public final LinearLayout removeBookFromBookshelfView;

  @NonNull
  public final ImageView removeFromBookshelfImageView;

  @NonNull
  public final TextView removeFromBookshelfTextView;

  /**
   * The four guidelines draw nothing. Other views in the constraint layout can be positioned
   * relative to them.
   */
  @NonNull
  public final Guideline verticalLeftGuidelineFirst;

  @NonNull
  public final Guideline verticalLeftGuidelineSecond;

  @NonNull
  public final Guideline verticalRightGuidelineFirst;

  @NonNull
  public final Guideline verticalRightGuidelineSecond;

  /**
   * Variable that the layout's binding expressions read. It is protected so that the subclass can
   * read it while executing bindings.
   */
  @Bindable
  protected BookInfoFragment mPresenter;

  /**
   * Model variable that the layout's expressions read, alongside mPresenter. It is null until
   * something stores a model.
   */
  @Bindable
  protected BookInfoModel mBookInfoViewModel;

  /**
   * Called by the subclass with the views it has located. _localFieldCount tells ViewDataBinding
   * how many observable fields the layout tracks, so that it can prepare listener storage for
   * them.
   */
  protected FragBookInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioBookLengthTextView, TextView audiobookReaders, TextView bookAuthorTextView,
      ImageView bookCoverImageView, TextView bookDescriptionTextView, ImageView bookDimmingView,
      TextView bookDownloadPercentageTextView, ProgressBar bookDownloadProgressBar,
      LinearLayout bookExtraInfoLayout, View bookLanguageOwnedBookDivider,
      TextView bookLanguageTextView, View bookLengthPageCountDivider, TextView bookTitleTextView,
      TextView downloadBookStatusTextView, ImageView downloadStatusImageView,
      LinearLayout downloadStatusView, TextView ebookPageCountTextView, Flow flow,
      BookTriangleBinding include, LinearLayoutCompat limitedAvailabilityContainer,
      LinearLayoutCompat limitedAvailabilityExpiredContainer,
      TextView limitedAvailabilityExpiredInfo, TextView limitedAvailabilityInfo,
      LinearLayout linearLayout, AppCompatImageButton moreMenu, TextView ownedBookTextView,
      View pageCountLanguageDivider, View publishedYearBookLengthDivider,
      TextView publishedYearTextView, View ratingPublishedYearDivider, TextView ratingTextView,
      AppCompatButton readBookButton, ImageView readStatusImageView, TextView readStatusTextView,
      ProgressBar readingProgressBar, LinearLayout removeBookFromBookshelfView,
      ImageView removeFromBookshelfImageView, TextView removeFromBookshelfTextView,
      Guideline verticalLeftGuidelineFirst, Guideline verticalLeftGuidelineSecond,
      Guideline verticalRightGuidelineFirst, Guideline verticalRightGuidelineSecond) {
    // Java requires this call to come first. It stores the binding component and the root view
    // that the inherited ViewDataBinding machinery works with.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioBookLengthTextView = audioBookLengthTextView;
    this.audiobookReaders = audiobookReaders;
    this.bookAuthorTextView = bookAuthorTextView;
    this.bookCoverImageView = bookCoverImageView;
    this.bookDescriptionTextView = bookDescriptionTextView;
    this.bookDimmingView = bookDimmingView;
    this.bookDownloadPercentageTextView = bookDownloadPercentageTextView;
    this.bookDownloadProgressBar = bookDownloadProgressBar;
    this.bookExtraInfoLayout = bookExtraInfoLayout;
    this.bookLanguageOwnedBookDivider = bookLanguageOwnedBookDivider;
    this.bookLanguageTextView = bookLanguageTextView;
    this.bookLengthPageCountDivider = bookLengthPageCountDivider;
    this.bookTitleTextView = bookTitleTextView;
    this.downloadBookStatusTextView = downloadBookStatusTextView;
    this.downloadStatusImageView = downloadStatusImageView;
    this.downloadStatusView = downloadStatusView;
    this.ebookPageCountTextView = ebookPageCountTextView;
    this.flow = flow;
    this.include = include;
    this.limitedAvailabilityContainer = limitedAvailabilityContainer;
    this.limitedAvailabilityExpiredContainer = limitedAvailabilityExpiredContainer;
    this.limitedAvailabilityExpiredInfo = limitedAvailabilityExpiredInfo;
    this.limitedAvailabilityInfo = limitedAvailabilityInfo;
    this.linearLayout = linearLayout;
    this.moreMenu = moreMenu;
    this.ownedBookTextView = ownedBookTextView;
    this.pageCountLanguageDivider = pageCountLanguageDivider;
    this.publishedYearBookLengthDivider = publishedYearBookLengthDivider;
    this.publishedYearTextView = publishedYearTextView;
    this.ratingPublishedYearDivider = ratingPublishedYearDivider;
    this.ratingTextView = ratingTextView;
    this.readBookButton = readBookButton;
    this.readStatusImageView = readStatusImageView;
    this.readStatusTextView = readStatusTextView;
    this.readingProgressBar = readingProgressBar;
    this.removeBookFromBookshelfView = removeBookFromBookshelfView;
    this.removeFromBookshelfImageView = removeFromBookshelfImageView;
    this.removeFromBookshelfTextView = removeFromBookshelfTextView;
    this.verticalLeftGuidelineFirst = verticalLeftGuidelineFirst;
    this.verticalLeftGuidelineSecond = verticalLeftGuidelineSecond;
    this.verticalRightGuidelineFirst = verticalRightGuidelineFirst;
    this.verticalRightGuidelineSecond = verticalRightGuidelineSecond;
  }

  /**
   * Abstract: the concrete subclass decides how the new value is stored and when the bindings are
   * refreshed.
   */
  public abstract void setPresenter(@Nullable BookInfoFragment presenter);

  public abstract void setBookInfoViewModel(@Nullable BookInfoModel bookInfoViewModel);

  @Nullable
  public BookInfoFragment getPresenter() {
    // Returns whatever was last stored in mPresenter. This class never assigns the field, so it
    // stays null until a subclass setter or other code writes it.
    return mPresenter;
  }

  @Nullable
  public BookInfoModel getBookInfoViewModel() {
    // Same pattern as getPresenter: the value is null until a model has been stored.
    return mBookInfoViewModel;
  }

  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component registered with DataBindingUtil, which is null when none
    // has been installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.frag_book_info and returns the binding for its root. As
    // with LayoutInflater, a non-null root together with attachToRoot true adds the view to root,
    // and a null root makes attachToRoot irrelevant.
    return ViewDataBinding.<FragBookInfoBinding>inflateInternal(inflater, R.layout.frag_book_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view receives no layout parameters from a container and
    // is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag give the same detached result as the single-argument
    // overload.
    return ViewDataBinding.<FragBookInfoBinding>inflateInternal(inflater, R.layout.frag_book_info, null, false, component);
  }

  @NonNull
  public static FragBookInfoBinding bind(@NonNull View view) {
    // For a view tree that has already been inflated from frag_book_info, such as a fragment's
    // existing root, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for the given layout id. The cast assumes that the view
    // was inflated from frag_book_info.
    return (FragBookInfoBinding)bind(component, view, R.layout.frag_book_info);
  }
}
