// Stand-in for the Readium SDK's NavigationTable (native library, not served): a navigation tree of the package, e.g. its table of contents.
package org.readium.sdk.android.components.navigation;

public class NavigationTable extends NavigationElement {
    private final String mSourceHref;

    public NavigationTable(String title, String sourceHref) {
        super(title);
        mSourceHref = sourceHref;
    }

    /** The document the tree was read from (nav document or NCX), relative to the package's base path. */
    public String getSourceHref() {
        return mSourceHref;
    }
}
