/*
 * Shows, hides and recolours menu items, and ignores null items.
 */
package fi.welvofen.android.ekirja.utils;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

public class MenuItemUtil {

	private MenuItemUtil(){}

	/**
	 * findItem returns null for an id that is not in the menu, and the overload below then does
	 * nothing.
	 */
	public static void toggleMenuItem(Menu menu, int menuId, boolean enable){
		toggleMenuItem(menu.findItem(menuId), enable);
	}


	/**
	 * Enabled and visible are always set together, so a hidden item is also disabled.
	 */
	public static void toggleMenuItem(MenuItem searchMenuItem, boolean enable) {

		if (searchMenuItem != null){
			searchMenuItem.setEnabled(enable);
			searchMenuItem.setVisible(enable);
		}
	}


	/**
	 * Replaces the title with a span that colours its whole length. labelColor is a packed ARGB
	 * int, not a resource id.
	 */
	public static void setMenuItemColor(MenuItem mi, int labelColor) {
		if (mi != null) {
			SpannableString spanString = new SpannableString(mi.getTitle());
			spanString.setSpan(new ForegroundColorSpan(labelColor), 0, spanString.length(), 0);
			mi.setTitle(spanString);
		}
	}
}
