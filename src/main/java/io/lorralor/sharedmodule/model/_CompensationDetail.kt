/*
 * Holds serializable compensation figures and, once constructed, keeps the summed numeric amount
 * of all optional entries.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CompensationDetail(
  val currency: String? = null,
  val required: _Compensation? = null,
  val optional: List<_Compensation>? = null,
  
  val total: _Compensation? = null
) {
  var totalOptionalCompensation: Float = 0f

  init {
    optional?.forEach {
      // Null or unparseable amounts add zero, so amounts "5" and "abc" give 5.
      totalOptionalCompensation += (it.compensation?.toFloatOrNull() ?: 0F)
    }
  }
}
