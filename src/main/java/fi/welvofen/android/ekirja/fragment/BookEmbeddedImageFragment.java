/*
 * Shows one embedded book image in a zoomable PhotoView. The image URL arrives in the fragment
 * arguments; onCreateView starts a lazy load through ImageManager with a placeholder drawable.
 * onDestroyView clears the view and hands the URL back to ImageManager's embedded-content
 * container. The close control does not remove the fragment itself; it only dispatches
 * EMBEDDED_IMAGE_CLOSED through EventManager.
 */
package fi.welvofen.android.ekirja.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.storage.ImageManager;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

public class BookEmbeddedImageFragment extends KirjaBaseFragment implements View.OnClickListener {

    /**
     * Photo view
     */
    private PhotoView mPhotoView = null;
    /**
     * This stays null or empty when the arguments lack the key, and in that case no image is
     * loaded and nothing is registered on destroy.
     */
    private String mBookImageUrl = null;


    /**
     * Creates a new instance of this fragment
     */
    static BookEmbeddedImageFragment newInstance(final Bundle arguments) {
        final BookEmbeddedImageFragment fragment = new BookEmbeddedImageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getCallerName() {
        return BookEmbeddedImageFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_book_embedded_image, container, false);
        mPhotoView = (PhotoView) rootView.findViewById(R.id.photo_view_book_embedded_image);
        final View closeView = rootView.findViewById(R.id.image_view_embedded_content_close);
        if(null != closeView) {
            closeView.setOnClickListener(this);
        }

        final Bundle arguments = getArguments();
        if (null != arguments && arguments.containsKey("fi.welvofen.android.ekirja.storage.action.EMBEDDED_IMAGE")) {
            mBookImageUrl = arguments.getString("fi.welvofen.android.ekirja.storage.action.EMBEDDED_IMAGE", null);
            // An empty string is treated the same as a missing URL.
            if (!TextUtils.isEmpty(mBookImageUrl)) {
                KirjaLog.d(getCallerName(), "content url: " + mBookImageUrl);
                ImageManager.getInstance().assignImageLazy(mPhotoView, mBookImageUrl, R.drawable.ic_audio_book_placeholder);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if(null != mPhotoView) {
            // Glide owns the loaded bitmap and releases it itself; the view only lets go of it.
            mPhotoView.setImageDrawable(null);
        }
        // Only a URL that was actually loaded is handed to the embedded-content container.
        if(!TextUtils.isEmpty(mBookImageUrl)) {
            ImageManager.getInstance().addUrlIntoEmbeddedContentContainer(mBookImageUrl);
        }
        // The superclass call comes last, so the cleanup above runs while the view fields are
        // still set.
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if(null == view) {
            return;
        }
        final int id = view.getId();
        // Dismissing the image depends on whichever component listens for this event.
        if(R.id.image_view_embedded_content_close == id) {
            EventManager.getInstance().dispatchEvent(EventManager.EMBEDDED_IMAGE_CLOSED);
        }
    }
}
