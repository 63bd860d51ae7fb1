/*
 * Builds NXToyTerm values with chosen optional and isAgree flags and checks
 * NXPTermsManager.didCheckAllTerms on them, including null and empty lists.
 */
package com.callalin.platform.ui.auth.terms;

import com.callalin.core.session.model.NXToyTerm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rule that decides whether the terms agreement must be shown again. */
@RunWith(RobolectricTestRunner.class)
public class NXPTermsManagerTest {
    private static NXToyTerm term(int optional, int isAgree) {
        NXToyTerm term = new NXToyTerm();
        term.optional = optional;
        term.isAgree = isAgree;
        return term;
    }

    @Test
    public void allTermsAreCheckedOnlyWhenEveryRequiredIsAgreedAndEveryOptionalAnswered() {
        NXPTermsManager manager = NXPTermsManager.getInstance();
        // Flag encodings as the terms use them: optional 0 means required and 1 means optional;
        // isAgree 0 means unanswered, 1 agreed and 2 declined.
        int required = 0, optional = 1, none = 0, agreed = 1, declined = 2;

        // With no terms at all, null or empty, everything counts as checked.
        assertTrue(manager.didCheckAllTerms(null));
        assertTrue(manager.didCheckAllTerms(Collections.emptyList()));
        // A declined optional term still counts as answered, but a declined required term or an
        // unanswered optional term fails the check.
        assertTrue(manager.didCheckAllTerms(Arrays.asList(term(required, agreed), term(optional, declined))));
        assertFalse(manager.didCheckAllTerms(Arrays.asList(term(required, agreed), term(required, declined))));
        assertFalse(manager.didCheckAllTerms(Arrays.asList(term(required, agreed), term(optional, none))));
    }
}
