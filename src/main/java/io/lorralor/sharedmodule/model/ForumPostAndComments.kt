/*
 * Pairs an optional forum post with its comments, which default to empty.
 */
package io.lorralor.sharedmodule.model

data class ForumPostAndComments (
    var post: KmmForumPost? = null,
    var comments: List<KmmForumComment> = listOf()
)
