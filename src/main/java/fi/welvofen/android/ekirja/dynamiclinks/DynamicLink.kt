/*
 * Pairs the book id parsed from a link with the link's URI, which may be null.
 */
package fi.welvofen.android.ekirja.dynamiclinks

import android.net.Uri

data class DynamicLink(val bookId: Long, val uri: Uri?)
