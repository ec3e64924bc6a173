/*
 * Declares the callbacks that page JavaScript in the reader can invoke on a Java object, under the
 * name held in NAME. Each method marked @JavascriptInterface is callable from script, and data
 * arrives as strings, several of them JSON by their parameter names.
 */
package fi.welvofen.android.ekirja.readium.widget;

import android.webkit.JavascriptInterface;

/**
 * JavaScript interface for Readium
 */
public interface EpubInterface {

    // Current name of the interface for use in JavaScript
    String NAME = "LauncherUI";

    /**
     * Returns name of the caller (for debugging)
     *
     * @return name of the caller
     */
    String getCallerName();

    /**
     * JavaScript can call these
     */

    @JavascriptInterface
    void getBookmarkData(final String dataJson);

    @JavascriptInterface
    void onReaderInitialized();

    @JavascriptInterface
    void onPageLoaded();

    @JavascriptInterface
    void onIframesOnPage(String data);

    @JavascriptInterface
    void onHighlightClicked(final String highlightInfoJson);

    @JavascriptInterface
    void onHighlightAdd(String highlightInfoJson);

    @JavascriptInterface
    void onExternalLinkClicked(String href);

    @JavascriptInterface
    void onPageCountComplete(String data);

    @JavascriptInterface
    void getPageSelection(final String sel);

    /**
     * The only callback that returns a value to the calling script; the other callbacks return
     * nothing.
     */
    @JavascriptInterface
    String getPageHighlights(final String innerReaderUrl, final String containerReaderUrl);

    @JavascriptInterface
    void elementIdToCfi(String val);

    @JavascriptInterface
    void onInteractiveElementClicked();

    @JavascriptInterface
    void onIsMediaOverlayAvailable(String data);

    @JavascriptInterface
    void onMediaOverlayStatusChanged(String data);

    @JavascriptInterface
    void onPaginationChanged(final String input);

    @JavascriptInterface
    void onContentLoaded();

    @JavascriptInterface
    void onSettingsApplied();

    @JavascriptInterface
    void onData(String data);
}
