/*
 * Shows a single image full screen, taking its URL and an optional fallback URL from the intent
 * extras. onCreate stores the extras and sets up the toolbar and the back-stack listener. onResume
 * then loads the image through ImageManager, using the fallback-aware loader only when a non-empty
 * fallback URL exists. Tapping the root view, or popping the last fragment, closes the activity
 * with a fade.
 */
package fi.welvofen.android.ekirja.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import fi.welvofen.android.ekirja.KirjaBaseActivity
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.databinding.ActImageviewBinding
import fi.welvofen.android.ekirja.storage.ImageManager

class ImageViewActivity : KirjaBaseActivity() {

    private lateinit var binding: ActImageviewBinding

    var imageUrl: String? = null
    var fallbackImageUrl: String? = null

    override fun onBackStackChanged() {
        // Closes the activity once the last fragment has been popped, since nothing is left to
        // show.
        if (fragmentBackStackEntryCount == 0) {
            finish()
        }
    }

    override fun onNavigationChanged(fragmentLayoutResId: Int, args: Bundle?) {
        // Do nothing
    }


    override fun getCallerName(): String = this::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra may be missing, which leaves the field null. A null imageUrl means onResume
        // loads nothing.
        imageUrl = intent.extras?.getString(IMAGE_URL_KEY)
        fallbackImageUrl = intent.extras?.getString(FALLBACK_IMAGE_URL_KEY)

        this.binding = ActImageviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        toggleHomeAsUpButton(true)
        // This registration is what makes onBackStackChanged get called.
        addSupportOnBackStackChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        val imageView = binding.viewerImageView
        // For example, a set url with a fallback of "" takes the plain assignImageLazy branch. A
        // null url skips loading and leaves the view as inflated.
        imageUrl?.let { url ->
            if (!fallbackImageUrl.isNullOrEmpty()) {
                fallbackImageUrl?.let { fallback ->
                    ImageManager.getInstance().assignImageLazyWithOldCachedErrorFile(
                        imageView,
                        url,
                        R.drawable.ic_book_placeholder,
                        fallback
                    )
                }
            } else {
                ImageManager.getInstance().assignImageLazy(
                    imageView,
                    url,
                    R.drawable.ic_book_placeholder
                )
            }
        }

        // The listener is set again on every resume, and each call replaces the previous one.
        binding.imageViewerRoot.setOnClickListener { finish() }
    }

    /**
     * Closes the activity with a fade in-fade out transition
     */
    override fun finish() {
        super.finish()
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        /**
         * Callers must use these keys when putting the URLs into the intent extras.
         */
        const val IMAGE_URL_KEY = "imageurl"
        const val FALLBACK_IMAGE_URL_KEY = "fallbackimageurl"
    }
}
