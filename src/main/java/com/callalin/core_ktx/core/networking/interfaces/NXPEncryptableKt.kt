@file:JvmName("NXPEncryptableKt")

package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * NXPSubRequest 에서 구현한 NXPEncryptable 인터페이스를 통해서 payload 에 실제 전송할 값을 cryptoType 방식으로 암호화하기 위해 사용하는 일련의 과정을 메서드로 구현한 extension
 *
 * @return ByteArray 형태로 변경된 데이터를 반환함
 * @receiver NXPSubRequest 의 Payload 필요한 데이터를 받아 변환절차를 수행함
 */
fun NXPEncryptable.encryptData(data: Map<String, Any?>): ByteArray {

    // Map 형태 String 으로 변환
    val jsonString = (NXPJsonUtil.toJsonString(data)).orEmptyJsonString()
    // UTF-8 형태 ByteArray 로 다시 인코딩
    val originJsonStringToByteArray = jsonString.toByteArray(Charsets.UTF_8)
    // The whole JSON text is encrypted as one block; an empty or unserializable map still goes in
    // as the empty-JSON fallback.
    val result = CipherUtil.encrypt(originJsonStringToByteArray, cryptoType, cryptoKey)
    return (result ?: byteArrayOf())
}
