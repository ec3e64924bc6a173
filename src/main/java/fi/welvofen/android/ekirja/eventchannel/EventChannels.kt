/*
 * Holds one lazily created NoNewNewsChannel, shared as NoNewNewsProvider.
 */
package fi.welvofen.android.ekirja.eventchannel

object EventChannels {
    val noNewNews: NoNewNewsProvider by lazy {  NoNewNewsChannel() }
}
