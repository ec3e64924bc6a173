/*
 * Parses HTML into styled text, using the mode-taking overload on releases after Marshmallow and
 * the single-argument form on earlier ones.
 */
package fi.welvofen.android.ekirja.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlCompat {
  private HtmlCompat() {
  }

  public static Spanned fromHtml(String text) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
    return Html.fromHtml(text);
  }
}
