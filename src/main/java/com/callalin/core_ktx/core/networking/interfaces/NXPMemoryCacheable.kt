package com.callalin.core_ktx.core.networking.interfaces

/**
 * 특정 조건 시 Cache 값 활용이 필요한 경우 상속 받아서 조건에 동작할 수 있도록 구현함
 * MEMORY or IO 구현체 이외에 별도의 자체 Cache 전략을 구사해야 할 때 이 인터페이스를 구현 해야 함.
 */
interface NXPMemoryCacheable : NXPCacheable {
    companion object {
        val requestCacheMap: MutableMap<String, NXPResponse> = mutableMapOf()
    }
}
