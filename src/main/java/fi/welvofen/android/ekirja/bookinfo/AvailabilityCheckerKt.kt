/*
 * Flags a book's availability as restricted whenever its end differs from its available value.
 */
@file:JvmName("AvailabilityCheckerKt")

package fi.welvofen.android.ekirja.bookinfo

import fi.welvofen.kirja.appinterfaces.repository.book.CommonBookData

internal fun CommonBookData.availabilityIsRestricted(): Boolean = end != available
