/*
 * Names the community error codes the screens act on; each keeps the numeric code of its
 * NXToyErrorCode entry in value for comparison.
 */
package com.callalin.platform.ui.community

import com.callalin.core.requestpostman.constants.NXToyErrorCode

/**
 * Error codes of the community server that the community screens act on.
 */
enum class NUICommunityErrorCode(val value: Int) {
    RestrictCountry(NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code),
    NoticeNoNewOrLimit(NXToyErrorCode.COMMUNITY_NOTICE_NO_NEW_OR_LIMIT.code),
    Maintenance(NXToyErrorCode.COMMUNITY_MAINTENANCE.code),
}
