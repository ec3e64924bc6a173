/*
 * Holds a user's subscription as a SubscriptionImpl, which may be null.
 */
package fi.welvofen.android.ekirja.profile.dataclass

import fi.welvofen.android.ekirja.subscription.SubscriptionImpl

data class UserInformation(
    val stner: SubscriptionImpl?
)
