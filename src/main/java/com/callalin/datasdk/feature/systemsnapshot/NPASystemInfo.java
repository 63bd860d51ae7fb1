/*
 * Enum singleton that gathers device and app facts once and refreshes memory, storage and network
 * readings on demand for system snapshot logs. initialize() should run first, because it stores
 * the application context, detects the emulator type, and loads the OS, device and app version
 * details. While the context is null, the memory lookup returns false and the network lookup
 * reports not connected. loadDynamicSystemInfo() refreshes the network type, memory and storage
 * into cached fields that the getters return. The enum also defines the key names and network-type
 * values used when these facts are written out.
 */
package com.callalin.datasdk.feature.systemsnapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.callalin.datasdk.feature.emulator.NPAEmulatorInfo;
import com.callalin.datasdk.util.NPALogger;

import java.io.File;
import java.util.Locale;

public enum NPASystemInfo {
    /**
     * The single constant gives one shared instance, and its mutable fields are state that every
     * caller shares.
     */
    INSTANCE;

    public static NPASystemInfo getInstance() { return INSTANCE; }

    //Debug----------------------------
    private String emulatorType;
    //------------------------
    //Static 정보 수집
    private String osName;
    private String osPlatform;
    private String deviceName;
    private String deviceCodeName;
    private String versionName;
    private long versionCode;
    private String appLocale;
    private boolean systemSnapshotOn;
    private String countryName;

    //Dynamic 정보 수집
    private String networkType;
    /**
     * Sizes are kept as whole-megabyte strings such as "512MB", and they stay null until the first
     * memory or storage load.
     */
    private String totalMem,freeMem,usageMem,totalStorage,freeStorage,usageStorage;

    /**
     * This stays null until initialize or setApplicationContext is called, and the memory and
     * network lookups check it before using it.
     */
    private Context applicationContext = null;


    /**
     * The context must be stored before emulator detection and loadAppInfo read it. Calling
     * initialize again replaces the context and reloads the details, but keeps any appLocale
     * already set.
     */
    public void initialize(Context applicationContext) {
        this.applicationContext = applicationContext;

        emulatorType = NPAEmulatorInfo.getInstance().detectEmulator(this.applicationContext);
        NPALogger.i("Emulator Type : " + emulatorType);

        loadDeviceInfo();

        loadAppInfo(this.applicationContext);
    }

    /**
     * The localized label resource is preferred, then the non-localized label. A fixed placeholder
     * is returned when neither exists or the lookup throws.
     */
    static public String getApplicationName(Context context) {
        try{
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means there is no resource id, so getString is skipped for it.
            if (stringId != 0) return context.getString(stringId);
            if (applicationInfo.nonLocalizedLabel != null) return applicationInfo.nonLocalizedLabel.toString();
        }
        catch(Resources.NotFoundException e){
            NPALogger.e("getApplicationName Resources.NotFoundException : " + e.getMessage());
        }
        catch(Exception e){
            NPALogger.e("getApplicationName Exception : " + e.getMessage());
        }
        return "Not_Loaded_ApplicationName";
    }

    /**
     * Returns "unknown" only when the package lookup fails, and otherwise returns versionName as
     * it stands.
     */
    static public String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if(packageInfo == null) return "unknown";
        return packageInfo.versionName;
    }

    /**
     * Looks up this app's own package with no flags and returns null when it is not found, so
     * callers must null-check the result.
     */
    static public PackageInfo getPackageInfo(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        }catch (PackageManager.NameNotFoundException e){
            NPALogger.e("getPackageInfo NameNotFoundException : " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns false and leaves every field unchanged when the context is null or the package info
     * is missing.
     */
    public boolean loadAppInfo(Context context) {
        if( context == null ) return false;
        PackageInfo packageInfo = getPackageInfo(context);
        if(packageInfo == null) return false;

        versionName = packageInfo.versionName;
        // getLongVersionCode exists from API 28 on, and older releases read the int versionCode,
        // which is widened to long.
        if (Build.VERSION.SDK_INT >= 28)
            versionCode = packageInfo.getLongVersionCode();
        else
            versionCode = packageInfo.versionCode;

        NPALogger.i("app_version :" + versionName + ", app_version_code:" + versionCode);

        //Locale은 별도로 할당된게 없다면 디폴트를 적용한다.
        if(appLocale == null || appLocale.isEmpty()) {
            NPALogger.i("App Locale is Using Default Value!");
            // Locale.toString gives forms such as en_US. A locale set earlier through setAppLocale
            // is kept instead of this default.
            appLocale = Locale.getDefault().toString();
        }
        NPALogger.i("app_locale:" + appLocale);

        return true;
    }

    /**
     * Reads only Build constants, so it needs no context. For example, release 13 gives the osName
     * "Android 13".
     */
    public void loadDeviceInfo() {
        //Setting Valude
        osName = "Android " + android.os.Build.VERSION.RELEASE;
        osPlatform = "android";
        deviceName = Build.MODEL;
        deviceCodeName = Build.DEVICE;
        NPALogger.i("OS name : " + osName + ", OS Platform : " + osPlatform + ", Device Model : " + deviceName);
    }

    /**
     * Runs in a fixed order: network, then memory, then storage. An exception in an earlier step
     * skips the later ones and returns false, and those fields keep their previous values.
     */
    public boolean loadDynamicSystemInfo() {
        try {
            loadNetWorkType();
            loadMemoryInfo();
            loadStorageInfo();
            return true;
        } catch (Exception e) {
            NPALogger.e("loadConnectState Exception : " + e.toString());
            return false;
        }

    }

    public synchronized boolean loadMemoryInfo(){
        if(applicationContext == null)return false;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // MemoryInfo reports bytes, and integer division by 1048576 truncates. For example,
        // 3221225472 bytes gives "3072MB". Usage is total minus available, worked out in bytes
        // before dividing.
        totalMem = mi.totalMem/(1024 * 1024) + "MB";
        freeMem = mi.availMem/(1024 * 1024) + "MB";
        usageMem = (mi.totalMem - mi.availMem)/(1024*1024)+ "MB";

        return true;
    }

    /**
     * Both sizes measure the directory that getAvailableStorageFile picks. A failed StatFs gives
     * -1, which divides to 0 and shows as "0MB", yet the method still returns true.
     */
    public synchronized boolean loadStorageInfo(){
        long total =loadTotalStorage();
        long free = loadFreeStorage();

        totalStorage = total/(1024*1024) + "MB";
        freeStorage = free/(1024*1024) + "MB";
        usageStorage = (total - free)/(1024*1024) + "MB";

        return true;
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount is treated as unavailable.
     */
    private boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Picks the directory whose file system is measured: the data directory on API 29 and above,
     * external storage below that when it is mounted, and the data directory otherwise.
     */
    private File getAvailableStorageFile() {
        File availableStorageFile;

        if (Build.VERSION.SDK_INT >= 29) { //Android 10이상부터 접근 허용 안됨.
            availableStorageFile = Environment.getDataDirectory();
        } else if (externalMemoryAvailable()) {
            availableStorageFile = Environment.getExternalStorageDirectory();
        } else {
            availableStorageFile = Environment.getDataDirectory();
        }
        return availableStorageFile;
    }

    /**
     * Free bytes are block size times available blocks, so 4096-byte blocks with 1000000 available
     * give 4096000000. Returns -1 when StatFs rejects the path.
     */
    private long loadFreeStorage(){
        long size;
        File rootDir = getAvailableStorageFile();
        StatFs statfs = null;
        try{
            statfs = new StatFs(rootDir.getPath());
        }catch (IllegalArgumentException e) {
            NPALogger.e("LoadFreeStorage Exception : " + e.toString());
            return -1;
        }
        size = (statfs.getBlockSizeLong() *  statfs.getAvailableBlocksLong());
        return size;
    }

    /**
     * Works like loadFreeStorage but counts every block, so the result is the file system's total
     * size, or -1 on failure.
     */
    private long loadTotalStorage(){
        long size;
        File rootDir = getAvailableStorageFile();
        StatFs statfs = null;
        try {
            statfs = new StatFs(rootDir.getPath());
        }catch (IllegalArgumentException e) {
            NPALogger.e("LoadTotalStorage Exception : " + e.toString());
            return -1;
        }
        size = (statfs.getBlockSizeLong() * statfs.getBlockCountLong());
        return size;
    }

    /**
     * Caches the current type for getNetworkType, while isCurrentNetworkUnavailable queries afresh
     * on each call.
     */
    public synchronized void loadNetWorkType(){
        networkType = getCurrentNetworkType();
    }

    public boolean isCurrentNetworkUnavailable(){
        // Only the "not" value counts as unavailable, so either wifi or mobile means the network
        // is available.
        return getCurrentNetworkType().equals(VALUE_NETWORK_TYPE_NOT_CONNECT);
    }

    /**
     * Returns the not-connected value when the context, the connectivity service or the
     * capabilities are missing.
     */
    synchronized public String getCurrentNetworkType(){
        if(applicationContext == null){
            NPALogger.i("loadConnectState(), application Context is null!");
            return VALUE_NETWORK_TYPE_NOT_CONNECT;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null) {
            return VALUE_NETWORK_TYPE_NOT_CONNECT;
        }

        boolean isWifi,isMobile;
        Network currentNetwork;
        NetworkCapabilities networkCapabilities;

        currentNetwork = connectivityManager.getActiveNetwork();
        // A null capabilities result is reported as not connected.
        networkCapabilities = connectivityManager.getNetworkCapabilities(currentNetwork);
        if(networkCapabilities == null) {
            return VALUE_NETWORK_TYPE_NOT_CONNECT;
        }

        isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

        NPALogger.i("Connectivity state Wifi: " + isWifi + ", Mobile Network : " + isMobile);

        //네트워크 타입을 반영한다.
        if(isWifi) return VALUE_NETWORK_TYPE_WIFI_CONNECT;
        // Wifi is checked first, so a network with both transports reports wifi. Transports other
        // than wifi and cellular, such as ethernet, fall to the not-connected value.
        if(isMobile) return  VALUE_NETWORK_TYPE_MOBILE_CONNECT;
        return  VALUE_NETWORK_TYPE_NOT_CONNECT;
    }

    //Snapshot On/Off 적용
    public boolean isSystemSnapshotOn() {
        // This flag is held only in memory and is false until setSystemSnapshotOn is called.
        return systemSnapshotOn;
    }

    public void setSystemSnapshotOn(boolean systemSnapshotOn) {
        this.systemSnapshotOn = systemSnapshotOn;
    }

    //RO
    public String getOsName() {
        // The OS and device getters return null until initialize or loadDeviceInfo has run.
        return osName;
    }

    public String getOsPlatform() { return osPlatform; }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceCodeName() { return deviceCodeName; }

    /**
     * versionName and versionCode stay null and 0 when loadAppInfo fails or has not run.
     */
    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public void setAppLocale(String appLocale) { this.appLocale = appLocale; }

    public String getCountryName() {
        return  countryName;
    }

    public void setCountryName(String countryName) { this.countryName = countryName; }

    /**
     * The memory and storage getters return cached strings such as "3072MB", or null before the
     * first load.
     */
    public String getTotalMem() {
        return totalMem;
    }

    public String getUsageMem() {
        return usageMem;
    }

    public String getFreeMem() {
        return freeMem;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public String getUsageStorage() {
        return usageStorage;
    }

    public String getFreeStorage() {
        return freeStorage;
    }

    //현재 free storage 용량의 30%를 반환한다.
    public long freeStorageForLimitSize(){
        // Storage is read live rather than taken from the cached string. Multiplying before
        // dividing keeps precision, so 10000000 free bytes give 3000000. A failed lookup of -1
        // gives -30 / 100, which is 0.
        long freeStorage = loadFreeStorage();
        return (freeStorage * 30) / 100; //30%
    }



    public String getNetworkType() {
        return networkType;
    }

    public String getEmulatorType() {return emulatorType;}

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Replaces the context used by the memory and network lookups without reloading the device or
     * app details.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }



    //Constants Start----------------------------------------------------------------------------------------
    public final static String META_KEY_SYSTEM_SNAPSHOT_ON = "com.callalin.platform.AnalyticsSystemSnapshotOn";

    /**
     * Type name that marks a record as a system snapshot.
     */
    public final static String KEY_SYSTEM_TYPE = "NXLog_SystemSnapshotM";


    public final static String KEY_SYSTEM_INFO_EXTRA = "extras";
    public final static String KEY_EMULATOR_TYPE = "appplayertype";
    public final static String KEY_OS_NAME = "os_name";
    public final static String KEY_OS_PLATFORM = "os_platform";
    public final static String KEY_DEVICE_NAME = "device_name";
    public final static String KEY_COUNTRY_NAME = "country_name";
    public final static String KEY_APP_VERSION = "app_version";
    public final static String KEY_APP_VERSION_CODE = "app_version_code";
    public final static String KEY_APP_LOCALE = "app_locale";
    public final static String KEY_APP_NAME = "app_name";
    public final static String KEY_TOTAL_MEMORY = "total_memory";
    public final static String KEY_USAGE_MEMORY = "usage_memory";
    public final static String KEY_FREE_MEMORY = "free_memory";
    public final static String KEY_TOTAL_STORAGE = "total_storage";
    public final static String KEY_USAGE_STORAGE = "usage_storage";
    public final static String KEY_FREE_STORAGE = "free_storage";
    public final static String KEY_APPSTATE= "appstate";


    public final static String KEY_NETWORK_TYPE = "network_type";
    /**
     * These are the three values getCurrentNetworkType can return, and they are cached in
     * networkType.
     */
    public static final String VALUE_NETWORK_TYPE_MOBILE_CONNECT = "mobile";//이동통신망을 너타낸다.
    public static final String VALUE_NETWORK_TYPE_WIFI_CONNECT   = "wifi";//wifi 모드 일때
    public static final String VALUE_NETWORK_TYPE_NOT_CONNECT    = "not";//연결 안된 상태
    //Constants End -----------------------------------------------------------------------------------------
}
