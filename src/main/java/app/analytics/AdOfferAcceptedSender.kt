package app.analytics

import androidx.core.os.bundleOf

object AdOfferAcceptedSender {
    /**
     * The caller supplies screenName here, unlike senders that read Analytics.currentScreen.
     */
    suspend fun send(screenName: String) {
        val count = Analytics.analDataStore.increment("COUNT_AD_OFFER_ACCEPTED").toString()
        Analytics.logEvent(
            "ad_offer_accepted",
            bundleOf("count" to count, "screen_name" to screenName)
        )
    }
}
