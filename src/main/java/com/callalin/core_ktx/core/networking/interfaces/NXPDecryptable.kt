package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPCryptoType

/**
 * NXPResponse 중 암호화되어 있는 Response 를 이 인터페이스를 통해 복호화를 수행 해야함
 *
 */
interface NXPDecryptable {
    /**
     * Response 를 복호화해야하는 방식을 제공하는 메서드
     *
     */
    val cryptoType: NXPCryptoType
}
