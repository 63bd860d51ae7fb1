/*
 * Holds on/off push policy state: one ad policy, one night policy, and a map of game policies
 * keyed by string. Each setter changes an existing NUIPushPolicy in place, or creates one under
 * the fixed key when none is stored yet. The whole object is written to and read from JSON through
 * NXPJsonUtil. from gives an empty instance when parsing yields null.
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPushPolicies constructor(
    var adPolicy: NUIPushPolicy? = null,
    var nightPolicy: NUIPushPolicy? = null,
    val gamePolicies: MutableMap<String, NUIPushPolicy> = mutableMapOf(),
) {
    /**
     * Update or create ad push(광고성 푸시) policy status.
     */
    fun setEnableAdPolicy(enable: Boolean) {
        // A new policy is created only when none is held; an existing one keeps its key and only
        // its enabled state changes.
        adPolicy?.setEnable(enable) ?: run {
            adPolicy = NUIPushPolicy(AD_PUSH_KEY, enable)
        }
    }

    /**
     * Update or create night push(야간 푸시) policy status.
     */
    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.setEnable(enable) ?: run {
            nightPolicy = NUIPushPolicy(NIGHT_PUSH_KEY, enable)
        }
    }

    /**
     * Update or create game push policy status.
     */
    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        val gamePolicy = gamePolicies[key]
        gamePolicy?.setEnable(enabled) ?: run {
            gamePolicies[key] = NUIPushPolicy(
                key,
                enabled
            )
        }
    }

    /**
     * Get game push(게임 푸시) policy status.
     */
    fun getGamePolicy(key: String): NUIPushPolicy? {
        return gamePolicies[key]
    }

    /**
     * Get game push(게임 푸시) policies list status.
     */
    fun getGamePolicyList(): List<NUIPushPolicy> {
        // Returns a new list built from the map's current values, so later map changes do not show
        // up in it.
        val policies = gamePolicies.values
        if (policies.isEmpty()) {
            return ArrayList()
        }
        return listOf(*policies.toTypedArray())
    }

    /**
     * A null policy is ignored; a policy whose key is already present replaces the stored entry.
     */
    internal fun putGamePolicy(policy: NUIPushPolicy?) {
        if (policy == null) return
        gamePolicies[policy.getKey()] = policy
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    fun copy(): NUIPushPolicies {
        // The new instance shares the same policy objects and the same gamePolicies map, so
        // changes made through either object are visible in both.
        return NUIPushPolicies(this.adPolicy, this.nightPolicy, this.gamePolicies)
    }

    companion object {
        const val AD_PUSH_KEY = "1"
        const val NIGHT_PUSH_KEY = "2"

        @JvmStatic
        fun from(jsonString: String): NUIPushPolicies {
            // Unparseable input gives an empty instance with no ad, night or game policies.
            return NXPJsonUtil.fromObject(jsonString, NUIPushPolicies::class.java)
                ?: NUIPushPolicies()
        }
    }
}
