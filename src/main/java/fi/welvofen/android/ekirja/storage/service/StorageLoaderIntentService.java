/*
 * Runs one-off loading work for the app on the single worker thread that IntentService provides,
 * so queued commands are handled one at a time in arrival order. sendCommand turns an action and
 * optional extras into an explicit intent and starts the service, and onHandleIntent routes the
 * action to a handler. The app-info handler reads an asset text by a resource id carried in an
 * extra keyed by the action string, and broadcasts it through EventManager. The splash handler
 * queues a token fetch and a web-cache purge on other services, adjusts two preferences, and then
 * dispatches the splash event. A separate routine seeds two sample books, with their files and
 * covers, from the assets.
 */
package fi.welvofen.android.ekirja.storage.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.network.GhostIntentService;
import fi.welvofen.android.ekirja.storage.BookCursor;
import fi.welvofen.android.ekirja.storage.ChapterCursor;
import fi.welvofen.android.ekirja.storage.EbookProvider;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.storage.preferences.AppPreferencesHelper;
import fi.welvofen.android.ekirja.utils.AppUtil;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.IOUtil;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class StorageLoaderIntentService extends IntentService {
    //Information related actions
    public static final String ACTION_APP_INFO = "fi.welvofen.android.ekirja.storage.action.APP_INFO";

    // Special loading actions
    public static final String ACTION_SPLASH_TASK = "fi.welvofen.android.ekirja.storage.action.SPLASH_TASK";

    /**
     * Starts this service to perform action. If
     * the service is already performing a task this action will be queued.
     */
    public static void sendCommand(Context context, String action, Bundle params) {

        // A null or empty action sends nothing, so every intent that reaches onHandleIntent
        // through this method carries an action.
        if (TextUtils.isEmpty(action)){
            return;
        }
        Intent intent = new Intent(action);
        intent.setClass(context, StorageLoaderIntentService.class);
        if (params != null) {
            intent.putExtras(params);
        }
        // Starting through the application context lets callers pass any context, such as an
        // activity, without the request being tied to it.
        context.getApplicationContext().startService(intent);
    }

    /**
     * IntentService uses this name for its worker thread, here the simple class name.
     */
    public StorageLoaderIntentService() {
        super(StorageLoaderIntentService.class.getSimpleName());
    }

    /**
     * Used as the log tag by every log call in this service.
     */
    String getCallerName() {
        return StorageLoaderIntentService.class.getSimpleName();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system may deliver a null intent when it restarts the service, and such calls do
        // nothing.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Actions other than the two constants fall through both branches and are ignored without
        // a log entry.
        if (ACTION_APP_INFO.equals(action)) {
            loadAppInfo(intent);
        } else if (ACTION_SPLASH_TASK.equals(action)) {
            performSplashTask();
        }
    }

    private void loadAppInfo(Intent intent) {
        // The resource id is read from an extra whose key is the action string itself. A missing
        // extra gives -1, and the guard also rejects 0, so only positive ids are loaded; for
        // example, an id of 0 returns before any asset is read.
        int configFileResId = intent.getIntExtra(ACTION_APP_INFO, -1);
        if (configFileResId < 1) return;
        String tosContent = IOUtil.getContentFromAssets(getApplicationContext(), configFileResId);
        Bundle params = new Bundle();
        // The loaded text goes back under the same ACTION_APP_INFO key, so listeners of
        // LOAD_APP_INFO read it from there.
        params.putString(ACTION_APP_INFO, tosContent);
        EventManager.getInstance().dispatchEvent(EventManager.LOAD_APP_INFO, params);
    }

    private void performSplashTask() {
        // Delegates to the static variant so the same steps can also run outside a service
        // instance.
        performSplashTaskWithApplicationContext(getApplicationContext());
    }

    /**
     * The two sendCommand calls only queue work on other services. The token fetch and cache purge
     * may therefore still be running, or not yet started, when SPLASH_TASK is dispatched at the
     * end.
     */
    public static void performSplashTaskWithApplicationContext(Context context) {
        AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance(context);
        // The action is passed as a literal string, and Bundle.EMPTY supplies non-null but empty
        // extras.
        GhostIntentService.sendCommand(context, "fi.welvofen.android.ekirja.network.action.FETCH_CSRF_TOKEN", Bundle.EMPTY);

        // Null params are accepted: StorageWorkerIntentService.sendCommand then skips putExtras
        // and enqueues the bare action.
        StorageWorkerIntentService.sendCommand(context, StorageWorkerIntentService.ACTION_DELETE_WEB_CACHE, null);

       // set the last feedback sent app version if the current version is newer
        int lastFeedbackApp = appPreferencesHelper.getLatestFeedbackAppVersion();
        int currentAppVersion = AppUtil.getApplicationVersionCode(context);
        // The stored version only moves upward. With a stored 40 and a current 42 it becomes 42,
        // while a current 38 after a downgrade leaves 40 in place.
        if (currentAppVersion > lastFeedbackApp) {
            appPreferencesHelper.setLatestFeedbackAppVersion(currentAppVersion);
        }

        // clean keyword filter
        String filter = appPreferencesHelper.getFilterByKeyword();
        // The filter is written only when one is set, so an empty or missing filter causes no
        // preference write.
        if (!TextUtils.isEmpty(filter)) {
            appPreferencesHelper.setFilterByKeyword(null);
        }

        // Dispatched without params and only after both preference updates, so listeners see the
        // reset filter.
        EventManager.getInstance().dispatchEvent(EventManager.SPLASH_TASK);
    }

    /**
     * Inserts the bundled sample books (an e-book and an audio book) with their files and covers
     * copied from the assets, unless a sample book already exists.
     */
    private void sampleBooks() {
        Context context = getApplicationContext();
        // If a sample book already exists, it logs, waits one second and returns, skipping both
        // the insertion and the metadata cleanup at the end.
        if (EbookProvider.hasSampleBook(context)) {
            KirjaLog.i(getCallerName(), "SAMPLE Books exists");
            SystemClock.sleep(1000L);
            return;
        }
        try {
            // Any exception inside this try, whether from parsing, a missing asset or file I/O,
            // jumps to the catch. Steps after the failing one, including the second book, are then
            // skipped.
            EbookProvider.addBooks(context,
                    new JSONObject("{\"book\":{\"id\":\"77491\",\"path\":\"ekirja/Pahan polku\",\"title\":\"Pahan polku\",\"price\":4.9\",\"description\":\"<p><b>T\u00e4m\u00e4 kirja on n\u00e4ytekirja.</b></p><p><p><b>\\\"Pahan polku jatkaa lontoolaisen yksityisetsiv\u00e4 Cormoran Striken tutkimuksista kertovaa sarjaa, jonka kaksi aiempaa osaa ovat saaneet ylist\u00e4v\u00e4n vastaanoton. <\\\\/b><\\\\/p>\\\\n<p>Robin Ellacott saa salaper\u00e4isen paketin ja j\u00e4rkyttyy: sen sis\u00e4ll\u00e4 on naisen irti leikattu jalka. <\\\\/p>\\\\n<p>Robinin pomo, yksityisetsiv\u00e4 Cormoran Strike, keksii menneisyydest\u00e4\u00e4n nelj\u00e4 ihmist\u00e4, jotka voisivat olla paketista vastuussa. Yksik\u00e4\u00e4n n\u00e4ist\u00e4 nelj\u00e4st\u00e4 ei kavahda sanoinkuvaamattomia julmuuksia. Poliisi ei n\u00e4yt\u00e4 p\u00e4\u00e4sev\u00e4n oikeille j\u00e4ljille, joten Strike ja Robin alkavat itse perehty\u00e4 tapaukseen. Kun sitten tapahtuu lis\u00e4\u00e4 hirmut\u00f6it\u00e4, alkaa aika k\u00e4yd\u00e4 v\u00e4hiin. <\\\\/p>\\\\n<p><i>Pahan polku<\\\\/i> on kolmas osa kriitikoiden ylist\u00e4m\u00e4ss\u00e4, lontoolaisen yksityisetsiv\u00e4n Cormoran Striken tutkimuksista kertovassa sarjassa. Pirullisen ovela dekkari on t\u00e4ynn\u00e4 arvaamattomia k\u00e4\u00e4nteit\u00e4, mutta se on my\u00f6s kiehtova tarina kahdesta ihmisest\u00e4 el\u00e4m\u00e4ns\u00e4 k\u00e4\u00e4nnekohdassa. <b>Robert Galbraith<\\\\/b> on nimimerkki, jonka takana on menestyskirjailija <b>J.K. Rowling<\\\\/b>.<\\\\/p>\\\\n<p>Suomentanut Ilkka Rekiaro<\\\\/p></p>\\n\",\"authors\":[{\"id\":\"2021\",\"name\":\"robert-galbraith\",\"sortName\": \"galbraith-robert\",\"role\":\"author\",\"path\": \"\",\"title\":\"Robert Galbraith\"}],\"categories\":[{ \"id\":72, \"name\":\"K\u00e4\u00e4nnetty kaunokirjallisuus\",\"weight\": 0,\"visible\": true,\"path\":\"kaunokirjallisuus\"}],\"pageCount\": 53\",\"isbn\": \"9789511292425\",\"language\": \"fin\",\"publisher\": { \"id\": 128, \"name\": \"Otava\", \"path\": \"otava\"},\"published\":2015,\"rating\": {\"average\": 0.0, \"count\": 0, \"userGrade\": 0},\"contentType\": { \"protection\": \"watermark\", \"filetype\": \"epub\", \"mimetype\": \"application/epub+zip\"},\"coverImage\":\"http://books.example/77491.jpg\",\"coverImageAttr\": { \"height\": 210, \"width\": 180},\"coverThumbnailImage\":\"https://books.example/sites/default/files/imagecache/webshop_thumbnail/bookcovers/cover_27.jpg\",\"orderId\": \"0\",\"previewUrl\":\"https://books.example/sites/default/files/bookpreviews/77491/index.html\",\"wishlisted\": false,\"webReadAvailable\": false,\"contentRevision\": -1}}"));
            // The node id 77491 matches the id in the JSON just inserted, so this lookup finds
            // that row.
            BookCursor ebookCursor = EbookProvider.getBookCursorByNodeId(getApplicationContext(), 77491L).moveToFirstCursor();
            InputStream epubStream = getResources().getAssets().open("book_77491.epub");
            // When no download file can be resolved, the epub copy is skipped, but the cover is
            // still copied and the book is still marked loaded below.
            File bookFile = ebookCursor.getBookFileToDownload(context);
            if (bookFile != null) {
                // Parent directories are created first because FileOutputStream cannot create a
                // file in a missing directory.
                bookFile.getParentFile().mkdirs();
                IOUtil.copyFile(epubStream, new FileOutputStream(bookFile));
            }
            InputStream ebookCoverStream = getResources().getAssets().open("book_77491.jpg");
            // The cover is written to the path that ImageManager derives from the book's cover
            // URL, so the image cache finds it as if it had been downloaded.
            File ebookCoverFile = ImageManager.getInstance().getFile(ebookCursor.getCoverUrl());
            ebookCoverFile.getParentFile().mkdirs();
            IOUtil.copyFile(ebookCoverStream, new FileOutputStream(ebookCoverFile));
            // Progress 1.0 marks the book as fully loaded, and the loaded version -1 equals the
            // contentRevision of -1 in the inserted JSON.
            EbookProvider.setLoadProgressByBookNodeId(ebookCursor.getNodeID(), 1.0);
            EbookProvider.setLoadedVersionByBookNodeId(context, ebookCursor.getNodeID(), -1);
            ebookCursor.close();

            // The second sample is an audio book, so besides its row and cover it needs chapter
            // records and chapter files.
            EbookProvider.addBooks(context,
                    new JSONObject("{\"book\":{\"id\":\"81625\",\"path\":\"ekirja/Valheen kasvot\",\"title\":\"Valheen kasvot\",\"price\":8.9\",\"description\":\"<p><b>T\u00e4m\u00e4 kirja on n\u00e4ytekirja.</b></p><p><p><b>Koukuttava uutuus kotimaisten poliisiromaanien mestarilta!<\\/b><\\/p>\\n<p>Jarkko Sipil\u00e4n luottopoliisit Suhonen ja Takam\u00e4ki vedet\u00e4\u00e4n entist\u00e4 syvemm\u00e4lle poliisiorganisaatioiden v\u00e4liseen sotaan, kun Krp:n kaiken n\u00e4hnyt peitetoimintamies l\u00f6ytyy raa'asti tapettuna.<\\/p>\\n<p>Prostituoitu puukotetaan asunnossa Helsingin Vuosaaressa. Kaksi miest\u00e4 ammutaan autoon Vanhankaupunginlahden hiljaisella parkkipaikalla. Molemmat jutut lankeavat komisario Takam\u00e4en murharyhm\u00e4lle. Tutkinta s\u00e4hk\u00f6istyy, kun yksi uhreista paljastuu Keskusrikospoliisin peitepoliisiksi.<\\/p>\\n<p><b>Jarkko Sipil\u00e4n<\\/b> Valheen kasvot on takuuvarma klassinen poliisiromaani. Rikostoimittaja ja -kirjailija Jarkko Sipil\u00e4 kuvaa 16. Takam\u00e4ki-dekkarissaan poliisin ty\u00f6t\u00e4 arkisen tarkasti, uskottavalla ja realistisella tyylill\u00e4\u00e4n \u2013 viel\u00e4p\u00e4 h\u00e4mm\u00e4stytt\u00e4v\u00e4n ajankohtaisesti.<\\/p>\\n\",\"authors\":[{\"id\":\"2012\",\"name\":\"jarkko-sipil\u00e4\",\"role\":\"author\",\"sortName\": \"sipil\u00e4-jarkko\",\"path\": \"\",\"title\":\"Jarkko Sipil\u00e4\"}],\"categories\":[{ \"id\":48, \"name\":\"Kotimainen kaunokirjallisuus\",\"weight\": 0,\"visible\": true,\"path\":\"kaunokirjallisuus\"}],\"pageCount\": 56\",\"isbn\": \"9789522892911\",\"language\": \"fin\",\"publisher\": { \"id\": 115, \"name\": \"CrimeTime\", \"path\": \"crimetime\"},\"published\":2016,\"rating\": {\"average\": 0.0, \"count\": 0, \"userGrade\": 0},\"contentType\": { \"protection\": \"watermark\", \"filetype\": \"mp3\", \"mimetype\": \"audio/mp3\"},\"coverImage\":\"http://books.example/81625.jpg\",\"coverImageAttr\": { \"height\": 210, \"width\": 180},\"coverThumbnailImage\":\"https://books.example/sites/default/files/imagecache/webshop_thumbnail/bookcovers/cover_27.jpg\",\"orderId\": \"0\",\"audioBookDetails\": { \"readers\": [{ \"id\": \"1397\", \"name\": \"veikko-honkanen\", \"role\": \"reader\", \"title\": \"Veikko Honkanen\"}], \"fileSize\": \"102Mt\", \"length\": \"297\"},\"previewUrl\":\"https://books.example/sites/default/files/bookpreviews/81625/index.html\",\"wishlisted\": false,\"webReadAvailable\": false,\"contentRevision\": -1}}"));
            BookCursor audioBookCursor = EbookProvider.getBookCursorByNodeId(getApplicationContext(), 81625L)
                    .moveToFirstCursor();
            // Inserts a single chapter record for the audio book, tied to the node id read from
            // its cursor.
            EbookProvider.addAudioBook(context,
                    new JSONObject("{\"chapters\":[{ \"url\":\"http://sample/\",\"duration\":\"539\",\"size\":\"5796709\"}]}"),
                    audioBookCursor.getNodeID());
            ChapterCursor chapterCursor = EbookProvider.getChapterCursorForDownload(context, null,
                    81625L, -1);
            if (chapterCursor.moveToFirst()) {
                InputStream chapterStream = getResources().getAssets().open("book_81625_c1.mp3");
                File chapterFile = chapterCursor.getChapterFile(context);
                // With no chapter file location, both open cursors are closed and an exception is
                // thrown. It is caught below, so the audio book's row stays but its cover,
                // progress and version are never set.
                if (chapterFile == null) {
                    audioBookCursor.close();
                    chapterCursor.close();
                    throw new Exception("No SD-card");
                }
                // As with the epub, the chapter's parent directories must exist before the output
                // stream is opened.
                chapterFile.getParentFile().mkdirs();
                IOUtil.copyFile(chapterStream, new FileOutputStream(chapterFile));
            }
            // Closed whether or not the cursor had a chapter row.
            chapterCursor.close();
            InputStream audioBookCoverStream = getResources().getAssets().open("book_81625.jpg");
            File audioBookCoverFile = ImageManager.getInstance().getFile(audioBookCursor.getCoverUrl());
            audioBookCoverFile.getParentFile().mkdirs();
            IOUtil.copyFile(audioBookCoverStream, new FileOutputStream(audioBookCoverFile));
            EbookProvider.setLoadProgressByBookNodeId(audioBookCursor.getNodeID(), 1.0);
            EbookProvider.setLoadedVersionByBookNodeId(context, audioBookCursor.getNodeID(), -1);
            audioBookCursor.close();
            // Logged only when every step for both books has completed.
            KirjaLog.i(getCallerName(), "SAMPLE Books added");
        } catch (Exception e) {
            KirjaLog.e(getCallerName(), "Error inserting sample books.", e);
        }
        // Runs after both successful and failed insertion, but never after the early return for
        // existing samples.
        EbookProvider.deleteNonDownloadedBooksMetadata(context);
        try {
            // Both the success path and the failure path end with a one-second pause; an
            // interruption is only logged.
            Thread.sleep(1000L);
        } catch (Exception e) {
            KirjaLog.e(getCallerName(), "Error", e);
        }
    }
}
