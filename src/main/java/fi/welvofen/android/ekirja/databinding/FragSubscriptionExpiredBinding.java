/*
 * Declares the view fields of R.layout.frag_subscription_expired for the data binding library: two
 * Buttons, an ImageButton, an ImageView and three TextViews. Being abstract, the class gets its
 * instances from a concrete subclass. The static inflate and bind overloads create those instances
 * through ViewDataBinding, and each overload without a component uses
 * DataBindingUtil.getDefaultComponent().
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.welvofen.android.ekirja.R;

public abstract class FragSubscriptionExpiredBinding extends ViewDataBinding {
  @NonNull
  public final Button activateButton;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final TextView buyInfo;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Passes the component, root and local field count up to ViewDataBinding, then keeps each child
   * view in a final field without checking it.
   */
  protected FragSubscriptionExpiredBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button activateButton, Button buyButton, TextView buyInfo,
      ImageButton close, ImageView logo, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activateButton = activateButton;
    this.buyButton = buyButton;
    this.buyInfo = buyInfo;
    this.close = close;
    this.logo = logo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static FragSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and delegates to the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Honours attachToRoot through inflateInternal; root may be null only when nothing is to be
    // attached.
    return ViewDataBinding.<FragSubscriptionExpiredBinding>inflateInternal(inflater, R.layout.frag_subscription_expired, root, attachToRoot, component);
  }

  @NonNull
  public static FragSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the result is detached and has no parent layout params.
    return ViewDataBinding.<FragSubscriptionExpiredBinding>inflateInternal(inflater, R.layout.frag_subscription_expired, null, false, component);
  }

  public static FragSubscriptionExpiredBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragSubscriptionExpiredBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing view against this layout id; a result of another
    // binding type makes the cast throw ClassCastException.
    return (FragSubscriptionExpiredBinding)bind(component, view, R.layout.frag_subscription_expired);
  }
}
