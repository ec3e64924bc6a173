/*
 * Declares the view fields of R.layout.frag_subscription_cache_expired for the data binding
 * library: an ImageButton, a Guideline, an ImageView and two TextViews. The class is abstract, so
 * a concrete subclass supplies the instances. The static inflate and bind methods obtain them
 * through ViewDataBinding, using DataBindingUtil's default component unless a component is passed
 * in.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public abstract class FragSubscriptionCacheExpiredBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton close;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Hands the binding component, root and local field count to ViewDataBinding and stores the
   * child views as given, with no null checks of its own.
   */
  protected FragSubscriptionCacheExpiredBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton close, Guideline guideline, ImageView logo,
      TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.guideline = guideline;
    this.logo = logo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static FragSubscriptionCacheExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragSubscriptionCacheExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, and the layout id ties the result to this layout.
    return ViewDataBinding.<FragSubscriptionCacheExpiredBinding>inflateInternal(inflater, R.layout.frag_subscription_cache_expired, root, attachToRoot, component);
  }

  @NonNull
  public static FragSubscriptionCacheExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragSubscriptionCacheExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and detached, which is the path the single-argument inflate takes.
    return ViewDataBinding.<FragSubscriptionCacheExpiredBinding>inflateInternal(inflater, R.layout.frag_subscription_cache_expired, null, false, component);
  }

  public static FragSubscriptionCacheExpiredBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragSubscriptionCacheExpiredBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this view and layout id. The cast throws
    // ClassCastException if the result is another binding type.
    return (FragSubscriptionCacheExpiredBinding)bind(component, view, R.layout.frag_subscription_cache_expired);
  }
}
