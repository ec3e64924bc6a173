/*
 * Finds the first navigation point of a Readium navigation table by flattening the tree into a
 * pre-order list through the recursive flatNavigationTable and taking its first element.
 */
package fi.welvofen.android.ekirja.readium.utils;

import java.util.ArrayList;
import java.util.List;

import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;

/**
 * Util class for {@link NavigationPoint}.
 */
public final class NavigationUtil {

    private NavigationUtil() {
    }

    /**
     * Returns null when the table has no children or its first entry is not a NavigationPoint; the
     * table node itself is never in the list because flattening starts from its children.
     */
    public static NavigationPoint getStartPoint(NavigationTable tableContents) {
        NavigationPoint result = null;
        List<NavigationElement> flatPoints = flatNavigationTable(tableContents, new ArrayList<>());
        if (!flatPoints.isEmpty()) {
            NavigationElement firstEl = flatPoints.get(0);
            if (firstEl instanceof NavigationPoint) {
                result = (NavigationPoint) firstEl;
            }
        }
        return result;
    }

    /**
     * Recursive method for flattening tree structure to ordered list.
     * 
     * @param root NavigationElement
     * @param flatPag List
     * @return flattened navigation
     */
    private static List<NavigationElement> flatNavigationTable(NavigationElement root, List<NavigationElement> flatPag) {
        // Each node is added before its descendants, giving document order; one shared list is
        // filled and returned at every level.
        for (NavigationElement nav : root.getChildren()) {
            flatPag.add(nav);
            flatNavigationTable(nav, flatPag);
        }

        return flatPag;
    }

}
