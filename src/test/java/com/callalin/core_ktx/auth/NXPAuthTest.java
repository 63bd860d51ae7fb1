/*
 * Runs NXPAuth and NXPTerms against the stub server as the user that CoreKtxTestSupport signs in.
 * Callback-style methods put their answer into a shared queue, which await drains while turning
 * the main looper; suspend methods go through awaitCall instead. The terms test chains two calls,
 * listing the terms and then agreeing to them. It checks that the new token ends up both on the
 * server and in the session.
 */
package com.callalin.core_ktx.auth;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.terms.NXPTerms;
import com.callalin.core_ktx.core.networking.NXPError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.NPSN;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** NXPAuth and NXPTerms: their requests posted through NXToyRequestPostman and the answers handed on. */
@RunWith(RobolectricTestRunner.class)
public class NXPAuthTest {
    private CoreKtxTestSupport support;
    /**
     * The success and failure callbacks both add an array here, so a failure also ends the wait
     * and shows up in the assertions instead of timing out.
     */
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
    }

    @Test
    public void webTokenForIdentityVerificationIsIssued() throws Exception {
        NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {
            @Override
            public void onComplete(String state, String webToken) {
                // Index 0 holds the state and index 1 the web token.
                answers.add(new Object[]{state, webToken});
            }

            @Override
            public void onFailure(NXPError error) {
                answers.add(new Object[]{error});
            }
        });
        Object[] answer = await(answers);

        // The stub server builds both values from the user's NPSN, for example "state-1000000001".
        assertEquals("state-" + NPSN, answer[0]);
        assertEquals("web-" + NPSN, answer[1]);
    }

    @Test
    public void joinedServicesAndPrimaryPlatformReachTheServer() throws Exception {
        // Kotlin function callbacks must return Unit, hence Unit.INSTANCE.
        NXPAuth.INSTANCE.getServiceListByUser(NXToyLoginType.LoginTypeEmail.getValue(), result -> {
            answers.add(new Object[]{result});
            return Unit.INSTANCE;
        });
        NXPGetJoinServiceListByNpsnResult services = (NXPGetJoinServiceListByNpsnResult) await(answers)[0];
        // Called with three values plus the session's auth credential. A success yields Unit.
        Object updated = awaitCall(NXPAuth.INSTANCE, "updatePrimaryPlatform", "pp-1", "google", "g-1",
                NXToySessionManager.getInstance().getAuthRequestCredential());
        // An empty first argument is refused. The Failure is unboxed, so the NXPError comes back
        // as the returned value.
        NXPError refused = (NXPError) awaitCall(NXPAuth.INSTANCE, "updatePrimaryPlatform", "", "google", "g-1",
                NXToySessionManager.getInstance().getAuthRequestCredential());

        assertEquals("mobile game", services.result.mobileList.get(0).title);
        assertEquals(Unit.INSTANCE, updated);
        assertEquals(-1, refused.getErrorCode());
    }

    @Test
    public void termsAreListedAndAgreedWithANewToken() throws Exception {
        NXPTerms.INSTANCE.fetchTermsList(NXPTerms.TermsMethod.APP, (terms, error) -> {
            answers.add(new Object[]{terms, error});
            return Unit.INSTANCE;
        });
        // Index 0 is the list of terms and index 1 the error.
        List<NXToyTerm> terms = (List<NXToyTerm>) await(answers)[0];
        assertEquals("app terms", terms.get(0).title);

        for (NXToyTerm term : terms) {
            // Marks every term as agreed before sending the list back.
            term.isAgree = 1;
        }
        NXPTerms.INSTANCE.agreeTermsWithoutUpdateToyToken(terms, (npToken, error) -> {
            answers.add(new Object[]{npToken, error});
            return Unit.INSTANCE;
        });
        Object[] agreed = await(answers);

        assertNull(agreed[1]);
        // After the agreement, the server's current token for the user equals the one handed to
        // the callback.
        assertEquals(support.core.token(NPSN), agreed[0]);
        // The session carries the agreed terms' new token.
        assertEquals(agreed[0], NXToySessionManager.getInstance().getSession().getNptoken());
    }
}
