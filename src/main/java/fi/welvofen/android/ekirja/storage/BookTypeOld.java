/*
 * Legacy book formats from the old books table, with helpers grouping them: AUDIO and PICTURE
 * count as audio, EPUB and PDF as watermarked, and only DRM as DRM.
 */
package fi.welvofen.android.ekirja.storage;

@Deprecated
enum BookTypeOld {
    UNKNOWN, // 0
    DRM, // 1
    EPUB, // 2
    PDF, // 3
    AUDIO, // 4
    PICTURE; // 5

    public static boolean isPictureAudioBook(BookTypeOld type) {
        return type == BookTypeOld.PICTURE;
    }
    public static boolean isAudioBook(BookTypeOld type) {
        return type == BookTypeOld.AUDIO || type == BookTypeOld.PICTURE;
    }
    public static boolean isWatermarkedBook(BookTypeOld type) {
        return type == BookTypeOld.EPUB || type == BookTypeOld.PDF;
    }
    public static boolean isDRMBook(BookTypeOld type) {
        return type == BookTypeOld.DRM;
    }
}
