/*
 * A singleton that turns image locations into Glide loads: into an ImageView, into a callback, as
 * a blocking Bitmap fetch, or as a low-priority download into Glide's disk cache. URLs that start
 * with the sideloading prefix are not fetched. They are mapped to a file under the app-private
 * images directory, named by the shared URL-to-file-name map sUrls. initialize must run before any
 * load or path method, because mContext and mImageDir stay null until then. A private in-memory
 * LruCache and a set of embedded-content URLs sit beside this; clearing either also touches sUrls,
 * and every access to sUrls locks on the map itself.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.kirja.osinterfaces.ImageManagerInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

public class ImageManager implements ImageManagerInterface {
    private static final String TAG = "ImageManager";
    /**
     * Prefix that marks a sideloaded image. parseImageLocation swaps such a URL for a local file
     * path, and the old-cache fallback in assignImageLazyWithOldCachedErrorFile is skipped for it.
     */
    private final String SIDELOADED_FILE_URL = "https://sideloading.books.example/";
    private static ImageManager sInstance;
    /**
     * Null until initialize runs, so getImageDirectory, getFile and parseImageLocation need
     * initialize to have been called first.
     */
    private File mImageDir = null;
    private final Cache mCache;
    private Context mContext;


    /**
     * Stores the context used by Glide calls that have no view, and creates <filesDir>/images/.
     * When external storage is mounted, it also makes sure a .nomedia file exists in the app's
     * external files directory, so the media scanner skips files kept there.
     */
    public void initialize(Context context){
        mContext = context;
        mImageDir = new File(context.getFilesDir().getAbsolutePath()+"/images/");
        mImageDir.mkdirs();
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)){
            File externalStorageDir = context.getExternalFilesDir(null);
            File noMediaFile = null;
            if (externalStorageDir != null){
                noMediaFile = new File(externalStorageDir.getAbsolutePath(), ".nomedia");
            }

            if (noMediaFile != null && !noMediaFile.exists()){
                try {
                    // mkdirs returns false when the directory already exists, and createNewFile
                    // returns false when the file exists, so both results are only logged, not
                    // treated as errors.
                    boolean parentFileMkdirsResult = noMediaFile.getParentFile().mkdirs();
                    boolean noMediaNewFileResult = noMediaFile.createNewFile();
                    KirjaLog.d(TAG, "parentFileMkdirsResult: " + parentFileMkdirsResult + ", noMediaNewFileResult: " + noMediaNewFileResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final String getImageDirectory(){
        return mImageDir.getAbsolutePath();
    }

    /**
     * Creates the single instance lazily on the first call; the caller still has to call
     * initialize on it once.
     */
    public static ImageManager getInstance() {
        if (sInstance == null){
            sInstance = new ImageManager();
        }
        return sInstance;
    }
    /**
     * Access-ordered map from a URL or node id to its encoded file name, so encode can reuse
     * earlier results. Cache.clear, Cache.remove and onLowMemory empty or trim it, and the names
     * are then recomputed on demand.
     */
    private final static ImURLEncoder sUrls = new ImURLEncoder();
    private static final BitmapFactory.Options sOption = new BitmapFactory.Options();
    /**
     * URLs registered by addUrlIntoEmbeddedContentContainer; clearEmbeddedContentContainer removes
     * their cache entries and files together.
     */
    private HashSet<String> mEmbeddedContentUrlSet;

    static {
        // 160 is the platform's baseline screen density, used as the source density for decodes
        // with these options.
        sOption.inDensity = 160;
    }

    private ImageManager() {
        mCache = new Cache();
        mEmbeddedContentUrlSet = new HashSet<>();
    }

    public void addUrlIntoEmbeddedContentContainer(String imageUrl) {
        mEmbeddedContentUrlSet.add(imageUrl);
    }

    /**
     * For each registered URL, drops its memory-cache entry and recycles that bitmap, removes its
     * sUrls mapping, and deletes a file at that path if one exists. The set is emptied afterwards,
     * so a second call does nothing.
     */
    public synchronized void clearEmbeddedContentContainer(){
        for (String imageUrl : mEmbeddedContentUrlSet){
            removeEbmeddedImage(imageUrl);
        }
        mEmbeddedContentUrlSet.clear();
    }



    public interface AsyncImageLoad {
        void onImageLoaded(Bitmap bitmap);
    }
    /**
     * Clear image container
     * @param removeStoredImages    If set to true, stored images in phones cache will be deleted.
     *                              If false, only memory cache is cleared.
     */
    public void clearContainer(boolean removeStoredImages) {
        // Deletes only the direct children of the images directory; each delete result is just
        // logged. listFiles returns null on an I/O error, hence the check. Any exception is
        // logged, and the memory cache (which also empties sUrls) is cleared in every case.
        try {
            if (removeStoredImages && mImageDir != null && mImageDir.isDirectory()) {
                final File[] children = mImageDir.listFiles();
                if (children != null) {
                    for (File f : children) {
                        KirjaLog.d(TAG, "delete image file: " + f.delete());
                    }
                }
            }
        } catch (Exception e){
            KirjaLog.d(TAG,"exception", e);
        }
        mCache.clear();
    }

    //download image into Glide's cache in advance
    public void preloadImage(String imageUrl){
        // downloadOnly keeps the source data in Glide's disk cache without decoding it, and
        // preload starts the request with no target. The URL is passed as given, without sideload
        // mapping.
        RequestBuilder<File> futureTarget = Glide.with(mContext)
                .downloadOnly()
                .load(imageUrl)
                .priority(Priority.LOW);
        futureTarget.preload();
    }

    @Override
    public Bitmap getBitmap(String key) {
        // Sideloaded URLs resolve to their local file first. submit().get() blocks the calling
        // thread until Glide finishes, so call this off the main thread. It returns null on
        // failure or interruption; the interrupt flag is set again so callers can still see it.
        final String imageLocation = parseImageLocation(key);
        Bitmap bmp = null;
        try {
            bmp = Glide.with(mContext).asBitmap().load(imageLocation).submit().get();
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
            KirjaLog.d(TAG, "exception", e);
        }
        return bmp;
    }

    public File getFile(String url) {
        return getFileImpl(url);
    }

    /**
     * Example: "/sdcard/x.png" starts with "/" and has at least 3 chars, so it is used as a path
     * as is. "/a" is too short and is treated like a URL: it is encoded into a name under
     * mImageDir. An empty encoding yields null.
     */
    private File getFileImpl(String url) {
        File f;
        if (isLocal(url)) {
            f = new File(url);
        } else {
            final String fn = sUrls.encode(url);
            if (TextUtils.isEmpty(fn)) {
                return null;
            } else {
                f = new File(mImageDir, fn);
            }
        }
        return f;
    }

    private boolean isLocal(String url) {
        return !TextUtils.isEmpty(url) && url.length() >= 3 && url.startsWith("/");
    }

    /**
     * The location goes to Glide unchanged, with no sideload mapping. The callback fires only on
     * success; on failure nothing is reported.
     */
    public void loadImageAsync(String imageLocation, AsyncImageLoad imageLoad){

        RequestBuilder<Bitmap> futureBuilder = Glide.with(mContext)
                .asBitmap().load(imageLocation).priority(Priority.NORMAL);

        futureBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageLoad.onImageLoaded(resource);
            }

            // The delivered bitmap is not stored anywhere here, so there is nothing to release
            // when Glide clears the target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * The request is tied to the view's context, so Glide cancels it with that context's
     * lifecycle. The placeholder shows until the image arrives.
     */
    public void assignImageLazy(ImageView toBeAssigned, String imageLocation, int placeHolder){
        final String parsedImageLocation = parseImageLocation(imageLocation);
        RequestBuilder<Drawable> futureBuilder = Glide.with(toBeAssigned.getContext())
                .load(parsedImageLocation)
                .priority(Priority.NORMAL).placeholder(placeHolder);

        futureBuilder.into(toBeAssigned);
    }

    /**
     * Falls back to the old cache file only for non-sideloaded images. The file is just a computed
     * path and is not checked for existence. Otherwise the view is loaded exactly as
     * assignImageLazy does.
     */
    public void assignImageLazyWithOldCachedErrorFile(ImageView toBeAssigned, String imageLocation, int placeHolder, String nodeId){
        File file = getOldCachedImageFile(nodeId);
        if (file != null && ! isSideloaded(imageLocation)){ //File is old cache manager file, fallback to this if loading from web fails
            RequestBuilder<Drawable> futureBuilder = Glide.with(toBeAssigned.getContext())
                    .load(imageLocation)
                    .placeholder(placeHolder)
                    .priority(Priority.NORMAL)
                    .error(Glide.with(mContext).load(file).placeholder(placeHolder)); //error loading image
            futureBuilder.into(toBeAssigned);

        } else {
            final String parsedImageLocation = parseImageLocation(imageLocation);
            RequestBuilder<Drawable> futureBuilder = Glide.with(toBeAssigned.getContext())
                    .load(parsedImageLocation)
                    .placeholder(placeHolder)
                    .priority(Priority.NORMAL);

            futureBuilder.into(toBeAssigned);
        }
    }

    /**
     * Old cache files are named by encoding the node id the same way URLs are encoded, so they sit
     * directly under mImageDir.
     */
    private File getOldCachedImageFile(String nodeId){
        String fileName = sUrls.encode(nodeId);
        return fileName != null ? new File(mImageDir, fileName) : null;
    }

    /**
     * A sideloaded URL becomes the absolute path of mImageDir/<encoded URL>, so Glide reads the
     * local copy; any other location is returned unchanged.
     */
    private String parseImageLocation(String imageLocation){
        String imageFileLocation;
        if (!isSideloaded(imageLocation)){
            imageFileLocation = imageLocation;
        } else {
            String fileName = sUrls.encode(imageLocation);
            imageFileLocation = new File(mImageDir, fileName).getAbsolutePath();
        }
        return imageFileLocation;
    }

    /**
     * imageUrl must be non-null, because startsWith is called on it directly.
     */
    private boolean isSideloaded(String imageUrl){
        return imageUrl.startsWith(SIDELOADED_FILE_URL);
    }

    /**
     * Exceptions are swallowed so that one failing URL does not stop the loop in
     * clearEmbeddedContentContainer.
     */
    private void removeEbmeddedImage(String imageUrl) {
        try {
            mCache.remove(imageUrl);
        } catch (Exception e){
        }
    }

    /**
     * Only the URL-to-name map is dropped here, not bitmaps. It runs only once an instance exists,
     * under the same lock that encode uses.
     */
    public static void onLowMemory() {
        // drop the url to file name mappings
        try {
            if (sInstance != null && sUrls != null)
                synchronized (sUrls) { sUrls.clear(); }
        } catch (NullPointerException e) {
             }
    }

    /**
     * The third constructor argument makes the map access-ordered, so every get moves the entry to
     * the end. CACHE_SIZE + 1 (101) is only the initial capacity, with load factor 0.75.
     */
    private static final class ImURLEncoder extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 4985193527902791177L;
        private static final int CACHE_SIZE = 100;

        ImURLEncoder() {
            super(CACHE_SIZE + 1, 0.75f, true);
        }

        /**
         * Returns the stored name if it is non-empty; otherwise it URL-encodes
         * String.valueOf(url), so a null url is encoded as the text "null". An empty encoding
         * returns null. The put refreshes the entry, and the synchronized method shares its
         * monitor with the synchronized(sUrls) blocks elsewhere.
         */
        synchronized String encode(String url) {
            String fn = super.get(url);
            if (TextUtils.isEmpty(fn)){
                fn = IOUtil.URLEncode(String.valueOf(url));
                if (TextUtils.isEmpty(fn))
                    return null;
            }
            try {
                super.put(url, fn);
            } catch (NullPointerException e) {
                return null;
            }
            return fn;
        }
    }
    /**
     * Memory LruCache keyed by URL. Its capacity is counted in kilobytes and set to one eighth of
     * the max heap: for example 256 MB gives 262144 KB, and 262144 / 8 = 32768 KB.
     */
    private static class Cache {
        private final LruCache<String, BitmapDrawable> mMemoryCache;
        Cache(){

            // Get max available VM memory, exceeding this amount will throw an
            // OutOfMemory exception. Stored in kilobytes as LruCache takes an
            // int in its constructor.
            final int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8 of the available memory for this memory cache.
            final int targetSize = maxMem / 8;
            mMemoryCache = new LruCache<String, BitmapDrawable>(targetSize){
                @Override
                protected int sizeOf(String key, BitmapDrawable drawable) {
                    // Example: a 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so 4000 * 1000 /
                    // 1024 = 3906 KB. Integer division counts bitmaps under 1 KB as 0, and a
                    // drawable with no bitmap also counts as 0.
                    final Bitmap bitmap = drawable.getBitmap();
                    if (bitmap == null)
                        return 0;
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        }

        void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
            // An existing entry is never replaced, and a drawable without a bitmap is never
            // stored.
            if (getBitmapFromMemCache(key) == null && bitmap != null && bitmap.getBitmap() != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        BitmapDrawable getBitmapFromMemCache(String key) {
            return mMemoryCache.get(key);
        }
        /**
         * Each step has its own try, so a failure in evictAll still lets sUrls be cleared. Evicted
         * bitmaps are not recycled here, unlike in remove.
         */
        void clear() {
            try {
                mMemoryCache.evictAll();
            } catch (Exception e) {
                KirjaLog.d(Cache.class.getSimpleName(), "exception", e);
            }
            try {
                synchronized (sUrls) { sUrls.clear(); }
            } catch (Exception e) {
                KirjaLog.d(Cache.class.getSimpleName(), "exception", e);
            }
        }
        void remove(String url) {
            BitmapDrawable drawable = null;
            try {
                // The entry is read before removal so that its bitmap can be recycled in the
                // finally block, even if remove throws.
                drawable = getBitmapFromMemCache(url);
                mMemoryCache.remove(url);
            } catch (Exception e) {
                KirjaLog.d(Cache.class.getSimpleName(), "exception", e);
            } finally {
                if (drawable != null) {
                    try {
                        final Bitmap bitmap = drawable.getBitmap();
                        if (bitmap != null)
                            bitmap.recycle();
                    } catch (Exception e) {
                        KirjaLog.d(Cache.class.getSimpleName(), "exception", e);
                    }
                }
            }
            try {
                synchronized (sUrls) { sUrls.remove(url); }
            } catch (Exception e) {
                KirjaLog.d(Cache.class.getSimpleName(), "exception", e);
            }
            // The key itself is treated as a file path, so a file is deleted only when the key
            // names one that exists.
            final File f = new File(url);
            if (f.exists()) {
                final boolean deleted = f.delete();
                KirjaLog.d(Cache.class.getSimpleName(), "delete: " + deleted);
            }
        }
    }

}
