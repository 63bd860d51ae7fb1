/*
 * Groups an optional section with its post-and-comment entries, which may be null.
 */
package io.lorralor.sharedmodule.model

data class ForumSectionAndPosts (
    var section: KmmForumSection? = null,
    var posts: List<ForumPostAndComments>? = null
)
