/*
 * Turns an OkHttp response into a typed result. handleResponse checks the status code first: it
 * returns null or throws an EkirjaException for the cases it settles itself, and passes only 200
 * (when it is not a revalidated cache hit), 202 and 206 on to the subclass's handle method. The
 * nested handlers read the body as a string, parse it as JSON, return the raw response, or stream
 * it to a file. readResponseAsString is the shared reader and closes the response, so a body can
 * be read only once.
 */
package fi.welvofen.android.ekirja.network;

import android.text.TextUtils;

import fi.welvofen.android.ekirja.exception.EkirjaException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseHandler<T> {

    protected abstract T handle(Response response) throws IOException;

    /**
     * Each early exit closes the response before returning or throwing, except 400, whose body is
     * read and closed by readResponseAsString; any code not listed, such as 201 or 500, reaches
     * the default branch.
     */
    public T handleResponse(Response response) throws IOException {

        int status = response.code();
        NetworkLog.d(getCallerName(), "HTTP status code: " + status);


        switch (status) {
            case HttpURLConnection.HTTP_OK:
                if (response.isSuccessful()) {
                    Response networkResponse = response.networkResponse();
                    // OkHttp reports a conditional cache hit as 200 with a network response of
                    // 304; this case is treated as no new data and returns null, the same as 204.
                    if (networkResponse != null && networkResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        NetworkLog.d(getCallerName(), "HTTP status code 304 ==> no modification...");
                        response.close();
                        return null;
                    }
                }
                // handled by concrete implementation.
                break;
            // 202 and 206 go on to handle with no further checks.
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_PARTIAL:
                // handled by concrete implementation.
                break;
            case HttpURLConnection.HTTP_NO_CONTENT:
                response.close();
                return null;
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            case 307: {
                String newUrl = response.header("Location");
                response.close();
                // Each of the four redirect codes becomes a URLRedirectionException that carries
                // the Location value; a missing or empty header becomes a generic response error
                // instead.
                if (!TextUtils.isEmpty(newUrl)) {
                    throw new EkirjaException.URLRedirectionException(newUrl);
                } else {
                    String errorMessage = "REDIRECT Error (" + status + "), no valid URL in location header.";
                    NetworkLog.w(getCallerName(), errorMessage);
                    throw new EkirjaException.OkHttpResponseException(errorMessage);
                }
            }

            case HttpURLConnection.HTTP_BAD_REQUEST:
                // The response body becomes the exception message, so the server's error text
                // reaches the caller.
                throw new EkirjaException.BadRequestException(readResponseAsString(response));

             case HttpURLConnection.HTTP_UNAUTHORIZED:
                 response.close();
                 throw new EkirjaException.ServiceUnauthorizedException();

            // 408 is reported as RetryException, apart from the generic error thrown by the
            // default branch.
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                response.close();
                throw new EkirjaException.RetryException();

            default: {
                // For example, status 500 gives the message Error 500 for, followed by the request
                // URL.
                String errorMessage = "Error " + status + " for " + response.request().url().toString();
                NetworkLog.w(getCallerName(), errorMessage);
                // A failure while closing is only logged, so the response error below is still
                // thrown.
                try {
                    response.close();
                } catch (Exception x) {
                    NetworkLog.d(getCallerName(), "error", x);
                }
                throw new EkirjaException.OkHttpResponseException(errorMessage);
            }
        }
        // Reached only for 200 without a 304 network response, 202 and 206.
        return handle(response);
    }

    /**
     * Reads the whole body as UTF-8, line by line, and joins the lines with no separator, so line
     * breaks are not kept. A gzip Content-Encoding header, matched without regard to case, wraps
     * the stream in GZIPInputStream. A missing body gives an empty string.
     */
    String readResponseAsString(final Response response) throws IOException {
        final StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        InputStream responseBodyStream = null;
        try {
            ResponseBody body = response.body();
            if (!(body == null)) {
                body = response.body();
                if(body != null) {
                    responseBodyStream = body.byteStream();
                    final String enc = response.header("Content-Encoding");
                    if (!TextUtils.isEmpty(enc) && enc.equalsIgnoreCase("gzip")) {
                        responseBodyStream = new GZIPInputStream(responseBodyStream);
                    }
                    reader = new BufferedReader(new InputStreamReader(
                            responseBodyStream, "UTF-8"), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                }
            }
        } finally {
            // Closes the reader, the stream and the response in that order; an IOException from
            // any of them is logged and skips the closes after it, and the text read so far is
            // still returned.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (responseBodyStream != null) {
                    responseBodyStream.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                NetworkLog.d(getCallerName(), e.getMessage());
            }
        }

        return content.toString();
    }

    protected abstract String getCallerName();

    /******************************************
     *
     * Utilities handler classes
     *
     ******************************************/

    protected static class StringResponseHandler extends HttpResponseHandler<String> {

        @Override
        protected String getCallerName() {
            return StringResponseHandler.class.getSimpleName();
        }

        @Override
        protected String handle(final Response response) throws IOException {
            // Returns the body text exactly as readResponseAsString produces it, with the lines
            // joined.
            return readResponseAsString(response);
        }
    }

    static class JsonResponseHandler extends HttpResponseHandler<JSONObject> {

        @Override
        protected String getCallerName() {
            return JsonResponseHandler.class.getSimpleName();
        }

        @Override
        protected JSONObject handle(Response response) throws IOException {
            final String jsonData = readResponseAsString(response);
            // A parse failure, which includes an empty body, is rethrown as IOException with the
            // JSON message, so callers handle it like a transport failure.
            try {
                return new JSONObject(jsonData);
            } catch (JSONException jsonExp) {
                // throw as normal IO exception to be handled by upper caller.
                throw new IOException(jsonExp.getMessage());
            }
        }
    }

    public static class DefaultResponseHandler extends HttpResponseHandler<Response> {

        @Override
        protected String getCallerName() {
            return DefaultResponseHandler.class.getSimpleName();
        }

        /**
         * The response is returned still open; the caller owns it and must close it.
         */
        @Override
        protected Response handle(Response response) throws IOException {
            // let's upper level handle this raw response.
            return response;
        }
    }

    /**
     * Streams the body into a temporary file and then renames it to the target path, so the target
     * appears only after the full body has been written.
     */
    public static class ImageFileResponseHandler extends HttpResponseHandler<Void> {

        private final String mTempFilePath;
        private final String mTargetFilePath;

        /**
         * Neither path is checked here; both are used only in handle.
         */
        public ImageFileResponseHandler(final String tempFilePath, final String targetFilePath) {
            // Both should be valid strings
            mTempFilePath = tempFilePath;
            mTargetFilePath = targetFilePath;
        }

        @Override
        protected String getCallerName() {
            return ImageFileResponseHandler.class.getSimpleName();
        }

        @Override
        protected Void handle(Response response) throws IOException {
            File tempFile = new File(mTempFilePath);

            ResponseBody body = response.body();
            try {
                if (body != null) {
                    InputStream in = body.byteStream();
                    BufferedInputStream input = new BufferedInputStream(in);
                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(tempFile);

                        // Copies in 1024-byte chunks until read returns -1; the finally block
                        // closes the output and the input even when a write throws.
                        byte data[] = new byte[1024];

                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                        input.close();
                    }

                    // The rename runs only when a body was present and the copy finished without
                    // throwing.
                    tempFile.renameTo(new File(mTargetFilePath));
                }
            } finally {
                // The response is closed in every case; with a null body no file is written and
                // null is still returned.
                response.close();
            }
            return null;
        }
    }
}
