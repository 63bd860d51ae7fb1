/*
 * Gson maps the JSON fields AccessToken, ResultCode and ResultErrorMessage onto these properties.
 */
package com.callalin.platform.ui.auth.provider.beanfun

import com.google.gson.annotations.SerializedName

data class NUIBeanfunOpenIdResult (
    @SerializedName("AccessToken")  val accessToken :String,
    @SerializedName("ResultCode")  val resultCode :String,
    @SerializedName("ResultErrorMessage")  val resultErrorMessage :String
)
