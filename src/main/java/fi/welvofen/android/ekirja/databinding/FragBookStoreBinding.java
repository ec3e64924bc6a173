/*
 * Keeps references to the views of the frag_book_store layout: a RelativeLayout root with a
 * button, a RelativeLayout, a LinearLayout, the app's own web view subclass and a text view.
 * inflate builds the tree and hands it to bind. bind resolves the five ids in order and stops with
 * an exception at the first one that is missing. Each view is looked up only once, when bind runs.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.shop.ElisaWebView;

public final class FragBookStoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonShopRefresh;

  @NonNull
  public final RelativeLayout layoutNewShopWaiting;

  @NonNull
  public final LinearLayout newShopErrorView;

  /**
   * Declared as the app's own web view subclass, so the layout must use that class, or a subclass
   * of it, under this id.
   */
  @NonNull
  public final ElisaWebView webViewBookShop;

  @NonNull
  public final TextView webViewBookShopSessionViewer;

  private FragBookStoreBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonShopRefresh,
      @NonNull RelativeLayout layoutNewShopWaiting, @NonNull LinearLayout newShopErrorView,
      @NonNull ElisaWebView webViewBookShop, @NonNull TextView webViewBookShopSessionViewer) {
    this.rootView = rootView;
    this.buttonShopRefresh = buttonShopRefresh;
    this.layoutNewShopWaiting = layoutNewShopWaiting;
    this.newShopErrorView = newShopErrorView;
    this.webViewBookShop = webViewBookShop;
    this.webViewBookShopSessionViewer = webViewBookShopSessionViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragBookStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragBookStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout's root as the return value, so bind receives
    // the RelativeLayout and not the parent.
    View root = inflater.inflate(R.layout.frag_book_store, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragBookStoreBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_shop_refresh;
      Button buttonShopRefresh = rootView.findViewById(id);
      if (buttonShopRefresh == null) {
        break missingId;
      }

      id = R.id.layout_new_shop_waiting;
      RelativeLayout layoutNewShopWaiting = rootView.findViewById(id);
      if (layoutNewShopWaiting == null) {
        break missingId;
      }

      id = R.id.new_shop_error_view;
      LinearLayout newShopErrorView = rootView.findViewById(id);
      if (newShopErrorView == null) {
        break missingId;
      }

      id = R.id.web_view_book_shop;
      // The generic findViewById casts its result to the declared type. A view of another class
      // under this id therefore throws ClassCastException rather than being reported as missing.
      ElisaWebView webViewBookShop = rootView.findViewById(id);
      if (webViewBookShop == null) {
        break missingId;
      }

      id = R.id.web_view_book_shop_session_viewer;
      TextView webViewBookShopSessionViewer = rootView.findViewById(id);
      if (webViewBookShopSessionViewer == null) {
        break missingId;
      }

      // Requires the bound root itself to be a RelativeLayout, or the cast throws
      // ClassCastException.
      return new FragBookStoreBinding((RelativeLayout) rootView, buttonShopRefresh,
          layoutNewShopWaiting, newShopErrorView, webViewBookShop, webViewBookShopSessionViewer);
    }
    // The name comes back in "package:type/entry" form, e.g.
    // "fi.welvofen.android.ekirja:id/button_shop_refresh".
    String missingId = rootView.getResources().getResourceName(id);
    // Stops binding with a NullPointerException; no partially filled binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
