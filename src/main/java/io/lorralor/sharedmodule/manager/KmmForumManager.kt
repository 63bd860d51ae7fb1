/*
 * Caches forum sections in memory, each section holding its posts and each post its comments, and
 * keeps that cache in step with cloud calls that fetch, create, edit, like and delete forum
 * content. Every network method picks its transport from KmmIdentityManager.systemType:
 * parseCloudKMM for APP, otherwise a remote test HTTP request whose JSON body is decoded for its
 * result field. Decoded models then go through private helpers that build a new sections list,
 * often changing the existing section and post wrappers in place, and hand it to
 * setSectionsAndNotify, which fires the one registered listener. Posts and comments in private
 * sections are filtered by participant before they enter the cache. The callback-style fetch
 * methods catch every Throwable, while the create, update, like and delete methods throw to their
 * caller.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.ForumAttachedFile
import io.lorralor.sharedmodule.model.ForumPostAndComments
import io.lorralor.sharedmodule.model.ForumSectionAndPosts
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmForumComment
import io.lorralor.sharedmodule.model.KmmForumPost
import io.lorralor.sharedmodule.model.KmmForumSection
import io.lorralor.sharedmodule.utils.KmmUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Kotlin object, so the cache and listener below are shared by every caller in the process.
 */
object KmmForumManager {
    /**
     * The only cache. Its list reference is swapped by setSectionsAndNotify, but the
     * ForumSectionAndPosts and ForumPostAndComments objects inside are shared between old and new
     * lists and are changed in place by most helpers, so a caller holding an earlier list sees
     * those changes too.
     */
    private var sections: List<ForumSectionAndPosts> = emptyList()

    /**
     * Single slot: setData overwrites any earlier listener, and removeDataListener clears it,
     * after which cache changes go unreported.
     */
    private var dataListener: (() -> Unit)? = null
    val scope = CoroutineScope(Job() + Dispatchers.Default)

    fun removeDataListener() {
        dataListener = null
    }

    fun setData(listener: () -> Unit) {
        dataListener = listener
    }

    /**
     * A null list empties the cache. The listener runs synchronously inside whichever method
     * changed the cache, after every call, whether or not anything actually changed.
     */
    private fun setSectionsAndNotify(list: List<ForumSectionAndPosts>?) {
        sections = list ?: emptyList()
        dataListener?.invoke()
    }

    private fun getSections() = sections

    /**
     * A null id returns null up front; without this check it would match an entry whose section or
     * section objectId is null, since null == null.
     */
    private fun findSection(sectionId: String?): ForumSectionAndPosts? {
        if (sectionId == null) return null
        return getSections().firstOrNull {
            it.section?.objectId == sectionId
        }
    }

    private fun getPostsOfSection(sectionId: String?): List<ForumPostAndComments>? {
        return findSection(sectionId)?.posts
    }

    /**
     * postId is not null-checked, so a null postId matches the first entry whose post or post
     * objectId is null. Returns null when the section is not cached or its posts are null.
     */
    private fun findPost(sectionId: String?, postId: String?): ForumPostAndComments? {
        return getPostsOfSection(sectionId)?.firstOrNull {
            it.post?.objectId == postId
        }
    }

    /**
     * Replaces the post object in its cached entry and, only when comments is non-empty, the
     * entry's comments too; null or empty comments keep what is cached. The target section is the
     * given one or else post.section, matched by objectId. A post not already cached is not added,
     * and an unmatched section leaves the cache unchanged while the listener still fires. The fold
     * rebuilds the list in the same order, adding every entry back.
     */
    private fun updatePost(section: KmmForumSection?, post: KmmForumPost?, comments: List<KmmForumComment>?) {
        // Reads as post == null || (section == null && post.section == null): a section must be
        // known from one side or the other.
        if (post == null || section == null && post.section == null) return
        val updateSection = section ?: post.section
        setSectionsAndNotify(getSections().map {
            if (it.section?.objectId == updateSection?.objectId) {
                it.posts = it.posts?.fold(mutableListOf()) { acc, postAndComments ->
                    acc.apply {
                        if (postAndComments.post?.objectId == post.objectId) {
                            postAndComments.apply {
                                (comments?.takeIf { it.isNotEmpty() })?.let {
                                    this.comments = it
                                }
                                this.post = post
                            }
                        }
                        add(postAndComments)
                    }
                }
            }
            return@map it
        })
    }

    /**
     * Appends the post at the end of its section with no comments; the section is found as in
     * updatePost. If the cache already holds a post with the same objectId, both entries remain. A
     * section absent from the cache is not created, so the post is then not cached at all.
     */
    private fun addPostToSection(section: KmmForumSection?, post: KmmForumPost?) {
        if (post != null && (section != null || post.section != null)) {
            val updateSection = section ?: post.section
            setSectionsAndNotify(getSections().map {
                if (it.section?.objectId == updateSection?.objectId) {
                    // A section whose posts are still null gets a list holding just the new post.
                    val posts = it.posts ?: emptyList()
                    it.posts = posts + ForumPostAndComments(
                        post,
                        emptyList()
                    )
                    // Only an explicitly passed section replaces the cached section object;
                    // post.section is used just to find the match.
                    if(section != null) {
                        it.section = section
                    }
                }
                return@map it
            })
        }
    }

    /**
     * Drops every entry whose post objectId equals the given post's, in the section chosen as in
     * updatePost. A section with null posts keeps null.
     */
    private fun removePost(section: KmmForumSection?, post: KmmForumPost?) {
        if (post == null || section == null && post.section == null) return
        val updateSection = section ?: post.section
        setSectionsAndNotify(getSections().map {
            if (it.section?.objectId == updateSection?.objectId) {
                it.posts = it.posts?.filter {
                    it.post?.objectId != post.objectId
                }
            }
            return@map it
        })
    }

    /**
     * Looks the post up by the ids of the given objects; an empty list stands for a missing
     * section, post or entry.
     */
    private fun commentsOf(section: KmmForumSection?, post: KmmForumPost?): List<KmmForumComment> {
        return findPost(section?.objectId, post?.objectId)?.comments ?: emptyList()
    }

    /**
     * Unlike updatePost, this always overwrites the comments, even with an empty list, and creates
     * what is missing: an uncached post is appended to its section with these comments, and an
     * uncached section is appended holding only this post. The null check returns without
     * notifying.
     */
    private fun setPostComments(section: KmmForumSection?, post: KmmForumPost?, comments: List<KmmForumComment>) {
        if (section == null || post == null) {
            return
        }

        // Copy of the outer list so a new section can be appended; the section and post wrappers
        // inside are still the cached objects.
        val returning = sections.toMutableList()
        val sectionIndex = returning.indexOfFirst {
            it.section?.objectId == section.objectId
        }
        if (sectionIndex > -1) {
            val updateSectionAndPost = returning[sectionIndex]
            val updateSectionAndPostPosts = updateSectionAndPost.posts ?: emptyList()
            val postIndex = updateSectionAndPostPosts.indexOfFirst {
                it.post?.objectId == post.objectId
            }
            val returningPosts = updateSectionAndPostPosts.toMutableList()
            if (postIndex > -1) {
                val updatePostAndComments = updateSectionAndPostPosts[postIndex]
                // Changes the cached wrapper in place; storing it back at postIndex puts the same
                // object into the same slot.
                updatePostAndComments.comments = comments
                returningPosts[postIndex] = updatePostAndComments
            } else {
                returningPosts.add(
                    ForumPostAndComments(
                        post,
                        comments
                    )
                )
            }
            updateSectionAndPost.posts = returningPosts.toList()
            returning[sectionIndex] = updateSectionAndPost
            setSectionsAndNotify(returning.toList())
        } else {
            returning += ForumSectionAndPosts(
                section,
                listOf(
                    ForumPostAndComments(
                        post,
                        comments
                    )
                )
            )
            setSectionsAndNotify(returning.toList())
        }
    }

    /**
     * Rebuilds the cache from bare sections, so every earlier post and comment is discarded, even
     * for sections that come back with the same objectId. A null list empties the cache.
     */
    private fun resetSections(forumSections: List<KmmForumSection>?) {
        setSectionsAndNotify(forumSections?.fold(mutableListOf()) { a, b ->
            a.apply {
                add(ForumSectionAndPosts(b))
            }
        })
    }

    /**
     * Posts the current participant cannot view are filtered out, both in an existing section and
     * in a newly added section.
     */
    private fun replaceSectionPosts(section: KmmForumSection?, posts: List<KmmForumPost>) {
        // A null section returns without touching the cache or the listener.
        if (section == null) {
            return
        }

        val returning = sections.toMutableList()
        val sectionIndex = returning.indexOfFirst {
            it.section?.objectId == section.objectId
        }
        if (sectionIndex > -1) {
            val updateSectionAndPost = returning[sectionIndex]
            // Replaces the whole post list of the cached section; comments cached for these posts
            // are dropped, since every entry starts with an empty list. The cached section object
            // is kept, not swapped for the one passed in.
            updateSectionAndPost.posts = posts.fold(mutableListOf()) { acc, post ->
                acc.apply {
                    if (canViewPost(section, post)) {
                        add(ForumPostAndComments(post, emptyList()))
                    }
                }
            }
            returning[sectionIndex] = updateSectionAndPost
            setSectionsAndNotify(returning.toList())
        } else {
            // Only in this branch does the passed section object enter the cache.
            returning += ForumSectionAndPosts(
                section,
                posts.filter { canViewPost(section, it) }.map { ForumPostAndComments(it, emptyList()) }
            )
            setSectionsAndNotify(returning.toList())
        }
    }

    /**
     * With an empty cache, seeds it with this one section and post by assigning sections directly,
     * so the listener is not called. With a non-empty cache, only an already cached post is
     * refreshed through updatePost; a post or section not in the cache is not added. Either
     * argument null leaves everything as is.
     */
    fun setDataFromPushNotification(section: KmmForumSection?, post: KmmForumPost?) {
        if (section != null && post != null) {
            if (sections.isNotEmpty()) {
                updatePost(section, post, null)
                return
            }
            sections = listOf(
                ForumSectionAndPosts(
                    section,
                    listOf(ForumPostAndComments(post, emptyList()))
                )
            )
        }
    }

    /**
     * A null post, null likedUsers, or an identity userId absent from likedUsers all yield false.
     */
    fun didILike(post: KmmForumPost?): Boolean {
        return post?.likedUsers?.contains(KmmIdentityManager.userId) ?: false
    }

    /**
     * Returns true when the participant must be kept out. Worked cases: no participant gives
     * false; the campaign falls back to participant.campaign, and no campaign at all gives false;
     * a campaign whose additionalFeature contains "DiscussionBoard" gives false only if the
     * participant's features contain "forum"; a campaign without it, or with null
     * additionalFeature, gives true whatever the features.
     */
    fun excludedFromForum(
        campaign: KmmCampaign?,
        participant: KmmCampaignParticipant?
    ): Boolean {
        participant ?: return false
        val forumCampaign = campaign ?: participant.campaign ?: return false
        if (forumCampaign.additionalFeature?.contains("DiscussionBoard") == true) {
            return participant.features?.contains("forum") != true
        }
        return true
    }

    /**
     * In a non-private section every non-null comment is visible, and a null comment never is. In
     * a private section a comment with an author is visible only when that author's objectId
     * equals participantId; an authorless reply is judged by the author of the comment it answers;
     * a comment with neither author is visible. participantId is the caller's argument, not
     * KmmIdentityManager's participant.
     */
    private fun isCommentVisible(
        participantId: String?,
        section: KmmForumSection?,
        comment: KmmForumComment?
    ): Boolean {
        comment ?: return false
        if (section?.isPrivate == true) {
            val commentParticipant = comment.participant
            if (commentParticipant != null) {
                return commentParticipant.objectId == participantId
            }
            if (comment.toComment != null) {
                val toCommentParticipant = comment.toComment?.participant
                if (toCommentParticipant != null) {
                    return toCommentParticipant.objectId == participantId
                }
            }
        }
        return true
    }

    /**
     * Same rule as isCommentVisible applied to posts, but the viewer is
     * KmmIdentityManager.participant, so results depend on that being set, for example by
     * getCampaignParticipationOfUser. In a private section a post with an author is shown only to
     * that author; a post without one is shown to everyone.
     */
    private fun canViewPost(
        section: KmmForumSection?,
        post: KmmForumPost?
    ): Boolean {
        post ?: return false
        if (section?.isPrivate == true) {
            val postParticipant = post.participant
            if (postParticipant != null) {
                return KmmIdentityManager.participant?.objectId == postParticipant.objectId
            }
        }
        return true
    }

    /**
     * Reads only the cache; null when the section is not loaded.
     */
    fun getForumSection(sectionId: String?) = findSection(sectionId)?.section

    /**
     * Wrappers holding a null post are skipped; null when the section is not cached or its posts
     * are null.
     */
    fun getForumPosts(sectionId: String?): List<KmmForumPost>? =
        getPostsOfSection(sectionId)?.mapNotNull { it.post }

    fun getForumPosts(section: KmmForumSection?): List<KmmForumPost>? = getForumPosts(section?.objectId)

    fun getForumPost(sectionId: String?, postId: String?) =
        findPost(sectionId, postId)?.post

    /**
     * Searches only the flat cached comment list of the post, so replies are found the same way as
     * top-level comments.
     */
    fun getForumComment(sectionId: String?, postId: String?, commentId: String?): KmmForumComment? = findPost(sectionId, postId)?.comments?.firstOrNull { it.objectId == commentId }

    /**
     * Unlike the two-argument overload, this checks only the participant's features: a null
     * participant or null features gives true, while the other overload gives false for a null
     * participant.
     */
    fun excludedFromForum(participant: KmmCampaignParticipant?) = participant?.features?.contains("forum") != true

    /**
     * Compares objectIds only. When both sides are null, such as no identity participant and a
     * post without one, the result is true.
     */
    fun isMy(post: KmmForumPost?): Boolean {
        return post?.participant?.objectId == KmmIdentityManager.participant?.objectId
    }

    /**
     * Same comparison as for posts, including true when both objectIds are null.
     */
    fun isMy(comment: KmmForumComment?): Boolean {
        return comment?.participant?.objectId == KmmIdentityManager.participant?.objectId
    }

    /**
     * Returns the cached comments flattened into display order: oldest first, each top-level
     * comment followed by all replies anywhere below it, in their own time order. Worked example:
     * A at t1, C at t2, B replying to A at t3, D replying to B at t4 sort to A, C, B, D; A and C
     * stay as roots, replies[A] becomes [B, D], and the result is A, B, D, C. A null section or
     * post gives null.
     */
    fun sortedCommentInOrders(section: KmmForumSection?, post: KmmForumPost?): List<KmmForumComment>? {
        if (section == null || post == null) {
            return null
        }
        // modifiedDate wins over createdAt when present. sortedBy puts comments with neither date
        // first, since null compares lowest, and keeps ties in their cached order.
        val sortedComments = commentsOf(section, post).sortedBy { it.modifiedDate?.time ?: it.createdAt?.time }

        // replies grouped under the objectId of their top-level comment
        val replies = mutableMapOf<String, List<KmmForumComment>>()
        // A reply whose chain reaches a comment not in the list gets a null root and is kept here
        // as if it were top-level, at its own sorted position.
        val copySortedComments = sortedComments.mapNotNull { comment ->
            val upperComment = findRootComment(comment, sortedComments)

            if (upperComment?.objectId != comment.objectId && upperComment != null) {
                val upperReplies = replies[upperComment.objectId]
                if (upperReplies != null) {
                    // Appending keeps each group in time order, because comments are visited in
                    // sorted order.
                    replies[upperComment.objectId!!] = upperReplies + comment
                } else if (comment.toComment != null) {
                    replies[upperComment.objectId!!] = listOf(comment)
                }
                null
            } else {
                comment
            }
        }

        return copySortedComments.toMutableList()
            .also { list ->
                replies.forEach { (key, data) ->
                    val index = list.indexOfFirst { it.objectId == key }
                    // The root is present in the list, since a root has no toComment and is kept
                    // by the step above, so index + 1 places the replies right after it;
                    // indexOfFirst is recomputed per key because earlier insertions shift
                    // positions.
                    list.addAll(index + 1, data)
                }
            }.toList()
    }

    /**
     * Two stable sorts: first newest first by modifiedDate?.time, or epochCreated multiplied by
     * 1000 when there is no modifiedDate; then posts the current user liked move ahead, true
     * sorting before false, each group keeping its newest-first order. Example: an unliked P1
     * newer than a liked P2 gives P2, P1. A null section gives null.
     */
    fun sortedForumPosts(section: KmmForumSection?): List<KmmForumPost>? {
        return (if(section == null) { null } else {
            getPostsOfSection(section.objectId)?.mapNotNull { it.post }
                ?.sortedByDescending { it.modifiedDate?.time ?: (it.epochCreated * 1000) }
                ?.sortedByDescending { didILike(it) }
        })
    }

    /**
     * Cached sections in cache order, skipping wrappers with a null section.
     */
    val forumSections: List<KmmForumSection>
        get() {
            return getSections().mapNotNull { it.section }
        }

    /**
     * Loads the section list and resets the whole cache with it, dropping any cached posts and
     * comments. A null campaignId returns without calling callback. A non-array APP response
     * counts as no result; failures such as a null test body hitting !! or a bad decode are
     * printed and passed to callback.
     */
    suspend fun getForumSections(
        campaignId: String?,
        participantId : String?,
        userCode: String?,
        callback: (Throwable?) -> Unit
    ) {
        campaignId ?: return
        try {
            val response = when(KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM("getForumSections", paramsWithUserCode(userCode, mapOf("campaignId" to campaignId)), KmmParseResponseType.JSON_ARRAY) as? JsonArray
                }
                else -> {
                    KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("getForumSections", mapOf("campaignId" to campaignId))!!).result
                }
            }
            if(response != null) {
                // Found through getKmmParticipant, which falls back to the identity participant
                // when the id is not in KmmThinkerDataManager.
                val myParticipant = getKmmParticipant(participantId)
                val isSuspendedUser = myParticipant?.isSuspended ?: false
                // Suspended users see only suspended sections. Everyone else sees sections that
                // are not suspended and isAvailableNow; with a participantId, a section with a
                // toParticipants list is kept only if that list contains the id, while a null
                // toParticipants keeps it.
                val forumSections = response.map { thinker ->
                    KmmNetworkManager.json.decodeFromJsonElement<KmmForumSection>(thinker)
                }.filter { section ->
                    if (isSuspendedUser == true) {
                        section.isSuspended
                    } else if (section.isSuspended || !section.isAvailableNow()) {
                        false
                    } else if (participantId != null) {
                        section.toParticipants?.contains(participantId) ?: true
                    } else {
                        true
                    }
                }
                resetSections(forumSections)
                callback(null)
            } else {
                callback(Throwable("getForumSections - no forum section"))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback(e)
        }
    }

    /**
     * Fetches one section's posts and replaces that section's cached posts with the visible ones,
     * dropping their cached comments. A null section or campaignId returns without calling
     * callback. Each array element must be a JSON object, or the cast throws and the error goes to
     * callback; elements without a post field are skipped, and only that field is read.
     */
    suspend fun getForumPosts(
        section: KmmForumSection?,
        campaignId: String?, userCode: String?,
        callback: (Throwable?) -> Unit
    ) {
        section ?: return
        campaignId ?: return
        try {
            val response = when(KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    // A null section objectId throws on !! inside the try, so it reaches callback
                    // as an error.
                    KmmNetworkManager.parseCloudKMM("getForumPosts", paramsWithUserCode(userCode, mapOf("campaignId" to campaignId, "sectionId" to section.objectId!!)), KmmParseResponseType.JSON_ARRAY) as? JsonArray
                }
                else -> {
                    KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("getForumPosts", mapOf("campaignId" to campaignId, "sectionId" to section.objectId!!))!!).result
                }
            }
            if(response != null) {
                val posts = response.mapNotNull { postAndComments ->
                    (postAndComments as JsonObject)["post"]?.let { json ->
                        KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(json)
                    }
                }
                replaceSectionPosts(section, posts)
                callback(null)
            } else {
                callback(Throwable("getForumPosts - no result"))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback(e)
        }
    }

    /**
     * Fetches one post's comments, drops those participantId may not see in a private section, and
     * overwrites the post's cached comments, creating the section or post entry when missing. The
     * test transport calls getPostComments rather than getForumComments. A null section, post or
     * campaignId returns without calling callback.
     */
    suspend fun getForumComments(
        participantId: String?,
        section: KmmForumSection?,
        post: KmmForumPost?,
        campaignId: String?,
        userCode: String?,
        callback: (Throwable?) -> Unit
    ) {
        section ?: return
        post ?: return
        campaignId ?: return
        try {
            val response = when(KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM("getForumComments", paramsWithUserCode(userCode, mapOf("campaignId" to campaignId, "postId" to post.objectId!!)), KmmParseResponseType.JSON_ARRAY) as? JsonArray
                }
                else -> {
                    KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonArrayResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("getPostComments", mapOf("campaignId" to campaignId, "postId" to post.objectId!!))!!).result
                }
            }
            if(response != null) {
                val comments = response.mapNotNull { commentInfo ->
                    (commentInfo as JsonObject)["comment"]?.let { commentJson ->
                        KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(commentJson)
                    }
                }.filter { isCommentVisible(participantId, section, it) }
                setPostComments(section, post, comments)
                callback(null)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            callback(e)
        }
    }

    /**
     * Loads the current participant and stores it in KmmIdentityManager.participant, which
     * canViewPost, isMy and getKmmParticipant read. The APP path passes params through
     * KmmParseCloud.notNullParams; the test path calls getMyParticipant with no parameter map.
     * Errors are reported with printError and passed to callback.
     */
    suspend fun getCampaignParticipationOfUser(
        params: Map<String, Any?>,
        userCode: String?,
        callback: (KmmCampaignParticipant?, Throwable?) -> Unit
    ) {
        try {
            val result = when(KmmIdentityManager.systemType) {
                KmmSystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM("getCampaignParticipationOfUser", KmmParseCloud.notNullParams(params), KmmParseResponseType.JSON_OBJECT)
                }
                else -> {
                    KmmRemoteAppTestNetwork.sendHttpRequest("getMyParticipant")
                }
            }
            if(result != null) {
                // Any result that is not a JsonObject is cast to String, so another type throws
                // and reaches callback as an error.
                val participant = if (result is JsonObject) {
                    KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(result)
                } else {
                    KmmNetworkManager.json.decodeFromString<KmmCampaignParticipant>(result as String)
                }

                KmmIdentityManager.participant = participant
                callback(participant, null)
            } else {
                callback(null, Throwable("getCampaignParticipationOfUser - no result"))
            }
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            callback(null, e)
        }
    }

    /**
     * Walks toComment links up to a comment with no toComment and returns it; a top-level comment
     * returns itself. Each step looks the parent up in sortedComments by objectId, so a parent
     * missing from that list yields null for the whole chain.
     */
    private fun findRootComment(
        currentComment: KmmForumComment,
        sortedComments: List<KmmForumComment>
    ): KmmForumComment? {
        if (currentComment.toComment == null) {
            return currentComment
        } else {
            val comment = sortedComments.firstOrNull { it.objectId == currentComment.toComment!!.objectId }
            if (comment != null) {
                val upperComment = findRootComment(comment, sortedComments)
                return upperComment
            }
        }

        return null
    }

    /**
     * Uses parseCloudKMM whatever the system type and leaves the cache untouched. A null or
     * non-object response fails the cast and throws to the caller, as do network errors.
     */
    suspend fun getForumPostWithObjectId(
        postId: String?,
        commentId: String?
    ): KmmForumPost {
        val params = KmmParseCloud.notNullParams(
            mapOf(
                "postId" to postId,
                "commentId" to commentId
            ))

        return KmmNetworkManager.parseCloudKMM("getForumPostWithObjectId", params, KmmParseResponseType.JSON_OBJECT).let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(it as JsonObject)
        }
    }

    /**
     * Returns a new read-only map; a non-null userCode overwrites any userCode already in params,
     * and a null params starts from an empty map.
     */
    fun paramsWithUserCode(userCode: String?, params: Map<String, Any>?): Map<String, Any> {
        val returningParams: MutableMap<String, Any> = params?.toMutableMap() ?: mutableMapOf()
        userCode?.let { returningParams.put("userCode", it) }
        return returningParams.toMap()
    }

    /**
     * Only non-null arguments are sent. The participant returned by the server is pushed to
     * KmmThinkerDataManager and KmmIdentityManager, then patched into every cached post and
     * comment whose author has the same objectId, so their shown profile changes without a
     * refetch. A missing result throws.
     */
    suspend fun setForumProfile(
        forumNickName: String?,
        forumEmoji: String?,
        participantId: String?, userCode: String?
    ): KmmCampaignParticipant {
        val params = mutableMapOf<String, Any?>()
        forumNickName?.let {  params.put("forumNickName", it) }
        forumEmoji?.let {  params.put("forumEmoji", it) }
        participantId?.let {  params.put("participantId", it) }
        userCode?.let {  params.put("userCode", it) }

        val participant = (when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("setForumProfile", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("setForumProfile", params)!!).result
            }
        })?.let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmCampaignParticipant>(it)
        } ?: throw Throwable("setForumProfile - no result")

        KmmThinkerDataManager.updateParticipant(participant)
        KmmIdentityManager.updateParticipant(participant)
        // Cache objects are changed in place and setSectionsAndNotify is not called, so the
        // listener does not run for this update.
        sections.forEach { postAndComments ->
            postAndComments.posts?.forEach { postAndComment ->
                if(postAndComment.post?.participant?.objectId == participant.objectId) {
                    postAndComment.post?.participant = participant
                }
                // The fold rebuilds each comment list keeping every comment in order, swapping in
                // the new participant object where the objectId matches.
                postAndComment.comments = postAndComment.comments.fold(mutableListOf()) { acc, comment ->
                    acc.apply {
                        if (comment.participant?.objectId == participant.objectId) {
                            comment.participant = participant
                        }
                        add(comment)
                    }
                }
            }
        }
        return participant
    }

    /**
     * A null id gives null. Otherwise the id is looked up in KmmThinkerDataManager, and when not
     * found the identity participant is returned even though its id may differ from authorId.
     */
    fun getKmmParticipant(authorId: String?) : KmmCampaignParticipant? {
        if(authorId != null) {
            return KmmThinkerDataManager.getParticipant(authorId) ?: KmmIdentityManager.participant
        }
        return null
    }

    /**
     * Edits a comment: local files are uploaded first, with progress reported, and only then is
     * the cloud function called with their upload info, so a failing call can follow a finished
     * upload. The returned comment replaces the cached comment with the same objectId under
     * sectionId and postId; it is not added if absent. Any failure, including a missing result,
     * throws to the caller.
     */
    suspend fun updateForumCommentWithImages(
        commentId : String?, message: String?,
        participantId: String?,
        postId: String?,
        sectionId: String?,
        filePaths: List<ForumAttachedFile>,
        userCode: String?,
        onProgressChange: ((Long, Long) -> Unit) = { _, _ -> }
    ): KmmForumComment {
        val params = mutableMapOf<String, Any>()
        message?.let { params["commentText"] = it }
        postId?.let { params["postId"] = it }
        commentId?.let { params["commentId"] = it }
        participantId?.let { params["participantId"] = it }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let {  params["userCode"] = it }

        val filePathList = filePaths.map { it.path }
        val s3ImageInfoList = KmmUploader.uploadFilesToS3(
            filePaths = filePathList,
            type = "forumComment",
            onProgress = onProgressChange
        )

        // Pairs each upload info map with its source file by position and adds that file's size
        // under "size", replacing any size already in the map. zip stops at the shorter list, so
        // with fewer upload entries than files the extra files are left out.
        params["s3Images"] = s3ImageInfoList.zip(filePaths).map { pair ->
            pair.first.plus(
                mapOf(
                    "size" to (pair.second.size)
                )
            )
        }

        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("updateForumCommentWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("updateForumCommentWithS3Images", params)!!).result
            }
        } ?: throw Throwable("updateForumCommentWithImages - no result")

        val comment = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(result)

        updateForumComment(sectionId, postId, comment)

        return comment
    }

    /**
     * Edits a post with the same upload-then-call flow as updateForumCommentWithImages. The
     * returned post replaces the cached one through updatePost with no section argument, so its
     * own section field decides where it is matched; with a null section there, the cache is left
     * unchanged.
     */
    suspend fun updateForumPostWithImages(
        filePaths: List<ForumAttachedFile>,
        campaignId: String?,
        participantId: String?,
        postId: String?,
        postTitle: String?,
        postText: String?,
        sectionId: String?,
        userCode: String?,
        onProgressChange: ((Long, Long) -> Unit) = { _, _ -> }
    ): KmmForumPost {
        val params = mutableMapOf<String, Any>()
        campaignId?.let { params["campaignId"] = it }
        participantId?.let { params["participantId"] = it }
        postId?.let { params["postId"] = it }
        postText?.let { params["postText"] = it }
        postTitle?.let { params["postTitle"] = it }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let {  params["userCode"] = it }

        val filePathList = filePaths.map { it.path }
        val s3ImageInfoList = KmmUploader.uploadFilesToS3(
            filePaths = filePathList,
            type = "forumPost",
            onProgress = onProgressChange
        )

        params["s3Images"] = s3ImageInfoList.zip(filePaths).map { pair ->
            pair.first.plus(
                mapOf(
                    "size" to (pair.second.size)
                )
            )
        }

        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("updateForumPostWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("updateForumPostWithS3Images", params)!!).result
            }
        } ?: throw Throwable("updateForumPostWithImages - no result")

        val post = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(result)

        updatePost(null, post, null)

        return post
    }

    /**
     * Creates a post with the same upload-then-call flow, then appends the returned post to its
     * section in the cache.
     */
    suspend fun createForumPostWithImages(
        filePaths: List<ForumAttachedFile>,
        campaignId: String?,
        participantId: String?,
        postId: String?,
        postTitle: String?,
        postText: String?,
        sectionId: String?,
        userCode: String?,
        onProgressChange: ((Long, Long) -> Unit) = { _, _ -> }
    ): KmmForumPost {
        val params = mutableMapOf<String, Any>()
        campaignId?.let { params["campaignId"] = it }
        participantId?.let { params["participantId"] = it }
        postId?.let { params["postId"] = it }
        postText?.let { params["postText"] = it }
        postTitle?.let { params["postTitle"] = it }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let {  params["userCode"] = it }

        val filePathList = filePaths.map { it.path }
        val s3ImageInfoList = KmmUploader.uploadFilesToS3(
            filePaths = filePathList,
            type = "forumPost",
            onProgress = onProgressChange
        )

        params["s3Images"] = s3ImageInfoList.zip(filePaths).map { pair ->
            pair.first.plus(
                mapOf(
                    "size" to (pair.second.size)
                )
            )
        }

        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("createForumPostWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("createForumPostWithS3Images", params)!!).result
            }
        } ?: throw Throwable("createForumPostWithImages - no result")

        val post = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(result)

        // Passing post.section as the explicit section makes addPostToSection also replace the
        // cached section object with the copy embedded in the post. A post with no section is not
        // cached.
        addPostToSection(post.section, post)

        return post
    }

    /**
     * Creates a comment, sending toCommentId when given, with the same upload-then-call flow, then
     * updates the cache directly instead of through updateForumComment.
     */
    suspend fun createForumCommentWithImages(
        message: String?,
        participantId: String?,
        postId: String?,
        toCommentId: String?,
        sectionId: String?,
        filePaths: List<ForumAttachedFile>,
        userCode: String?,
        onProgressChange: ((Long, Long) -> Unit) = { _, _ -> }
    ): KmmForumComment {
        val params = mutableMapOf<String, Any>()
        message?.let { params["commentText"] = it }
        postId?.let { params["postId"] = it }
        toCommentId?.let { params["toCommentId"] = it }
        participantId?.let { params["participantId"] = it }
        sectionId?.let { params["sectionId"] = it }
        userCode?.let {  params["userCode"] = it }

        val filePathList = filePaths.map { it.path }
        val s3ImageInfoList = KmmUploader.uploadFilesToS3(
            filePaths = filePathList,
            type = "forumComment",
            onProgress = onProgressChange
        )

        params["s3Images"] = s3ImageInfoList.zip(filePaths).map { pair ->
            pair.first.plus(
                mapOf(
                    "size" to (pair.second.size)
                )
            )
        }

        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("createForumCommentWithS3Images", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("createForumCommentWithS3Images", params)!!).result
            }
        } ?: throw Throwable("createForumCommentWithImages - no result")

        val comment = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(result)

        // The comment count comes from the post embedded in the returned comment and is written
        // onto the cached post in place; a missing count becomes 0.
        val commentCount = comment.post?.commentCount
        val forumSection = getForumSection(sectionId)
        // The cache is searched by sectionId and the comment's post id; when either is not found
        // forumPost is null and updatePost returns early, so nothing is cached.
        val forumPost = getForumPost(forumSection?.objectId, comment.post?.objectId)

        forumPost?.apply {
            this.commentCount = commentCount ?: 0
        }

        // The list passed always holds the new comment, so it is non-empty and updatePost replaces
        // the cached comments with the old ones plus this one at the end; sortedCommentInOrders
        // puts it in place for display.
        updatePost(forumSection, forumPost, commentsOf(forumSection, forumPost) + comment)

        return comment
    }

    /**
     * Sends isLike and stores the returned post through updatePost, matched by the returned post's
     * own section.
     */
    suspend fun likeForumPost(participantId: String?, postId: String?, campaignId: String?, isLike: Boolean, userCode: String?): KmmForumPost {
        val params = mutableMapOf<String, Any>()
        postId?.let { params["postId"] = it }
        campaignId?.let { params["campaignId"] = it }
        participantId?.let { params["participantId"] = it }
        params["isLike"] = isLike
        userCode?.let {  params["userCode"] = it }
        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("likeForumPost", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("likeForumPost", params)!!).result
            }
        } ?: throw Throwable("deleteForumPost - no result")

        val post = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(result)

        updatePost(null, post, null)

        return post
    }

    /**
     * Removes the returned post from the section named in its own section field; with no section
     * there the cache keeps it.
     */
    suspend fun deleteForumPost(postId: String?, campaignId: String?, userCode: String?): KmmForumPost {
        val params = mutableMapOf<String, Any?>()
        postId?.let { params["postId"] = it }
        campaignId?.let { params["campaignId"] = it }
        userCode?.let {  params["userCode"] = it }
        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("deleteForumPost", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumPost", params)!!).result
            }
        } ?: throw Throwable("deleteForumPost - no result")

        val post = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(result)

        removePost(null, post)

        return post
    }

    /**
     * sectionId and postId are not sent; they only locate the cached comment to replace with the
     * returned one.
     */
    suspend fun deleteForumCommentAttachment(attachmentId: String?,
                                             sectionId: String?, postId: String?, commentId: String?,
                                             participantId: String?, userCode: String?): KmmForumComment {
        val params = mutableMapOf<String, Any>()
        attachmentId?.let { params["attachmentId"] = it }
        commentId?.let { params["commentId"] = it }
        participantId?.let { params["participantId"] = it }
        userCode?.let {  params["userCode"] = it }
        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("deleteForumCommentAttachment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumCommentAttachment", params)!!).result
            }
        } ?: throw Throwable("deleteForumCommentAttachment - no result")

        val comment = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(result)

        updateForumComment(sectionId, postId, comment)

        return comment
    }

    /**
     * The returned post replaces the cached one as in updateForumPostWithImages.
     */
    suspend fun deleteForumPostAttachment(
        attachmentId: String?,
        postId: String?,
        participantId: String?,
        userCode: String?
    ): KmmForumPost {
        val params = mutableMapOf<String, Any>()
        attachmentId?.let { params["attachmentId"] = it }
        postId?.let { params["postId"] = it }
        participantId?.let { params["participantId"] = it }
        userCode?.let {  params["userCode"] = it }
        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("deleteForumPostAttachment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(
                    KmmRemoteAppTestNetwork.sendHttpRequest("deleteForumPostAttachment", params)!!
                ).result
            }
        } ?: throw Throwable("deleteForumPostAttachment - no result")

        val post = KmmNetworkManager.json.decodeFromJsonElement<KmmForumPost>(result)

        updatePost(null, post, null)

        return post
    }

    /**
     * The returned comment replaces the cached entry with the same objectId rather than being
     * removed, so the cached list keeps its length.
     */
    suspend fun deletePostComment(sectionId: String?, postId: String?, commentId: String?,
                                  participantId: String?, userCode: String?): KmmForumComment {
        val params = mutableMapOf<String, Any>()
        commentId?.let { params["commentId"] = it }
        participantId?.let { params["participantId"] = it }
        userCode?.let {  params["userCode"] = it }
        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("deletePostComment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("deletePostComment", params)!!).result
            }
        } ?: throw Throwable("deletePostComment - no result")

        val comment = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(result)

        updateForumComment(sectionId, postId, comment)

        return comment
    }

    /**
     * Sends isLike and writes the returned comment over its cached copy, located by sectionId and
     * postId.
     */
    suspend fun likePostComment(sectionId: String?, postId: String?, commentId: String?, isLike: Boolean, userCode: String?): KmmForumComment {
        val params = mutableMapOf<String, Any?>()
        commentId?.let { params["commentId"] = it }
        params["isLike"] = isLike
        userCode?.let {  params["userCode"] = it }
        val result = when(KmmIdentityManager.systemType) {
            KmmSystemType.APP -> {
                KmmNetworkManager.parseCloudKMM("likePostComment", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
            }
            else -> {
                KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(KmmRemoteAppTestNetwork.sendHttpRequest("likePostComment", params)!!).result
            }
        } ?: throw Throwable("likePostComment - no result")

        val comment = KmmNetworkManager.json.decodeFromJsonElement<KmmForumComment>(result)

        updateForumComment(sectionId, postId, comment)

        return comment
    }

    /**
     * Replaces, by objectId, the one comment in the given section and post with the new object; a
     * comment not already cached is not added. Any null argument returns without notifying, while
     * an unmatched section or post still fires the listener with the cache unchanged.
     */
    fun updateForumComment(sectionId: String?, postId: String?, comment: KmmForumComment?) {
        if (postId == null || sectionId == null || comment == null) return

        setSectionsAndNotify(getSections().map {
            if (it.section?.objectId == sectionId) {
                it.posts = it.posts?.fold(mutableListOf()) { l, v ->
                    l.apply {
                        if (v.post?.objectId == postId) {
                            v.comments = v.comments.map { data ->
                                if (comment.objectId == data.objectId) {
                                    comment
                                } else {
                                    data
                                }
                            }
                        }
                        add(v)
                    }
                }
            }
            return@map it
        })
    }
}
