/*
 * Sets the counter text shown in a NavigationView menu item's action view.
 */
package fi.welvofen.android.ekirja.utils;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

public final class NavigationViewUtil {

    private NavigationViewUtil() {
    }

    /**
     * resId must exist in the menu, or menuItem is null and getActionView throws. The action view
     * must be a TextView or absent. For example, old "3" and new "" clears the counter, while old
     * "" and new null changes nothing.
     */
    public static void setCounterText(final NavigationView navigationView, final int resId, final String counterText) {
        final Menu menu = navigationView.getMenu();
        final MenuItem menuItem = menu.findItem(resId);
        final TextView menuTextView = (TextView) menuItem.getActionView();

        if (menuTextView != null) {
            // Skip the update when both the old and the new text are empty.
            if (!TextUtils.isEmpty(menuTextView.getText().toString()) || !TextUtils.isEmpty(counterText)) {
                menuTextView.setText(counterText);
            }
        }
    }
}
