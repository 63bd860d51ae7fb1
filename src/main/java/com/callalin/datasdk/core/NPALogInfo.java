/*
 * Holds the process-wide context that analytics log records are built from: device and app
 * identifiers, carrier name, local IPv4 address, OS type, sequence counters and game-stage flags.
 * initialize must run first with a Context and a mutable client-info map. It resolves a persisted
 * mid, writes it back into that map, fills the other identifiers and then raises the init flag
 * that isInitLogInfo reports. loadSystemInfo is a separate call that fills device-name and
 * app-version fields. The counters hand out increasing numbers for the life of the process, both
 * overall and per log type, and a static set records which once-only types have already been seen.
 */
package com.callalin.datasdk.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.callalin.datasdk.NXDAnalytics;
import com.callalin.datasdk.feature.emulator.NPAEmulatorInfo;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.storage.NPASharedPreference;
import com.callalin.datasdk.util.NPAFileManager;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAUlidGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Enum singleton: the JVM creates INSTANCE exactly once when the class initializes, and
 * getInstance only returns it, so every caller shares the fields below.
 */
public enum NPALogInfo {
    INSTANCE;
    // 타입이 중복되지 않는 경우 카운트가 필요 없기 때문에 별도의 Object로 관리
    public final static String ONLYONCE_PRE_TAG = "OncePerKeyLog_";
    public static final String VALUE_OSTYPE_ANDROID = "2";
    public static final String VALUE_OSTYPE_GOOGLE_PLAY_GAMES = "9";  // For GPG
    public static final String VALUE_DATASENDER_ANDROID = "10410000";
    public static final long VALUE_INVALID_LOG_KEY = -1;
    public static final int VALUE_EXECUTION_STAGE = 4;
    public static final int VALUE_STAGE_INVALID_CODE = -9999;  // Invalid stage code
    public static final String VALUE_NXLOG_VERSION = "1.0.0";
    public static final String VALUE_NOT_SUPPORTED = "NotSupported";
    public static final String VALUE_NOT_LOADED = "NotLoaded";
    /**
     * Field names used as keys in log payload maps; KEY_MID is also the preference key under which
     * midForDevice persists the mid and the client-info key that initialize overwrites.
     */
    public static final String KEY_UUID = "uuid";
    public static final String KEY_UUID2 = "uuid2";
    public static final String KEY_MODULE_VERSION = "moduleVersion";
    public static final String KEY_DEVICE_CODE_NAME = "devicecodename";
    public static final String KEY_SEQUENCE_NO = "sequenceno";
    public static final String KEY_TYPE_SEQUENCE_NO = "typeseqno";
    public static final String KEY_CARRIERNAME = "carriername";
    public static final String KEY_COUNTRYNAME = "countryname";
    public static final String KEY_DEVICENAME = "devicename";
    public static final String KEY_LOG_TYPE = "type";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_APPVERSION = "appversion";
    public static final String KEY_OSTYPE = "ostype";
    public static final String KEY_OSNAME = "osname";
    public static final String KEY_SERVICE_ID = "serviceid";
    public static final String KEY_CREATE_DATE = "createdate";
    public static final String KEY_DATASENDER = "datasender";
    public static final String KEY_MID = "mid";
    public static final String KEY_SDK_IID = "sdk_iid";
    public static final String KEY_TIME_SYNC = "timesync";
    public static final String KEY_APPID = "appid";
    public static final String KEY_APPVERSIONCODE = "appversioncode";
    public static final String KEY_IDFV = "idfv";
    public static final String KEY_ADID = "adid";
    public static final String KEY_APPLOCALE = "applocale";
    public static final String KEY_EXTERNAL_TIMEUNIT = "external_timeunit";
    public static final String KEY_EXTERNAL_PERIOD = "external_period";
    public static final String KEY_TOYLOG_TYPE = "TOY_";
    public static final String KEY_GAME_SCALE_LOG_TYPE = "GameScale_";
    public static final String KEY_STABILITY_TYPE = "stability";
    public static final String KEY_DEV_LOG_TYPE = "NXLog_DevLog";
    public static final String KEY_MOBILE_FUNNEL_TYPE = "Mobile_Funnel";
    public static final String KEY_INITIALIZE_TYPE = "initialize";
    public static final String KEY_INFO_USER_TYPE = "Info_User";
    public static final String KEY_DEV_LEVEL = "level";
    public static final String KEY_CURRENT_STEP = "currentstep";
    public static final String KEY_PREV_STAGE_CODE = "prevStage";
    public static final String KEY_STAGE_CODE = "stage";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_DEV_MESSAGE = "message";
    public static final String KEY_FUNNEL_INFO = "funnelinfo";
    public static final String KEY_FUNNEL_STAGE_NAME = "funnelstagename";
    public static final String KEY_INFO_USER_BODY_TYPE = "info_user";
    public static final String KEY_COMMON_BODY_GAME_STATE = "nasdk_gamestate";
    public static final String KEY_NULL_TYPE = "null_type";
    public static final String KEY_TEST_CASE_ID = "testcaseid";

    private String countryName;
    private String osType; // OSType : google(9), android(2), .. etc..
    private String deviceCodeName;
    private String mid;
    /**
     * adid and appSetId start as VALUE_NOT_LOADED, not null, until setAdid or setAppSetId stores a
     * value.
     */
    private String adid = VALUE_NOT_LOADED;
    private String uuid2;
    private String appSetId = VALUE_NOT_LOADED;
    private String deviceName;
    private String osName;
    private String appId;
    private String serviceId;
    private String appVersion;
    private long appVersionCode;
    /**
     * Empty means not yet generated; getSdkIid calls isEmpty on this field, so it must never be
     * set to null.
     */
    private String sdkIid = "";
    /**
     * Stays null until the first getSequenceNo call or setSequenceNo; the counter lives only in
     * memory.
     */
    private AtomicLong sequenceNo = null;
    /**
     * One counter per log type string, created on first use and only touched inside the
     * synchronized getTypeSequenceNo.
     */
    private Map<String, AtomicLong> typeSequenceNo = new HashMap<>();
    private Map<String, Object> commonBodyInfo;
    private Map<String, Object> gameClientInfo;
    private Map<String, Object> extraCommonFieldInfo;
    /**
     * Developer logging starts at the OFF level's value until setDevLogLevel changes it.
     */
    private int devLogLevel = NXDAnalytics.DevLogLevel.OFF.getValue();
    private String clientIPAddress;
    private String carrierName;
    private boolean isSendLog;
    private String resourceUserIdentifier;
    private String toyVersion;
    private String logServer;
    private long testcaseid;

    private boolean initLogInfo;
    private long currentLogKey;
    private boolean enterGameScreen;
    private boolean firstEnterGameScreen;
    /**
     * Holds -3 until setPrevStage is first called.
     */
    private int prevStage = -3;

    // Managed Key in appTag (OncePerKeyLog_)
    private static Set<String> onceTypeContainer = new HashSet<>();

    public static NPALogInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Order matters: the mid is resolved and written into clientInfo before the map is stored, so
     * gameClientInfo carries the persisted mid rather than the caller's. clientInfo must be
     * non-null and mutable, otherwise the get or put fails before anything is set. Example: on the
     * first run a passed mid "A" is saved; on a later run with mid "B" the stored "A" wins and
     * replaces "B" in the map. loadOsType runs last and only detects the type if osType is still
     * empty.
     */
    public void initialize(Context context, Map<String, Object> clientInfo) {
        final String loadedMid = midForDevice(context, (String) clientInfo.get(KEY_MID));
        clientInfo.put(KEY_MID, loadedMid);

        this.mid = loadedMid;
        this.gameClientInfo = clientInfo;
        this.uuid2 = loadMachineId(context);
        // Create sdkIid for ordering
        this.sdkIid = getSdkIid();
        this.clientIPAddress = getLocalIpV4Address();
        this.appId = context.getApplicationContext().getPackageName();
        this.carrierName = loadCarrierName(context);
        this.osType = loadOsType(context);

        // Set flag for whether Log information has been initialized
        setInitLogInfo(true);
    }

    /**
     * Returns the network operator name only when the SIM operator code is non-empty; with no SIM
     * code the name is replaced by "", so a device with no SIM reports an empty carrier even if a
     * network name exists.
     */
    public String loadCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephonyManager.getNetworkOperatorName();
        String sim = telephonyManager.getSimOperator();

        if(sim == null || sim.isEmpty()) {
            name = "";
        }

        NPALogger.i("This phone Carrier name : " + name + ", sim : " + sim);

        return name;
    }

    /**
     * Reads "<external files dir>/resources", whose first line is taken as a path. If a file
     * exists at that path, its first line becomes resourceUserIdentifier. Returns false when the
     * external directory is unavailable (a null directory surfaces as the caught
     * NullPointerException), when the resources file is missing, or when reading fails. Returns
     * true once the path line is read, even if no file exists there; in that case
     * resourceUserIdentifier keeps its previous value.
     */
    public boolean loadResourceUserIdentifier() {
        Context context = NPAContextManager.getInstance().getContext();
        String path = null;
        File infoResFile;
        FileReader fr = null;
        BufferedReader br = null;

        try {
            path = context.getExternalFilesDir(null).getCanonicalPath() + "/resources";
            infoResFile = new File(path);
        } catch (NullPointerException e) {
            NPALogger.e("loadResourceUserIdentifier(), path : " + path + ", NullPointerException : " + e.toString());
            return false;
        } catch (IOException e) {
            NPALogger.e("loadResourceUserIdentifier(), path : " + path + ", IOException : " + e.toString());
            return false;
        } catch (Exception e) {
            NPALogger.e("loadResourceUserIdentifier(), path : " + path + ", Exception : " + e.toString());
            return false;
        }

        if (!infoResFile.exists()) {
            NPALogger.i("Resource identifier file is not exist!");
            return false;
        }

        try {
            // The resources file holds the path of the identifier file
            fr = new FileReader(infoResFile);

            br = new BufferedReader(fr);

            // An empty resources file makes readLine return null, and new File(null) throws
            // NullPointerException, which the catch below turns into a false result.
            File identifierFile = new File(br.readLine());

            if (identifierFile.exists()) {
                fr = new FileReader(identifierFile);
                br = new BufferedReader(fr);

                resourceUserIdentifier = br.readLine();
            }

            return true;
        } catch (NullPointerException e) {
            NPALogger.e("loadResourceUserIdentifier(), NullPointerException : " + e.toString());
        } catch (FileNotFoundException e) {
            NPALogger.e("loadResourceUserIdentifier(), FileNotFoundException : " + e.toString());
        } catch (IOException e) {
            NPALogger.e("loadResourceUserIdentifier(), IOException : " + e.toString());
        } catch (Exception e) {
            NPALogger.e("loadResourceUserIdentifier(), Exception : " + e.toString());
        } finally {
            NPAFileManager.close(br);
        }

        return false;
    }

    /**
     * A stored preference value always wins. The sentinel "isNotExist" stands for an absent entry;
     * only then is midIn used, or a fresh UUID when midIn is null, and the chosen value is saved
     * so later calls return it unchanged. Example: no stored value and midIn null gives a new
     * uppercase UUID that is persisted and then returned by every later call.
     */
    public String midForDevice(Context context, String midIn) {
        NPASharedPreference npaSharedPreference = new NPASharedPreference();
        String uuid = npaSharedPreference.getDataInNPAPreference(context, KEY_MID, "isNotExist");

        if(uuid.equals("isNotExist")) {
            if(midIn != null) {
                NPALogger.d("UUID is not exist In preference!");
                uuid = midIn;
            } else {
                uuid = generateUUID();
            }
            npaSharedPreference.setDataInNPAPreference(context, KEY_MID, uuid);
        }

        return uuid;
    }

    /**
     * initialize does not call this, so deviceName, osName, appVersion, appVersionCode and
     * deviceCodeName stay null or 0 until it runs or their setters are used.
     */
    public void loadSystemInfo() {
        // set system Info
        NPASystemInfo npaSystemInfo = NPASystemInfo.getInstance();
        this.deviceName = npaSystemInfo.getDeviceName();
        this.osName = npaSystemInfo.getOsName();
        this.appVersionCode = npaSystemInfo.getVersionCode();
        this.appVersion = npaSystemInfo.getVersionName();
        this.deviceCodeName = npaSystemInfo.getDeviceCodeName();
    }

    /**
     * Set.add returns true only the first time a given string is added, so the caller learns
     * whether this type is new. The set is static, shared by the whole process, and is never
     * cleared here.
     */
    public static boolean checkAndSetOnlyOnceType(String type) {
        return onceTypeContainer.add(type);
    }

    /**
     * Random UUID string in uppercase hex, in the 8-4-4-4-12 grouped form.
     */
    public String generateUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * The Android ID is uppercased, giving it the same letter case as generateUUID output.
     */
    public String loadMachineId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId.toUpperCase();
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address whose text has no ':' (IPv6 text always contains colons). Returns null if no such
     * address exists or if enumeration throws; the exception is only logged.
     */
    public static String getLocalIpV4Address() {
        String retval = null;
        try {
            for(NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for(InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        String sAddr = address.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if(isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NPALogger.e("loadLocalIpV4Address : " + e.getMessage());
        }

        return retval;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getUuid2() {
        return uuid2;
    }

    public void setUuid2(String uuid2) {
        this.uuid2 = uuid2;
    }

    /**
     * Generates a ULID on the first call and reuses it afterwards; initialize triggers that first
     * call, so the id is fixed for the process.
     */
    public String getSdkIid() {
        if (this.sdkIid.isEmpty()) {
            sdkIid = NPAUlidGenerator.getInstance().randomULID();
        }

        return sdkIid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAppSetId() {
        return appSetId;
    }

    public void setAppSetId(String appSetId) {
        this.appSetId = appSetId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }

    /**
     * Synchronized, so concurrent callers get distinct values. The first call creates the counter
     * at 0 and returns 1, then 2, 3, and so on. After setSequenceNo injects a counter, the next
     * call returns that counter's value plus one.
     */
    public synchronized long getSequenceNo() { // for ordering
        if (sequenceNo == null) {
            sequenceNo = new AtomicLong(0);
            NPALogger.d("Set sequenceNo 0");
        }

        return sequenceNo.incrementAndGet();
    }

    /**
     * Counts each type independently under the instance lock: "A" gives 1, then "B" gives 1, then
     * "A" gives 2. A null type is allowed as a HashMap key and gets its own counter.
     */
    public synchronized long getTypeSequenceNo(String type) { // for type ordering
        if (typeSequenceNo.get(type) == null) {
            AtomicLong al = new AtomicLong(0);
            typeSequenceNo.put(type, al);
        }

        return typeSequenceNo.get(type).incrementAndGet();
    }

    /**
     * Replaces the shared counter; passing null makes the next getSequenceNo start again at 1.
     */
    public void setSequenceNo(AtomicLong sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getResourceUserIdentifier() {
        return resourceUserIdentifier;
    }

    public void setResourceUserIdentifier(String resourceUserIdentifier) {
        this.resourceUserIdentifier = resourceUserIdentifier;
    }

    public String getToyVersion() {
        return toyVersion;
    }

    public void setToyVersion(String toyVersion) {
        this.toyVersion = toyVersion;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getOsType() {
        return osType;
    }

    /**
     * Detects only while osType is null or empty; once set it is never re-detected, and there is
     * no setter to change it. An emulator result of "Gpg" gives VALUE_OSTYPE_GOOGLE_PLAY_GAMES
     * ("9"); any other result gives VALUE_OSTYPE_ANDROID ("2").
     */
    public String loadOsType(Context context) {
        if(this.osType == null || this.osType.isEmpty()) {
            // Set ostype
            NPAEmulatorInfo npaEmulatorInfo = NPAEmulatorInfo.getInstance();
            String emulatorType = npaEmulatorInfo.detectEmulator(context);

            if (emulatorType.equals("Gpg")) {
                this.osType = VALUE_OSTYPE_GOOGLE_PLAY_GAMES;
            } else {
                this.osType = VALUE_OSTYPE_ANDROID;
            }
        }

        return this.osType;
    }

    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public void setDeviceCodeName(String deviceCodeName) {
        this.deviceCodeName = deviceCodeName;
    }

    public long getCurrentLogKey() {
        return currentLogKey;
    }

    /**
     * currentLogKey is 0 until set here; VALUE_INVALID_LOG_KEY is a separate constant.
     */
    public void setCurrentLogKey(long currentLogKey) {
        this.currentLogKey = currentLogKey;
    }

    public boolean isSendLog() {
        return isSendLog;
    }

    public void setSendLog(boolean sendLog) {
        isSendLog = sendLog;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean isEnterGameScreen() {
        return enterGameScreen;
    }

    public void setEnterGameScreen(boolean isEnterGameScreen) {
        this.enterGameScreen = isEnterGameScreen;
    }

    public boolean isFirstEnterGameScreen() {
        return firstEnterGameScreen;
    }

    public void setFirstEnterGameScreen(boolean firstEnterGameScreen) {
        this.firstEnterGameScreen = firstEnterGameScreen;
    }

    public boolean isInitLogInfo() {
        return initLogInfo;
    }

    public void setInitLogInfo(boolean initLogInfo) {
        this.initLogInfo = initLogInfo;
    }

    public void setPrevStage(int stageCode) {
        // Previous stage value
        this.prevStage = stageCode;
    }

    public int getPrevStage() {
        return this.prevStage;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in later log data, and
     * this includes the map passed to initialize.
     */
    public Map<String, Object> getGameClientInfo() {
        return gameClientInfo;
    }

    public void setGameClientInfo(Map<String, Object> gameClientInfo) {
        this.gameClientInfo = gameClientInfo;
    }

    /**
     * gameClientInfo must already be set by initialize or setGameClientInfo, or this throws
     * NullPointerException. It writes into the same map object the caller supplied.
     */
    public void putGameClientInfo(String key, String value) {
        this.gameClientInfo.put(key, value);
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public Map<String, Object> getCommonBodyInfo() {
        return commonBodyInfo;
    }

    /**
     * Takes a raw Map and stores it unchecked, so values of any key or value type can end up
     * behind the Map<String, Object> getter.
     */
    public void setCommonBodyInfo(Map commonBodyInfo) {
        this.commonBodyInfo = commonBodyInfo;
    }

    public Map<String, Object> getExtraCommonFieldInfo() {
        return extraCommonFieldInfo;
    }

    public void setExtraCommonFieldInfo(Map<String, Object> extraCommonFieldInfo) {
        this.extraCommonFieldInfo = extraCommonFieldInfo;
    }

    public long getTestcaseid() {
        return testcaseid;
    }

    /**
     * testcaseid defaults to 0 until this setter is called.
     */
    public void setTestcaseid(long testcaseid) {
        this.testcaseid = testcaseid;
    }
}
