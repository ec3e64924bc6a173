/*
 * Opens an EPUB file with the Readium SDK and builds the Intent that starts the reader activity.
 * The opened Container is stored in ContainerHolder under its native pointer, and only that
 * pointer travels in the Intent. The BookDocument in the extras gets the file path, the
 * fixed-layout flag and the first page request, and it is put back into the Bundle after each
 * change. While the method runs, this object is the SDK error handler, which only logs.
 */
package fi.welvofen.android.ekirja.readium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fi.welvofen.android.ekirja.readium.model.BookDocument;
import fi.welvofen.android.ekirja.readium.model.OpenPageRequest;
import fi.welvofen.android.ekirja.reporting.ErrorReporterProvider;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.readium.sdk.android.SdkErrorHandler;
import org.readium.sdk.android.SpineItem;

public final class EpubLoader implements SdkErrorHandler {


    /**
     * Creates Intent for starting reading activity with id of Container holder.
     *
     * @param activity initiator activity
     * @param readerActivityClass Reader activity class to start
     * @param filePath File path for book to be opened
     * @param extras Additional extras for passing
     *
     * @return intent, or null if the book file does not exist or cannot be opened
     */
    public Intent buildIntentForReadingActivity(final Activity activity,
            final Class<?> readerActivityClass, final String filePath, final Bundle extras) {

        // The handler is registered only for this call. It is cleared again just before the
        // return, whether or not the book opened.
        EPub3.setSdkErrorHandler(this);
        Intent intent = null;
        BookDocument document = null;

        if (extras != null) {
            // The document is present only when extras exist, so each later extras access guarded
            // by document != null has a Bundle.
            document = (BookDocument) extras.getParcelable("bookDocumentKey");
        }

        File bookFile = new File(filePath);
        if (bookFile.exists()) {

            if (null != document) {
                document.setBookFilePath(bookFile.getAbsolutePath());
                extras.remove("bookDocumentKey");
                extras.putParcelable("bookDocumentKey", document);
            }

            Container container = EPub3.openBook(bookFile.getAbsolutePath());

            if (container != null) {

                // The container is registered before the intent is built. The reader receives only
                // the native pointer and uses it as the key for the lookup.
                ContainerHolder.getInstance()
                        .put(container.getNativePtr(), container);

                intent = new Intent(activity.getApplication(), readerActivityClass);
                intent.putExtra(Constants.CONTAINER_ID, container.getNativePtr());

                // When there is no default package, the intent is returned with just the container
                // id: no extras and no page request.
                org.readium.sdk.android.Package aPackage = container.getDefaultPackage();

                if (aPackage != null) {
                    List<SpineItem> items = aPackage.getSpineItems();
                    if (items != null && !items.isEmpty()) {
                        // The fixed-layout flag is taken from the first spine item alone and
                        // applies to the whole book.
                        boolean fixedLayout = items.get(0).isFixedLayout(aPackage);
                        if (document != null) {
                            document.setRequestPageFixedLayout(fixedLayout);
                            extras.remove("bookDocumentKey");
                            extras.putParcelable("bookDocumentKey", document);
                        }
                    }

                    // The extras are copied into the intent here, before the first page request is
                    // set on the document below. That request also travels separately as
                    // OPEN_PAGE_REQUEST_DATA.
                    if (extras != null) {
                        intent.putExtras(extras);
                    }

                    try {
                        String firstPageRequest = OpenPageRequest.getFirstPageRequestAsString(
                                aPackage);
                        if (document != null) {
                            document.setFirstPageRequestJsonString(firstPageRequest);
                            extras.remove("bookDocumentKey");
                            extras.putParcelable("bookDocumentKey", document);
                        }
                        intent.putExtra(Constants.OPEN_PAGE_REQUEST_DATA, firstPageRequest);
                    } catch (JSONException e) {
                        // A JSON failure is reported and logged, and the intent is still returned
                        // without a page request.
                        ErrorReporterProvider.INSTANCE.getReporter().logException(e);
                        KirjaLog.e("EpubLoader", "", e);
                    }
                }
            }
        }

        EPub3.setSdkErrorHandler(null);
        return intent;
    }

    @Override
    public boolean handleSdkError(final String message, final boolean isSevere) {
        // Every SDK message is logged at debug level and answered with true.
        KirjaLog.d("SdkErrorHandler", "" + message + " (" + (isSevere ? "warning" : "info") + ")");
        return true;
    }
}
