// Stand-in for the Readium SDK's SpineItem (native library, not served): one itemref of the OPF spine.
package org.readium.sdk.android;

public class SpineItem {
    final String mIdRef;
    final ManifestItem mItem;
    final String mProperties;
    final boolean mLinear;

    SpineItem(String idRef, ManifestItem item, String properties, boolean linear) {
        mIdRef = idRef;
        mItem = item;
        mProperties = properties;
        mLinear = linear;
    }

    public String getIdRef() {
        return mIdRef;
    }

    public String getHref() {
        return mItem.getHref();
    }

    /** The itemref's rendition:layout property decides; without one the package's layout does. */
    public boolean isFixedLayout(Package pckg) {
        String layout = getRenditionLayout();
        if (layout.isEmpty()) {
            layout = pckg.getRenditionLayout();
        }
        return "pre-paginated".equals(layout);
    }

    String getRenditionLayout() {
        return property("rendition:layout-");
    }

    String getPageSpread() {
        String spread = property("page-spread-");
        return spread.isEmpty() ? property("rendition:page-spread-") : spread;
    }

    private String property(String prefix) {
        for (String p : mProperties.split("\\s+")) {
            if (p.startsWith(prefix)) {
                return p.substring(prefix.length());
            }
        }
        return "";
    }
}
