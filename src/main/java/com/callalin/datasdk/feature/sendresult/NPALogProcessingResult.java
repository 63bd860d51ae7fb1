package com.callalin.datasdk.feature.sendresult;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;

import java.util.HashMap;
import java.util.Map;

//로그 전송 처리 결과를 취합하여 저장한다.
public class NPALogProcessingResult {
    //Instance.
    private static NPALogProcessingResult INSTANCE = null;
    /**
     * Lazily created on first call without locking, like the other singletons here.
     */
    public static NPALogProcessingResult getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPALogProcessingResult();
        }
        return INSTANCE;
    }

    //총 로그 개수.
    private long totalInputLogCount;

    /**
     * Counts logs handed to the queue, one per addEnqueueLogCount call; never reset in this class.
     */
    private long enqueueLogCount;

    //이번 전송에서 처리한 로그 개수.
    private long requestedLogCount;
    //이번 전송에서 전송에 성공한 로그 개수.
    private long sentLogCount;
    //삭제된 로그 개수.
    private long deletedLogCount;
    //전송을 시작하기 전 남아있는 로그 개수.
    private long previousLogCount;
    //전송 성공 여부.
    private boolean sendSuccess;
    //콜백 완료 플래그 :  최초 전송 시도 완료여부를 미리 저장한다.
    private boolean firstSendTryCompletedFlag;


    //결과 Map 을 리턴한다.
    public Map<String, Object> getProcessingResult() {
        // A new map is built on every call, so callers get a snapshot that later counter updates
        // do not change.
        Map<String, Object> processingResult = new HashMap<>();
        // Read from the repository at call time, unlike the other counts, which hold whatever was
        // last set or added.
        processingResult.put("remainLogCount", getRemainLogCount());    // 조회 시점에 나머지.
        processingResult.put("requestedLogCount", requestedLogCount);
        processingResult.put("sentLogCount", sentLogCount);
        processingResult.put("deletedLogCount", deletedLogCount);   // 처리 시점에.
        processingResult.put("previousLogCount", previousLogCount);   // 처리 전까지.
        processingResult.put("totalInputLogCount", totalInputLogCount);
        processingResult.put("enqueueLogCount", enqueueLogCount);
        processingResult.put("sendSuccess", sendSuccess);

        // 전송 시도 후 콜백 완료 플래그 :  최초 전송 시도 완료여부를 미리 저장한다.
        processingResult.put("firstSendTryCompleted", firstSendTryCompletedFlag);

        // Not a counter of this class; it is read from NPALogInfo on each call.
        processingResult.put("testcaseid", NPALogInfo.getInstance().getTestcaseid());
        return processingResult;
    }

    public long getRemainLogCount() {
        NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
        // With no repository the remaining count is reported as 0, not as an error.
        if(logRepository == null){
            return 0;
        }else{
            return logRepository.getLogCount();
        }

    }


    //Getter And Setter.

    public void setRequestedLogCount(long requestedLogCount) {
        this.requestedLogCount = requestedLogCount;
    }

    /**
     * Accumulates across calls; setSentLogCount is the way to reset it between sends.
     */
    public void addSentLogCount(long sentLogCountIncrement) {
        this.sentLogCount += sentLogCountIncrement;
    }

    public void setSentLogCount(long sentLogCount) {
        this.sentLogCount = sentLogCount;
    }

    /**
     * Accumulates like addSentLogCount; setDeletedLogCount resets it.
     */
    public void addDeletedLogCount(long deletedLogCountIncrement){
        this.deletedLogCount += deletedLogCountIncrement;
    }
    public void setDeletedLogCount(long deletedLogCount){
        this.deletedLogCount = deletedLogCount;
    }
    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    public boolean isFirstSendTryCompletedFlag() {
        return firstSendTryCompletedFlag;
    }

    public void setFirstSendTryCompletedFlag(boolean firstSendTryCompletedFlag) {
        this.firstSendTryCompletedFlag = firstSendTryCompletedFlag;
    }

    public void setPreviousLogCount(long previousLogCount) {
        this.previousLogCount = previousLogCount;
    }


    /**
     * Increments by one per input log; there is no setter, so it only grows for the life of the
     * instance.
     */
    public void addTotalInputLogCount() {
        this.totalInputLogCount++;
    }

    public void addEnqueueLogCount(){
        this.enqueueLogCount++;
    }

}
