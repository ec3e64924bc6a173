/*
 * Returns a list of news items synchronously, without suspending.
 */
package fi.welvofen.kirja.appinterfaces.news

interface NewsAgency {
    fun fetchNews(): List<NewNewsItem>
}
