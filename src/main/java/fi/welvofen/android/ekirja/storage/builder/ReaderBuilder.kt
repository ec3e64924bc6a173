/*
 * Turns five mutable fields into a Reader through an anonymous object whose getters delegate back
 * to this builder.
 */
package fi.welvofen.android.ekirja.storage.builder

import fi.welvofen.kirja.appinterfaces.repository.book.Reader

data class ReaderBuilder(
    var id: Long,
    var title: String,
    var sortName: String,
    var path: String,
    var role: String
) {
    /**
     * The result holds no copy: each getter reads the builder's property when called, so reusing
     * one builder for another reader also changes every Reader it built earlier.
     */
    fun build(): Reader {
        return object : Reader {
            override val id: Long
                get() {
                    return this@ReaderBuilder.id
                }

            override val title: String
                get() {
                    return this@ReaderBuilder.title
                }

            override val sortName: String
                get() {
                    return this@ReaderBuilder.sortName
                }

            override val path: String
                get() {
                    return this@ReaderBuilder.path
                }

            override val role: String
                get() {
                    return this@ReaderBuilder.role
                }
        }
    }
}
