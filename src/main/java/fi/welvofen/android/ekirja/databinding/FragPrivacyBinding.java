/*
 * Binds the frag_privacy layout, a ScrollView whose only referenced child is the consent_list
 * LinearLayout. Both inflate overloads end in bind, which throws a NullPointerException naming
 * consent_list if that child is missing.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fi.welvofen.android.ekirja.R;

public final class FragPrivacyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout consentList;

  private FragPrivacyBinding(@NonNull ScrollView rootView, @NonNull LinearLayout consentList) {
    this.rootView = rootView;
    this.consentList = consentList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind wraps; the parent only
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.frag_privacy, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragPrivacyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.consent_list;
      LinearLayout consentList = rootView.findViewById(id);
      if (consentList == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ScrollView.
      return new FragPrivacyBinding((ScrollView) rootView, consentList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
