// Stand-in for the Readium SDK's EPub3 entry point (native library, not served): opens an EPUB file.
package org.readium.sdk.android;

public final class EPub3 {
    private static SdkErrorHandler sErrorHandler;

    private EPub3() {
    }

    public static void setSdkErrorHandler(SdkErrorHandler handler) {
        sErrorHandler = handler;
    }

    /** Returns null when the file cannot be read as an EPUB; the reason goes to the error handler. */
    public static Container openBook(String path) {
        try {
            return new Container(path);
        } catch (Exception e) {
            SdkErrorHandler handler = sErrorHandler;
            if (handler != null) {
                handler.handleSdkError("Cannot open " + path + ": " + e, true);
            }
            return null;
        }
    }
}
