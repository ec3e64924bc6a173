/*
 * Resets the curl view's margins to zero on every size change. The view is held only weakly, so
 * this observer does not keep it alive.
 */
package fi.welvofen.android.ekirja.readium.widget.curl;

import java.lang.ref.WeakReference;

public class CurlSizeChangedObserver implements CurlView.SizeChangedObserver {

    private WeakReference<CurlView> mCurlViewWeakReference = null;    
    
    public static CurlSizeChangedObserver newInstance(CurlView curlView) {        
        return new CurlSizeChangedObserver(curlView);
    } 
    
    CurlSizeChangedObserver(CurlView curlView) {        
        this.mCurlViewWeakReference = new WeakReference<CurlView>(curlView);        
    }
    
    @Override
    public void onSizeChanged(int w, int h) {
        
        if (mCurlViewWeakReference != null && mCurlViewWeakReference.get() != null) {     
            mCurlViewWeakReference.get().setMargins(0, 0, 0, 0);  
        }        
    }
    
    /**
     * Clearing the reference makes any later onSizeChanged call do nothing.
     */
    public void destroy() {
        
        if (mCurlViewWeakReference != null) {
            mCurlViewWeakReference.clear();
        }
    }
}
