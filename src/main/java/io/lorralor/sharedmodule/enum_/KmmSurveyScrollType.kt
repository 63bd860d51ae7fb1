/*
 * Survey scroll layouts, serialized by kotlinx under an explicit serial name that differs from
 * this package path.
 */
package io.lorralor.sharedmodule.enum_

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.enum.KmmSurveyScrollType")
enum class KmmSurveyScrollType {
    HORIZONTAL_PAGING,
    VERTICAL_SCROLL,
    SINGLE;

    companion object {}
}
