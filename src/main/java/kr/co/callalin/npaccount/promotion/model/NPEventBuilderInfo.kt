/*
 * Holds the parameters the event builder UI reads through INUIEventBuilderInfo, with Gson mapping
 * the JSON key serverRegion onto the private backing field. Getters replace null: the three
 * JSON-string fields fall back to an empty object, and the server region falls back to the
 * platform's server ID.
 */
package kr.co.callalin.npaccount.promotion.model

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.games.Games
import com.callalin.platform.ui.board.INUIEventBuilderInfo

data class NPEventBuilderInfo(
    private val projectId: String? = "",
    private val placementSlug: String? = "",
    @SerializedName("serverRegion")
    @ExcludeFromDocs
    private val _serverRegion: String? = "",

    private val optionalInfo: String? = "{}",
    private val billingMeta: String? = "{}",
    private val billingServicePayload: String? = "{}",
    private val isPreEnvironment: Boolean = false
): INUIEventBuilderInfo {

    override fun getProjectId(): String? = projectId

    override fun getPlacementSlug(): String? = placementSlug

    override fun isPreEnvironment(): Boolean = isPreEnvironment

    /**
     * The constructor default applies only when the argument is omitted; an explicit null reaches
     * here and becomes "{}".
     */
    override fun getOptionalInfo(): String = optionalInfo ?: "{}"

    override fun getBillingMeta(): String = billingMeta ?: "{}"

    override fun getBillingServicePayload(): String = billingServicePayload ?: "{}"

    @ExcludeFromDocs
    override fun getServerRegion(): String {
        // Null and empty both count as unset.
        if (_serverRegion.isNullOrEmpty()) {
            // If Games also has no ID, an empty string is returned, so this getter never yields
            // null.
            return Games.getInstance().getNXCMDServerID() ?: ""
        }

        // The isNullOrEmpty contract smart-casts the nullable field to String here.
        return _serverRegion
    }
}
