package com.callalin.core.toylog.logger;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyLog;
import com.callalin.core.toylog.model.NXToyLogRequest;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Buffers log requests and posts them as JSON to the log server; all buffer access is meant to run
 * on the single scheduled executor thread.
 */
public class NXToyPlexLogger extends NXToyLogger {

    // 최대 로그 버퍼 사이즈
    private final int MAXIMUM_LOG_BUFFER_SIZE = 1000;

    // 로그를 수집하고 전송하는 메인 스레드 풀
    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    // 로그를 담을 버퍼
    private final LinkedList<NXToyLogRequest> logBuffer = new LinkedList<>();

    /**
     * Milliseconds times 10000 plus a random value below 9999, so the low four digits hold the
     * random part; e.g. 1700 ms gives 17000000 plus up to 9998.
     */
    private final String instanceID = "" + (System.currentTimeMillis() * 10000L + new Random(System.currentTimeMillis()).nextInt(9999));

    private final RequestQueue requestQueue;

    // Volley에서 사용할 설정값들..
    // 60초마다 로그를 전송한다.
    private final int SCHEDULED_LOGGING_SECOND = 60;

    // Volley에서 사용할 Time Out 설정 (10초)
    private final int TIME_OUT_MILLISECOND = 10000;

    // Volley에서 사용할 Retry Count 설정
    private final int RETRY_COUNT = 0;

    // Volley에서 사용할 Back Off 설정
    private final float backoffMultiplier = 0;

    // 한 번 로그 전송시 전송할 최대 로그 개수
    private final int MAXIMUM_SEND_LOG_COUNT = 200;

    // TOY LOG를 전송할 URL
    private final String PLEX_SERVER_URL = "https://logs.example";

    // 로컬 로그를 전송할 것인가
    private boolean sendToServer = false;


    /**
     * Every 60 seconds after a first 60-second delay, walks the buffer from the front and sends
     * unsent entries.
     */
    public NXToyPlexLogger() {

        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {

                int sendLogCount = 0;
                // Counter is checked before incrementing with ">", so up to 201 entries can be
                // sent in one pass.
                for (NXToyLogRequest item : logBuffer) {

                    // 최대 전송 가능한 로그의 갯수를 넘어가면 전송하지 않는다.
                    if (sendLogCount > MAXIMUM_SEND_LOG_COUNT) {
                        break;
                    }

                    // 이미 보낸 로그는 전송하지 않는다.
                    if (item.isSentLog()) {
                        // Entries already handed to Volley stay in the buffer until a success
                        // response removes them.
                        continue;
                    }

                    // 만약 입력된 로그 레벨이 INFO이상이면 바로 전송한다.
                    if (item.getToyLog().getLogLevel().getValue() >= NXToyLogLevel.INFO.getValue()) {
                        sendLogCount++;
                        sendLogToServer(item);

                        continue;
                    }

                    // 아래부터는 모두 DEBUG 이하 로그이다.

                    // 로컬 로그를 전송하라는 커맨드가 있다면 로컬 로그를 전송한다.
                    if (sendToServer) {
                        sendLogCount++;
                        sendLogToServer(item);
                        continue;
                    }

                    // 아래까지 왔다는 것은 DEBUG LOG를 전송하라는 커맨드가 없기 때문에 전송을 중지한다.
                    // 그리고 오프셋을 고정한다.
                    break;

                }

            }
        }, SCHEDULED_LOGGING_SECOND, SCHEDULED_LOGGING_SECOND, TimeUnit.SECONDS);

        requestQueue.start();

    }

    @Override
    public void addLog(NXToyLogLevel logLevel, String integrationTestCode, String logMessage, Map map, NXToyStackTraceInfo stackTraceInfo) {

        // DEBUG LOG 미만 또는 로컬에서 DEBUG 로그로 판정되는 로그는 DEBUG 로그를 전송하라는 커맨드 없이는 버퍼에 저장하지 않는다.
        if (logLevel.getValue() < NXToyLogLevel.DEBUG.getValue()) {
            return;
        }

        // 조건이 DEBUG 보다는 높은데 INFO 보다는 낮은 로그는 버퍼에 1000개를 넘을 경우
        // 들어온 로그를 무시한다
        if (logLevel.getValue() < NXToyLogLevel.INFO.getValue() && logBuffer.size() > MAXIMUM_LOG_BUFFER_SIZE) {
            return;
        }

        // 모든 로그가 아닌 로그를 먼저 메모리에 올리고 스레드에서 플랙스로 전송
        scheduledExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                // Map(Object)이기 때문에 Map안에 다시 Map이 들어 있을 수 있다.
                // 여기서도 마스킹을 해줘야 한다.

                // 내부적으로 Map(Object)를 돌면서 개인정보 마스킹을 수행한다.
                maskPersonalDataInObject(map);

                // 내부적으로 사용하는 로그 메세지, 로그 타입 등을 Map에 추가한다.
                Map logMap = new LinkedHashMap((Map) maskPersonalDataInObject(map));
                logMap.put("message", NXStringUtil.isNotNull(logMessage) ? logMessage : "");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                // Timestamps are written in UTC with millisecond precision, independent of the
                // device time zone.
                sdf.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
                String time = sdf.format(Calendar.getInstance().getTime());

                logMap.put("createDate", time);
                logMap.put("logLevel", logLevel.toString());

                // INFO shares the debug log type with DEBUG; a level not listed gets no log_type
                // entry.
                switch (logLevel) {

                    case DEVELOP:
                    case VERBOSE:

                        logMap.put("log_type", "toy.sdk.aos-verbose");

                    break;

                    case DEBUG:
                    case INFO:

                        logMap.put("log_type", "toy.sdk.aos-debug");

                    break;

                    case ERROR:

                        logMap.put("log_type", "toy.sdk.aos-error");

                    break;

                }

                logMap.put("className", stackTraceInfo.getClassName());
                logMap.put("methodName", stackTraceInfo.getMethodName());
                logMap.put("lineNumber", stackTraceInfo.getLineNumber());
                logMap.put("instanceID", instanceID);

                NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
                SharedPreferences preference = preferenceController.getPreference();
                // UUID fields are empty strings until the shared preferences are available.
                logMap.put("uuid", (preference == null) ? "" : preferenceController.getUUID());
                logMap.put("uuid2", (preference == null) ? "" : preferenceController.getUUID2());

                if (NXStringUtil.isNotNull(integrationTestCode)) {
                    logMap.put("integrationTestCode", integrationTestCode);
                }

                NXToySession toySession = NXToySessionManager.getInstance().getSession();
                // Without a session, serviceID is empty and npsn is "0"; an empty user id also
                // gives "0".
                logMap.put("serviceID", (toySession != null) ? NXPApplicationConfigManager.getInstance().getServiceId() : "");
                logMap.put("npsn", (toySession != null && !NXStringUtil.isNullOrEmpty(toySession.getUserId())) ? toySession.getUserId() : "0");

                String jsonLog = NXJsonUtil.toJsonString(logMap);
                NXToyLog nxToyLog = new NXToyLog(logLevel, jsonLog);
                final NXToyLogRequest toyLogRequest = new NXToyLogRequest();

                // Volley - ErrorListener
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is marked unsent so a later scheduled pass sends it
                        // again.
                        toyLogRequest.setSentLog(false);
                    }
                };

                // Volley - Listener
                Response.Listener listener = new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {

                        // Removal is posted back to the executor rather than done on the Volley
                        // callback thread, keeping buffer access on one thread.
                        scheduledExecutorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                logBuffer.remove(toyLogRequest);
                            }
                        });

                    }
                };

                NXToyByteArrayRequest volleyByteArrayRequest = new NXToyByteArrayRequest(Request.Method.POST, PLEX_SERVER_URL, listener, errorListener) {

                    @Override
                    public byte[] getBody() {
                        // Encoded with the platform default charset.
                        return jsonLog.getBytes();
                    }

                    @Override
                    public Priority getPriority() {

                        // 만약 보내고자 하는 로그의 레벨이 DEBUG보다 크면 최우선 순위로..
                        if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
                            return Priority.IMMEDIATE;
                        }else{
                            return Priority.NORMAL;
                        }

                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                };

                // 10-second timeout with zero retries; resending is handled by the scheduled pass
                // instead.
                volleyByteArrayRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_MILLISECOND, RETRY_COUNT, backoffMultiplier));
                volleyByteArrayRequest.setShouldCache(false);

                toyLogRequest.setVolleyByteArrayRequest(volleyByteArrayRequest);
                toyLogRequest.setToyLog(nxToyLog);

                // 로그 레벨이 INFO 이상이면 항상 앞부터 쌓는다(항상 전송할 로그로 예상된다)
                // 마찬가지로 별개의 스레드에서 로그를 전송하도록 만든다.
                if (logLevel.getValue() > NXToyLogLevel.DEBUG.getValue()) {
                    logBuffer.offerFirst(toyLogRequest);
                    sendLogToServer(toyLogRequest);
                } else {
                    logBuffer.add(toyLogRequest);
                }

            }
        });

    }

    public void setSendToServer(boolean sendToServer) {
        this.sendToServer = sendToServer;
    }

    /**
     * Marks the entry as sent before queueing so the scheduled pass skips it while in flight.
     */
    private void sendLogToServer(NXToyLogRequest toyLogRequest) {

        if (toyLogRequest == null || toyLogRequest.getVolleyByteArrayRequest() == null) {
            return;
        }

        // 바로 전송하도록 변경했으면 변경한 로그 전송 플래그를 설정한다.
        // 로그 전송 성공시 삭제 대기열에 추가한다.
        toyLogRequest.setSentLog(true);
        requestQueue.add(toyLogRequest.getVolleyByteArrayRequest());

    }

    /**
     * 개인정보 보안을 위해 로그중 불필요한 정보는 마스킹 또는 삭제 처리를 진행한다.
     */
    private Object maskPersonalDataInObject(Object obj) {

        if(obj == null) {
            return obj;
        }

        // 1. 0 테스트 primitive 데이터라면 그대로 반환한다.
        Class cls = obj.getClass();
        if(cls.isPrimitive() == true) {
            return obj;
        } else if(obj instanceof Byte) {
            return obj;
        } else if(obj instanceof Short) {
            return obj;
        } else if(obj instanceof Integer) {
            return obj;
        } else if(obj instanceof Long) {
            return obj;
        } else if(obj instanceof Float) {
            return obj;
        } else if(obj instanceof Double) {
            return obj;
        } else if(obj instanceof Character) {
            return obj;
        } else if(obj instanceof Boolean) {
            return obj;
        } else if(obj instanceof Void) {
            return obj;
        }

        // 2. 0 테스트 String 데이터라면 이메일 주소 마스킹 처리를 진행한다.
        if(obj instanceof String) {

            // 이메일 주소 패턴을 포함한 데이터에 한해서
            // 이메일 주소 형식의 데이터를 마스킹 처리한다.
            String dataStr = (String)obj;
            if (NXStringUtil.containsEmail(dataStr)) {
                return NXStringUtil.getMaskedEmail(dataStr);
            }

        }
        // 3. 0 테스트 NXClassInfo 클래스의 하위 클래스라면 이를 해석한다.
        else if (obj instanceof NXClassInfo) {

            NXClassInfo information = (NXClassInfo) obj;
            LinkedHashMap map = new LinkedHashMap(information.toMap());
            return maskPersonalDataInObject(map);

        }
        // 4. 0 테스트 Bundle 클래스의 하위 클래스라면 이를 해석한다.
        else if (obj instanceof Bundle) {

            Bundle bundle = (Bundle) obj;

            Map temp = new LinkedHashMap();
            for (String key : bundle.keySet()) {

                Object value = bundle.get(key);
                if (value == null) {
                    // Null bundle values are stored as the string "null".
                    temp.put(key, "null");
                } else {
                    temp.put(key, value);
                }

            }

            return maskPersonalDataInObject(temp);

        }
        // 5. 0 테스트 List 클래스의 하위 클래스라면 이를 해석한다.
        else if (obj instanceof List) {

            List list = (List) obj;
            ArrayList<Object> temp = new ArrayList<>();
            for (Object object : list) {
                // Each element is masked recursively into a new list; the original list is not
                // modified.
                temp.add(maskPersonalDataInObject(object));
            }

            return temp;

        }
        // 6. 0 테스트 MAP 클래스의 하위 클래스라면 이를 해석한다,.
        else if (obj instanceof Map) {

            final String[] removePersonalWords = {
                    "pw", "password", "pass_word", "passwd",
                    "token", "thirdPartyToken",
                    "accessToken", "key_accessToken",
                    "nptoken", "access_Token", "PhoneNumber", "Phone_Number"
            };

            Map map = (Map) obj;
            Map temp = new LinkedHashMap();
            for (Object key : map.keySet()) {

                // 만약 key의 값이 개인정보 취급 데이터로 분류될 경우 로그를 삭제한다.
                if(key instanceof String) {

                    boolean skipValue = false;
                    // Key matching ignores case, so "Password" and "PASSWORD" are both hidden.
                    for(int wordIndex = 0; skipValue == false && wordIndex < removePersonalWords.length; wordIndex++) {

                        String removePersonalWord = removePersonalWords[wordIndex];
                        if(((String)key).equalsIgnoreCase(removePersonalWord)) {
                            temp.put(key, "hidden");
                            skipValue = true;
                        }
                    }

                    if(skipValue == true) {
                        continue;
                    }

                }

                Object value = maskPersonalDataInObject(map.get(key));
                if (value == null) {
                    // Null values are written as the string "null" so the key still appears in the
                    // JSON.
                    temp.put(key, "null");
                } else {
                    temp.put(key, value);
                }
            }

            return temp;

        }
        // 7. 그 외의 객체는 문자열로 변환한다.
        else {

            obj = obj.toString();

        }

        return obj;
    }


}
