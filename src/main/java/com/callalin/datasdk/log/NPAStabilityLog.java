/*
 * Builds a stability log in one of two forms chosen at construction. A stage log reports the
 * current stage code and records it as the previous stage in NPALogInfo. An error log reports an
 * error code. Both forms carry the previous stage, and -9999 fills whichever of stage or errorCode
 * does not apply.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAStabilityLog extends NXPLog {
    private boolean stageLogType;
    private int stageCode;
    private int errorCode;
    private String comment;

    public NPAStabilityLog(int priority, boolean stageLogType) {
        super(true, "stability", priority);
        this.stageLogType = stageLogType;
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxStabilityLog");

        Map<String, Object> body = new HashMap<>();

        // Marks a field as having no value; a stage equal to it is never recorded as the previous
        // stage.
        final int INIT_VALUE = -9999;

        if (stageLogType) {
            body.put("stage", stageCode);
            body.put("prevStage", NPALogInfo.getInstance().getPrevStage());
            body.put("errorCode", INIT_VALUE);
            // Example: with previous stage 3 and stageCode 5, the body holds stage 5, prevStage 3
            // and errorCode -9999, and the previous stage becomes 5 for the next log. An unset
            // stageCode is 0 and is recorded too.
            if (stageCode != INIT_VALUE)
                NPALogInfo.getInstance().setPrevStage(stageCode);
        } else {
            body.put("stage", INIT_VALUE);
            body.put("prevStage", NPALogInfo.getInstance().getPrevStage());
            body.put("errorCode", errorCode);
        }

        if (comment != null) {
            body.put("comment", comment);
        }

        super.setLogBody(body);

        return true;
    }

    public int getStageCode() {
        return stageCode;
    }

    public void setStageCode(int stageCode) {
        this.stageCode = stageCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
