/*
 * Holds one chat message between two users, with optional edited text and media, as a serializable
 * KmmParseObject subtype.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding accepts payloads with absent keys.
 */
@Serializable
data class KmmChatObject(
    val fromUser: KmmUser? = null,
    val toUser: KmmUser? = null,
    val text: String? = null,
    val editedText: String? = null,
    val originalCreatedAt: KmmParseDate? = null,
    val chatSession: KmmChatSession? = null,
    val token: String? = null,
    val profileName: String? = null,
    val media: KmmParseFile? = null,
    val mediaType: String? = null
) : KmmParseObject()
