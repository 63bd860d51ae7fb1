package kr.co.callalin.npaccount.promotion.model

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.games.Games
import com.callalin.platform.ui.board.INUIEventBuilderInfo

data class NPEventBuilderInfo(
    override val projectId: String? = "",
    override val placementSlug: String? = "",
    @SerializedName("serverRegion")
    @ExcludeFromDocs
    private val _serverRegion: String? = "",

    override val optionalInfo: String? = "{}",
    override val billingMeta: String? = "{}",
    override val billingServicePayload: String? = "{}",
    override val isPreEnvironment: Boolean = false
): INUIEventBuilderInfo {

    @ExcludeFromDocs
    override val serverRegion: String
        get() {
            // A null or empty region falls back to the NXCMD server ID, then to an empty string,
            // so this never returns null.
            if (_serverRegion.isNullOrEmpty()) {
                return Games.getInstance().getNXCMDServerID() ?: ""
            }

            // Smart-cast to non-null after the check above.
            return _serverRegion
        }
}
