/*
 * Fluent builder that fills one Bundle with analytics parameters and wraps it as an
 * AnalyticsEvent. Callers chain with-methods and finish with build. Some setters store values
 * unchanged; others map app constants to fixed analytics strings, falling back to a default for
 * unknown input. Screen, target and description values come from a provider, given either as an
 * interface or as a lambda. Each setter writes under a fixed key, so a repeated call overwrites
 * the earlier value.
 */
package fi.welvofen.android.ekirja.analytics

import android.os.Bundle

class AnalyticsEventBuilder(
    var content: Bundle = Bundle()
) {
    /**
     * Written by withScreen, withCurrentScreen and withCurrentScreenLambda, so whichever of these
     * runs last sets the value.
     */
    private val currentScreenNameId = "current_screen_name"

    /**
     * Writes the converted name under three keys: the current-screen key, item_id, and
     * content_type fixed to "screen".
     */
    fun withScreen(screenName: Screen, provider: ScreenNameProvider): AnalyticsEventBuilder {
        val screen = provider.convertScreenName(screenName)

        with(content) {
            putString(currentScreenNameId, screen)
            putString("item_id", screen)
            putString("content_type", "screen")
        }
        return this
    }

    /**
     * Interface form; withTargetLambda writes the same "event_target" key from a function instead.
     */
    fun withTarget(
        eventTarget: EventTarget,
        eventTargetProvider: EventTargetProvider
    ): AnalyticsEventBuilder {
        content.putString("event_target", eventTargetProvider.convertEventTarget(eventTarget))
        return this
    }

    fun withTargetLambda(
        eventTarget: EventTarget,
        eventTargetProvider: (eventTarget: EventTarget) -> String
    ): AnalyticsEventBuilder {
        content.putString("event_target", eventTargetProvider(eventTarget))
        return this
    }

    /**
     * Interface form; withDescriptionLambda writes the same "event_description" key from a
     * function instead.
     */
    fun withDescription(
        eventDescription: EventDescription,
        eventDescriptionProvider: EventDescriptionProvider
    ): AnalyticsEventBuilder {
        content.putString(
            "event_description",
            eventDescriptionProvider.convertEventDescription(eventDescription)
        )
        return this
    }

    fun withDescriptionLambda(
        eventDescription: EventDescription,
        eventDescriptionProvider: (eventDescription: EventDescription) -> String
    ): AnalyticsEventBuilder {
        content.putString("event_description", eventDescriptionProvider(eventDescription))
        return this
    }

    /**
     * These metadata setters store the given value unchanged under their own key.
     */
    fun withLoginTypeMetadata(value: String): AnalyticsEventBuilder {
        content.putString("metadata_login_type", value)
        return this
    }

    fun withClientStatusMetadata(value: String): AnalyticsEventBuilder {
        content.putString("metadata_client_status", value)
        return this
    }

    fun withLoginErrorCodeMetadata(value: String): AnalyticsEventBuilder {
        content.putString("metadata_login_error_code", value)
        return this
    }

    fun withResetPasswordMetadata(value: String): AnalyticsEventBuilder {
        content.putString("metadata_reset_password", value)
        return this
    }

    fun withRegistrationErrorCodeMetadata(value: String): AnalyticsEventBuilder {
        content.putString("metadata_registration_error_code", value)
        return this
    }

    /**
     * Unlike withScreen, this sets only the current-screen key and leaves item_id and content_type
     * alone.
     */
    fun withCurrentScreen(screen: Screen, provider: ScreenNameProvider): AnalyticsEventBuilder {
        content.putString(currentScreenNameId, provider.convertScreenName(screen))
        return this
    }

    fun withCurrentScreenLambda(
        screen: Screen,
        provider: (screen: Screen) -> String
    ): AnalyticsEventBuilder {
        content.putString(currentScreenNameId, provider(screen))
        return this
    }

    fun withBookDownloadErrorCodeMetadata(value: String): AnalyticsEventBuilder {
        content.putString("metadata_book_download_error_code", value)
        return this
    }

    /**
     * Each entry goes in under prefix + key; for example prefix "metadata_" and key "id" give
     * "metadata_id". The default empty prefix keeps keys as they are.
     */
    fun withContentData(data: Map<String, String>, prefix: String = ""): AnalyticsEventBuilder {
        data.forEach { (key, value) ->
            content.putString(prefix + key, value)
        }
        return this
    }

    /**
     * Copies nine known fields from itemContent under metadata_content_ names. A field missing
     * from itemContent makes getString return null, and that null is stored.
     */
    fun withContentData(itemContent: Bundle): AnalyticsEventBuilder {
        with(content) {
            putString("metadata_content_id", itemContent.getString("id"))
            putString("metadata_content_name", itemContent.getString("name"))
            putString("metadata_content_format", itemContent.getString("format"))
            putString("metadata_content_file_format", itemContent.getString("file_format"))
            putString("metadata_content_genres", itemContent.getString("genres"))
            putString("metadata_content_authors", itemContent.getString("authors"))
            putString("metadata_content_type", itemContent.getString("type"))
            putString("metadata_content_language", itemContent.getString("language"))
            putString("metadata_content_publisher", itemContent.getString("publisher"))
        }
        return this
    }

    /**
     * For example "DATE_ADDED" becomes "buying_date". Any value not listed, including an empty
     * string, becomes "latest".
     */
    fun withBookshelfSortType(sortType: String): AnalyticsEventBuilder {
        content.putString(
            "metadata_bookshelf_sort_type", when (sortType) {
                "BOOK_TITLE" -> "book_name"
                "AUTHOR" -> "author_name"
                "DATE_ADDED" -> "buying_date"
                else -> "latest"
            }
        )
        return this
    }

    /**
     * "AUDIO_BOOK" maps to "audiobook" and "E_BOOK" to "ebook"; anything else maps to "all".
     */
    fun withFilterMediaType(mediaType: String): AnalyticsEventBuilder {
        val value = when (mediaType) {
            "AUDIO_BOOK" -> "audiobook"
            "E_BOOK" -> "ebook"
            else -> "all"
        }
        if (value.isNotEmpty()) {
            content.putString("metadata_bookshelf_filter_format", value)
        }
        return this
    }

    /**
     * Stored as given, without mapping.
     */
    fun withFilterMediaLocation(mediaLocation: String): AnalyticsEventBuilder {
        content.putString("metadata_bookshelf_filter_download_status", mediaLocation)
        return this
    }

    /**
     * For example "UNREAD" becomes "not_complete"; any unlisted status becomes "all".
     */
    fun withFilterMediaStatus(mediaStatus: String): AnalyticsEventBuilder {
        content.putString(
            "metadata_bookshelf_filter_state", when (mediaStatus) {
                "IN_PROGRESS" -> "reading"
                "NEW" -> "new"
                "UNREAD" -> "not_complete"
                "READ" -> "complete"
                else -> "all"
            }
        )
        return this
    }

    /**
     * Expects the names of the AnalyticsEvent.OpenSource constants; for example "bookShelf"
     * becomes "open_bookshelf". Any other string becomes "open".
     */
    fun withOpenSource(openSource: String): AnalyticsEventBuilder {
        content.putString(
            "metadata_book_open_source", when (openSource) {
                "current" -> "open_current"
                "bookImport" -> "open_book_import"
                "bookShelf" -> "open_bookshelf"
                "bookInfo" -> "open_book_info"
                else -> "open"
            }
        )
        return this
    }

    /**
     * The event holds this same Bundle, so calling setters after build still changes the built
     * event.
     */
    fun build(): AnalyticsEvent {
        return AnalyticsEvent(content)
    }
}
