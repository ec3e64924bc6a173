/*
 * Exposes the cover image view and the bindable NewsItem of the vertical news item layout, and
 * TemplateNewsItemVerticalBindingImpl performs the binding. Instances come from inflate, which
 * builds the view tree from template_news_item_vertical, or from bind on a view that is already
 * inflated. Both use the default component unless one is passed. The cover image is the only
 * public view field; the text views, the background and the visibility are handled through the
 * subclass's private fields.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.news.NewsItem;

public abstract class TemplateNewsItemVerticalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView newsCoverImage2;

  /**
   * Set by setNewsItem in the subclass and returned as the same reference by getNewsItem.
   */
  @Bindable
  protected NewsItem mNewsItem;

  /**
   * Stores the image view the subclass takes from slot 1 of its bindings array.
   */
  protected TemplateNewsItemVerticalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView newsCoverImage2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newsCoverImage2 = newsCoverImage2;
  }

  public abstract void setNewsItem(@Nullable NewsItem newsItem);

  @Nullable
  public NewsItem getNewsItem() {
    return mNewsItem;
  }

  @NonNull
  public static TemplateNewsItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateNewsItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows the same inflation path as the horizontal item, but with the vertical layout id.
    return ViewDataBinding.<TemplateNewsItemVerticalBinding>inflateInternal(inflater, R.layout.template_news_item_vertical, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateNewsItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the cell detached, so the caller attaches the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateNewsItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplateNewsItemVerticalBinding>inflateInternal(inflater, R.layout.template_news_item_vertical, null, false, component);
  }

  public static TemplateNewsItemVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateNewsItemVerticalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding, so the result is narrowed here.
    return (TemplateNewsItemVerticalBinding)bind(component, view, R.layout.template_news_item_vertical);
  }
}
