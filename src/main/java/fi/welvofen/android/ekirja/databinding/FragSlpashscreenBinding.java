/*
 * Binds the views of R.layout.frag_slpashscreen into non-null final fields. The layout has a
 * RelativeLayout root holding an icon, a LinearLayout container and three buttons. inflate
 * inflates the layout and forwards the root to bind. bind looks up the five views in order and
 * throws a NullPointerException naming the first absent id, so a binding is returned only when all
 * of them are found.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragSlpashscreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView splashIcon;

  @NonNull
  public final LinearLayout splashServer;

  @NonNull
  public final Button splashServerDev;

  @NonNull
  public final Button splashServerPro;

  @NonNull
  public final Button splashServerQa;

  /**
   * Private, so construction goes through bind and its checks.
   */
  private FragSlpashscreenBinding(@NonNull RelativeLayout rootView, @NonNull ImageView splashIcon,
      @NonNull LinearLayout splashServer, @NonNull Button splashServerDev,
      @NonNull Button splashServerPro, @NonNull Button splashServerQa) {
    this.rootView = rootView;
    this.splashIcon = splashIcon;
    this.splashServer = splashServer;
    this.splashServerDev = splashServerDev;
    this.splashServerPro = splashServerPro;
    this.splashServerQa = splashServerQa;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSlpashscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragSlpashscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_slpashscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragSlpashscreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.splash_icon;
      ImageView splashIcon = rootView.findViewById(id);
      if (splashIcon == null) {
        break missingId;
      }

      id = R.id.splash_server;
      LinearLayout splashServer = rootView.findViewById(id);
      if (splashServer == null) {
        break missingId;
      }

      id = R.id.splash_server_dev;
      Button splashServerDev = rootView.findViewById(id);
      if (splashServerDev == null) {
        break missingId;
      }

      id = R.id.splash_server_pro;
      Button splashServerPro = rootView.findViewById(id);
      if (splashServerPro == null) {
        break missingId;
      }

      id = R.id.splash_server_qa;
      Button splashServerQa = rootView.findViewById(id);
      if (splashServerQa == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even after every
      // child was found.
      return new FragSlpashscreenBinding((RelativeLayout) rootView, splashIcon, splashServer,
          splashServerDev, splashServerPro, splashServerQa);
    }
    // For example, if only splash_server_qa is absent, the first four lookups pass, id ends as
    // that id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
