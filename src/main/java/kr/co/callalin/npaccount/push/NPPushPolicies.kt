package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 알림 설정 정보를 맵핑하기 위한 객체 클래스
 */

data class NPPushPolicies(
    var adPolicy: NPPushPolicy? = null,
    var nightPolicy: NPPushPolicy? = null,
    val gamePolicies: MutableMap<String, NPPushPolicy> = mutableMapOf()
) {
    companion object {

        /**
         * 알림 설정 정보 Parser 함수
         *
         * @param jsonString String
         * @return NPPushPolicies
         */
        @JvmStatic
        fun from(jsonString: String): NPPushPolicies {
            // Unparseable or null JSON yields empty policies rather than null, so callers always
            // get an object.
            return NXPJsonUtil.fromObject(jsonString, NPPushPolicies::class.java)
                ?: NPPushPolicies()
        }
    }

    /**
     * 광고성 알림 설정값 변경
     *
     * @param enable Boolean
     */
    fun setEnableAdPolicy(enable: Boolean) {
        // Mutates the existing policy in place; only when none exists is a new one created with
        // key "1".
        adPolicy?.let {
            it.enable = enable
        } ?: run {
            adPolicy = NPPushPolicy("1", enable)
        }
    }

    /**
     * 야간 알림 설정값 변경
     *
     * @param enable Boolean
     */
    fun setEnableNightPolicy(enable: Boolean) {
        nightPolicy?.let {
            it.enable = enable
        } ?: run {
            // A missing night policy is created with key "2", mirroring the ad policy's "1".
            nightPolicy = NPPushPolicy("2", enable)
        }
    }

    /**
     * 게임 알림 설정값 변경
     *
     * @param key String 게임 코드 값
     * @param enabled Boolean
     */
    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        // Updates an existing entry in place, otherwise inserts a new policy keyed by the game
        // code.
        gamePolicies[key]?.let {
            it.enable = enabled
        } ?: run {
            gamePolicies[key] = NPPushPolicy(key, enabled)
        }
    }

    /**
     * 특정 게임 알림 설정값 변경
     *
     * @param policy NPPushPolicy
     */
    fun setGamePolicy(policy: NPPushPolicy) {
        // Replaces any existing entry with the same key; the map key comes from policy.key.
        gamePolicies[policy.key] = policy
    }

    /**
     * 특정 게임 알림 설정값 조회
     *
     * @param key String 게임 코드 값
     * @return NPPushPolicy?
     */
    fun getGamePolicy(key: String): NPPushPolicy? {
        return gamePolicies[key]
    }

    /**
     * 게임 알림 설정값 목록 조회
     *
     * @return List<NPPushPolicy>
     */
    fun getGamePolicyList(): List<NPPushPolicy> {
        // Returns a snapshot list, so later map changes don't show up in it.
        return gamePolicies.values.toList()
    }

    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"

}
