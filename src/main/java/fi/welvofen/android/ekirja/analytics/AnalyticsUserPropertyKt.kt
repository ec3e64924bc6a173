/*
 * Placeholder string for a user property that has no value.
 */
@file:JvmName("AnalyticsUserPropertyKt")

package fi.welvofen.android.ekirja.analytics

const val ANALYTICS_USER_PROPERTY_EMPTY_VALUE = "-"
