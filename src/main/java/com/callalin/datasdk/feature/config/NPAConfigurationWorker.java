/*
 * Runnable that performs one configuration fetch per run. It exposes configPeriod and
 * configTimeType for the code that schedules it. Each run builds the URL from NPALogSendWorker's
 * shared format, protocol and host unless setProtocol or setDomain supplied overrides, then
 * appends the service id from NPALogInfo. Only a 200 answer with a non-empty body reaches
 * NPAConfigurationSetupCallback; anything else is logged and dropped.
 */
package com.callalin.datasdk.feature.config;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.feature.config.callback.NPAConfigurationSetupCallback;
import com.callalin.datasdk.network.NPANetwork;
import com.callalin.datasdk.network.NPAResponse;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.concurrent.TimeUnit;

/**
 * Loads the service's configuration every configPeriod and hands a 200 answer to the callback.
 * The config server is the log server until a configuration names another.
 */
public class NPAConfigurationWorker implements Runnable {
    public static final String CONFIG_END_POINT = "config";

    private final NPAConfigurationSetupCallback callback;
    private String protocol;
    private String domain;
    /**
     * The default is one hour: 60 * 60 * 1000 = 3,600,000, read as milliseconds through
     * configTimeType.
     */
    private long configPeriod = 60L * 60L * 1000L;
    private TimeUnit configTimeType = TimeUnit.MILLISECONDS;

    public NPAConfigurationWorker(NPAConfigurationSetupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = getConfigUrl();
        NPAResponse response = NPANetwork.getInstance().getLogInfo(url);
        // No response, a non-200 status or an empty body ends the run without a callback, and no
        // retry happens inside the run.
        if (response == null || response.getStatusCode() != 200 || NPAEmptyUtil.isNullOrEmpty(response.getBody())) {
            NPALogger.e("Configuration request failed. URL : " + url + ", response : " + response);
            return;
        }
        callback.setupConfigurationInfo(response.getBody());
    }

    private String getConfigUrl() {
        // An empty string counts as unset, so setDomain("") also falls back to the log host.
        String configProtocol = NPAEmptyUtil.isNullOrEmpty(protocol) ? NPALogSendWorker.logProtocol : protocol;
        String configDomain = NPAEmptyUtil.isNullOrEmpty(domain) ? NPALogSendWorker.logSendHostUri : domain;
        // The endpoint and service id fill the format's last slot; a service id of abc gives
        // config?serviceid=abc.
        return NPAStringUtil.formatWithUSLocale(NPALogSendWorker.logSendURLFormat, configProtocol, configDomain,
                CONFIG_END_POINT + "?serviceid=" + NPALogInfo.getInstance().getServiceId());
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getConfigPeriod() {
        return configPeriod;
    }

    public void setConfigPeriod(long configPeriod) {
        this.configPeriod = configPeriod;
    }

    public TimeUnit getConfigTimeType() {
        return configTimeType;
    }

    public void setConfigTimeType(TimeUnit configTimeType) {
        this.configTimeType = configTimeType;
    }
}
