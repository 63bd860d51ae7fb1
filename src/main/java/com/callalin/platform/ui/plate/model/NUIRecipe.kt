/*
 * Defines the menu entries built from a type string, a title and a metadata map: a sealed
 * hierarchy where each subclass fixes its drawable icon and keeps the type string as its code.
 * createWithMeta is the entry point. It builds simple entries directly and hands the entries that
 * need metadata to per-kind factories. The URL variants pick their icon from UrlIconType and
 * GameInfo picks its icon from GameRating, each through an exhaustive when. Every instance also
 * gets its own random id when it is constructed.
 */
package com.callalin.platform.ui.plate.model

import androidx.annotation.DrawableRes
import com.callalin.core_ktx.core.utils.NXPJsonUtil.toJsonString
import com.callalin.platform.ui.R
import java.util.UUID

/**
 * Subclasses override title and code with their own constructor properties and pass the same
 * values up, so the base fields and the overrides always match. The icon is never overridden; each
 * subclass settles it in its supertype call.
 */
sealed class NUIRecipe(
    open val title: String,
    @DrawableRes val icon: Int,
    open val code: String
) {

    companion object {
        /**
         * Checks type against each NUIRecipeConstants entry in order, and the first match decides
         * the subclass. The type string itself becomes the result's code, so Notice("Help", type)
         * comes back when type equals NOTICE.type. Simple kinds ignore meta entirely. A type
         * matching no entry does not throw; it falls to NotImplemented, which shows the same icon
         * as Meta.
         */
        internal fun createWithMeta(
            type: String,
            title: String,
            meta: Map<String, Any>
        ): NUIRecipe {
            // If two constants ever held the same type string, only the earlier branch could be
            // reached.
            return when (type) {
                NUIRecipeConstants.BATCH_NOTICE.type -> BatchNotice(title, type)
                NUIRecipeConstants.NOTICE.type -> Notice(title, type)
                NUIRecipeConstants.FAQ.type -> Faq(title, type)
                NUIRecipeConstants.TERMS.type -> Terms(title, type)
                NUIRecipeConstants.ACCOUNT.type -> Account(title, type)
                NUIRecipeConstants.CUSTOMER_CENTER.type -> CustomerCenter(title, type)
                NUIRecipeConstants.NEXON_CUSTOMER_CENTER.type -> NexonCustomerCenter(title, type)
                NUIRecipeConstants.GAME_INFO.type -> GameInfoFactory.create(title, meta, type)
                // Three URL kinds share one factory. The type is passed twice: once as a selector
                // for the factory and once to be stored as code.
                NUIRecipeConstants.URL.type, NUIRecipeConstants.URL_EXTERNAL.type, NUIRecipeConstants.URL_BYPASS_AUTH.type -> UrlRecipeFactory.create(type, title, meta, type)
                NUIRecipeConstants.DATA_BACKUP.type -> GameDataBackUp(title, type)
                NUIRecipeConstants.DATA_RESTORE.type -> GameDataRestore(title, type)
                // Unlike the other branches, this one keeps the whole meta map by serializing it
                // to a JSON string. Any nested values therefore depend on toJsonString's handling.
                NUIRecipeConstants.META.type -> Meta(title, toJsonString(meta), type)
                NUIRecipeConstants.PUSH_SETTING.type -> PushSettingFactory.create(title, meta, type)
                NUIRecipeConstants.TODAY.type -> Today(title, type)
                NUIRecipeConstants.PROBABILITY.type -> Probability(title, type)
                NUIRecipeConstants.COMMUNITY.type -> CommunityFactory.create(title, meta, type)
                NUIRecipeConstants.KRPC_ACCOUNT_DELETION.type -> KRPCAccountDeletion(title, type)
                NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.type -> GlobalAccountDeletion(title, type)
                NUIRecipeConstants.KAKAO_ACCOUNT.type -> KakaoAccount(title, type)
                NUIRecipeConstants.USER_CONSENT_LIST.type -> UserConsentListFactory.create(title, meta, type)
                NUIRecipeConstants.NEXON_OPEN_API_POLICY.type -> NexonOpenApiFactory.create(title, meta, type)
                else -> NotImplemented(title, type)
            }
        }
    }

    /**
     * Declared in the class body rather than in any data-class constructor, so it is left out of
     * equals, hashCode and toString. Two equal entries can still have different ids, and copy()
     * runs the constructor again, which gives the copy a fresh id.
     */
    val id: UUID = UUID.randomUUID()

    /**
     * Drives the icon choice in GameInfo's exhaustive when. A new constant will not compile until
     * a drawable branch is added there.
     */
    enum class GameRating {
        ALL,
        Y12,
        Y15,
        JUVENILES,
        TEST
    }

    /**
     * Selects icons for Url, UrlBypass and UrlExternal. Each of the three repeats the same
     * exhaustive mapping, so a new constant needs a branch added in all three.
     */
    enum class UrlIconType {
        LINK,
        SUGGESTION,
        BALANCE,
        ERROR_REPORT,
        PAYMENT,
        COMPANY,
        GUIDE
    }

    internal data class BatchNotice(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_batch_notice, code)

    internal data class Notice(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_notice, code)

    internal data class Faq(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_faq, code)

    internal data class Terms(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_terms, code)

    internal data class Account(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_account, code)

    internal data class CustomerCenter(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_support, code)

    /**
     * Shares the support icon with CustomerCenter. Only the class and the code tell the two apart.
     */
    internal data class NexonCustomerCenter(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_support, code)

    /**
     * The url and the icon type are kept separate from the code. Two entries with the same url but
     * a different type or code are not equal.
     */
    internal data class Url(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title, when (type) {
            /**
             * This is evaluated before the base constructor runs, so it can use only constructor
             * parameters, not instance state.
             */
            UrlIconType.LINK -> R.drawable.ic_baseplate_link

            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion

            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance

            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report

            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment

            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company

            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        }, code
    )

    /**
     * The icon mapping is identical to Url's. The class alone distinguishes how the entry is
     * handled.
     */
    internal data class UrlBypass(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title, when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link

            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion

            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance

            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report

            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment

            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company

            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        }, code
    )

    /**
     * Same fields and icon mapping as Url and UrlBypass. Keep the three whens in step when
     * changing icons.
     */
    internal data class UrlExternal(
        override val title: String,
        val url: String,
        val type: UrlIconType,
        override val code: String
    ) : NUIRecipe(
        title, when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link

            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion

            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance

            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report

            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment

            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company

            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        }, code
    )

    internal data class GameDataBackUp(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_backup, code)

    internal data class GameDataRestore(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_restore, code)

    /**
     * Holds the serialized form of the full metadata map built in createWithMeta, not a parsed
     * structure.
     */
    internal data class Meta(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_meta, code)

    internal data class Probability(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_probability, code)

    /**
     * The four labels are plain strings supplied by PushSettingFactory, separate from title.
     */
    internal data class PushSetting(
        override val title: String,
        val pushLabel: String,
        val smsLabel: String,
        val nightPushLabel: String,
        val emailLabel: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_push, code)

    /**
     * Unlike Meta, this keeps the metadata as a map, typed as Map<String, String>.
     */
    internal data class Community(
        override val title: String,
        val meta: Map<String, String>,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_community, code)

    /**
     * Carries its data as a JSON string, supplied by UserConsentListFactory.
     */
    internal data class UserConsentList(
        override val title: String,
        val jsonString: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_user_consent, code)

    internal data class NexonOpenAPIPolicy(
        override val title: String,
        val openApiLabel: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_api, code)

    internal data class Today(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_today, code)

    internal data class KakaoAccount(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_kakao, code)

    /**
     * The rating only chooses the icon. The game details themselves stay in jsonString.
     */
    internal data class GameInfo(
        override val title: String,
        val jsonString: String,
        val rating: GameRating,
        override val code: String
    ) : NUIRecipe(
        title, when (rating) {
            GameRating.ALL -> R.drawable.ic_baseplate_rating_all

            GameRating.Y12 -> R.drawable.ic_baseplate_rating_12

            GameRating.Y15 -> R.drawable.ic_baseplate_rating_15

            GameRating.JUVENILES -> R.drawable.ic_baseplate_rating_juveniles

            GameRating.TEST -> R.drawable.ic_baseplate_rating_test
        }, code
    )

    /**
     * Shares the unregister icon with GlobalAccountDeletion. Only the class and the code
     * distinguish them.
     */
    internal data class KRPCAccountDeletion(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_nexon_unregister, code)

    internal data class GlobalAccountDeletion(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_nexon_unregister, code)

    /**
     * The fallback for unrecognized types. It keeps the unknown type string as its code, so the
     * original value is not lost.
     */
    internal data class NotImplemented(
        override val title: String,
        override val code: String
    ) : NUIRecipe(title, R.drawable.ic_baseplate_meta, code)
}
