// Stand-in for the Readium SDK's NavigationPoint (native library, not served): a navigation entry that links to content.
package org.readium.sdk.android.components.navigation;

public class NavigationPoint extends NavigationElement {
    private final String mContent;

    public NavigationPoint(String title, String content) {
        super(title);
        mContent = content;
    }

    /** The target, relative to the package's base path, with its fragment, e.g. "text/ch1.xhtml#s2". */
    public String getContent() {
        return mContent;
    }
}
