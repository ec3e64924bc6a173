/*
 * Tints the icons of a menu's top-level items with one colour, except the remove-bookmark item.
 * For items with an action view, it also tints the image inside that view's expand-activities
 * button. Submenus are not visited.
 */
package fi.welvofen.android.ekirja.utils;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import fi.welvofen.android.ekirja.R;

public class MenuTintUtils {

 /**
  * The remove-bookmark item is skipped, so neither its icon nor its action view is tinted.
  */
 public static void tintAllIcons(Menu menu, final @ColorInt int color) {
  for (int i = 0; i < menu.size(); i++) {
   final MenuItem item = menu.getItem(i);
   if (item.getItemId() != R.id.reading_view_menu_remove_book_mark) {
    tintMenuItemIcon(color, item);
    tintShareIconIfPresent(color, item);
   }
  }
 }

 /**
  * mutate() gives this drawable its own state, so the tint does not spread to other users of the
  * same resource. The tint is set on the wrapped drawable, and the unwrapped one is put back on
  * the item.
  */
 private static void tintMenuItemIcon(@ColorInt int color, MenuItem item) {
  final Drawable drawable = item.getIcon();
  if (drawable != null) {
   final Drawable wrapped = DrawableCompat.wrap(drawable);
   drawable.mutate();
   DrawableCompat.setTint(wrapped, color);
   item.setIcon(drawable);
  }
 }

 /**
  * Each lookup step, from action view to button to image view, is checked for null, and a missing
  * step leaves the item untouched. The image view must hold a drawable, because it is wrapped
  * without a null check.
  */
 private static void tintShareIconIfPresent(@ColorInt int color, MenuItem item) {
  if (item.getActionView() != null) {
   final View view = item.getActionView().findViewById(R.id.expand_activities_button);
   if (view != null) {
    final ImageView imageView = (ImageView) view.findViewById(R.id.image);
    if (imageView != null) {
     final Drawable drawable = imageView.getDrawable();
     final Drawable wrapped = DrawableCompat.wrap(drawable);
     drawable.mutate();
     DrawableCompat.setTint(wrapped, color);
     imageView.setImageDrawable(drawable);
    }
   }
  }
 }

}
