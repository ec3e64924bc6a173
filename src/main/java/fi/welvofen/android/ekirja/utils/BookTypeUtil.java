/*
 * MIME type strings for the book formats the app handles, two of them deprecated.
 */
package fi.welvofen.android.ekirja.utils;

public class BookTypeUtil {

	@Deprecated
	static final String MIME_ADOBE = "application/vnd.adobe.adept+xml";

	@Deprecated
	static final String MIME_PDF = "application/pdf";

	public static final String MIME_EPUB = "application/epub+zip";

	static final String MIME_AUDIO_MP3 = "audio/mp3";
}
