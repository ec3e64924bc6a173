/*
 * Rewrites HTML and XHTML served from an EPUB before it is returned. It injects two script tags
 * into the head: an inline one that defines a setter for navigator.epubReadingSystem and later
 * removes both tags, and an external one. A MathJax loader is added when the page contains MathML.
 * Any other content type returns null. Each handled document gets a new counter value in the
 * external script's URL path.
 */
package fi.welvofen.android.ekirja.readium;

import android.text.TextUtils;

import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.nio.charset.Charset;
import java.util.Locale;

import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.util.EpubServer;
import org.readium.sdk.android.util.HTMLUtil;

public class EpubDataPreProcessor implements EpubServer.DataPreProcessor {
    private static final String INJECT_EPUB_RSO_SCRIPT_1 =
            "window.readium_set_epubReadingSystem = function (obj) {\n" +
            "window.navigator.epubReadingSystem = obj;\n" +
            "window.readium_set_epubReadingSystem = undefined;\n" +
            "var el1 = document.getElementById(\"readium_epubReadingSystem_inject1\");\n" +
            "if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }\n" +
            "var el2 = document.getElementById(\"readium_epubReadingSystem_inject2\");\n" +
            "if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }\n" +
            "};";

    private static final String INJECT_HEAD_EPUB_RSO_1 = "" +
            "<script id=\"readium_epubReadingSystem_inject1\"" +
                " type=\"text/javascript\">\n" +
            "//<![CDATA[\n" +
            "window.readium_set_epubReadingSystem = function (obj) {\n" +
            "window.navigator.epubReadingSystem = obj;\n" +
            "window.readium_set_epubReadingSystem = undefined;\n" +
            "var el1 = document.getElementById(\"readium_epubReadingSystem_inject1\");\n" +
            "if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }\n" +
            "var el2 = document.getElementById(\"readium_epubReadingSystem_inject2\");\n" +
            "if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }\n" +
            "};\n" +
            "//]]>\n" +
            "</script>";

    /**
     * The %d placeholder takes the counter value, so the third processed document requests
     * /3/readium_epubReadingSystem_inject.js.
     */
    private static final String INJECT_HEAD_EPUB_RSO_2 =
            "<script id=\"readium_epubReadingSystem_inject2\"" +
                " type=\"text/javascript\"" +
                " src=\"/%d/readium_epubReadingSystem_inject.js\"> </script>";

    private static final String INJECT_HEAD_MATHJAX =
            "<script type=\"text/javascript\"" +
                    " src=\"/readium_MathJax.js\"> </script>";

    /**
     * The counter belongs to the instance and is incremented before use, so the first processed
     * document gets 1.
     */
    private int mEpubRsoInjectCounter = 0;

    @Override
    public byte[] handle(byte[] inData, String contentType, String uriPath, ManifestItem manifestitem) {

        // Only exact matches count. A type with parameters, such as "text/html; charset=utf-8",
        // falls through to null.
        if (!TextUtils.isEmpty(contentType) && ("text/html".equals(contentType)
                || "application/xhtml+xml".equals(contentType))) {

            KirjaLog.d(EpubDataPreProcessor.class.getSimpleName(), "PRE-PROCESSED HTML: "
                    + uriPath);

            // The incoming bytes are decoded as UTF-8 before the string is searched and edited.
            String html = new String(inData, Charset.forName("UTF-8"));
            String injection1 = INJECT_HEAD_EPUB_RSO_1;
            String injection2 = String.format(Locale.US,
                    INJECT_HEAD_EPUB_RSO_2, ++mEpubRsoInjectCounter);
            // The inline script comes first in the head, so readium_set_epubReadingSystem is
            // defined before the external script loads.
            String injectionsCombined = injection1 + injection2;

            // This is an additional mini-optimization to avoid loading
            // MathJax plugin when possible
            if (html.contains("<math") || html.contains("<m:math")) {
                injectionsCombined += INJECT_HEAD_MATHJAX;
            }

            html = HTMLUtil.htmlByInjectingIntoHead(html, injectionsCombined);
            return html.getBytes();
        }

        // Content that is not HTML or XHTML gets null here.
        return null;
    }
}
