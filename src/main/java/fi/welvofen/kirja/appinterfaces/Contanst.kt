/*
 * Bounds of download progress, expressed as a fraction from 0 to 1.
 */
package fi.welvofen.kirja.appinterfaces

const val DOWNLOAD_PROGRESS_MIN = 0f
const val DOWNLOAD_PROGRESS_MAX = 1f
