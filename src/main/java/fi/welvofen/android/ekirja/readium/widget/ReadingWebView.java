/*
 * Hosts a reader page served from a local web server and turns raw touches on it into reading
 * gestures. config installs a ReadingTouchEventListener as the view's touch listener and sets the
 * WebSettings. toggleFixedLayout switches the zoom settings and tells the listener which gesture
 * mode to use. overScrollBy stores the horizontal scroll range and the edge over-scroll in static
 * fields, and the listener reads them on touch up to decide fixed-layout flings and whether edge
 * taps are passed on. Selection action modes are replaced by an inert ActionMode, and
 * executeJavaScriptFunction does nothing after destroy until config is called again.
 */
package fi.welvofen.android.ekirja.readium.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.Locale;

public class ReadingWebView extends WebView {

    /**
     * Format pattern that loadReaderSkeleton and onDestroyView fill with the local server port;
     * DEFAULT, like the other types, resolves to a page on localhost.
     */
    private static final String READER_SKELETON_DEFAULT = "http://localhost:%d/reader.html";

    public enum ReaderType {
        DEFAULT, PHONE, TABLET
    }

    public interface OnReadingTouchEventListener {
        void onFlingLeft(MotionEvent event, boolean isSlowDrag);

        void onFlingRight(MotionEvent event, boolean isSlowDrag);

        void onClickLeft(MotionEvent event);

        void onClickRight(MotionEvent event);

        void onClickTopRightCorner();

        void onClickCenter(MotionEvent event);

        void onDragLeft(MotionEvent event, float deltaX);

        void onDragRight(MotionEvent event, float deltaX);

        void onTouchStartOrEnd(MotionEvent event);
    }

    /**
     * Decodes one touch sequence at a time. Down stores a copy of the event, move marks a drag
     * once the finger passes 12 dp, and up classifies the gesture as a tap zone or a fling. Every
     * path returns false, so the WebView still receives and handles each event itself.
     */
    public static class ReadingTouchEventListener implements OnTouchListener {
        private View mCurrentView = null;
        private MotionEvent mDownEvent = null;
        private MotionEvent mPreviousMoveEvent = null;
        private boolean mIsDragging = false;

        /**
         * Drag threshold in dp, compared with the straight-line distance from the down point
         * divided by density; at density 2, a 30 px move is 15 dp and starts a drag.
         */
        private static float DRAG_DETECT_DISTANCE = 12f;
        private float mDensity = 0;
        private long mLastClickTime = 0;
        
        private OnReadingTouchEventListener mOnReadingTouchEventListener = null;
        private static final long DOUBLE_CLICK_TIME_DELTA = 300;
        private boolean mIsFixedLayout = false;

        /**
         * Constructor for OnTouchListeners
         * @param currentView from the onTouchListener is set
         * @param onReadingTouchEventListener for OnReadingTouchEventListener
         */
        public ReadingTouchEventListener(View currentView, OnReadingTouchEventListener onReadingTouchEventListener) {
            this.mCurrentView = currentView;
            // Density is read once here, and pxToDp divides by it.
            mDensity = mCurrentView.getResources().getDisplayMetrics().density;
            mOnReadingTouchEventListener = onReadingTouchEventListener;
        }

        void toggleFixedLayout(boolean isFixedLayout) {
            this.mIsFixedLayout = isFixedLayout;
        }

        @Override
        public boolean onTouch(View v, final MotionEvent event) {

            // With no callback target, nothing is decoded and the event passes straight through.
            if(mOnReadingTouchEventListener == null) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Resets the shared over-scroll sum so each touch sequence counts from zero;
                // overScrollBy adds to it while the finger moves at an edge.
                sOverScrollSum = 0;
                mIsDragging = false;
                mPreviousMoveEvent = null;
                // A copy is kept because the framework reuses the MotionEvent it passes in. The
                // copy is the reference point for drag distance and fling direction.
                mDownEvent = MotionEvent.obtain(event);
                if (mOnReadingTouchEventListener != null)
                    mOnReadingTouchEventListener.onTouchStartOrEnd(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves below the threshold are ignored, and the move that crosses it reports no
                // drag yet.
                if (!mIsDragging)
                    mIsDragging = isDraggingEvent(event);
                else {
                    // mPreviousMoveEvent is only ever set to the down event here and cleared on
                    // touch down and in endEvents, so deltaX is the total distance from the down
                    // point, not the step since the last move.
                    if (mPreviousMoveEvent == null) {
                        mPreviousMoveEvent = mDownEvent;
                    }
                    // In fixed layout, drag callbacks are suppressed and the fling is decided on
                    // up from the over-scroll sum.
                    if (mIsFixedLayout)
                        return false;

                    // Down x minus current x: with a down at 500 and the finger now at 420,
                    // onDragLeft gets 80; at 560, onDragRight gets -60.
                    float deltaX = mPreviousMoveEvent.getX() - event.getX();
                    if (deltaX < 0) {
                        mOnReadingTouchEventListener.onDragRight(event, deltaX);
                    } else {
                        mOnReadingTouchEventListener.onDragLeft(event, deltaX);
                    }

                    KirjaLog.d("event", "DRAGGING");
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!mIsDragging) {
                    // Taps held longer than 300 ms return here without any callback. endEvents is
                    // skipped, but the next down resets the state.
                    long touchTimeDiff = event.getEventTime() - event.getDownTime();
                    if (touchTimeDiff > 300) {
                        return false;
                    }

                    // Zones: the left fifth, the right fifth, and the middle as center; the top
                    // tenth of the height marks the corner. With width 1000, x below 200 is left
                    // and x above 800 is right.
                    final float left_eq = mCurrentView.getWidth() * (20f / 100f);
                    final float right_eq = mCurrentView.getWidth() * (80f / 100f);
                    final float topTouchEdge = mCurrentView.getHeight() * 0.1f;
                    float eventX = event.getX();
                    final float eventY = event.getY();
                    // Copied because the callbacks run after a delay, when the original event may
                    // already be reused.
                    final MotionEvent clickEvent = MotionEvent.obtain(event);
                    if (eventX < left_eq) { // LEFT
                        // In fixed layout, a left tap is dropped while the content scrolls
                        // horizontally and is not at its left edge.
                        if (mIsFixedLayout && (sScrollRangeX != 0 && mCurrentView.getScrollX() != 0))
                            return false;
                        KirjaLog.d("event", "CLICK LEFT");

                        // The callback runs 150 ms later on the looper of the thread that
                        // dispatched the touch. This branch returns before endEvents.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mOnReadingTouchEventListener.onClickLeft(clickEvent);
                            }
                        }, 150);

                        return false;

                    } else if (eventX > right_eq) { // RIGHT

                        // In any layout, a right tap is dropped while the content is not at its
                        // right edge: with range 2000 it is dropped at scrollX 1200 and passed on
                        // at 2000.
                        if (sScrollRangeX != 0 && mCurrentView.getScrollX() != sScrollRangeX)
                            return false;

                        KirjaLog.d("event", "CLICK RIGHT");

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The corner test runs inside the delayed runnable, using the y
                                // captured at touch up.
                                if (eventY < topTouchEdge) { // TOP RIGHT CORNER
                                    mOnReadingTouchEventListener.onClickTopRightCorner();
                                } else {
                                    mOnReadingTouchEventListener.onClickRight(clickEvent);
                                }
                            }
                        }, 150);

                        return false;

                    } else { // CENTER
                        // Center taps wait 250 ms. Unlike edge taps, they also report
                        // onTouchStartOrEnd at once and go on to endEvents.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mOnReadingTouchEventListener.onClickCenter(clickEvent);
                            }
                        }, 250);

                        if (mOnReadingTouchEventListener != null)
                            mOnReadingTouchEventListener.onTouchStartOrEnd(event);
                    }

                } else {
                    // A fixed-layout fling needs the accumulated over-scroll to exceed half the
                    // view width: with width 1000, a sum of 620 calls onClickRight and -540 calls
                    // onClickLeft, both without delay. This branch returns before endEvents.
                    if (mIsFixedLayout) {
                        double viableFlingX = mCurrentView.getWidth() / 2.0;
                        if (Math.abs(sOverScrollSum) > viableFlingX) {
                            if (sOverScrollSum > 0) { // RIGHT
                                mOnReadingTouchEventListener.onClickRight(event);
                            } else { // LEFT
                                mOnReadingTouchEventListener.onClickLeft(event);
                            }
                        }
                        return false;
                    }

                    long eventTime = event.getEventTime() - event.getDownTime();
                    // Both distances run from the down point to the up point, so a positive distX
                    // means the finger moved left.
                    float distX = mDownEvent.getX() - event.getX();
                    float distY = mDownEvent.getY() - event.getY();
                    boolean allowedLongerDuration = false;
                    // A swipe longer than half the width is never reported as slow. Otherwise a
                    // touch lasting 300 ms or more is: with width 1000, 600 px in 450 ms gives
                    // false and 200 px in 450 ms gives true.
                    double viableDistance = mCurrentView.getWidth() / 2.0;
                    if (Math.abs(distX) > viableDistance) {
                        allowedLongerDuration = true;
                    }

                    KirjaLog.d("event", "isViableDistanceDrag: " + allowedLongerDuration + " duration: " + eventTime + " distX: " + distX);

                    boolean isDragging = false;

                    if (eventTime >= 300 && !allowedLongerDuration) {
                        isDragging = true;
                    }

                    double secondViableDistance = mCurrentView.getWidth() / 10.0;
                    // A fling needs more than a tenth of the width horizontally and more
                    // horizontal than vertical movement. With width 1000, distX 150 and distY 40
                    // call onFlingRight.
                    if (Math.abs(distX) > secondViableDistance && Math.abs(distX) > Math.abs(distY)) {
                        if (distX > 0) { // RIGHT
                            mOnReadingTouchEventListener.onFlingRight(event, isDragging);
                        } else { // LEFT
                            mOnReadingTouchEventListener.onFlingLeft(event, isDragging);
                        }
                    }
                }
                // Clears the gesture state; reached only after center taps and non-fixed-layout
                // drags.
                endEvents();
            }
            return false;
        }

        private void endEvents() {
            mDownEvent = null;
            mPreviousMoveEvent = null;
            mIsDragging = false;
        }

        /**
         * Needs mDownEvent, which is set on down and cleared by endEvents.
         */
        private boolean isDraggingEvent(MotionEvent event) {
            return dpDistance(event) > DRAG_DETECT_DISTANCE;
        }

        private float dpDistance(MotionEvent currentEvent) {
            return dpDistance(mDownEvent.getX(), mDownEvent.getY(), currentEvent.getX(), currentEvent.getY());
        }

        private float dpDistance(float x1, float y1, float x2, float y2) {
            float x = x1 - x2;
            float y = y1 - y2;

            // Euclidean pixel distance converted to dp.
            return pxToDp((float) Math.sqrt(x * x + y * y));
        }

        private float pxToDp(float px) {
            return px / mDensity;
        }

    }

    public ReadingWebView(Context context) {
        super(context);
    }

    public ReadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadingWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Guards evaluateJavascript after destroy; config sets it back to true.
     */
    private boolean mViewNotDestroy = true;
    @Override
    public void destroy() {
        mViewNotDestroy = false;
        super.destroy();
    }

    @Override
    @TargetApi(23)
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Returns an inert ActionMode, so the framework shows no selection toolbar, and the
        // callback is not called.
        return dummyActionMode();
    }

    @Override
    @TargetApi(23)
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return dummyActionMode();
    }
    
    @TargetApi(23)
    private ActionMode dummyActionMode() {
        // Every setter ignores its input, finish does nothing, and every getter returns null.
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {
            }

            @Override
            public void setTitle(int resId) {
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
            }

            @Override
            public void setSubtitle(int resId) {
            }

            @Override
            public void setCustomView(View view) {
            }

            @Override
            public void invalidate() {
            }

            @Override
            public void finish() {
            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }

    private ReadingTouchEventListener mReadingTouchEventListener = null;

    @SuppressLint("SetJavaScriptEnabled")
    public void config(OnReadingTouchEventListener listener, boolean isFixedLayout) {
        mViewNotDestroy = true;
        // A null listener only logs. Any listener created earlier stays and is attached again
        // below.
        if (listener == null) {
            KirjaLog.w("ReadingWebView", "OnReadingTouchEventListener is null.");
        } else {
            mReadingTouchEventListener = new ReadingTouchEventListener(this, listener);
        }
        if (mReadingTouchEventListener != null) {
            setOnTouchListener(mReadingTouchEventListener);
        }
        // JavaScript is needed by executeJavaScriptFunction and the reader page.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        getSettings().setLoadWithOverviewMode(true);
        // With no cache, the skeleton and its resources are fetched from the local server on every
        // load.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setStandardFontFamily("serif");
        getSettings().setTextZoom(100);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Forces a hardware layer when the view is not already hardware accelerated.
        if(!isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        // Runs after the listener is created so that the listener receives the fixed-layout flag.
        toggleFixedLayout(isFixedLayout);
    }

    public void setReadingTouchEventListener(OnReadingTouchEventListener listener) {
        // The new listener starts with fixed layout off, so toggleFixedLayout must be called again
        // for fixed-layout content.
        mReadingTouchEventListener = new ReadingTouchEventListener(this, listener);
        setOnTouchListener(mReadingTouchEventListener);
    }

    public void config(boolean isFixedLayout) {
        // Keeps any existing listener and only reapplies the settings and the layout mode.
        config(null, isFixedLayout);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void toggleFixedLayout(boolean isFixedLayout) {
        // Fixed layout enables pinch zoom without on-screen controls. The display-controls setting
        // matters only while built-in zoom is on.
        if (isFixedLayout) {
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
        } else {
            getSettings().setBuiltInZoomControls(false);
            getSettings().setDisplayZoomControls(true);
        }

        if(mReadingTouchEventListener != null)
            mReadingTouchEventListener.toggleFixedLayout(isFixedLayout);
    }

    /**
     * Loads the reader skeleton page matching the reader type to WebView
     */

    private static final String READER_SKELETON_PHONE = "http://localhost:%d/reader_phone.html";
    private static final String READER_SKELETON_TABLET = "http://localhost:%d/reader_tablet.html";

    public void loadReaderSkeleton(ReaderType readerType, int localWebServerPort) {
        switch (readerType) {
            case PHONE:
                loadUrl(String.format(Locale.getDefault(), READER_SKELETON_PHONE, localWebServerPort));
                break;
            case TABLET:
                loadUrl(String.format(Locale.getDefault(), READER_SKELETON_TABLET, localWebServerPort));
                break;
            default:
                loadUrl(String.format(Locale.getDefault(), READER_SKELETON_DEFAULT, localWebServerPort));
                break;
        }
    }

    /**
     * Loads the skeleton page again, then detaches the view and destroys it, so later scripts are
     * skipped. The view must still have a ViewGroup parent, or the cast yields null and removeView
     * throws a NullPointerException.
     */
    public void onDestroyView(ReaderType readerType, int localWebServerPort) {
        switch (readerType) {
            case PHONE:
                loadUrl(String.format(Locale.getDefault(), READER_SKELETON_PHONE, localWebServerPort));
                break;
            case TABLET:
                loadUrl(String.format(Locale.getDefault(), READER_SKELETON_TABLET, localWebServerPort));
                break;
            default:
                loadUrl(String.format(Locale.getDefault(), READER_SKELETON_DEFAULT, localWebServerPort));
                break;
        }
        ((ViewGroup)getParent()).removeView(this);
        removeAllViews();
        clearCache(true);
        clearHistory();
        destroy();
    }

    /**
     * Static fields, so every instance and listener share them. overScrollBy writes them and
     * onTouch reads them.
     */
    private static int sScrollRangeX = 0;
    private static float sOverScrollSum = 0;

    @Override
    protected boolean overScrollBy(final int deltaX, int deltaY, int scrollX, final int scrollY, final int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        KirjaLog.d("event", "overScrollBy action deltaX: " + deltaX + " scrollX: " + scrollX + " sScrollRangeX: " + scrollRangeX + " maxOverScrollX: " + maxOverScrollX + " isTouchEvent: " + isTouchEvent);
        sScrollRangeX = scrollRangeX;

        // Accumulate over-scroll only while at the left or right edge of the content
        if ((scrollX == 0 || scrollX == scrollRangeX)) {
            // Scales deltaX by the visible share of the content: width 1000 and range 3000 give
            // 0.25, so a deltaX of 40 adds 10. With range 0 the ratio is 1.
            float contentWidthRatio = (float) getWidth() / (float) (getWidth() + scrollRangeX);
            KirjaLog.d("event", "overScrollBy contentWidthRatio: " + contentWidthRatio);
            sOverScrollSum += deltaX * contentWidthRatio;
            KirjaLog.d("event", "overScrollBy overSrollSum: " + sOverScrollSum);
        } else {
            // Leaving an edge discards the sum, so only continuous edge over-scroll counts.
            sOverScrollSum = 0;
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }


    @SuppressLint("NewApi")
    public void executeJavaScriptFunction(String javascriptFunction, ValueCallback<String> resultCallback) {
        
        KirjaLog.d(ReadingWebView.class.getSimpleName(), "WebView evaluateJavascript KitKat+ API");

        // Scripts sent after destroy are skipped, and resultCallback is then not called.
        if(mViewNotDestroy) {
            evaluateJavascript(javascriptFunction, resultCallback);
        }
    }

}
