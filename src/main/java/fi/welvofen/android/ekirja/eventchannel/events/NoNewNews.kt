package fi.welvofen.android.ekirja.eventchannel.events

/* An event with no meaningful data*/
data class NoNewNews(val unused : String = "")
