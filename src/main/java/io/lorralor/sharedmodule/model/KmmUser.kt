/*
 * Represents a serializable user record built on KmmParseObject, with nullable profile, payment
 * and earnings fields that default when absent. Computed members derive a display image, payout
 * and upcoming-credit totals, and an unhashed screen name from these fields. The screen-name
 * lookup reads shared state from KmmIdentityManager and KmmThinkerDataManager.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmUser(
    val screenName: String? = null,
    val email: String? = null,
    val profileImage: KmmParseFile? = null,
    val imageURL: String? = null,
    val basicProfileSetup: Boolean = false,
    val initialRole: String? = null,
    val devices: List<String>? = null,
    val deviceInfo: List<Map<String, String>>? = null,
    val lastActiveRole: String? = null,
    val phoneNumber: String? = null,
    val convertType: String? = null,
    val connectedBank: KmmBankInfo? = null,
    val bankInfo: Map<String, String>? = null,
    val nexonPhoneAuth: KmmNEXONPhoneAuth? = null,
    val facebookId: String? = null,
    val privilege: Int = 0,
    val useMockLocation: Boolean = false,
    val paypalEmail: String? = null,
    val isPaypalEmailVerified: Boolean = false,
    val amazonEmail: String? = null,
    val isAmazonEmailVerified: Boolean = false,
    val nexonId: String? = null,
    val totalEarning: Float = 0f,
    val totalEarnings: _TotalEarnings? = null,
    val upcomingCredits: _UpcomingCredits? = null,
    val name: String? = null,
    val profileType: String? = null,
    val pointCount: Int = 0
): KmmParseObject() {
    /**
     * Declared in the class body, so data-class equals, hashCode and copy ignore it;
     * setAsAnonymous changes it after construction.
     */
    var isAnonymous: Boolean = false

    /**
     * Checks sources in order: the business-role icon when showDefaultImage is true, the same icon
     * when privilege exceeds 3, then profileImage.url, imageURL, a Facebook picture URL, and
     * finally null. For example, privilege 4 returns the icon even when profileImage is set.
     */
    fun getProfileImageUrl(showDefaultImage: Boolean?): String? {
        return if (showDefaultImage == true && initialRole == "business") {
            "thinker_app_icon"
        } else {
            if (privilege > 3) {
                "thinker_app_icon"
            } else {
                if (profileImage != null) {
                    profileImage.url
                } else {
                    if(imageURL != null){
                        imageURL
                    } else {
                        if(facebookId != null) {
                            "https://graph.facebook.com/${facebookId}/picture?type=normal"
                        } else {
                            null
                        }
                    }
                }
            }
        }
    }

    val totalPayouts: _TotalEarnings get() {
        // Missing earnings count as zero in both currencies, so callers never see null.
        return totalEarnings ?: _TotalEarnings(0f, 0f)
    }

    // Sums usd and krw over all upcoming credit sources.
    val totalUpcomingCredits: _TotalEarnings get() {
        // Returns zeros when there are no upcoming credits; each absent source is skipped. For
        // example, bank usd 5 plus paypal usd 2.5 gives usd 7.5.
        val upcomingCredits = upcomingCredits ?: return _TotalEarnings(0f, 0f)

        var usd = 0f
        var krw = 0f
        upcomingCredits.bank?.let {
            usd += it.usd
            krw += it.krw
        }
        upcomingCredits.paypal?.let {
            usd += it.usd
            krw += it.krw
        }
        upcomingCredits.amazon?.let {
            usd += it.usd
            krw += it.krw
        }
        upcomingCredits.other?.let {
            usd += it.usd
            krw += it.krw
        }

        return _TotalEarnings(usd, krw)
    }

    val unHashedScreenName: String? get() {
        // The current user's name comes from KmmIdentityManager; any other user's comes from the
        // shared dictionary, giving null when it or the entry is missing.
        return if(objectId == KmmIdentityManager.userId){
            KmmIdentityManager.unHashedScreenName
        } else {
            KmmThinkerDataManager.unHashedScreenNameDic?.get(objectId)
        }
    }

    fun hasPayoutHistory(): Boolean {
        // A non-zero amount in either currency counts, including negative values.
        return totalPayouts.usd != 0f || totalPayouts.krw != 0f
    }

    fun hasUpcomingPayout(): Boolean {
        // Each read of totalUpcomingCredits sums the sources again.
        return totalUpcomingCredits.krw != 0f || totalUpcomingCredits.usd != 0f
    }

    fun setAsAnonymous(anonymous: Boolean) {
        this.isAnonymous = anonymous
    }
}
