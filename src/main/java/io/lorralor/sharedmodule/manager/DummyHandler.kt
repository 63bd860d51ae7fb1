/*
 * Implements every KmmActionHandler callback with an empty body; onRecording never calls
 * onRecordingFinished, so a caller waiting on it gets no callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmJob

internal class DummyHandler : KmmActionHandler {
    override fun onSurvey(job: KmmJob) {

    }

    override fun onScreenCapture(job: KmmJob) {

    }

    override fun onRecording(job: KmmJob, onRecordingFinished: (String?) -> Unit) {

    }

    override fun onAlwaysOnRecording(job: KmmJob) {

    }
}
