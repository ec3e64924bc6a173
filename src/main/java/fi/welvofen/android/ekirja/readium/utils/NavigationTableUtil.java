/*
 * Flattens a Readium navigation table into Chapter entries appended to a list the caller supplies,
 * without clearing it. The public method starts a depth-first walk at nesting level 0. The private
 * overload records each navigation point before descending into its children at one level deeper.
 * The list therefore comes out in pre-order, with each entry tagged by its depth and the table's
 * source href.
 */
package fi.welvofen.android.ekirja.readium.utils;

import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation;
import fi.welvofen.android.ekirja.readium.model.Chapter;

import java.util.ArrayList;
import java.util.List;

import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;

/**
 * Utilities for {@link NavigationTable}.
 */
public class NavigationTableUtil {

    private NavigationTableUtil() {
    }

    public static void getNavigationElements(NavigationTable navigationTable,
            ArrayList<BookNavigationLocation> retList, List<NavigationElement> elements) {
        getNavigationElements(navigationTable, retList, elements, 0);
    }

    private static void getNavigationElements(NavigationTable navigationTable,
            ArrayList<BookNavigationLocation> retList, List<NavigationElement> elements, int level) {
        for (NavigationElement element : elements) {
            // Only navigation points become chapters, but the children of every element are still
            // walked.
            if (element instanceof NavigationPoint) {
                NavigationPoint point = (NavigationPoint) element;
                retList.add(new Chapter(element.getTitle(), point.getContent(), navigationTable.getSourceHref(),
                        level));
            }

            getNavigationElements(navigationTable, retList, element.getChildren(), level + 1);
        }
    }
}
