package com.callalin.datasdk.feature.offline;

import android.content.Context;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.util.NPAFileManager;

public class NPAOfflineInfo {

    public static final String META_KEY_OFFLINE_MODE_ON = "com.callalin.platform.AnalyticsOfflineModeOn";

    //Instance.
    private static NPAOfflineInfo INSTANCE = null;
    /**
     * Lazily created on first call without locking, so two threads racing here can each build an
     * instance.
     */
    public static NPAOfflineInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAOfflineInfo();
        }
        return INSTANCE;
    }

    //오프라인 모드 온 설정 여부.
    private boolean offlineModeOn = false;


    //최대 Log 파일  크기 초과여부 및 남은 저장공간 부족 여부를 리턴한다.
    public boolean isOverMaxStorage() {
        Context context = NPAContextManager.getInstance().getContext();
        //로그 저장소 리포지토리.
        NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
        //저장공간에 남아있는 공간사이즈.
        long restStorageSize = NPASystemInfo.getInstance().freeStorageForLimitSize();

       //남은 공간이 1MB 미만.
       if(restStorageSize < (1024 * 1024L)){
           logRepository.vacuumDatabase();
            return true;
       }else{
            //남은 공간이 로그 저장소 한도보다 적을 경우, 로그 저장소 한도를 남은 공간으로 수정한다.
            if(restStorageSize < logRepository.getStorageLimitSize()){
                // Lowers the log limit to the free space so later checks compare against what the
                // device can hold; the cast to int is exact only below 2 GB.
                logRepository.setStorageLimitSize((int) restStorageSize);
            }
       }

        NPAFileManager fileManager = NPAFileManager.getInstance();
        //현재 로그파일 총 용량을 로드한다.
        long logFileSize = fileManager.loadTotalFileSize(context);
        //로그 파일 총 용량이 한도보다 크다면.
        if(logFileSize >= logRepository.getStorageLimitSize()){
            // Vacuum first and reload the size, so storage counts as full only if the files still
            // reach the limit after compaction.
            logRepository.vacuumDatabase();
            logFileSize = fileManager.loadTotalFileSize(context);
            //로그 파일 총 용량이 한도보다 크다면 true 반환.
            return logFileSize >= logRepository.getStorageLimitSize();

            //로그 파일 총 용량이 한도보다 크지 않다면 false 반환.
        }else{
            return false;
        }
    }


    // offlineModeOnFlag = true인 경우 : 현재 네트워크 연결 불가이면 true
    public boolean isCurrentNetworkUnavailable() {
        // With offline mode off, this always reports the network as available, whatever the device
        // state.
        if (!offlineModeOn) {
            return false;
        }
        return NPASystemInfo.getInstance().isCurrentNetworkUnavailable();
    }


    // Getter And Setter.
    public boolean isOfflineModeOn() {
        return offlineModeOn;
    }

    public void setOfflineModeOn(boolean offlineModeOn) {
        this.offlineModeOn = offlineModeOn;
    }
}
