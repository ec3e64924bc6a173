// Stand-in for the Readium SDK's EpubServer (native library, not served): an HTTP server on 127.0.0.1 serving a package's files and the reader pages.
package org.readium.sdk.android.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.Package;

public class EpubServer {
    private static final String TAG = "EpubServer";
    /** Folder of the reader pages in the app's assets. */
    private static final String READER_ASSETS = "readium-shared-js/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** MIME type by lower-case file extension. */
    public static final Map<String, String> MIME_TYPES;

    static {
        Map<String, String> types = new HashMap<>();
        String[] pairs = {
                "html", "text/html", "htm", "text/html", "xhtml", "application/xhtml+xml",
                "xml", "application/xml", "opf", "application/oebps-package+xml",
                "ncx", "application/x-dtbncx+xml", "smil", "application/smil+xml",
                "css", "text/css", "js", "text/javascript", "json", "application/json", "txt", "text/plain",
                "svg", "image/svg+xml", "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "gif", "image/gif", "webp", "image/webp", "otf", "font/otf", "ttf", "font/ttf",
                "woff", "font/woff", "woff2", "font/woff2", "mp3", "audio/mpeg", "m4a", "audio/mp4",
                "mp4", "video/mp4", "ogg", "audio/ogg", "webm", "video/webm"};
        for (int i = 0; i < pairs.length; i += 2) {
            types.put(pairs[i], pairs[i + 1]);
        }
        MIME_TYPES = Collections.unmodifiableMap(types);
    }

    /** Rewrites a served document; null keeps it as it is. */
    public interface DataPreProcessor {
        byte[] handle(byte[] data, String contentType, String uriPath, ManifestItem manifestItem);
    }

    /** The reader's servers; each takes a free local port the first time its value is asked. */
    public enum ServerPort {
        MAIN, COUNTER;

        private int mValue;

        public synchronized int getValue() {
            if (mValue == 0) {
                try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                    mValue = probe.getLocalPort();
                } catch (IOException e) {
                    throw new IllegalStateException("No free local port", e);
                }
            }
            return mValue;
        }
    }

    private final Package mPackage;
    private final DataPreProcessor mDataPreProcessor;
    private final ServerPort mPort;
    private final Context mContext;
    private final boolean mVerbose;
    private final ExecutorService mWorkers = Executors.newCachedThreadPool();
    private volatile ServerSocket mServerSocket;

    private EpubServer(Package pckg, DataPreProcessor dataPreProcessor, ServerPort port, Context context, boolean verbose) {
        mPackage = pckg;
        mDataPreProcessor = dataPreProcessor;
        mPort = port;
        mContext = context.getApplicationContext();
        mVerbose = verbose;
    }

    public static EpubServer newInstance(Package pckg, DataPreProcessor dataPreProcessor, ServerPort port,
            Context context, boolean verbose) {
        return new EpubServer(pckg, dataPreProcessor, port, context, verbose);
    }

    /** Binds the port, then runs onStarted; requests are answered on worker threads until stop(). */
    public void startServer(Runnable onStarted) {
        // A server of the same port that is being stopped may still hold it for a moment.
        for (int attempt = 1; mServerSocket == null; attempt++) {
            ServerSocket serverSocket = null;
            try {
                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort.getValue()));
                mServerSocket = serverSocket;
            } catch (IOException e) {
                closeQuietly(serverSocket);
                if (attempt == 20) {
                    Log.e(TAG, "Cannot listen on port " + mPort.getValue(), e);
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
        mWorkers.execute(() -> {
            ServerSocket serverSocket = mServerSocket;
            while (serverSocket != null && !serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    mWorkers.execute(() -> serve(socket));
                } catch (IOException e) {
                    break;
                }
            }
        });
        if (onStarted != null) {
            onStarted.run();
        }
    }

    public void stop() {
        ServerSocket serverSocket = mServerSocket;
        mServerSocket = null;
        closeQuietly(serverSocket);
        mWorkers.shutdown();
    }

    private static void closeQuietly(ServerSocket serverSocket) {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String range = null;
            for (String header; (header = reader.readLine()) != null && !header.isEmpty(); ) {
                if (header.toLowerCase(Locale.US).startsWith("range:")) {
                    range = header.substring(6).trim();
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                respond(out, "405 Method Not Allowed", "text/plain", new byte[0], null, false);
                return;
            }
            String path = parts[1];
            int query = path.indexOf('?');
            path = URLDecoder.decode((query >= 0 ? path.substring(0, query) : path).replace("+", "%2B"), "UTF-8");
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (mVerbose) {
                Log.d(TAG, mPort + " GET /" + path);
            }
            boolean head = parts[0].equals("HEAD");

            InputStream in = path.isEmpty() ? null : mPackage.getRawInputStream(path);
            if (in != null) {
                byte[] data = readAll(in);
                String basePath = mPackage.getBasePath();
                ManifestItem item = mPackage.getManifestItem(path.startsWith(basePath) ? path.substring(basePath.length()) : path);
                String contentType = item != null && !item.getMediaType().isEmpty() ? item.getMediaType() : mimeType(path);
                if (item != null && mDataPreProcessor != null) {
                    byte[] processed = mDataPreProcessor.handle(data, contentType, "/" + path, item);
                    if (processed != null) {
                        data = processed;
                        range = null;
                    }
                }
                respond(out, "200 OK", contentType, data, range, head);
                return;
            }
            try (InputStream asset = mContext.getAssets().open(READER_ASSETS + path)) {
                respond(out, "200 OK", mimeType(path), readAll(asset), range, head);
            } catch (IOException e) {
                respond(out, "404 Not Found", "text/plain", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8), null, head);
            }
        } catch (Exception e) {
            if (mVerbose) {
                Log.d(TAG, "Request failed", e);
            }
        }
    }

    private static String mimeType(String path) {
        String type = MIME_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        return type != null ? type : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Answers the whole body, or the part a single "bytes=a-b" range asks for. */
    private static void respond(OutputStream out, String status, String contentType, byte[] body, String range,
            boolean headOnly) throws IOException {
        int from = 0;
        int to = body.length - 1;
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && body.length > 0) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, body.length - Integer.parseInt(m.group(2)));
            } else {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            status = from <= to ? "206 Partial Content" : "416 Range Not Satisfiable";
        }
        int length = Math.max(0, to - from + 1);
        StringBuilder headers = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Content-Type: ").append(contentType).append("\r\n")
                .append("Content-Length: ").append(length).append("\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Access-Control-Allow-Origin: *\r\n")
                .append("Cache-Control: no-cache\r\n")
                .append("Connection: close\r\n");
        if (status.startsWith("206")) {
            headers.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(body.length).append("\r\n");
        }
        out.write(headers.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly && length > 0) {
            out.write(body, from, length);
        }
        out.flush();
    }
}
