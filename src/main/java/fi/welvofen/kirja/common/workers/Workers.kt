/*
 * Holds one shared constant used as the logout cleanup tag.
 */
package fi.welvofen.kirja.common.workers

object Workers {
    const val LOGOUT_CLEANUP_TAG = "cleanup"
}
