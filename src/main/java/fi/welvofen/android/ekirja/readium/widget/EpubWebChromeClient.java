/*
 * Starts videos that the WebView shows in a custom view and logs their completion and errors under
 * a caller name. The same instance serves as the WebChromeClient and as the completion and error
 * listener of the started VideoView.
 */
package fi.welvofen.android.ekirja.readium.widget;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import fi.welvofen.android.ekirja.utils.KirjaLog;

/**
 * Handles WebView based videos in Readium pages. Starts playing the focused VideoView of a shown
 * custom view and logs its completion and errors.
 */
public class EpubWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Tag passed to KirjaLog, so log lines show which reader produced them.
     */
    private final String mCallerName;

    public EpubWebChromeClient(String callerName) {
        mCallerName = callerName;
    }

    private String getCallerName() {
        return mCallerName;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        // Only a FrameLayout whose focused child is a VideoView is started; any other custom view
        // is left as the superclass shows it.
        if(view instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) view;
            if(frameLayout.getFocusedChild() instanceof VideoView) {
                final VideoView videoView = (VideoView) frameLayout.getFocusedChild();
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
                // Listeners are set before start so that a fast failure or completion is still
                // logged.
                videoView.start();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        KirjaLog.d(getCallerName(), "Video completed");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        KirjaLog.e(getCallerName(), "MediaPlayer onError: " + what + ", " + extra);
        // Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion
        // as well.
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
