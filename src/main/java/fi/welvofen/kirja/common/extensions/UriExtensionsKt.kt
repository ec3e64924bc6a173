/*
 * Prefixes a URI's last path segment; a missing segment yields only the prefix.
 */
package fi.welvofen.kirja.common.extensions

import android.net.Uri

internal fun Uri.extractAssetFromUri() = "KIRJA_${this.lastPathSegment.orEmpty()}"
