/*
 * Sends each log call to every registered logger, with the loggers kept in a process-wide
 * singleton keyed by logger class. The constructor registers a NXToyPlexLogger. setupLogcatLogger
 * adds a NXToyLogcatLogger once, and only when NXPackageUtil reports the controller app installed.
 * log turns its varargs into an ordered key/value map, locates the calling code from the thread's
 * stack, and passes the same data to each logger. setSendToServer forwards its flag to the Plex
 * logger alone.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.logger.NXToyLogcatLogger;
import com.callalin.core.toylog.logger.NXToyLogger;
import com.callalin.core.toylog.logger.NXToyPlexLogger;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXPackageUtil;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.LinkedHashMap;
import java.util.Map;

class NXToyLogManager {

    /**
     * The concurrent map lets setupLogcatLogger add an entry while log iterates the keys on
     * another thread. Keying by class holds at most one logger of each type.
     */
    private final Map<Class<? extends NXToyLogger>, NXToyLogger> loggers = new ConcurrentHashMap<>();

    private NXToyLogManager() {
        loggers.put(NXToyPlexLogger.class, new NXToyPlexLogger());
    }

    public void log(NXToyLogLevel logLevel, NXToyIntegrationTestCode category, String message, Object... param) {
        if (loggers.size() == 0) {
            return;
        }

        String codeName = category.getName();
        Map<Object, Object> params = parseVarargs(param);
        NXToyStackTraceInfo stackTraceInfo = extractStackTrace();

        for (Class<? extends NXToyLogger> key : loggers.keySet()) {
            NXToyLogger value = loggers.get(key);

            if (value == null) {
                continue;
            }

            value.addLog(logLevel, codeName, message, params, stackTraceInfo);
        }
    }

    public void setSendToServer(boolean sendToServer) {
        // The cast holds because every put pairs a class key with an instance of that same class.
        NXToyPlexLogger logger = (NXToyPlexLogger) loggers.get(NXToyPlexLogger.class);

        if (logger == null) {
            return;
        }

        logger.setSendToServer(sendToServer);
    }

    public void setupLogcatLogger(PackageManager pm) {
        // The null check keeps an existing Logcat logger, so repeated calls add nothing.
        if (loggers.get(NXToyLogcatLogger.class) == null && NXPackageUtil.isToyControllerAppInstalled(pm)) {
            loggers.put(NXToyLogcatLogger.class, new NXToyLogcatLogger());
        }
    }

    /**
     * Reads params as alternating key, value pairs into an insertion-ordered map, and returns an
     * empty map when the first element is null. An odd count is padded with a trailing null, so
     * ("a", 1, "b") becomes {a="1", b="null value"}. A pair with a null key is skipped, and a
     * repeated key keeps its first position but takes its last value.
     */
    private Map<Object, Object> parseVarargs(Object... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return new LinkedHashMap<>();
        }

        if (params.length % 2 != 0) {
            Object[] newParams = new Object[params.length + 1];

            System.arraycopy(params, 0, newParams, 0, params.length);

            newParams[params.length] = null;

            params = newParams;
        }

        Map<Object, Object> map = new LinkedHashMap<>();

        for (int i = 0; i < params.length; i += 2) {
            Object param1 = params[i];

            if (param1 == null) {
                continue;
            }

            String key = (param1 instanceof String) ? (String) param1 : param1.toString();

            Object param2 = params[i + 1];
            Object value = (param2 == null) ? "null value" : param2.toString();

            map.put(key, value);
        }

        return map;
    }

    /**
     * Index 5 of the current stack is taken as the logging call site; when that frame is in
     * ToyLog, index 6 is used so ToyLog's own caller is reported. Both indexes depend on the exact
     * call depth down to this method, so adding or removing a wrapper method shifts the reported
     * location.
     */
    private NXToyStackTraceInfo extractStackTrace() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // "-6" index is ToyLog Class using point
        StackTraceElement element = stackTrace[5];

        if (element.getClassName().equals(ToyLog.class.getName()))
            // "-7" index is origin using point
            element = stackTrace[6];

        int line = element.getLineNumber();
        String className = element.getClassName();
        String methodName = element.getMethodName();
        // Reduces the class name to its simple name, so "a.b.Foo" becomes "Foo". A name without
        // dots stays whole because lastIndexOf returns -1.
        className = className.substring(className.lastIndexOf(".") + 1);

        return new NXToyStackTraceInfo(className, methodName, line + "");
    }

    public static NXToyLogManager getInstance() {
        return Singleton.instance;
    }

    /**
     * The JVM creates instance only when this holder class is first initialized, on the first
     * getInstance call, and class initialization locking keeps it to one instance.
     */
    private static class Singleton {
        private static final NXToyLogManager instance = new NXToyLogManager();
    }
}
