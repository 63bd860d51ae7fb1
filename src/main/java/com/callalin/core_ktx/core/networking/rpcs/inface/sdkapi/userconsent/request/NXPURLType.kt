/*
 * Each constant names the ServerType whose URL NXPBaseRequest uses as its base; only the SDK API
 * server is defined.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.android.NXPApplicationConfigInterface

/**
 * Which server a request goes to.
 */
enum class NXPURLType(val serverType: NXPApplicationConfigInterface.ServerType) {
    INFACE2_SDK_API(NXPApplicationConfigInterface.ServerType.InfaceSdkApi),
}
