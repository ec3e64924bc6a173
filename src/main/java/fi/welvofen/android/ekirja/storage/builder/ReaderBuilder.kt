package fi.welvofen.android.ekirja.storage.builder

import fi.welvofen.kirja.appinterfaces.repository.book.Reader

data class ReaderBuilder(
    var id: Long,
    var title: String,
    var sortName: String,
    var path: String,
    var role: String
) {
    fun build(): Reader {
        // Each getter reads the builder's current property rather than a snapshot, so changing the
        // builder after build() also changes what this Reader returns.
        return object : Reader {
            override fun getId(): Long {
                return id
            }

            override fun getTitle(): String {
                return title
            }

            override fun getSortName(): String {
                return sortName
            }

            override fun getPath(): String {
                return path
            }

            override fun getRole(): String {
                return role
            }
        }
    }
}
