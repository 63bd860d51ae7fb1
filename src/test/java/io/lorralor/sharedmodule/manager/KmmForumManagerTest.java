/*
 * Exercises the forum manager against the stub server. Setup seeds three sections for campaign
 * camp-1: one open, one whose start time is still ahead, and one suspended. It also seeds a post
 * and a comment, then starts a session. The fetch calls report through a callback and fill the
 * manager's caches, which the tests then read back by id. Likes go through a blocking call that
 * returns the updated post. The recorded request headers show the session's identity.
 */
package io.lorralor.sharedmodule.manager;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;

import io.lorralor.LorralorHost;
import io.lorralor.sharedmodule.model.KmmForumPost;
import io.lorralor.sharedmodule.model.KmmForumSection;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.lorralor.LorralorHost.await;
import static io.lorralor.LorralorHost.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The forum of the app-test session: sections, posts and comments are fetched from the companion
 * server with the session's identity headers, and a like comes back counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LorralorHost.OWN_SANDBOX, application = android.app.Application.class)
public class KmmForumManagerTest {
    /**
     * The singleton manager, so its caches carry over between calls within one test.
     */
    private static final KmmForumManager FORUM = KmmForumManager.INSTANCE;
    /**
     * The session id from startSession, used for the header checks.
     */
    private String guid;

    @Before
    public void setUp() {
        LorralorRoutes routes = LorralorHost.routes();
        routes.reset();
        StubServer.get().clearCalls();
        routes.addForumSection("camp-1", "{\"objectId\":\"sec-1\",\"sectionName\":\"General\"}");
        routes.addForumSection("camp-1", "{\"objectId\":\"sec-later\",\"sectionName\":\"Later\",\"startAvailable\":{\"iso\":\"2099-01-01T00:00:00.000Z\"}}");
        routes.addForumSection("camp-1", "{\"objectId\":\"sec-off\",\"sectionName\":\"Off\",\"isSuspended\":true}");
        routes.addForumPost("sec-1", "{\"objectId\":\"post-1\",\"postTitle\":\"Hi\",\"likeCount\":0}");
        routes.addForumComment("post-1", "{\"objectId\":\"c-1\",\"commentText\":\"hello\"}");
        // Starts the session after seeding, so the identity headers carry this guid.
        guid = LorralorHost.startSession(false, false);
    }

    /**
     * start is curried: given the completion callback, it returns a function from the continuation
     * to the suspend call's result. The callback fails the test on any error and sets done; the
     * method waits on done.
     */
    private static void run(java.util.function.Function<kotlin.jvm.functions.Function1<Throwable, Unit>, java.util.function.Function<kotlin.coroutines.Continuation<? super Unit>, Object>> start) {
        AtomicBoolean done = new AtomicBoolean();
        LorralorHost.launch((scope, continuation) -> start.apply(e -> {
            assertNull(e);
            done.set(true);
            return Unit.INSTANCE;
        }).apply(continuation));
        await("forum callback", done::get);
    }

    @Test
    public void forumSectionsPostsCommentsAndLikes() {
        // Fetching the sections fills the cache that getForumSection reads by objectId.
        run(cb -> cont -> FORUM.getForumSections("camp-1", null, null, cb, cont));
        KmmForumSection section = FORUM.getForumSection("sec-1");
        assertNotNull(section);

        // Needs the cached section object from the previous step. The posts then land in the cache
        // under its id sec-1.
        run(cb -> cont -> FORUM.getForumPosts(section, "camp-1", null, cb, cont));
        List<KmmForumPost> posts = FORUM.getForumPosts("sec-1");
        assertEquals(1, posts.size());

        // Comments are cached per section and post, so the lookup takes all three ids.
        run(cb -> cont -> FORUM.getForumComments(null, section, posts.get(0), "camp-1", null, cb, cont));
        assertNotNull(FORUM.getForumComment("sec-1", "post-1", "c-1"));

        // Blocks for the updated post: one like moves the count from 0 to 1.
        KmmForumPost liked = LorralorHost.call((scope, cont) -> FORUM.likeForumPost("part-1", "post-1", "camp-1", true, null, cont));
        assertEquals(1, liked.getLikeCount());
        // Passes if either the manager's own check or the post's liked-users list shows part-1.
        assertTrue(FORUM.didILike(liked) || liked.getLikedUsers().contains("part-1"));

        StubServer.Call request = calls("/likeForumPost").get(0);
        // The stub session's token is "np-token-" followed by the guid, and the member serial
        // header is the guid itself.
        assertEquals("np-token-" + guid, request.headers.get("User-code").get(0));
        assertEquals(guid, request.headers.get("Nexon-member-sn").get(0));
    }

    @Test
    public void sectionsNotYetOpenOrSuspendedAreLeftOut() {
        // Only sec-1 is cached; sec-later has not opened yet and sec-off is suspended.
        run(cb -> cont -> FORUM.getForumSections("camp-1", null, null, cb, cont));

        assertNotNull(FORUM.getForumSection("sec-1"));
        assertNull(FORUM.getForumSection("sec-later"));
        assertNull(FORUM.getForumSection("sec-off"));
    }

    @Test
    public void othersPostsInAPrivateSectionNotYetCachedAreLeftOut() {
        // This post has a participant other than the session's; the next post has none.
        LorralorHost.routes().addForumPost("sec-p", "{\"objectId\":\"post-other\",\"postTitle\":\"Theirs\",\"participant\":{\"objectId\":\"part-other\"}}");
        LorralorHost.routes().addForumPost("sec-p", "{\"objectId\":\"post-open\",\"postTitle\":\"Open\"}");
        // The section is decoded locally rather than fetched, so it is private and not yet cached.
        KmmForumSection section = KmmNetworkManager.INSTANCE.getJson().decodeFromString(KmmForumSection.Companion.serializer(), "{\"objectId\":\"sec-p\",\"isPrivate\":true}");

        run(cb -> cont -> FORUM.getForumPosts(section, "camp-1", null, cb, cont));

        List<KmmForumPost> posts = FORUM.getForumPosts("sec-p");
        // Of the two posts, only post-open is kept.
        assertEquals(1, posts.size());
        assertEquals("post-open", posts.get(0).getObjectId());
    }

    @Test
    public void aLikeTakenBackIsNoLongerCounted() {
        // The like is taken back by the same participant, so the count returns from 1 to 0.
        LorralorHost.call((scope, cont) -> FORUM.likeForumPost("part-1", "post-1", "camp-1", true, null, cont));
        KmmForumPost post = LorralorHost.call((scope, cont) -> FORUM.likeForumPost("part-1", "post-1", "camp-1", false, null, cont));

        assertEquals(0, post.getLikeCount());
        assertFalse(post.getLikedUsers().contains("part-1"));
    }
}
