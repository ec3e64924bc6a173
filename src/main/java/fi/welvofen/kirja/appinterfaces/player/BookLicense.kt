package fi.welvofen.kirja.appinterfaces.player

/**
 * The state of a book's playback licence: NONE when no licence is stored for it, STALE when the
 * stored one has expired.
 */
interface BookLicense {
    enum class BookLicenseStatus {
        NONE,
        VALID,
        STALE
    }
}
