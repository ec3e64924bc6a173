// Stand-in for ExoPlayer extension-okhttp 2.14.2 OkHttpDataSourceFactory (not served): HttpDataSource.Factory over OkHttp.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpUtil;
import com.google.android.exoplayer2.util.Util;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The library's factory also has constructors that take a CacheControl or a TransferListener; this
 * stub offers only the call-factory and user-agent form.
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

  private final Call.Factory callFactory;
  @Nullable private final String userAgent;

  public OkHttpDataSourceFactory(Call.Factory callFactory, @Nullable String userAgent) {
    this.callFactory = callFactory;
    this.userAgent = userAgent;
  }

  @Override
  protected HttpDataSource createDataSourceInternal(
      HttpDataSource.RequestProperties defaultRequestProperties) {
    return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
  }

  private static final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

    private final Call.Factory callFactory;
    @Nullable private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();

    @Nullable private DataSpec dataSpec;
    @Nullable private Response response;
    @Nullable private InputStream responseByteStream;
    private boolean opened;
    private long bytesToSkip;
    private long bytesToRead;
    private long bytesSkipped;
    private long bytesRead;

    OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent, RequestProperties defaultRequestProperties) {
      super(true);
      this.callFactory = callFactory;
      this.userAgent = userAgent;
      this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    @Nullable
    public Uri getUri() {
      return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public int getResponseCode() {
      return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
      return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void setRequestProperty(String name, String value) {
      requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
      requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
      requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
      this.dataSpec = dataSpec;
      bytesRead = 0;
      bytesSkipped = 0;
      transferInitializing(dataSpec);
      Request request = makeRequest(dataSpec);
      Response response;
      ResponseBody responseBody;
      try {
        response = callFactory.newCall(request).execute();
        this.response = response;
        responseBody = response.body();
        if (responseBody == null) {
          throw new IOException("No response body");
        }
        responseByteStream = responseBody.byteStream();
      } catch (IOException e) {
        throw new HttpDataSourceException(
            "Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
      }

      int responseCode = response.code();
      if (!response.isSuccessful()) {
        Map<String, List<String>> headers = response.headers().toMultimap();
        byte[] errorResponseBody;
        try {
          errorResponseBody = Util.toByteArray(responseByteStream);
        } catch (IOException e) {
          errorResponseBody = Util.EMPTY_BYTE_ARRAY;
        }
        closeConnectionQuietly();
        InvalidResponseCodeException exception =
            new InvalidResponseCodeException(
                responseCode, response.message(), headers, dataSpec, errorResponseBody);
        if (responseCode == 416) {
          exception.initCause(new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE));
        }
        throw exception;
      }

      // A 200 answer to a range request carries the whole resource: skip up to the position.
      bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
      if (dataSpec.length != C.LENGTH_UNSET) {
        bytesToRead = dataSpec.length;
      } else {
        long contentLength = responseBody.contentLength();
        bytesToRead = contentLength != -1 ? (contentLength - bytesToSkip) : C.LENGTH_UNSET;
      }

      opened = true;
      transferStarted(dataSpec);
      return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
      try {
        skipInternal();
        return readInternal(buffer, offset, readLength);
      } catch (IOException e) {
        throw new HttpDataSourceException(
            e, dataSpec == null ? new DataSpec(Uri.EMPTY) : dataSpec, HttpDataSourceException.TYPE_READ);
      }
    }

    @Override
    public void close() {
      if (opened) {
        opened = false;
        transferEnded();
        closeConnectionQuietly();
      }
    }

    private Request makeRequest(DataSpec dataSpec) throws HttpDataSourceException {
      HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
      if (url == null) {
        throw new HttpDataSourceException("Malformed URL", dataSpec, HttpDataSourceException.TYPE_OPEN);
      }
      Request.Builder builder = new Request.Builder().url(url);
      Map<String, String> headers = new HashMap<>(defaultRequestProperties.getSnapshot());
      headers.putAll(requestProperties.getSnapshot());
      headers.putAll(dataSpec.httpRequestHeaders);
      for (Map.Entry<String, String> header : headers.entrySet()) {
        builder.header(header.getKey(), header.getValue());
      }
      String rangeHeader = HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length);
      if (rangeHeader != null) {
        builder.addHeader("Range", rangeHeader);
      }
      if (userAgent != null) {
        builder.addHeader("User-Agent", userAgent);
      }
      if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
        builder.addHeader("Accept-Encoding", "identity");
      }
      RequestBody requestBody = null;
      if (dataSpec.httpBody != null) {
        requestBody = RequestBody.create(dataSpec.httpBody, null);
      } else if (dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) {
        requestBody = RequestBody.create(Util.EMPTY_BYTE_ARRAY, null);
      }
      builder.method(dataSpec.getHttpMethodString(), requestBody);
      return builder.build();
    }

    private void skipInternal() throws IOException {
      if (bytesSkipped == bytesToSkip) {
        return;
      }
      byte[] skipBuffer = new byte[4096];
      while (bytesSkipped != bytesToSkip) {
        int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
        int read = responseByteStream.read(skipBuffer, 0, readLength);
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedIOException();
        }
        if (read == -1) {
          throw new java.io.EOFException();
        }
        bytesSkipped += read;
        bytesTransferred(read);
      }
    }

    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
      if (readLength == 0) {
        return 0;
      }
      if (bytesToRead != C.LENGTH_UNSET) {
        long bytesRemaining = bytesToRead - bytesRead;
        if (bytesRemaining == 0) {
          return C.RESULT_END_OF_INPUT;
        }
        readLength = (int) Math.min(readLength, bytesRemaining);
      }
      int read = responseByteStream.read(buffer, offset, readLength);
      if (read == -1) {
        if (bytesToRead != C.LENGTH_UNSET) {
          throw new java.io.EOFException();
        }
        return C.RESULT_END_OF_INPUT;
      }
      bytesRead += read;
      bytesTransferred(read);
      return read;
    }

    private void closeConnectionQuietly() {
      if (response != null) {
        ResponseBody body = response.body();
        if (body != null) {
          body.close();
        }
        response = null;
      }
      responseByteStream = null;
    }
  }
}
