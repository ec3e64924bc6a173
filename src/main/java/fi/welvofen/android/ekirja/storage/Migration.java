/*
 * Scans every row of the old books table once and sorts each book into sets: node ids to download
 * again in full, ids whose info or thumbnail to fetch, descriptors of sideloaded EPUBs to
 * re-import, and paths to delete. A failing row is logged and skipped. A failure of the query or
 * cursor ends the scan early. The finally block always closes the cursor and then starts
 * DataMigrationService with whatever was collected. If nothing was collected, the bundle is sent
 * empty.
 */
package fi.welvofen.android.ekirja.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;

import fi.welvofen.android.ekirja.storage.service.DataMigrationService;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class Migration {
    private Migration() {
    }

    /**
     * Goes through the old books table, collects the book ids to fetch again, the sideloaded books
     * and the book files to delete, and hands them to DataMigrationService.
     * @param db    database holding the old books table
     */
    public static void doJobForDatabase(SupportSQLiteDatabase db, Context context) {
            KirjaLog.d(Migration.class.getSimpleName(), "Starting job!!!");
            // Sets drop duplicate ids and paths; node ids are stored as strings, which is what the
            // bundle lists carry.
            Set<String> sideLoadBooks = new HashSet<>();
            Set<String> fullBookIds = new HashSet<>();
            Set<String> filesToBeDeleted = new HashSet<>();
            Set<String> bookThumbnailIds = new HashSet<>();
            Set<String> bookInfoIds = new HashSet<>();


            // Declared outside the try so that finally can close it whether or not the query
            // succeeded.
            BookCursorOld bookCursorOld = null;
            try {
                bookCursorOld = new BookCursorOld(db.query("SELECT * FROM books"));
                while (bookCursorOld.moveToNext()) {
                  try {

                    String accountId = String.valueOf(EbookProvider.getUserIdentifier());

                    // Sideloaded rows are handled here and then skipped with continue, so they
                    // never reach the id sets used for downloading again.
                    if (bookCursorOld.isSideLoadBook()) {
                        //Handle epub
                        if (bookCursorOld.getBookType() == BookTypeOld.EPUB) {
                            if (!TextUtils.isEmpty(accountId)) {
                                File bookFile = bookCursorOld.getBookFile(context, accountId);
                                // Descriptor format is name;absolutePath;fileSize. For example, a
                                // book "Tale" of 2048 bytes becomes "Tale;<books
                                // dir>/Tale.epub;2048" if that is its file path.
                                String[] bookFilePath = new String[3];
                                bookFilePath[0] = bookCursorOld.getName();
                                bookFilePath[1] = bookFile.getAbsolutePath();
                                bookFilePath[2] = String.valueOf(bookCursorOld.getFileSize());
                                sideLoadBooks.add(TextUtils.join(";", bookFilePath));
                            }

                        } else if (bookCursorOld.getBookType() == BookTypeOld.PDF) {
                            if (!TextUtils.isEmpty(accountId)) {
                                String pdfBookDir = bookCursorOld.getBookDirectoryAbsolutePath(context, accountId);
                                if (!TextUtils.isEmpty(pdfBookDir)) {
                                    filesToBeDeleted.add(pdfBookDir); //for migration service to delete sideloaded pdfs
                                }
                            }
                        }
                        continue;
                    }

                    // Rows that are neither sideloaded nor local fall through without being
                    // recorded.
                    if (bookCursorOld.isLocal()) {

                        // Watermarked books take precedence over the DRM and audio checks, because
                        // this branch ends with continue. A PDF gets its thumbnail queued and its
                        // directory deleted. A sample only has its file deleted. Any other book
                        // has its directory deleted and its id queued for both a full download and
                        // info.
                        if (bookCursorOld.isWatermarkedBook()) {
                            if (bookCursorOld.getBookType() == BookTypeOld.PDF) {
                                bookThumbnailIds.add(String.valueOf(bookCursorOld.getNodeID()));
                                if (!TextUtils.isEmpty(accountId)) {
                                    String pdfBookDir = bookCursorOld.getBookDirectoryAbsolutePath(context, accountId);
                                    if (!TextUtils.isEmpty(pdfBookDir)) {
                                        filesToBeDeleted.add(pdfBookDir); //for migration service to delete pdfs
                                    }
                                }
                            } else if (bookCursorOld.isSampleBook()) {
                                //sample book with id
                                File bookFile = bookCursorOld.getBookFile(context, accountId);
                                // Unlike the other branches, this one calls getBookFile even when
                                // accountId is empty, and deletes only a file that exists.
                                if (bookFile != null && bookFile.exists()) {
                                    filesToBeDeleted.add(bookFile.getAbsolutePath());
                                }
                            } else {
                                //All regular reading or listening books
                                if (!TextUtils.isEmpty(accountId)) {
                                    if (!TextUtils.isEmpty(accountId)) {
                                        String bookFile = bookCursorOld.getBookDirectoryAbsolutePath(context, accountId);
                                        if (!TextUtils.isEmpty(bookFile)) {
                                            filesToBeDeleted.add(bookFile);
                                        }
                                    }

                                    //book IDS for repopulating data
                                    fullBookIds.add(String.valueOf(bookCursorOld.getNodeID()));
                                    bookInfoIds.add(String.valueOf(bookCursorOld.getNodeID()));
                                }

                            }
                            // Skips the DRM and audio checks below for watermarked books.
                            continue;
                        } else if (bookCursorOld.isDRMBook()) {
                            //Save DRM Book ids for migration service to download new versions of them
                            bookThumbnailIds.add(String.valueOf(bookCursorOld.getNodeID()));
                            bookInfoIds.add(String.valueOf(bookCursorOld.getNodeID()));
                            if (!TextUtils.isEmpty(accountId)) {
                                String bookDir = bookCursorOld.getBookDirectoryAbsolutePath(context, accountId);
                                if (!TextUtils.isEmpty(bookDir)) {
                                    filesToBeDeleted.add(bookDir);
                                }
                            }
                        } else if (bookCursorOld.isAudioBook()) {
                            if (bookCursorOld.isSampleBook()) {
                                // Samples are deleted from external files/books/<account>/<node
                                // id> and not fetched again. If getExternalFilesDir returns null,
                                // the exception skips this row and the scan goes on.
                                filesToBeDeleted.add(new StringBuilder().append(context.getExternalFilesDir(null).getAbsolutePath()).
                                        append(File.separator).
                                        append("books").
                                        append(File.separator).
                                        append(accountId).
                                        append(File.separator).
                                        append(bookCursorOld.getNodeID()).toString());
                            } else {
                                // Example: account 42 and node 1234 give <external
                                // files>/books/42/1234.
                                if (BookTypeOld.isPictureAudioBook(bookCursorOld.getBookType())) {
                                    //Picture audio book: delete its directory and download it again
                                    filesToBeDeleted.add(new StringBuilder().append(context.getExternalFilesDir(null).getAbsolutePath()).
                                            append(File.separator).
                                            append("books").
                                            append(File.separator).
                                            append(accountId).
                                            append(File.separator).
                                            append(bookCursorOld.getNodeID()).toString());
                                    bookThumbnailIds.add(String.valueOf(bookCursorOld.getNodeID()));
                                } else {
                                    fullBookIds.add(String.valueOf(bookCursorOld.getNodeID()));
                                }
                                bookInfoIds.add(String.valueOf(bookCursorOld.getNodeID()));
                            }
                        }
                    }
                  } catch (Exception e) {
                      // A failure in one row is only logged, and the loop moves on to the next
                      // row.
                      KirjaLog.d(Migration.class.getSimpleName(), "Migration exception: ", e);
                  }
                }
            } catch (Exception e){
                // Reached when the query or cursor itself fails; the rows collected up to this
                // point are still handed to the service in finally.
                KirjaLog.d(Migration.class.getSimpleName(), "Migration exception: ", e);
            } finally {
                // The cursor is closed before the service starts, so the database is no longer
                // held by it.
                if (bookCursorOld != null && !bookCursorOld.isClosed()) {
                    bookCursorOld.close();
                }
                // Keys are added only for non-empty sets, so the service finds a missing key
                // rather than an empty list.
                Bundle bundle = new Bundle();
                if (!bookThumbnailIds.isEmpty()) {
                    bundle.putStringArrayList("serviceBookTryToDownload", new ArrayList<>(bookThumbnailIds));
                }
                if (!fullBookIds.isEmpty()) {
                    bundle.putStringArrayList("serviceBookFull", new ArrayList<>(fullBookIds));
                }
                if (!bookInfoIds.isEmpty()) {
                    bundle.putStringArrayList("serviceBookInfo", new ArrayList<>(bookInfoIds));
                }
                if (!sideLoadBooks.isEmpty()) {
                    bundle.putStringArrayList("sideLoadBooks", new ArrayList<>(sideLoadBooks));
                }
                if (!filesToBeDeleted.isEmpty()) {
                    bundle.putStringArrayList("bookFileDeletion", new ArrayList<>(filesToBeDeleted));
                }
                Intent dataMigrationService = new Intent(context, DataMigrationService.class);
                // The service is started in the foreground first, and the bundle is then passed on
                // through startJob.
                ContextCompat.startForegroundService(context, dataMigrationService);
                DataMigrationService.startJob(context, bundle);
            }

    }
}
