/*
 * Checks, rescales, crops, captures and saves Android bitmaps. The singleton holds one flag, read
 * from a boolean resource in initialize. checkOriginalBitmap reads that flag, and only when it is
 * true decodes the bytes and re-encodes a downscaled PNG if either side exceeds 2048 pixels; in
 * every other case it returns null. The static helpers scale by one uniform factor, centre-crop to
 * a square, turn drawables into bitmaps, read pixel arrays and copy views through their drawing
 * caches. createNotificationLargeIcon chains drawableToBitmap, scaleBitmapAsSquare and
 * createScaledBitmap.
 */
package fi.welvofen.android.ekirja.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageHelper {

    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * Edge length in pixels that triggers a resize, and also the box that both sides of the
     * resized image are fitted into.
     */
    private static final int GL_IMAGE_LIMIT = 2048;
    private static ImageHelper sInstance;
    /**
     * Stays false until initialize runs, and while it is false checkOriginalBitmap returns null
     * for every input.
     */
    private boolean mIsTablet = false;

    /**
     * Created on the first call; every later call returns that same instance, so a value set
     * through initialize is seen by all callers.
     */
    public static ImageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ImageHelper();
        }

        return sInstance;
    }


    /**
     * tabBoolRes must name a boolean resource; Resources.getBoolean throws if it does not.
     */
    public void initialize(Context context, int tabBoolRes){
        mIsTablet = context.getResources().getBoolean(tabBoolRes);
    }


    /**
     * Returns null when the flag is false, when the image is within the limit, or when decoding or
     * resizing throws (the exception is caught here); otherwise it returns PNG bytes of the
     * downscaled image.
     */
    public byte[] checkOriginalBitmap(byte[] imageBytes){
        byte[] retval;
        try {
            if (mIsTablet) {
                retval = checkBitmapISC(imageBytes);
                return retval;
            }
        }catch(Exception e){

        }
        return null;
    }

    /**
     * The decoded bitmap is recycled before returning whether or not it was resized. If the bytes
     * cannot be decoded, decodeByteArray yields null and getWidth throws, which
     * checkOriginalBitmap catches.
     */
    private byte[] checkBitmapISC(byte[] bitMapBytes){
        byte[] retBA = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        Bitmap bmp = BitmapFactory.decodeByteArray(bitMapBytes,0,bitMapBytes.length, options);
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // For example, 3000x1000 is too large because 3000 > 2048, while 2048x2048 is not, because
        // the test is strictly greater.
        if (isImageTooLargeForGl( width, height)){
            retBA = resizeBitmapAsByteArray(bmp, GL_IMAGE_LIMIT, GL_IMAGE_LIMIT);
        }
        bmp.recycle();
        return retBA;
    }

    private static boolean isImageTooLargeForGl(final int width, final int height) {
        return (width > GL_IMAGE_LIMIT || height > GL_IMAGE_LIMIT);
    }

    /**
     * The parameters are height first, then width; the only caller passes the same value for both.
     * Only the resized copy is recycled here, because the caller recycles the source bitmap.
     */
    private byte[] resizeBitmapAsByteArray(Bitmap origBmp, int maxHeight, int maxWidth){
        final Bitmap bmpResized = resizeBitmap(origBmp, maxHeight, maxWidth);
        final ByteArrayOutputStream bmpResBos = new ByteArrayOutputStream();
        bmpResized.compress(Bitmap.CompressFormat.PNG, 100, bmpResBos);
        byte[] rb = bmpResBos.toByteArray();
        bmpResized.recycle();
        return rb;
    }


    public static Bitmap resizeBitmap(Bitmap sourceBitmap, int maxDimension) {
        return resizeBitmap(sourceBitmap, maxDimension, maxDimension);
    }

    /**
     * Uses the smaller of the two ratios so that both sides fit and the aspect ratio is kept. For
     * example, 4096x1024 with limits of 2048 gives widthScale 0.5 and heightScale 2.0, so scale is
     * 0.5 and the result is 2048x512. A source smaller than the limits is enlarged: 1024x512 gives
     * min(2, 4) = 2, so the result is 2048x1024. The final true turns on bilinear filtering.
     */
    public static Bitmap resizeBitmap(Bitmap sourceBitmap, int maxHeight, int maxWidth) {
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        float widthScale = ((float) maxWidth) / sourceWidth;
        float heightScale = ((float) maxHeight) / sourceHeight;

        float scale = Math.min(widthScale, heightScale);

        if (scale == 0f) { // just in case there was an error and one or more are 0
            scale = 1f;
        }

        Matrix scaleFx = new Matrix();
        scaleFx.preScale(scale, scale);

        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, scaleFx, true);
    }


    /**
     * Pixels are packed ARGB ints in rows of width w, so pixel (x, y) sits at index y*w + x. A
     * null input gives null.
     */
    public static int[] getBitmapPixels(Bitmap sourceBitmap) {
        final int[] pixels;
        if (sourceBitmap != null) {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            pixels = new int[w * h];
            sourceBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        } else {
            pixels = null;
        }
        return pixels;
    }


    /**
     * An id of zero or less returns null without a lookup. The resource must resolve to a
     * BitmapDrawable, or the cast throws ClassCastException.
     */
    public static Bitmap getResourceBitmap(Context context, int drawableId) {
        final BitmapDrawable drawable;
        if (drawableId > 0) {
            drawable = (BitmapDrawable) ContextCompat.getDrawable(context, drawableId);
        } else {
            drawable = null;
        }
        return (drawable != null) ? drawable.getBitmap() : null;
    }


    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, or into a 1x1 bitmap when it reports no positive
     * size, as colour drawables do with -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle. This call leaves the
        // drawable's bounds changed.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;

    }

    /**
     * Crops a centred square whose side is the shorter edge. For example, 300x200 gives x = 150 -
     * 100 = 50 and a 200x200 square. With an odd width such as 301, the extra column falls on the
     * right. Any exception from createBitmap yields null.
     */
    public static Bitmap scaleBitmapAsSquare(Bitmap sourceBitmap) {
        Bitmap squareBitmap = null;
        try {
            if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
                squareBitmap = Bitmap.createBitmap(
                        sourceBitmap,
                        sourceBitmap.getWidth() / 2 - sourceBitmap.getHeight() / 2,
                        0,
                        sourceBitmap.getHeight(),
                        sourceBitmap.getHeight()
                );
            } else {
                squareBitmap = Bitmap.createBitmap(
                        sourceBitmap,
                        0,
                        sourceBitmap.getHeight() / 2 - sourceBitmap.getWidth() / 2,
                        sourceBitmap.getWidth(),
                        sourceBitmap.getWidth()
                );
            }
        } catch (Exception e) {
        }

        return squareBitmap;
    }


    /**
     * Returns null when no content view is found.
     */
    public static Bitmap getFullScreenshot(Activity activity) {
        Bitmap screenshot = null;

        View view = ViewUtil.findViewByIdFromDecor(activity, android.R.id.content);

        if (view != null) {
            view.setDrawingCacheEnabled(true);
            // The bitmap is taken from the cache before the next line disables it, because
            // disabling the cache discards it.
            screenshot = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }

        return screenshot;
    }

    /**
     * Builds the drawing caches of both views. v's cache only serves as a gate, so if either cache
     * is null the result is null; otherwise the bitmap comes from rv's cache alone. Both caches
     * are disabled and destroyed afterwards in either case.
     */
    public static Bitmap loadBitmapFromView(View rv, View v) {
        KirjaLog.d(TAG, "START");
        Bitmap b = null;
        v.setDrawingCacheEnabled(true);
        rv.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        rv.buildDrawingCache();

        if ((v.getDrawingCache() != null) && (rv.getDrawingCache() != null)) {

            b = Bitmap.createBitmap(rv.getDrawingCache());

            KirjaLog.e(TAG, "END v.getWidth: " + rv.getWidth() + ", v.getLeft: " + rv.getLeft());
        }

        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        rv.setDrawingCacheEnabled(false);
        rv.destroyDrawingCache();

        return b;
    }

    /**
     * DST_IN keeps the destination scaled by the source alpha, so each pixel's alpha is multiplied
     * by opacity/255. For example, 128 gives 0x80000000 and roughly halves the alpha. Only the low
     * 8 bits count, so 300 acts as 44. A mutable input is changed in place; an immutable one is
     * first copied to ARGB_8888.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * The target directory must exist, or createNewFile throws. If the file already exists,
     * createNewFile leaves it alone and FileOutputStream truncates it. Exceptions are logged at
     * debug level and not rethrown. The bitmap is recycled in every case, so the caller must not
     * use it afterwards.
     */
    public void saveImportBookCoverImage(Context context, Bitmap coverImageBitmap, String coverImageDirPath, String coverImageFileName) {
        KirjaLog.d(TAG, "path: " + coverImageDirPath + " file name: " + coverImageFileName);
        try {
            File cIBIF= new File(coverImageDirPath,coverImageFileName);
            cIBIF.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            coverImageBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);

            byte[] bitmapData = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(cIBIF);
            try {
                fos.write(bitmapData);

                fos.flush();
            } finally {
                fos.close();
            }

        }catch (Exception e) {
            KirjaLog.d(TAG, "exception during saving import book cover image", e);
        }finally {
            coverImageBitmap.recycle();
        }
    }

    /**
     * proportion is height divided by width, and only images more than 1.2 times taller than wide
     * are cropped. For example, 100x150 gives 1.5, so a 100x100 square is taken from y = 25. Wider
     * images are not cropped and are stretched to the platform's large-icon width and height with
     * filtering off.
     */
    public static Bitmap createNotificationLargeIcon(Context context, Drawable drawable) {
        Bitmap largeIcon = null;

        Bitmap originalLargeIconBitmap = drawableToBitmap(drawable);

        if (originalLargeIconBitmap != null){
            float proportion = (float) originalLargeIconBitmap.getHeight() / originalLargeIconBitmap.getWidth();

            if (proportion > 1.2f) {
                // Fall back to the original bitmap if cropping fails
                Bitmap squareBitmap = scaleBitmapAsSquare(originalLargeIconBitmap);
                if (squareBitmap != null) {
                    originalLargeIconBitmap = squareBitmap;
                }
            }

            largeIcon = Bitmap.createScaledBitmap (
                    originalLargeIconBitmap,
                    context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                    context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height),
                    false
            );
        }

        return largeIcon;
    }}
