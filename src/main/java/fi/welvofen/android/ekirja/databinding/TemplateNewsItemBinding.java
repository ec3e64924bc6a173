/*
 * Declares the typed view fields and the bindable NewsItem variable for the news item layout, and
 * TemplateNewsItemBindingImpl performs the actual view updates. Instances come from inflate or
 * bind, which route through ViewDataBinding with this layout's id and the default component unless
 * one is given. Setting an item through setNewsItem makes the concrete class refresh the cover
 * image and the text views. The guideline and space fields are only exposed for direct access and
 * are never written by a binding.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.news.NewsItem;

public abstract class TemplateNewsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView newsCoverImage;

  @NonNull
  public final Guideline newsItemGuidelineMain;

  @NonNull
  public final Guideline newsItemGuidelineSecondary;

  @NonNull
  public final Guideline newsItemGuidelineThird;

  @NonNull
  public final Space newsItemSpace;

  /**
   * Holds the item most recently passed to setNewsItem; the subclass reads it when bindings run.
   */
  @Bindable
  protected NewsItem mNewsItem;

  /**
   * Receives the views in the order the subclass pulls them from its bindings array and stores
   * each one once.
   */
  protected TemplateNewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView newsCoverImage, Guideline newsItemGuidelineMain,
      Guideline newsItemGuidelineSecondary, Guideline newsItemGuidelineThird, Space newsItemSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newsCoverImage = newsCoverImage;
    this.newsItemGuidelineMain = newsItemGuidelineMain;
    this.newsItemGuidelineSecondary = newsItemGuidelineSecondary;
    this.newsItemGuidelineThird = newsItemGuidelineThird;
    this.newsItemSpace = newsItemSpace;
  }

  /**
   * Implemented in TemplateNewsItemBindingImpl, which stores the item, marks it dirty and
   * schedules a rebind.
   */
  public abstract void setNewsItem(@Nullable NewsItem newsItem);

  @Nullable
  public NewsItem getNewsItem() {
    return mNewsItem;
  }

  @NonNull
  public static TemplateNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates template_news_item and lets the library construct the matching binding.
    return ViewDataBinding.<TemplateNewsItemBinding>inflateInternal(inflater, R.layout.template_news_item, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Root is null and attach is false, so the caller must add the returned root to a parent
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplateNewsItemBinding>inflateInternal(inflater, R.layout.template_news_item, null, false, component);
  }

  public static TemplateNewsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateNewsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a general ViewDataBinding.
    return (TemplateNewsItemBinding)bind(component, view, R.layout.template_news_item);
  }
}
