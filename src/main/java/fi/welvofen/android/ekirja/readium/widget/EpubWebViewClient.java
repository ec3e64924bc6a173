/*
 * Routes the WebView's link clicks and resource requests for an EPUB being read. Links with a
 * scheme other than file or localhost HTTP go to an external browser. Requests for fixed Readium
 * payloads are answered from app assets, and one of them triggers injection of the reading-system
 * object into every frame. file: URLs that name a manifest item are fetched from a local EPUB HTTP
 * server on the given port, with a MIME type taken from the extension or the manifest. Subclasses
 * supply the package, script evaluation, browser opening and the caller name.
 */
package fi.welvofen.android.ekirja.readium.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;

import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.util.EpubServer;

public abstract class EpubWebViewClient extends WebViewClient {

    private static final String HTTP = "http";
    private static final String ASSET_PREFIX = "file:///android_asset/readium-shared-js/";
    private static final String PAYLOAD_MATHJAX_ASSET = "reader-payloads/MathJax.js";
    private static final String PAYLOAD_ANNOTATIONS_CSS_ASSET = "reader-payloads/annotations.css";
    private static final String UTF_8 = "utf-8";

    /**
     * Walks window.frames recursively, hands each frame that defines readium_set_epubReadingSystem
     * the top window's navigator.epubReadingSystem, and returns a trace string of visited frames.
     */
    private static final String INJECT_EPUB_RSO_SCRIPT_2 =
            "var epubRSInject =\n" +
                    "function(win) {\n" +
                    "var ret = '';\n" +
                    "ret += win.location.href;\n" +
                    "ret += ' ---- ';\n" +
                    "if (win.frames)\n" +
                    "{\n" +
                    "for (var i = 0; i < win.frames.length; i++)\n" +
                    "{\n" +
                    "var iframe = win.frames[i];\n" +
                    "ret += ' IFRAME ';\n" +
                    "if (iframe.readium_set_epubReadingSystem)\n" +
                    "{\n" +
                    "ret += ' EPBRS ';\n" +
                    "iframe.readium_set_epubReadingSystem(window.navigator.epubReadingSystem);\n" +
                    "}\n" +
                    "ret += epubRSInject(iframe);\n" +
                    "}\n" +
                    "}\n" +
                    "return ret;\n" +
                    "};\n" +
                    "epubRSInject(window);";

    /**
     * Used only to open app assets for the payload responses.
     */
    private final Context mContext;

    /**
     * Identifies requests already aimed at the local server and builds proxied URLs to it.
     */
    private final int mServerPort;



    public EpubWebViewClient(Context ctx, int webServerPort) {
        mContext = new ContextWrapper(ctx);
        mServerPort = webServerPort;
    }

    //
    // Methods for subclasses to implement
    //

    public abstract org.readium.sdk.android.Package getPackage();

    public abstract void evaluateJavascript(final String script);

    public abstract void openBrowser(final Uri uri);

    public abstract String getCallerName();

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // empty
    }

    /**
     * Returning false lets the WebView load every URL passed to this string-based callback itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri.parse(url);
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUri(request.getUrl());
    }

    private boolean handleUri(Uri uri) {
        String host = uri.getHost();
        String scheme = uri.getScheme().toLowerCase(Locale.US);
        final String uriString = uri.toString();
        // Matches localhost on any port, not only mServerPort.
        boolean startsWith = (uriString != null) && uriString.startsWith("http://localhost");

        if (!TextUtils.isEmpty(scheme)
                && !scheme.equals("file")
                && !startsWith) {
            openBrowser(uri);
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Empty or literal "undefined" URLs get an empty body instead of a load attempt.
        if (TextUtils.isEmpty(url) || "undefined".equals(url)) {
            return new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
        }

        boolean urlStartsWithHttpLocalhostWithServerPort = url.startsWith("http://localhost:" + mServerPort);
        // This prefix also matches https URLs.
        boolean urlStartsWithHttp = url.startsWith(HTTP);

        // Remote HTTP(S) resources go to default WebView handling and are not rewritten.
        if (urlStartsWithHttp && !urlStartsWithHttpLocalhostWithServerPort) {
            return super.shouldInterceptRequest(view, url);
        }

        // Query and anchor are dropped so the regex matches and the manifest lookup see a bare
        // path.
        final String resourceUrl = cleanResourceUrl(url, false);

        // Matches an optional slash, optional digits, then the script name. The request itself
        // gets a no-op script; the real work is the injection evaluated on the page.
        if (resourceUrl.matches("\\/?\\d*\\/readium_epubReadingSystem_inject.js")) {
            evaluateJavascript(INJECT_EPUB_RSO_SCRIPT_2);
            final ByteArrayInputStream inputStream = new ByteArrayInputStream("(function(){})()".getBytes());
            return new WebResourceResponse("text/javascript", UTF_8, inputStream);
        }

        if (resourceUrl.matches("\\/?readium_MathJax.js")) {
            InputStream inputStream;
            try {
                // If the asset cannot be opened, an empty body is returned so the page does not
                // wait on a failed load.
                inputStream = mContext.getAssets().open(PAYLOAD_MATHJAX_ASSET);
            } catch (IOException e) {
                return new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
            }
            return new WebResourceResponse("text/javascript", UTF_8, inputStream);
        }

        if (resourceUrl.matches("\\/?readium_Annotations.css")) {
            InputStream inputStream;
            try {
                inputStream = mContext.getAssets().open(PAYLOAD_ANNOTATIONS_CSS_ASSET);
            } catch (IOException e) {
                return new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
            }
            return new WebResourceResponse("text/css", UTF_8, inputStream);
        }

        String mimeType = null;
        // Extension comes from the last dot, e.g. "Text/ch1.XHTML" gives "xhtml" after
        // lowercasing; no dot or an unknown extension falls back to octet-stream.
        int idx = resourceUrl.lastIndexOf('.');
        if (idx >= 0) {
            mimeType = EpubServer.MIME_TYPES.get(resourceUrl.substring(idx + 1).toLowerCase(Locale.US));
        }
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }

        // Lookup runs first on the raw path, then URL-decoded, so "My%20File.xhtml" can match a
        // manifest entry "My File.xhtml".
        ManifestItem manifestItem = getPackage().getManifestItem(resourceUrl);
        if (manifestItem == null) {
            String decodedResourceUrl = resourceUrl;
            try {
                decodedResourceUrl = URLDecoder.decode(resourceUrl, UTF_8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            manifestItem = getPackage().getManifestItem(decodedResourceUrl);
        }

        String epubMimeType = null;

        if (manifestItem != null) {
            epubMimeType = manifestItem.getMediaType();
        }

        // A generic application/xml type is replaced by the manifest's media type when one exists.
        if (!"application/xhtml+xml".equals(mimeType) && "application/xml".equals(mimeType)) {
            if (!TextUtils.isEmpty(epubMimeType)) {
                mimeType = epubMimeType;
            }
        }

        // Only file: URLs are proxied; localhost URLs that reach here fall through to default
        // loading.
        if (url.startsWith("file:")) {
            // Not part of the EPUB, let the WebView handle it
            if (manifestItem == null) {
                return super.shouldInterceptRequest(view, url);
            }

            // fetch the resource from the local EPUB server
            String filePath = cleanResourceUrl(url, true);
            String newUrl = "http://localhost:" + mServerPort + "/" + filePath;
            try {
                URL aURL = new URL(newUrl);
                // Wraps the connection for Firebase performance monitoring; the request itself is
                // unchanged.
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(aURL.openConnection());
                conn.setUseCaches(false);
                if ("application/xhtml+xml".equals(mimeType) || "text/html".equals(mimeType)) {
                    conn.setRequestProperty("Accept-Ranges", "none");
                }
                final int tag = 530;
                // Tags this thread's socket traffic for TrafficStats; the finally clears it even
                // when getInputStream throws.
                TrafficStats.setThreadStatsTag(tag);
                InputStream inState;
                try {
                    inState = conn.getInputStream();
                } finally {
                    TrafficStats.clearThreadStatsTag();
                }
                // Encoding is left null, so the WebView determines it from the content.
                return new WebResourceResponse(mimeType, null, inState);
            } catch (Exception e) {
                // Any failure here falls through to default WebView handling below.
                e.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Transform resourceURL into local filesystem path relative to the OPF path, i.e. strip
     * the server prefix and URL parameters/anchors
     *
     * E.g. in: http://localhost:47941/OEBPS/resources/Video/movie.mp4#t=3,15
     * out: OEBPS/resources/Video/movie.mp4
     *
     * @param url string which contains the local url which points to the given resource
     * @param append whether anchors/params are kept in the result instead of being stripped out
     * @return file system location for given url starting from OPF root
     */
    private String cleanResourceUrl(final String url, final boolean append) {
        // The following code deals with EPUB renditions with JavaScript behaviors that
        // generate/resolve file: content URLs dynamically.
        // The majority of the code is meant to get rid of the leading slash in front
        // of the epub  base path,
        // starting the url string with "http://" or "file://", and get rid of
        // query string parameters(and maybe anchor links).
        String prefix = "http://localhost:" + mServerPort;
        String fileUrl;
        // Strip prefix
        if (url.startsWith(prefix)) {
            fileUrl = url.replaceFirst(prefix, "");
        } else if (url.startsWith(ASSET_PREFIX)) {
            fileUrl = url.replaceFirst(ASSET_PREFIX, "");
        } else {
            fileUrl = url.replaceFirst("file://", "");
        }
        // Strip basepath
        String basePath = getPackage().getBasePath();
        // Both strings get a leading slash so the startsWith check compares like with like whether
        // or not either had one.
        if ( basePath.charAt(0) != '/' ) {
            basePath = "/" + basePath;
        }
        if ( fileUrl.charAt(0) != '/' ) {
            fileUrl = "/" + fileUrl;
        }
        if (fileUrl.startsWith(basePath)) {
            fileUrl = fileUrl.replaceFirst(basePath, "");
        }
        // Strip leading slash
        if ( fileUrl.charAt(0) == '/' ) {
            fileUrl = fileUrl.substring(1);
        }

        if (!append) {
            // Cutting at '?' first also removes any anchor after it; the second cut handles
            // anchors that come without a query.
            final int queryIdx = fileUrl.indexOf('?');
            // Strip query params
            if (queryIdx >= 0) {
                fileUrl = fileUrl.substring(0, queryIdx);
            }
            final int anchorIdx = fileUrl.indexOf('#');
            // Strip anchors
            if (anchorIdx >= 0) {
                fileUrl = fileUrl.substring(0, anchorIdx);
            }
        }
        return fileUrl;
    }
}
