/*
 * Data-binding adapters load book, audiobook and news cover images into ImageViews through the
 * ImageManager singleton. The book adapters pick the audiobook or book placeholder as the error
 * drawable. When a cached error URL is available they use the
 * assignImageLazyWithOldCachedErrorFile path, and otherwise they use plain assignImageLazy. A null
 * or empty book URL returns early, which leaves whatever image the view already shows.
 */
package fi.welvofen.android.ekirja.utils

import android.text.TextUtils
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import fi.welvofen.android.ekirja.R
import fi.welvofen.android.ekirja.storage.ImageManager

/**
 * Binds when both imageUrl and isAudioBook are set on the view.
 */
@BindingAdapter("bind:imageUrl", "bind:isAudioBook")
fun loadBookOrAudioBookCover(imageView: ImageView, url: String?, isAudioBook: Boolean) {
    if (url.isNullOrEmpty()) {
        return
    }
    // The same URL is passed as the image to load and as the cached error file to fall back to.
    ImageManager.getInstance().assignImageLazyWithOldCachedErrorFile(
        imageView,
        url,
        if (isAudioBook) R.drawable.ic_audio_book_placeholder else R.drawable.ic_book_placeholder,
        url
    )
}

/**
 * Works like the two-attribute adapter, except that a separate fallback URL can stand in as the
 * cached error file.
 */
@BindingAdapter("bind:imageUrl", "bind:fallbackImageUrl", "bind:isAudioBook")
fun loadBookOrAudioBookCoverWithFallback(imageView: ImageView, url: String?, fallbackUrl: String?, isAudioBook: Boolean) {
    if (url.isNullOrEmpty()) {
        return
    }

    val errorResId = if (isAudioBook) R.drawable.ic_audio_book_placeholder else R.drawable.ic_book_placeholder

    // A non-empty fallback uses the cached-error-file loader, while a null or empty fallback loads
    // with the placeholder only.
    when {
        // Use the cached URL as fallback if available
        fallbackUrl.isNullOrEmpty().not() -> {
            ImageManager.getInstance().assignImageLazyWithOldCachedErrorFile(
                imageView,
                url,
                errorResId,
                fallbackUrl!!
            )
        }

        // No cached URL available
        else -> {
            // With no fallback, a failed load shows only the placeholder drawable.
            ImageManager.getInstance().assignImageLazy(
                imageView,
                url,
                errorResId
            )
        }
    }
}

/**
 * Used when only imageUrl is bound, and it always assumes a book, never an audiobook.
 */
@BindingAdapter("bind:imageUrl")
fun loadBookCover(imageView: ImageView, url: String?) {

    if (TextUtils.isEmpty(url)) {
        return
    }
    // This check lets the compiler smart-cast url to non-null after the empty test.
    if (url != null) {
        ImageManager.getInstance().assignImageLazyWithOldCachedErrorFile(
            imageView,
            url,
            R.drawable.ic_book_placeholder,
            url
        )
    }
}

/**
 * The URL is non-null and has no empty check, so it goes straight to the loader with the news
 * placeholder.
 */
@BindingAdapter("bind:coverUrl")
fun loadNewsCoverImage(imageView: ImageView, url: String) {
    ImageManager.getInstance().assignImageLazy(imageView, url, R.drawable.ic_news_item_placeholder)
}
