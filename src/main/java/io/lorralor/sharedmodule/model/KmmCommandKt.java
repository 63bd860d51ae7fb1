/*
 * isSurvey returns true only for SURVEY; a null type yields false.
 */
package io.lorralor.sharedmodule.model;

public final class KmmCommandKt {
    static final boolean isSurvey(KmmCommandActionType type) {
        return type == KmmCommandActionType.SURVEY;
    }
}
