/*
 * Callbacks for four job commands; only onRecording also takes a completion function, which
 * accepts a String and returns Unit.
 */
package io.lorralor.sharedmodule.manager;

import io.lorralor.sharedmodule.model.KmmJob;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface KmmActionHandler {
    void onAlwaysOnRecording(KmmJob commandData);

    void onRecording(KmmJob commandData, Function1<? super String, Unit> onComplete);

    void onScreenCapture(KmmJob commandData);

    void onSurvey(KmmJob commandData);
}
