/*
 * Holds SDK settings: a login type list and four options, each Enabled, Disabled or null when
 * unset. Each option has a nullable property exposing the raw state and a Boolean property that
 * reads null as false and writes Enabled or Disabled. Setting the Boolean therefore always
 * replaces null. The list is copied on every read and write, so callers never hold the stored
 * list. Equality and hashing compare the list as a set, ignoring order and duplicates.
 */
package com.callalin.platform.settings

import com.google.android.gms.common.internal.Objects

data class NXPOptions(private var `_defaultLoginTypeList`: List<Int>? = null,

                      private var _googleSignInInsteadOfGcidLoginOption: OptionValue? = null,
                      private var _ngsmOption: OptionValue? = null,
                      private var _ngsxOption: OptionValue? = null,
                      private var _nexonCIOption: OptionValue? = null) {
    /**
     * The stored Int codes are 0 for Disabled and 1 for Enabled.
     */
    enum class OptionValue(val value: Int) {
        Disabled(0),
        Enabled(1);

        companion object {
            @JvmStatic
            fun fromInt(value: Int): OptionValue? {
                return when (value) {
                    0 -> Disabled
                    1 -> Enabled
                    else -> null
                }
            }

            /**
             * Never returns null, so the Boolean setters always leave the option set.
             */
            fun fromBoolean(value: Boolean): OptionValue =
                when (value) {
                    true -> Enabled
                    false -> Disabled
                }
        }
    }

    var loginTypeList: List<Int>?
        /**
         * 기본적으로 지원하는 로그인타입 등록 (복사본으로 주고받음)
         */
        get() = `_defaultLoginTypeList`.let { list: List<Int>? ->
            if (list == null) null else ArrayList(list)
        }
        set(value) {
            // Copies the incoming list so later changes by the caller don't reach these options.
            `_defaultLoginTypeList` = value.let { list: List<Int>? ->
                if (list == null) null
                else ArrayList(list)
            }
        }

    val googleSignInInsteadOfGcidLoginOption: OptionValue?
        /**
         * GCID 구글로그인을 네이티브로 전환할 것인지 지정 여부값을 반환
         */
        get() = `_googleSignInInsteadOfGcidLoginOption`

    val ngsmOption: OptionValue?
        /**
         * NGSM 지원 여부값을 반환
         */
        get() = `_ngsmOption`
    val ngsxOption: OptionValue?
        /**
         * NGSX 지원 여부값을 반환
         */
        get() = `_ngsxOption`

    val nexonCIOption: OptionValue?
        /**
         * NexonCI 지원 여부값을 반환
         */
        get() = `_nexonCIOption`


    /**
     * Reading gives false for both Disabled and unset, so it can't tell them apart; use
     * googleSignInInsteadOfGcidLoginOption for that.
     */
    var isGoogleSignInInsteadOfGcidLogin: Boolean
        /**
         * GCID 구글로그인을 네이티브로 전환할 것인지 지정 여부값을 반환
         */
        get() = `_googleSignInInsteadOfGcidLoginOption` == OptionValue.Enabled
        set(boolValue) {
            `_googleSignInInsteadOfGcidLoginOption` = OptionValue.fromBoolean(boolValue)
        }

    var isNgsmEnabled: Boolean
        /**
         * NGSM 지원 여부값을 반환
         */
        get() = _ngsmOption == OptionValue.Enabled
        set(boolValue) {
            _ngsmOption = OptionValue.fromBoolean(boolValue)
        }
    var isNgsxEnabled: Boolean
        /**
         * NGSX 지원 여부값을 반환
         */
        get() = _ngsxOption == OptionValue.Enabled
        set(boolValue) {
            _ngsxOption = OptionValue.fromBoolean(boolValue)
        }

    /**
     * The getter is exposed to Java as useNexonCI() instead of getUseNexonCI().
     */
    @get:JvmName("useNexonCI")
    var useNexonCI: Boolean
        /**
         * NexonCI 지원 여부값을 반환
         */
        get() = _nexonCIOption == OptionValue.Enabled
        set(boolValue) {
            _nexonCIOption = OptionValue.fromBoolean(boolValue)
        }

    /**
     * Hashes the list as a set to match equals; for example, [1, 2, 2] and [2, 1] hash alike, as
     * do a null list and an empty one.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(
            (`_defaultLoginTypeList` ?: listOf()).toSet(),
            `_googleSignInInsteadOfGcidLoginOption`,
            `_ngsmOption`,
            `_ngsxOption`,
            `_nexonCIOption`
        )
    }

    /**
     * Options with lists [1, 2] and [2, 1, 1] are equal, and a null list equals an empty one,
     * provided all four options match.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
                || other is NXPOptions
                && this.`_googleSignInInsteadOfGcidLoginOption` == other.`_googleSignInInsteadOfGcidLoginOption`
                && this.`_ngsmOption` == other.`_ngsmOption`
                && this.`_ngsxOption` == other.`_ngsxOption`
                && this.`_nexonCIOption` == other.`_nexonCIOption`
                && (this.`_defaultLoginTypeList`?: listOf()).toSet() == (other.`_defaultLoginTypeList`?: listOf()).toSet()
    }

    fun copy(): NXPOptions {
        // Reads through loginTypeList, so the new instance gets its own copy of the list rather
        // than sharing this one.
        return NXPOptions(this.loginTypeList,
            `_googleSignInInsteadOfGcidLoginOption`,
            `_ngsmOption`,
            `_ngsxOption`,
            `_nexonCIOption`,
        )
    }
}
