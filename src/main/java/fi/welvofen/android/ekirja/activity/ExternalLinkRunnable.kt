/*
 * Dispatches an open-shop-main-page event through the EventManager singleton, carrying the given
 * URL in a bundle under the key shop_url.
 */
package fi.welvofen.android.ekirja.activity

import android.os.Bundle
import fi.welvofen.android.ekirja.utils.EventManager

class ExternalLinkRunnable(private val shopUrl: String): Runnable {
    override fun run() {
        val bundle = Bundle()
        bundle.putString("shop_url", shopUrl)
        EventManager.
        getInstance().
        dispatchEvent(EventManager.OPEN_SHOP_MAIN_PAGE_AT, bundle)
    }
}
