/*
 * Hosts an EPUB reader in a WebView. Once the activity exists, it gets a Readium container,
 * configures the WebView, and starts a local EpubServer on a worker thread. When the server
 * signals through its callback, it loads the reader skeleton on the UI thread. Subclasses supply
 * the server port and the JavaScript interface exposed as "LauncherUI". Containers are shared
 * through ContainerHolder, keyed by a native pointer kept in the activity-scoped ReadingViewModel.
 * openBook and createTableOfContents read the lateinit container, so initializeBook must have
 * succeeded before either is called.
 */
package fi.welvofen.android.ekirja.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback

import androidx.lifecycle.ViewModelProvider

import fi.welvofen.android.ekirja.BookApplication
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.app.AbstractBaseFragment
import fi.welvofen.android.ekirja.databinding.FragBaseReadingBinding
import fi.welvofen.android.ekirja.reading.ReadingViewModel
import fi.welvofen.android.ekirja.reading.ReadiumJSApiNew
import fi.welvofen.android.ekirja.readium.ContainerHolder
import fi.welvofen.android.ekirja.readium.EpubDataPreProcessor
import fi.welvofen.android.ekirja.readium.model.BookNavigationLocation
import fi.welvofen.android.ekirja.readium.model.BookPageCfi
import fi.welvofen.android.ekirja.readium.model.OpenPageRequest
import fi.welvofen.android.ekirja.readium.widget.EpubInterface
import fi.welvofen.android.ekirja.readium.widget.EpubWebChromeClient
import fi.welvofen.android.ekirja.readium.widget.EpubWebViewClient
import fi.welvofen.android.ekirja.readium.widget.ReadingWebView
import fi.welvofen.android.ekirja.thread.ThreadPoolHolder
import fi.welvofen.android.ekirja.utils.IntentHelper
import fi.welvofen.android.ekirja.utils.ViewUtil

import java.io.File
import java.io.FileNotFoundException

import org.json.JSONException
import org.readium.sdk.android.Container
import org.readium.sdk.android.EPub3
import org.readium.sdk.android.Package
import org.readium.sdk.android.util.EpubServer

abstract class BaseReadingFragment : AbstractBaseFragment() {
    private val mEpubDataPreProcessor = EpubDataPreProcessor()
    /**
     * Assigned only by initializeBook; reading it before a successful call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: Container
        internal set
    /**
     * Created only when initializeBook returns true, which is why onDestroyView checks
     * isInitialized before stopping it.
     */
    private lateinit var mEpubServer: EpubServer
    /**
     * Parsed at most once, in openBook, from mPageToOpenJsonString; it stays uninitialized when
     * that string is empty or is not valid JSON.
     */
    internal lateinit var mOpenPageRequestData: OpenPageRequest

    var rootView: ViewGroup? = null
        internal set
    internal var mReadiumJSApi: ReadiumJSApiNew? = null

    internal abstract val mServerPort: EpubServer.ServerPort
    abstract val epubInterface: EpubInterface

    internal var mPageToOpenJsonString: String? = null

    /**
     * Scoped to the activity, so every access returns the same ReadingViewModel shared with the
     * activity; requireActivity throws if the fragment is not attached.
     */
    internal val mViewModel: ReadingViewModel
        get() = ViewModelProvider(requireActivity()).get(ReadingViewModel::class.java)

    var readingFragmentExceptionListener: ReadingFragmentExceptionListener? = null
    internal var _binding: FragBaseReadingBinding? = null

    /**
     * Throws outside the onCreateView to onDestroyView window; callbacks that may run later use
     * _binding?. instead.
     */
    protected val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentBinding = FragBaseReadingBinding.inflate(inflater, container, false)

        ViewUtil.enableWebViewDebugKitkat(fragmentBinding.root.context)

        rootView = fragmentBinding.root
        val actionBar = actionBar
        actionBar?.title = ""

        _binding = fragmentBinding
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = lifecycleActivity
        // The book is resolved before any WebView or server setup, so a failed lookup leaves both
        // untouched and mEpubServer uninitialized.
        if (activity != null && initializeBook()) {
            setupWebView(activity)
            mEpubServer = EpubServer.newInstance(
                container.defaultPackage, mEpubDataPreProcessor, mServerPort, activity, BookApplication.isDebugModeOn()
            )
            // The server starts off the main thread. The Runnable handed to startServer posts the
            // skeleton load back to the UI thread, and _binding?. skips that load if the view was
            // destroyed in the meantime.
            ThreadPoolHolder.getInstance().executeJob(Runnable {
                mEpubServer.startServer(Runnable {
                    activity.runOnUiThread {
                        _binding?.webView?.loadReaderSkeleton(
                            if (isTablet) ReadingWebView.ReaderType.TABLET else ReadingWebView.ReaderType.PHONE,
                            mServerPort.value
                        )
                    }
                })
            })
        }
    }

    // Reuses an already opened container or opens the book file and registers the new container.
    internal open fun initializeBook(): Boolean {
        // A container id kept in the view model lets a recreated fragment reuse the open container
        // instead of opening the file again.
        var container = ContainerHolder.getInstance().get(mViewModel.containerId)
        if (container != null) {
            this.container = container
            return true
        }

        val bookDocument = mViewModel.bookDocument
        if (bookDocument != null) {
            val path = bookDocument.bookFilePath
            // A null path, an empty path or a file that does not exist all give null here and fall
            // through to the failure report.
            val file = path?.takeIf { !TextUtils.isEmpty(it) }?.let { File(it) }?.takeIf { it.exists() }
            if (file != null) {
                container = EPub3.openBook(file.absolutePath)
                this.container = container
                // Registered under its native pointer, which is also stored as containerId so the
                // lookup above finds it next time.
                ContainerHolder.getInstance().put(container.nativePtr, container)
                mViewModel.containerId = container.nativePtr
                return true
            }
        }

        // The same FileNotFoundException is reported whether the document is missing or its file
        // is; with no listener, only the false return signals the failure.
        readingFragmentExceptionListener?.onInitializationException(FileNotFoundException())
        return false
    }


    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable("bookDocumentKey", mViewModel.bookDocument)
    }

    val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    internal open fun setupWebView(context: Context) {
        val webView = binding.webView
        mReadiumJSApi = ReadiumJSApiNew(webView)
        // A null document or null flag configures the WebView as not fixed layout.
        webView.config(mViewModel.bookDocument?.isRequestPageFixedLayout == true)
        val callerName = BaseReadingFragment::class.simpleName ?: "BaseReadingFragment"
        webView.setWebViewClient(EpubWebViewClientWithCallback(context, callerName, mServerPort.value))

        webView.setWebChromeClient(EpubWebChromeClient(callerName))
        // Page scripts reach epubInterface as "LauncherUI"; onDestroyView removes it again.
        webView.addJavascriptInterface(epubInterface, "LauncherUI")
    }


    override fun onResume() {
        super.onResume()
        // WebView timers are process-wide, so pausing and resuming them here affects every WebView
        // in the app.
        binding.webView.apply {
            onResume()
            resumeTimers()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.webView.apply {
            pauseTimers()
            onPause()
        }
    }

    override fun onDestroyView() {
        with(binding) {
            webView.removeJavascriptInterface("LauncherUI")
            // Stopping runs on a worker thread, mirroring startServer in onActivityCreated.
            if (::mEpubServer.isInitialized) {
                ThreadPoolHolder.getInstance().executeJob(Runnable {
                    mEpubServer.stop()
                })
            }
            webView.onDestroyView(
                if (isTablet) ReadingWebView.ReaderType.TABLET else ReadingWebView.ReaderType.PHONE,
                mServerPort.value
            )

            // The view is torn down before _binding is cleared; the with block keeps its own
            // reference to the binding.
            super.onDestroyView()
            _binding = null
        }
    }

    internal fun fragmentIsNotAliveAnyMore(): Boolean {
        // Lets asynchronous callbacks detect that the fragment is no longer usable before touching
        // views or context.
        return !isAdded || isRemoving || isDetached
    }

    internal fun updateTableOfContentsList(bookPageCfiList: List<BookPageCfi>) {
        // An empty list or a missing document leaves the table of contents unchanged.
        if (mViewModel.bookDocument != null && bookPageCfiList.isNotEmpty()) {
            mViewModel.tableOfContents.updateTocWithPageNumbers(ArrayList(bookPageCfiList), mViewModel.isFixedLayout.value == true)
        }
    }


    /**
     * Inner class so it can read the fragment's container, binding and activity when the WebView
     * calls back.
     */
    inner class EpubWebViewClientWithCallback(context: Context, private val mCallerName: String, port: Int) : EpubWebViewClient(context, port), ValueCallback<String> {
        override fun getCallerName(): String {
            return mCallerName
        }

        override fun openBrowser(uri: Uri?) {
            IntentHelper.viewUrl(context, uri.toString(), true)
        }

        /**
         * The script is posted to the UI thread and its result is discarded; it is dropped when no
         * activity is available.
         */
        override fun evaluateJavascript(script: String) {
            val activity = lifecycleActivity
            activity?.runOnUiThread { _binding?.webView?.executeJavaScriptFunction(script) { } }
        }

        override fun getPackage(): Package {
            return container.defaultPackage
        }

        override fun onReceiveValue(value: String?) {}
    }

    internal fun createTableOfContents() {
        val bookDocument = mViewModel.bookDocument
        if (bookDocument != null) {
            // Builds the chapter contents first, then a separate markings list with bookmarks
            // followed by highlights. If page numbers were already synchronized, they are applied
            // immediately, so their arrival order relative to this call does not matter.
            mViewModel.tableOfContents.createToc(container.defaultPackage, ArrayList(bookDocument.elementCfiList))
            val list = ArrayList<BookNavigationLocation>()
            list.addAll(bookDocument.bookmarks)
            list.addAll(bookDocument.highlights)
            mViewModel.tableOfContents.createMarkingsToc(list)
            mViewModel.synchronizedBookPageCfiList.value?.let {
                mViewModel.tableOfContents.updateTocWithPageNumbers(
                    ArrayList(it),
                    mViewModel.isFixedLayout.value == true
                )
            }
        }
    }

    fun openBook() {
        try {
            // Parsing happens only on the first call with a non-empty string; a JSONException
            // leaves the request unset, so the default request is used below.
            if (!TextUtils.isEmpty(mPageToOpenJsonString) && !::mOpenPageRequestData.isInitialized) {
                mOpenPageRequestData = OpenPageRequest.fromJSON(mPageToOpenJsonString!!)
            }
        } catch (e: JSONException) {
        }
        val config = mViewModel.readingConfiguration.value
        // Without a reading configuration, nothing is opened; the call can be repeated once one is
        // available.
        if (config != null) {
            // With no page request set, the book opens at its start.
            mReadiumJSApi?.apply {
                openBook(container.defaultPackage, config.viewerSettings,
                    if (::mOpenPageRequestData.isInitialized) mOpenPageRequestData else OpenPageRequest())
            }
        }
    }
}
