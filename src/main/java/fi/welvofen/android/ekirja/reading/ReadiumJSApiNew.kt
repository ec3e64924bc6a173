/*
 * Turns Kotlin calls into JavaScript calls on the ReadiumSDK reader object loaded in a WebView.
 * Every method ends in executeJavascript, which queues evaluateJavascript on the WebView's message
 * queue and passes the script's result string to the optional callback. Navigation and settings
 * calls go through loadJSOnReady, which wraps the call in a $(document).ready handler. The other
 * methods run their script directly. String arguments are escaped with JSONObject.quote before
 * they are spliced into the script, while ids, numbers and prebuilt JSON are inserted as raw text.
 */
package fi.welvofen.android.ekirja.reading

import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.gson.Gson
import fi.welvofen.android.ekirja.readium.model.Highlight
import fi.welvofen.android.ekirja.readium.model.OpenPageRequest
import fi.welvofen.android.ekirja.readium.model.ViewerSettings
import fi.welvofen.android.ekirja.utils.KirjaLog
import org.json.JSONException
import org.json.JSONObject
import org.readium.sdk.android.Package

class ReadiumJSApiNew(private val mWebView: WebView) {
    private val TAG = "ReadiumJSApi"

    /**
     * Posting makes the call usable from any thread. The script runs later on the view's thread,
     * not before this method returns. The callback then receives the JSON-encoded value of the
     * script's last expression.
     */
    private fun executeJavascript(javascript: String, callback: ValueCallback<String>?) {
        mWebView.post { mWebView.evaluateJavascript(javascript, callback) }
    }

    /**
     * JSON.parse turns the SDK's returned string into an object, so the callback gets that object
     * serialised as JSON instead of a quoted string.
     */
    fun  bookmarkCurrentPage(callback: ValueCallback<String>?) {
        executeJavascript("JSON.parse(ReadiumSDK.reader.bookmarkCurrentPage());", callback)
    }

    fun getSelection(callback: ValueCallback<String>?) {
        executeJavascript("ReadiumSDK.reader.getSelectedText();", callback)
    }

    fun  addSelectionHighlight(highlight:Highlight,  callback:ValueCallback<String>?) {
        // hasNote treats an empty note as no note, but only for this style. The branch below tests
        // note for null, so a note of "" with no stored location still takes the annotation path.
        val hasNote = !TextUtils.isEmpty(highlight.note)
        val selectedTextStyle = Highlight.getSelectedTextStyle(hasNote)

        // A stored location needs both the spine id and the CFI. With either missing, the current
        // selection is highlighted instead: as an annotation when note is non-null, and as a plain
        // highlight when note is null.
        if (highlight.spineIdRef != null && highlight.contentCfi != null) {
            // The trailing ", " lets the id follow directly. For example, idref ch2, cfi /4/2 and
            // id 42 produce addHighlight("ch2", "/4/2", 42, null, style). Kotlin's String + null
            // appends the text null, which the script reads as the null literal.
            val highlight_extra_data = "${JSONObject.quote(highlight.spineIdRef)}, ${JSONObject.quote(highlight.contentCfi)}, "
            executeJavascript(
                "ReadiumSDK.reader.plugins.highlights.addHighlight($highlight_extra_data"
                        + highlight.id.toString() + ", " + null + ", "
                        + selectedTextStyle + ");", callback
            )

        } else if (highlight.note != null) {
            addSelectionAnnotation(highlight.id, callback)

        } else {
            addSelectionHighlight(highlight.id, callback)
        }
    }

    fun getCfiText(highlight: Highlight, callback: ValueCallback<String>?) {
        // The string templates turn a null spineIdRef or contentCfi into the text "null" before
        // quoting. The script therefore receives the string "null", not a null value.
        val highlight_extra_data = "{ \"idref\":${JSONObject.quote("${highlight.spineIdRef}")}, \"contentCFI\":${JSONObject.quote("${highlight.contentCfi}")} }"
        executeJavascript("ReadiumSDK.reader.getTextFromCfi($highlight_extra_data)", callback)
    }

    /**
     * This method and addSelectionHighlight(Long) build the same call. The only difference is the
     * style, which here comes from getSelectedTextStyle(true).
     */
    fun  addSelectionAnnotation(id: Long, callback: ValueCallback<String>?) {
        val selectedTextStyle = Highlight.getSelectedTextStyle(true)
        executeJavascript(
            "ReadiumSDK.reader.plugins.highlights.addSelectionHighlight("
                    + id.toString() + ", " + null + ", " + selectedTextStyle + ", " + true + ");",
            callback
        )
    }

    fun addSelectionHighlight(id: Long, callback: ValueCallback<String>?) {
        val selectedTextStyle = Highlight.getSelectedTextStyle(false)
        executeJavascript(
            "ReadiumSDK.reader.plugins.highlights.addSelectionHighlight("
                    + id.toString() + ", " + null + ", " + selectedTextStyle + ", " + true + ");",
            callback
        )
    }

    fun getSelectionData(callback: ValueCallback<String>?) {
        executeJavascript("JSON.parse(ReadiumSDK.reader.getSelectionData());", callback)
    }


    fun  getHighlightRect(highlight:Highlight,  callback:ValueCallback<String>?) {
        // The id is inserted as a bare number. JSON.parse returns the SDK's rect string to the
        // callback as a JSON object.
        executeJavascript("JSON.parse(ReadiumSDK.reader.getHighlightRect(" + highlight.id.toString() + "));", callback)
    }

    fun  removeHiglight(id: Long, callback: ValueCallback<String>?) {
        executeJavascript("ReadiumSDK.reader.plugins.highlights.removeHighlight("+id+");", callback)
    }

    fun  removeAllHighlights(callback:ValueCallback<String>?) {
        executeJavascript("ReadiumSDK.reader.plugins.highlights.removeAllHighlights();", callback)
    }

    fun  openPageLeft(){
        executeJavascript("ReadiumSDK.reader.openPageLeft();", null)
    }

    fun openPageRight(){
        executeJavascript("ReadiumSDK.reader.openPageRight();", null)
    }

    /**
     * pageHighlightJSON is spliced in unescaped, so it must already be a valid JavaScript
     * expression such as an object literal.
     */
    fun setPageHighlight(pageHighlightJSON: String, callback: ValueCallback<String>?) {
        executeJavascript("ReadiumSDK.reader.setPageHighlight($pageHighlightJSON);", callback)
    }

    /**
     * Builds one object with the keys package, settings and openPageRequest. If a put throws, the
     * error is only logged and the script still runs with the keys added before the failure. It
     * runs immediately rather than on document ready.
     */
    fun openBook(pckg:Package,  viewerSettings: ViewerSettings,  openPageRequestData:OpenPageRequest) {

        val json = JSONObject()
        try {
            json.put("package", pckg.toJSON())
            json.put("settings", ViewerSettings.toJSON(viewerSettings))
            json.put("openPageRequest", openPageRequestData.toJSON())
            KirjaLog.d("ReadiumSDK", "openBook json viewS: " + ViewerSettings.toJSON(viewerSettings))
        } catch (e: JSONException) {
            KirjaLog.e(TAG, "" + e.message, e)
        }

        executeJavascript("ReadiumSDK.reader.openBook(" + json.toString() + ");", null)

    }

    fun updateSettings(viewerSettings: ViewerSettings, completion: ValueCallback<String>?) {
        try {
            // toJSON is evaluated twice, once for the log and once for the script. If it throws,
            // nothing is sent and completion is never called.
            KirjaLog.d("ConsoleLogs", "settings json: " + ViewerSettings.toJSON(viewerSettings).toString())
            val js = "ReadiumSDK.reader.updateSettings(" + ViewerSettings.toJSON(viewerSettings).toString() + ");"
            loadJSOnReady(js, completion)
        } catch (e: JSONException) {
            KirjaLog.e(TAG, "" + e.message, e)
        }
    }

    fun openContentUrl(href: String, baseUrl: String, completion: ValueCallback<String>?) {
        loadJSOnReady("ReadiumSDK.reader.openContentUrl(${JSONObject.quote(href)}, ${JSONObject.quote(baseUrl)});", completion)
    }



    fun openSpineItemPage(idRef: String, page: Int, completion: ValueCallback<String>?){
        // The page number is passed as a quoted string, so page 3 becomes "3".
        loadJSOnReady("ReadiumSDK.reader.openSpineItemPage(${JSONObject.quote(idRef)}, \"$page\");", completion)
    }

    fun openSpineItemElementCfi(idRef: String, elementCfi: String?, completion: ValueCallback<String>?){
        // A null elementCfi becomes the bare null literal rather than the quoted text "null".
        loadJSOnReady("ReadiumSDK.reader.openSpineItemElementCfi(${JSONObject.quote(idRef)},${if (elementCfi == null) "null" else JSONObject.quote(elementCfi)});", completion)
    }

    fun nextMediaOverlay(completion: ValueCallback<String>?){
        loadJSOnReady("ReadiumSDK.reader.nextMediaOverlay();", completion)
    }

    fun previousMediaOverlay(completion: ValueCallback<String>?){
        loadJSOnReady("ReadiumSDK.reader.previousMediaOverlay();", completion)
    }

    fun toggleMediaOverlay(completion: ValueCallback<String>?)   {
        loadJSOnReady("ReadiumSDK.reader.toggleMediaOverlay();", completion)
    }

    private fun loadJSOnReady(jScript: String, completion: ValueCallback<String>?) {
        KirjaLog.i(TAG, "loadJSOnReady: $jScript")
        // The script's value is the return of the ready(...) call, not of the wrapped SDK call.
        // Completion therefore never sees the SDK method's own result.
        val js = "$(document).ready(function () {$jScript});"
        executeJavascript(js, completion)
    }


    fun setupFixedLayoutCSS(completion: ValueCallback<String>?) {
        // Sets the page background and disables text selection in the document and its frames
        var css = "document.body.style.padding=0;"
        css += "document.body.style.backgroundColor='rgb(86,86,86)';"
        css += "document.body.style.webkitUserSelect = 'none';"
        css += "let frames = document.body.querySelectorAll('iframe');"
        css += "for (var i = 0; i < frames.length; i++) { frames[i].contentDocument.firstElementChild.style.webkitUserSelect = 'none'; }"
        css += "})()"
        // The prefix is prepended after the body is assembled, giving javascript:(function()
        // {…})(). When evaluated, the leading javascript: parses as a statement label, so the
        // function expression runs immediately.
        css = "javascript:(function() {$css"
        executeJavascript(css, completion)
    }

    fun calculatePageCount(completion: ValueCallback<String>?) {
        executeJavascript("ReadiumSDK.reader.calculatePageCount();", completion)
    }

    fun calculatePageCountWithChapterCfis(spineIdElementMap: HashMap<String, ArrayList<String>>, completion: ValueCallback<String>?) {
        val gson = Gson()
        // Gson writes the map as JSON text, for example {"ch1":["/4/2"]}. quote then wraps that
        // text as a JavaScript string, so the SDK receives a string, not an object.
        val json = gson.toJson(spineIdElementMap)
        KirjaLog.d(TAG, "json = $json")
        executeJavascript("ReadiumSDK.reader.calculatePageCountWithSpineElementMap(${JSONObject.quote(json)});", completion)
    }

	fun canGoForward(completion: ValueCallback<String>?){
		// JSON.parse makes the callback receive the booleans true or false rather than the quoted
		// strings.
		executeJavascript("JSON.parse(ReadiumSDK.reader.canGoForward());", completion)
	}
	
	fun canGoBackwards(completion: ValueCallback<String>?) {
        executeJavascript("JSON.parse(ReadiumSDK.reader.canGoBackwards());", completion)
    }

	fun playMediaOverlay(callback:ValueCallback<String>?){
        executeJavascript("ReadiumSDK.reader.playMediaOverlay();", callback)
	}

    fun  pauseMediaOverlay(callback:ValueCallback<String>?){
       executeJavascript("ReadiumSDK.reader.pauseMediaOverlay();", callback)
    }

    fun isPlayingMediaOverlay(callback:ValueCallback<String>?){
        executeJavascript("ReadiumSDK.reader.isPlayingMediaOverlay();", callback)
    }

    fun isMediaOverlayAvailable(callback:ValueCallback<String>?){
        executeJavascript("ReadiumSDK.reader.isMediaOverlayAvailable()", callback)
    }
}
