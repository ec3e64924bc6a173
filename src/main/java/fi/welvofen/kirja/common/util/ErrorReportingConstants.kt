/*
 * The plain snake_case entries are keys for custom key-value pairs on the error reporter. The
 * entries containing %s are message templates that need format arguments before they are logged.
 * LicenseFetcher uses the four LICENSE_ keys with each license request.
 */
package fi.welvofen.kirja.common.util

/**
 * Keys and messages used for error reporting.
 */
object ErrorReportingConstants {

	const val SUBSCRIPTION_RUNNING = "subscription_running"
	const val SUBSCRIPTION_STATE = "subscription_state"
	const val SUBSCRIPTION_ACTIVE = "subscription_active"
	const val SUBSCRIPTION_END = "subscription_end"
	const val SUBSCRIPTION_VALID_UNTIL = "subscription_valid_until"

	const val BOOKS_BOOK_LIST = "books_booklist"
	const val BOOKS_STORED = "books_stored"
	const val BOOKS_RETURNED = "books_returned"
	const val LICENSE_REMAINING = "license_remaining"
	const val MOST_RECENT_BOOK = "most_recent_book"
	const val BOOK_TYPE = "book_type"

	const val BOOK_TYPE_AUDIO = "audio"

	/**
	 * LicenseFetcher sets these before each fetch, so the reporter keeps the parameters of the
	 * most recent request.
	 */
	const val LICENSE_USER = "lic_user"
	const val LICENSE_MERCHANT = "lic_merchant"
	const val LICENSE_ASSET = "lic_asset"
	const val LICENSE_DATA = "lic_data"

	const val ERROR_PLAYING_BOOK = "error_playing_book"
	const val EXOPLAYER_LOAD_ERROR = "exoplayer error"
	const val EXOPLAYER_RETRY_LIMITED = "exoplayer retry limited"
	const val EXOPLAYER_RETRY = "exoplayer retry"
	/**
	 * The single placeholder takes the load error code.
	 */
	const val EXOPLAYER_ERROR_CODE = "exoplayer load error %s"

	const val ERROR_ADDING_BOOK = "Adding a book failed"
	/**
	 * The first placeholder takes the book and the second takes its id, in that order.
	 */
	const val ERROR_DOWNLOADING_BOOK = "Cannot download the book %s with id %s"
	const val ERROR_OPENING_BOOK = "Cannot open the book with id %s"

	const val OFFLINE = "Offline playback of %s"
	const val ONLINE = "Online playback of %s"

	const val EXECUTE_KEY_REQUEST = "Execute key request"
	const val EXECUTE_PROVISION_REQUEST = "Execute provision request"
	const val RETRIEVED_LICENSE = "Retrieved license"
	const val RENEWED_LICENSE = "Renewed license"

	const val ERROR_TRANSPORTER = "Transporter error %s"

}
