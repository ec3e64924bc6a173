/*
 * Static helpers for URL encoding, network status, file-size text, reading text assets, copying
 * streams and deleting directory trees. Failures are mostly logged and turned into null or false;
 * copyFile is the exception and throws IOException.
 */
package fi.welvofen.android.ekirja.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public final class IOUtil {
  public static final Charset UTF_8 = Charset.forName("UTF-8");
  private static final int ONE_KILOBYTE = 1024;
  private static final int ONE_MEGABYTES = 1024*1024;

  private IOUtil() {
  }

  /**
   * Returns null instead of throwing when either caught exception occurs.
   */
  public static String URLEncode(String value) {
    try {
      return URLEncoder.encode(value, UTF_8.name());
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Malformed escapes, such as a lone %, make the decoder throw IllegalArgumentException, which
   * yields null here.
   */
  public static String URLDecode(String value) {
    try {
      return URLDecoder.decode(value, UTF_8.name());
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static boolean isOnline(Context context) {
    boolean online = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // A connection that is still being set up counts as online. No active network, or no
      // connectivity service, gives false.
      if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
        online = true;
      }
    }
    return online;
  }

  /**
   * Formats the size in megabytes when it is at least one megabyte, otherwise in kilobytes.
   */
  public static String getFileSizeAsString(Context context, int size, int resId1, int resId2) {
     boolean inMB = false;
     
     // Integer division truncates: 1,572,864 bytes gives 1 MB, while 900,000 bytes gives 0 MB and
     // so 878 KB.
     int sizeMB = size / ONE_MEGABYTES;
     int sizeKB = size / ONE_KILOBYTE;
    
     if (sizeMB > 0) {
       inMB = true;
     }
     
     // resId1 is formatted with megabytes and resId2 with kilobytes, so each must be a format
     // string taking one integer.
     String mbOrKb = !inMB ? context.getResources().getString(resId2) : context.getResources().getString(resId1);
     return String.format(mbOrKb, !inMB ? sizeKB : sizeMB);
  }
  
  public static String getContentFromAssets(Context context, int assetFileResId) {
    if (assetFileResId < 1)
      return null;
    InputStream stream = null;
    String content = null;
    try {
      context = context.getApplicationContext();
      AssetManager assetManager = context.getAssets();
      // The string resource holds the asset's file name, not its content. Ids below 1 are never
      // looked up.
      String assetsName = context.getString(assetFileResId);
      stream = assetManager.open(assetsName);
      Writer writer = new StringWriter();
      char[] buffer = new char[1024];
      Reader reader = new BufferedReader(new InputStreamReader(stream, UTF_8.name()), 8000);
      int n;
      // Copies 1024 characters at a time, decoded as UTF-8, until the end of the stream.
      while ((n = reader.read(buffer)) != -1) {
        writer.write(buffer, 0, n);
      }
      content = writer.toString();
    } catch (IOException e) {
      // Content is only assigned after a complete read, so a failure returns null rather than
      // partial text.
      KirjaLog.e(IOUtil.class.getSimpleName(), ""+e.getMessage());
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          KirjaLog.e(IOUtil.class.getSimpleName(), ""+e.getMessage());
        }
      }
    }
    return content;
  }

  public static void copyFile(InputStream inputStream, OutputStream out) throws IOException {
    byte buffer[] = new byte[1024];
    int length;
    try {
      // Copies 1024 bytes at a time. Both streams are closed afterwards, even on failure, and the
      // nested finally closes the output even if closing the input throws.
      while ((length = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, length);
      }
      out.flush();
    } finally {
      try {
        inputStream.close();
      } finally {
        out.close();
      }
    }
  }

  public static void doDirectoryDeletion(File folder) {
    // listFiles gives null when the path is not a directory or cannot be read, and then nothing is
    // deleted.
    if (folder.listFiles() != null) {
      try {
        File[] files = folder.listFiles();
        if(files != null) {
          for (File file : files) {
            // Depth-first recursion empties each subdirectory before that subdirectory is deleted.
            if (file.isDirectory())
              doDirectoryDeletion(file);
            else {
              boolean isFileDeleted = file.delete();
              KirjaLog.d(IOUtil.class.getSimpleName(), "file deletion: " + isFileDeleted);
            }
          }
        }
      } catch (NullPointerException e) {
        KirjaLog.d(IOUtil.class.getSimpleName(), "exception", e);
      }
    }else
      return;
    // A directory can only be deleted once it is empty, which is why its contents go first.
    // Failures are logged, not reported.
    boolean isDirectoryDeleted = folder.delete();
    KirjaLog.d(IOUtil.class.getSimpleName(),"directory deletion: "+isDirectoryDeleted);
  }
}
