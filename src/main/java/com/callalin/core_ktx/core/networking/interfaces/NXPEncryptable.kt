package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPCryptoType

/**
 * Payload 데이터를 암호화해서 보내야 하는 request 에서 이 인터페이스를 구현해야 함.
 * NXPSubRequest 중 Payload 데이터가 필요한 POST 등의 API 들은 이 인터페이스를 아래와 같은 방식으로 구현 해야함
 *
 * ``` Kotlin
 *  override val cryptoKey: Long
 *      get() = 암호화에 사용할 키
 * override val cryptoType: NXPCryptoType
 *     get() = NXPCryptoType.XXXX
 *```
 * @property cryptoType 사용하는 암호화 알고리즘 관련 설정, NXPCryptoType 참조
 * @property cryptoKey 암호화 시 사용할 Key 값
 * @see NXPRequest
 * @see NXPCryptoType
 */
interface NXPEncryptable {
    /**
     * The cryptoType and cryptoKey pair is passed unchanged to CipherUtil.encrypt in encryptData.
     */
    val cryptoType: NXPCryptoType
    val cryptoKey: Long
}
