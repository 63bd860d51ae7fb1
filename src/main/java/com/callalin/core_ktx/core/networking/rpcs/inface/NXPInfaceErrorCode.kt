package com.callalin.core_ktx.core.networking.rpcs.inface

enum class NXPInfaceErrorCode(val code: Int) {
    Unauthorized(401),

    // GATEWAY 응답시 부과하는 에러 코드
    InfaceGatewayNotReached(10404),
    ;
}
