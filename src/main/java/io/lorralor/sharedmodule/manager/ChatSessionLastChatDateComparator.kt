/*
 * Orders chat sessions newest first by lastChatDate epoch; the swapped arguments make sessions
 * with null dates sort last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmChatSession

internal class ChatSessionLastChatDateComparator : Comparator<KmmChatSession> {
    override fun compare(a: KmmChatSession, b: KmmChatSession): Int = compareValues(b.lastChatDate?.epoch, a.lastChatDate?.epoch)
}
