/*
 * Plain holder with private fields and getters only. No constructor or setter fills the fields, so
 * they get values only from code that writes fields directly, such as a reflective JSON parser.
 * Any getter can return null, including the three nested objects, so callers must check before
 * reading inside them.
 */
package com.callalin.datasdk.feature.config;

/**
 * Configuration answer: the config server, the log server and the environment (storage limit,
 * batch size and the periods, written like "30s", "5m", "1h" or "500ms").
 */
public class NPAConfigVo {
    private ConfigServerVo configSever;
    private LogServerVo logServer;
    private EnvironmentVo environment;

    public ConfigServerVo getConfigSever() {
        return configSever;
    }

    public LogServerVo getLogServer() {
        return logServer;
    }

    public EnvironmentVo getEnvironment() {
        return environment;
    }

    /**
     * Same shape as LogServerVo: a protocol and an address array, either of which may be null.
     */
    public static class ConfigServerVo {
        private String protocol;
        private String[] addressList;

        public String getProtocol() {
            return protocol;
        }

        public String[] getAddressList() {
            return addressList;
        }
    }

    public static class LogServerVo {
        private String protocol;
        private String[] addressList;

        public String getProtocol() {
            return protocol;
        }

        public String[] getAddressList() {
            return addressList;
        }
    }

    public static class EnvironmentVo {
        /**
         * An unset int reads as 0 and an unset period as null, so these getters cannot tell a
         * missing number from a real zero.
         */
        private int storageCapacity;
        private int chunkCount;
        private String logPeriod;
        private String reloadPeriod;
        private String snapshotPeriod;

        public int getStorageCapacity() {
            return storageCapacity;
        }

        public int getChunkCount() {
            return chunkCount;
        }

        public String getLogPeriod() {
            return logPeriod;
        }

        public String getReloadPeriod() {
            return reloadPeriod;
        }

        public String getSnapshotPeriod() {
            return snapshotPeriod;
        }
    }
}
