/*
 * Walks a two-section survey pack through the survey manager against the stub server. Setup seeds
 * sections s1 and s2, each with one open-ended question. Helpers launch a manager call and return
 * the error its callback received. Answers are added to the manager's store and then read back as
 * the map sent on completion. The manager keeps a single current section, which the fetch,
 * completion and previous-section calls replace.
 */
package io.lorralor.sharedmodule.manager;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;

import io.lorralor.LorralorHost;
import io.lorralor.sharedmodule.model.KmmSurveyCompletion;
import io.lorralor.sharedmodule.model.KmmSurveyQuestion;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.lorralor.LorralorHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The in-app survey against the companion server: a section is fetched, answered and completed,
 * the next section comes back, the previous one can be gone back to, and completing the last
 * section finishes the pack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LorralorHost.OWN_SANDBOX, application = android.app.Application.class)
public class KmmSurveyDataManagerTest {
    /**
     * Every seeded section belongs to this pack; the completion helper always uses it.
     */
    private static final String PACK = "pack-1";
    private static final KmmSurveyDataManager SURVEY = KmmSurveyDataManager.INSTANCE;

    private LorralorRoutes routes;

    @Before
    public void setUp() {
        routes = LorralorHost.routes();
        routes.reset();
        StubServer.get().clearCalls();
        // For i = 1 and 2 this seeds section s<i> with sectionSequence i and one openEnd question
        // q<i>.
        for (int i = 1; i <= 2; i++) {
            routes.addSurveySection(PACK,
                    "{\"objectId\":\"s" + i + "\",\"title\":\"Section " + i + "\",\"sectionSequence\":" + i + ",\"sectionLayout\":[{\"question\":\"q" + i + "\"}]}",
                    "[{\"objectId\":\"q" + i + "\",\"questionType\":\"openEnd\",\"text\":\"Question " + i + "\"}]");
        }
        LorralorHost.startSession(true, false);
    }

    /** Runs one survey call and gives the error its callback got. */
    private static Throwable call(java.util.function.Function<kotlin.jvm.functions.Function1<Throwable, Unit>, java.util.function.Function<kotlin.coroutines.Continuation<? super Unit>, Object>> start) {
        // done is tracked apart from error, because a successful call leaves error null.
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        LorralorHost.launch((scope, continuation) -> start.apply(e -> {
            error.set(e);
            done.set(true);
            return Unit.INSTANCE;
        }).apply(continuation));
        await("survey callback", done::get);
        return error.get();
    }

    /**
     * Returns null when the fetch succeeded.
     */
    private static Throwable getSection(Map<String, Object> params) {
        return call(cb -> cont -> SURVEY.getSurveySection(params, null, cb, cont));
    }

    /**
     * Wraps the completion callback: it stores the completion, then forwards the error to call()
     * so the wait ends. Fails the test on any error.
     */
    private static KmmSurveyCompletion complete(Map<String, Object> params) {
        AtomicReference<KmmSurveyCompletion> result = new AtomicReference<>();
        Throwable error = call(cb -> cont -> SURVEY.surveySectionCompletion(params, PACK, (completion, e) -> {
            result.set(completion);
            // Returns cb's Unit, which becomes this callback's result.
            return cb.invoke(e);
        }, cont));
        assertNull(error);
        return result.get();
    }

    private static void answerCurrentQuestion(String text) {
        // Takes the first data object as the question; each seeded section has exactly one.
        KmmSurveyQuestion question = (KmmSurveyQuestion) SURVEY.getDataObjects().get(0);
        SURVEY.addAnswerToDataStore(question, List.of(text));
    }

    @Test
    public void surveyIsFetchedAnsweredResumedAndCompleted() {
        // Given only the pack id, the fetch returns the first section, s1.
        assertNull(getSection(Map.of("surveyPackId", PACK)));
        assertEquals("s1", SURVEY.getSection().getObjectId());
        assertEquals(1, SURVEY.getDataObjects().size());

        answerCurrentQuestion("The boss fight");
        // Completing s1 makes s2 current. The stub records the answers per pack, section and
        // question.
        complete(Map.of("surveyPackId", PACK, "sectionId", "s1", "answers", SURVEY.getFinalAnswersFromQuestionObjects()));
        assertEquals("s2", SURVEY.getSection().getObjectId());
        assertEquals("[\"The boss fight\"]", routes.surveyAnswers(PACK, "s1").get("q1").toString());

        // Going back from s2 makes s1 current again.
        assertNull(call(cb -> cont -> SURVEY.getPrevSection(Map.of("surveyPackId", PACK, "sectionId", "s2"), null, cb, cont)));
        assertEquals("s1", SURVEY.getSection().getObjectId());

        // Fetches s2 by id before answering it.
        assertNull(getSection(Map.of("surveyPackId", PACK, "sectionId", "s2")));
        answerCurrentQuestion("Nothing");
        KmmSurveyCompletion completion = complete(Map.of("surveyPackId", PACK, "sectionId", "s2", "answers", SURVEY.getFinalAnswersFromQuestionObjects()));
        assertNotNull(completion);
        // Completing the last section reports the pack finished.
        assertTrue(completion.isFinished());
    }

    @Test
    public void blankAnswersAreLeftOutOfWhatIsSent() {
        assertNull(getSection(Map.of("surveyPackId", PACK)));
        // Only whitespace.
        answerCurrentQuestion("   ");

        // The blank answer leaves q1's list empty.
        assertTrue(SURVEY.getFinalAnswersFromQuestionObjects().get("q1").isEmpty());
    }

    @Test
    public void aFailedFetchReachesTheCallback() {
        // An unknown pack makes the fetch fail, and the error is passed to the callback.
        Throwable error = getSection(Map.of("surveyPackId", "no-such-pack"));

        assertNotNull(error);
    }

    @Test
    public void goingBackFromTheFirstSectionIsAnError() {
        assertNull(getSection(Map.of("surveyPackId", PACK)));

        // s1 has no previous section, so the call ends with an error and the current section stays
        // s1.
        assertNotNull(call(cb -> cont -> SURVEY.getPrevSection(Map.of("surveyPackId", PACK, "sectionId", "s1"), null, cb, cont)));
        assertEquals("s1", SURVEY.getSection().getObjectId());
    }
}
