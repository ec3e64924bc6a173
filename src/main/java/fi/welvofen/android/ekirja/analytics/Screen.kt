/*
 * Lists the screens reported to analytics. The toString override makes each value print as the
 * name configured for it in Remote Config.
 */
package fi.welvofen.android.ekirja.analytics

enum class Screen {
    NOTSPECIFIED,
    ONBOARDING,
    HOME,
    BOOKSHELF,
    BOOKSHELF_BOOKSELECTING,
    LOGIN,
    REGISTER,
    RESET_PASSWORD,
    FORGOT_PASSWORD,
    NEWS_LIST,
    NEWS_ARTICLE,
    WISHLIST,
    SEARCH_STORE,
    SEARCH_BOOKSHELF,
    STORE,
    MORE,
    MORE_PROFILE,
    MORE_SETTINGS,
    MORE_FEEDBACK,
    BOOK_INFO,
    BOOK_MORE,
    BOOK_REVIEW,
    EBOOK_READING,
    EBOOK_SETTINGS,
    EBOOK_TOC,
    EBOOK_COMPLETE,
    EBOOK_SEARCH,
    AUDIOBOOK_LISTENING,
    AUDIOBOOK_SETTINGS,
    AUDIOBOOK_TOC,
    AUDIOBOOK_COMPLETE,
    NPS_POPUP;

    /**
     * For example, NEWS_LIST looks up the key "screen_news_list". Before GoogleApiHelper is
     * initialized, this returns an empty string.
     */
    override fun toString(): String = GoogleApiHelper.instance.getNameByRemoteConfig("screen_" + name.toLowerCase())
}
