/*
 * Gives typed access to the frag_about_app layout's ScrollView root and its four text views:
 * privacy info, terms info, body text and the version title. inflate builds the layout and hands
 * its root to bind. bind looks up each id in turn and either returns a binding holding every view
 * or throws a NullPointerException naming the first id it could not find.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragAboutAppBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutAppInfoPrivacy;

  @NonNull
  public final TextView aboutAppInfoTerms;

  @NonNull
  public final TextView aboutAppText;

  @NonNull
  public final TextView aboutAppVersionTitleText;

  private FragAboutAppBinding(@NonNull ScrollView rootView, @NonNull TextView aboutAppInfoPrivacy,
      @NonNull TextView aboutAppInfoTerms, @NonNull TextView aboutAppText,
      @NonNull TextView aboutAppVersionTitleText) {
    this.rootView = rootView;
    this.aboutAppInfoPrivacy = aboutAppInfoPrivacy;
    this.aboutAppInfoTerms = aboutAppInfoTerms;
    this.aboutAppText = aboutAppText;
    this.aboutAppVersionTitleText = aboutAppVersionTitleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root, not the parent; the manual
    // addView then attaches it. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAboutAppBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup so the failure message names exactly the view that was absent.
    int id;
    missingId: {
      id = R.id.about_app_info_privacy;
      TextView aboutAppInfoPrivacy = rootView.findViewById(id);
      if (aboutAppInfoPrivacy == null) {
        break missingId;
      }

      id = R.id.about_app_info_terms;
      TextView aboutAppInfoTerms = rootView.findViewById(id);
      if (aboutAppInfoTerms == null) {
        break missingId;
      }

      id = R.id.about_app_text;
      TextView aboutAppText = rootView.findViewById(id);
      if (aboutAppText == null) {
        break missingId;
      }

      id = R.id.about_app_version_title_text;
      TextView aboutAppVersionTitleText = rootView.findViewById(id);
      if (aboutAppVersionTitleText == null) {
        break missingId;
      }

      // The root must be a ScrollView, or the cast throws ClassCastException.
      return new FragAboutAppBinding((ScrollView) rootView, aboutAppInfoPrivacy, aboutAppInfoTerms,
          aboutAppText, aboutAppVersionTitleText);
    }
    // Reached only by a break from the block above; the resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
