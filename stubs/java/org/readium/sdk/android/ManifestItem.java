// Stand-in for the Readium SDK's ManifestItem (native library, not served): one item of the OPF manifest.
package org.readium.sdk.android;

public class ManifestItem {
    final String mId;
    final String mHref;
    final String mMediaType;
    final String mProperties;

    ManifestItem(String id, String href, String mediaType, String properties) {
        mId = id;
        mHref = href;
        mMediaType = mediaType;
        mProperties = properties;
    }

    /** The href relative to the package's base path, as the OPF writes it. */
    public String getHref() {
        return mHref;
    }

    public String getMediaType() {
        return mMediaType;
    }

    boolean hasProperty(String property) {
        for (String p : mProperties.split("\\s+")) {
            if (p.equals(property)) {
                return true;
            }
        }
        return false;
    }
}
