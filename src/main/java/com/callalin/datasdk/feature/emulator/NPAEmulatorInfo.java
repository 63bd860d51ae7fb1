/*
 * Classifies the running device as a named emulator, an unidentified emulator or a real device,
 * and detectEmulator returns one of the string constants declared here. It runs its checks in a
 * fixed order and returns at the first one that fires: system properties read through reflection,
 * /proc files, the default home launcher's package, a platform feature flag, Build field patterns,
 * and finally a heuristic that combines CPU ABI, root traces, baseband and telephony type. When a
 * generic emulator signal fires, detectEmulatorFeature collects keyword hits from sensor
 * descriptions and launcher packages, and filterEumlatorInfo reduces them to one name. The single
 * enum constant holds only two fixed lookup arrays, and nothing writes to them after
 * initialisation.
 */
package com.callalin.datasdk.feature.emulator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.callalin.datasdk.util.NPALogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Enum singleton: INSTANCE and getInstance() return the same object, and the JVM creates it once.
 */
public enum NPAEmulatorInfo {
    INSTANCE;


    // No Emulator
    public static final String VALUE_NO_EMULATOR = "NoEmulator";
    // Google play games
    public static final String VALUE_GOOGLE_PLAY_GAMES_EMULATOR = "Gpg";
    // Emulator Name
    public static final String NAME_EMULATOR_UNKNOWN = "Unknown_Emulator";
    public static final String NAME_EMULATOR_GENYMOTION = "Genymotion";
    public static final String NAME_EMULATOR_BLUESTACKS = "Bluestacks";
    public static final String NAME_EMULATOR_NOX = "Nox";
    public static final String NAME_EMULATOR_MEMU = "Memu";
    public static final String NAME_EMULATOR_MUMU = "Mumu";
    public static final String NAME_EMULATOR_LDPLAYER = "Ldplayer";
    public static final String NAME_EMULATOR_MOMO = "Momo";
    public static final String NAME_EMULATOR_AOSP = "Aosp";

    // NoxPlayer's Launcher Package
    public static final String PACKAGE_LAUNCHER_NOX = "com.vphone";
    // Memu's Launcher Package
    public static final String PACKAGE_LAUNCHER_MEMU = "com.microvirt";
    // LDPlayer's Launcher Package
    public static final String PACKAGE_LAUNCHER_LDPLAYER = "com.ldmnq";
    // Bluestacks normal Launcher Package
    public static final String PACKAGE_LAUNCHER_BLUESTACKS = "com.bluestacks";
    // New BlueStacks Launcher Package
    public static final String PACKAGE_LAUNCHER_BLUESTACKS_NEW = "com.uncube";

    // Emulator Features
    private String[] emulatorFeatures = {"bluestacks", "uncube", "mmstore", "momo", "mumu", "memu",
            "ldplayer", "nox", "genymotion", "aosp"};

    //rooting File path
    private String[] binaryPaths = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/system/app/Superuser.apk", "/cache",
            "/data", "/dev"
    };

    public static NPAEmulatorInfo getInstance() {
        return INSTANCE;
    }


    /**
     * Order matters because each named check returns at once. Vendor-specific property checks come
     * first, then qemu properties, the launcher name and the feature flag. Only after those does
     * it fall back to Build patterns, EGL and the combined heuristic. It returns VALUE_NO_EMULATOR
     * only when the final heuristic is false.
     */
    public String detectEmulator(Context context) {
        // Resolved once up front because both the launcher-name check and every later
        // detectEmulatorFeature call reuse it.
        String launcherPackageName = getLauncherPackageName(context);
        String generalEmulatorName = getGeneralEmulatorName(launcherPackageName);

        String result;

        // Evaluated here, but its value is only consulted after all the named detections have
        // failed.
        boolean checkBasicEmulator = checkBasicEmulator();

        // MEmu-specific detection with multiple properties
        if (checkMemuSpecificProperties()) {
            NPALogger.i("MEmu Play detected via specific properties");
            result = NAME_EMULATOR_MEMU;
            return result;
        }

        // MuMu-specific detection
        if (checkMumuSpecificProperties()) {
            NPALogger.i("MuMu Player detected via specific properties");
            result = NAME_EMULATOR_MUMU;
            return result;
        }

        // QEMU-based emulator detection
        String qemuResult = detectQemuEmulator();
        if (qemuResult != null) {
            NPALogger.i("QEMU-based emulator detected: " + qemuResult);
            result = qemuResult;
            return result;
        }

        // A non-null value means the default home launcher's package contained one of the
        // PACKAGE_LAUNCHER_* prefixes, or was rewritten to one by getLauncherPackageName.
        if (generalEmulatorName != null) {
            NPALogger.d("GeneralEmulator Name : " + generalEmulatorName);
            result = generalEmulatorName;
            return result;
        }

        if (detectGooglePlayGamesEmulator(context)) {
            NPALogger.d("Google play games Emulator Detected!");
            result = VALUE_GOOGLE_PLAY_GAMES_EMULATOR;
            return result;
        }

        // Default result for the emulator branches below. It survives when a generic signal fires
        // but no keyword identifies the product.
        result = NAME_EMULATOR_UNKNOWN;

        // Build fields already say emulator, so the only remaining question is which one. The
        // result is Unknown when no feature keyword is found.
        if (checkBasicEmulator) {
            NPALogger.i("Basic Emulator : " + checkBasicEmulator);
            String detectedEmulator = detectEmulatorFeature(context, launcherPackageName);
            if (detectedEmulator == null) {
                return result;
            }
            result = detectedEmulator;
            return result;
        }

        // If EGL emulation is detected, try to identify the specific emulator type
        String egl = getSystemProperty("ro.hardware.egl", "");
        // Unlike the branch above, a miss here does not settle the answer. Execution falls through
        // to the heuristic, which can still report a real device.
        if ("emulation".equals(egl)) {
            NPALogger.i("EGL emulation detected - checking emulator features");
            String detectedEmulator = detectEmulatorFeature(context, launcherPackageName);
            if (detectedEmulator != null) {
                NPALogger.i("Emulator identified via EGL + features: " + detectedEmulator);
                return detectedEmulator;
            }
            // Continue with other checks instead of returning Unknown immediately
            NPALogger.d("EGL emulation detected but emulator not identified - continuing checks");
        }

        boolean checkBaseBandVersion = doesBasebandVersionExist();
        boolean checkx86Abi = checkCpuAbix86();
        boolean checkTelephonyTypeExist = doesTelephonyTypeExist(context);
        boolean checkRooting = checkRooting();

        NPALogger.i("Check Baseband Version : " + checkBaseBandVersion //
                + ", Telephony type exist : " + checkTelephonyTypeExist //
                + ", Rooted Device : " + checkRooting + ", x86 abi : " + checkx86Abi);


        // Because && binds tighter than ||, this reads as x86 || rooted || (baseband &&
        // !telephony). Example: an ARM phone with no su binary, a non-empty baseband and GSM
        // telephony gives false || false || (true && false) = false, so the device counts as real.
        boolean isEmulator = checkx86Abi || checkRooting
                || checkBaseBandVersion && !checkTelephonyTypeExist;

        if (isEmulator) {
            String detectedEmulator = detectEmulatorFeature(context, launcherPackageName);
            if (detectedEmulator != null) {
                // With no feature match, result keeps NAME_EMULATOR_UNKNOWN from the earlier
                // assignment.
                result = detectedEmulator;
            }
            NPALogger.i("Filtered Emulator Info : " + result);
        } else {
            NPALogger.i("This Real Device! No Emulator");
            result = VALUE_NO_EMULATOR;
        }

        return result;
    }


    public boolean detectGooglePlayGamesEmulator(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // True only when the package manager reports this exact system feature name.
        return packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }


    /**
     * Sensor-derived keywords are added before the launcher entry, and filterEumlatorInfo gives
     * the earliest matching entry priority, so sensor hits win over launcher hits.
     */
    public String detectEmulatorFeature(Context context, String launcherPackageName) {
        List<String> featureCheckList = new ArrayList<String>();

        List<String> sensorList = checkSensorInfo(context);
        if (sensorList != null) {
            featureCheckList.addAll(sensorList);
        }

        // findLauncherAppList falls back to the passed launcher name, so this is non-null whenever
        // a home launcher resolved, even when no installed package matched.
        String appInfo = findLauncherAppList(context, launcherPackageName);
        if (appInfo != null) {
            featureCheckList.add(appInfo);
        }

        String emulatorName = filterEumlatorInfo(featureCheckList);
        return emulatorName;
    }

    /**
     * Both probes always run, so both results are logged even when the first is already true.
     */
    public boolean checkRooting() {
        boolean isFindTestKey = detectTestKeys();
        boolean isSuperUser = checkForSuBinary();

        NPALogger.i("find TestKey : " + isFindTestKey + ", Su binary :" + isSuperUser);

        if (isFindTestKey || isSuperUser) {
            return true;
        }
        return false;
    }


    public boolean detectTestKeys() {
        String tag = Build.TAGS;
        NPALogger.d("Build Tags : " + tag);
        // Build.TAGS lists comma-separated tags, and a release-signed build does not include
        // test-keys.
        if (tag != null && tag.contains("test-keys")) {
            return true;
        }
        return false;
    }


    public boolean checkForSuBinary() {
        return checkForBinary("su");
    }

    public boolean checkForBinary(String filename) {
        // Returns on the first hit. Example: "/system/xbin/" plus "su" checks /system/xbin/su.
        for (String path : binaryPaths) {
            File f = new File(path, filename);
            boolean fileExists = f.exists();
            if (fileExists) {
                NPALogger.i("file exist path : " + f + ", fileExist : " + fileExists);
                return true;
            }
        }
        return false;
    }


    public boolean checkBasicEmulator() {
        boolean result = false;
        // Any single match among these fingerprint, model, manufacturer, hardware and product
        // patterns is enough. The checks are case-sensitive except the droid4x one, which
        // lowercases MODEL first.
        result = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.toLowerCase().contains("droid4x") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("vbox86") || Build.PRODUCT.equals("sdk") || Build.PRODUCT
                .equals("google_sdk") || Build.PRODUCT.equals("sdk_x86") || Build.PRODUCT
                .equals("vbox86p") || Build.MODEL.contains("x86");


        if (result)
            return true;
        // Requires both BRAND and DEVICE to start with "generic". Either one alone is not enough.
        result |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (result)
            return true;
        result |= "google_sdk".equals(Build.PRODUCT);
        return result;
    }



    public boolean doesBasebandVersionExist() {
        String baseBandVersion = Build.getRadioVersion();

        NPALogger.i("base band : " + baseBandVersion);

        // Build.getRadioVersion can return null when no radio is present, and both null and empty
        // count as no baseband.
        if (baseBandVersion != null && !baseBandVersion.isEmpty())
            return true;
        return false;
    }


    public boolean doesTelephonyTypeExist(Context context) {

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return false;

        int phoneType = telephonyManager.getPhoneType();

        boolean result = false;
        String typeName = "";
        // Any phone type not listed here, and PHONE_TYPE_NONE, leaves result false and typeName
        // empty.
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_SIP: {
                typeName = "PHONE_TYPE_SIP";
                result = true;
                break;
            }
            case TelephonyManager.PHONE_TYPE_CDMA: {
                typeName = "PHONE_TYPE_CDMA";
                result = true;
                break;
            }
            case TelephonyManager.PHONE_TYPE_GSM: {
                typeName = "PHONE_TYPE_GSM";
                result = true;
                break;
            }
            case TelephonyManager.PHONE_TYPE_NONE: {
                typeName = "PHONE_TYPE_NONE";
                result = false;
                break;
            }
        }
        NPALogger.i("Current Telephony type : " + typeName);
        return result;
    }


    public String getGeneralEmulatorName(String packageName) {
        if (packageName == null) {
            return null;
        }
        // Substring tests run in this order and the first wins. Both "com.bluestacks.launcher" and
        // "com.uncube.launcher" map to NAME_EMULATOR_BLUESTACKS.
        if (packageName.contains(PACKAGE_LAUNCHER_NOX)) {
            return NAME_EMULATOR_NOX;
        } else if (packageName.contains(PACKAGE_LAUNCHER_MEMU)) {
            return NAME_EMULATOR_MEMU;
        } else if (packageName.contains(PACKAGE_LAUNCHER_LDPLAYER)) {
            return NAME_EMULATOR_LDPLAYER;
        } else if (packageName.contains(PACKAGE_LAUNCHER_BLUESTACKS)) {
            return NAME_EMULATOR_BLUESTACKS;
        } else if (packageName.contains(PACKAGE_LAUNCHER_BLUESTACKS_NEW)) {
            return NAME_EMULATOR_BLUESTACKS;
        }
        return null;
    }


    public String getLauncherPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that would handle the home intent as the default. The result is
        // null when no default launcher resolves.
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String name = null;
        if (info != null && info.activityInfo != null) {
            ActivityInfo activityInfo = info.activityInfo;
            name = activityInfo.packageName;
            // Also check activity name for BlueStacks launchers
            if (activityInfo.name != null) {
                String activityName = activityInfo.name.toLowerCase();
                NPALogger.d("Launcher Activity Name : " + activityInfo.name);
                // A case-insensitive hit on the activity class name replaces the package with
                // PACKAGE_LAUNCHER_BLUESTACKS, so getGeneralEmulatorName later maps it to
                // NAME_EMULATOR_BLUESTACKS.
                if (activityName.contains("bluestacks")) {
                    NPALogger.i("Detected BlueStacks via activity name");
                    name = PACKAGE_LAUNCHER_BLUESTACKS;
                }
            }
        }
        NPALogger.i("Launcher Package Name : " + name);
        return name;
    }


    public String findLauncherAppList(Context context, String launcherName) {
        String result = launcherName;

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager manager = context.getPackageManager();
        // Lists every activity that appears in the app drawer, not just the default home launcher.
        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(launchIntent, 0);
        if (resolveInfos == null) {
            NPALogger.e("NPAEmulatorInfo.findLauncerAppList(), ResoulveInfo is Null.");
            return result;
        }

        for (ResolveInfo info : resolveInfos) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null)
                continue;

            String pkgName = activityInfo.packageName;
            String total_Info = activityInfo.toString();

            NPALogger.d("Check Package Name : " + pkgName + ", total_Info : " + total_Info);

            // Only the package name is tested, total_Info is just logged. Within one package a
            // launcher-prefix match beats a keyword match, and the first package that matches
            // either one ends the scan.
            String generalName = getGeneralEmulatorName(pkgName);

            if (generalName != null) {
                return generalName;
            }

            String appInfo = getEmulatorType(pkgName);
            if (appInfo != null) {
                return appInfo;
            }

        }
        // No package matched, so the caller's launcher name is returned unchanged. It may be null.
        return result;
    }


    /**
     * Returns the first keyword from emulatorFeatures that appears in the lowercased text, or
     * null.
     */
    public String getEmulatorType(String total_Info) {
        if (total_Info == null)
            return null;

        String result = null;
        for (String type : emulatorFeatures) {
            // Array order decides ties. Example: "com.example.mumu.memu" matches "mumu" first
            // because "mumu" precedes "memu" in the array.
            if (total_Info.toLowerCase().contains(type)) {
                NPALogger.i("Emulator feature : " + type + ", Data : " + total_Info);
                result = type;
                break;
            }
        }
        return result;
    }


    /**
     * Only the default accelerometer and linear-acceleration sensors are inspected. Each one's
     * toString, which includes its name and vendor, is scanned for emulator keywords.
     */
    public List<String> checkSensorInfo(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        List<String> result = new ArrayList<>();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            String emulatorType = getEmulatorType(accelerometer.toString());
            if (emulatorType != null) {
                result.add(emulatorType);
            }
        }

        Sensor linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (linearAcceleration != null) {
            String emulatorType = getEmulatorType(linearAcceleration.toString());
            if (emulatorType != null) {
                result.add(emulatorType);
            }
        }


        // Returns null rather than an empty list, which is why detectEmulatorFeature null-checks
        // it.
        return result.isEmpty() ? null : result;

    }


    /**
     * Reduces keyword hits to one name. preference is only ever set to HIGH_PREFERENCE (2), so
     * every HIGHEST_PREFERENCE test passes, and the first entry matching a named product returns
     * at once. Checks are case-sensitive against lowercase keywords.
     */
    public String filterEumlatorInfo(List<String> featureCheckList) {
        if (featureCheckList == null || featureCheckList.isEmpty())
            return null;
        final int MIDDLE_PREFERENCE = 1;
        final int HIGH_PREFERENCE = 2;
        final int HIGHEST_PREFERENCE = 3;
        int preference = -9999;
        String featureName = "";

        // Example: ["aosp", "nox"] gives "Aosp" with preference 2 on the first pass, then "nox"
        // returns NAME_EMULATOR_NOX. A named product beats aosp regardless of position.
        for (String feature : featureCheckList) {
            if (feature.contains("mmstore") || feature.contains("momo")) {
                if (preference < HIGHEST_PREFERENCE) {
                    return NAME_EMULATOR_MOMO;
                }
                continue;
            }

            if (feature.contains("bluestacks") || feature.contains("uncube")) {
                if (preference < HIGHEST_PREFERENCE) {
                    return NAME_EMULATOR_BLUESTACKS;
                }
                continue;
            }

            if (feature.contains("genymotion")) {
                if (preference < HIGHEST_PREFERENCE) {
                    return NAME_EMULATOR_GENYMOTION;
                }
                continue;
            }

            if (feature.contains("mumu")) {
                if (preference < HIGHEST_PREFERENCE) {
                    return NAME_EMULATOR_MUMU;
                }
                continue;
            }

            if (feature.contains("memu")) {
                if (preference < HIGHEST_PREFERENCE) {
                    return NAME_EMULATOR_MEMU;
                }
                continue;
            }

            if (feature.contains("nox")) {
                if (preference < HIGHEST_PREFERENCE) {
                    return NAME_EMULATOR_NOX;
                }
                continue;
            }

            // Recorded but not returned, so a later named product can still override it.
            if (feature.contains("aosp")) {
                if (preference < HIGH_PREFERENCE) {
                    featureName = NAME_EMULATOR_AOSP;
                    preference = HIGH_PREFERENCE;
                }
                continue;
            }

            // Any other string is kept as-is only if nothing has been recorded yet. Example: ["x",
            // "aosp"] yields "x", because preference is already 2 when "aosp" arrives.
            if (preference < MIDDLE_PREFERENCE) {
                featureName = feature;
                preference = HIGH_PREFERENCE;
            }
        }
        return featureName;
    }


    /**
     * Checks whether any supported ABI is x86
     */
    public boolean checkCpuAbix86() {
        boolean checkValue = false;

        String[] supported_abis = Build.SUPPORTED_ABIS;

        for (String abi : supported_abis) {
            NPALogger.i("Check CPU Abi : " + abi);
            // Substring match, so both "x86" and "x86_64" count.
            if (abi.contains("x86")) {
                return true;
            }
        }

        return checkValue;
    }

    /**
     * Get Android system property using reflection
     */
    private String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure,
            // from lookup to invoke, yields defaultValue.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            NPALogger.e("Failed to get system property: " + key + ", error: " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * MEmu Play detection based on fingerprint, kernel signature and build host
     */
    public boolean checkMemuSpecificProperties() {
        // Check build fingerprint for mv-dev pattern
        String fingerprint = Build.FINGERPRINT;
        // The same "mv-dev" marker is checked in three places: fingerprint, kernel version and
        // build host. Any one of them is enough.
        if (fingerprint != null && fingerprint.contains("mv-dev")) {
            NPALogger.i("MEmu Play detected: build fingerprint contains 'mv-dev' pattern");
            return true;
        }

        // Check kernel signature in /proc/version for mv-dev build host
        if (checkMemuKernelSignature()) {
            NPALogger.i("MEmu Play detected: kernel signature contains 'mv-dev' build host");
            return true;
        }

        // Check build host
        String buildHost = getSystemProperty("ro.build.host", "");
        // The empty default means a missing property matches neither test.
        if ("se.infra".equals(buildHost) || buildHost.startsWith("mv-dev")) {
            NPALogger.i("MEmu Play detected: build host pattern '" + buildHost + "'");
            return true;
        }

        return false;
    }

    /**
     * Check kernel signature in /proc/version for mv-dev pattern
     */
    private boolean checkMemuKernelSignature() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/version"));
            // Only the first line is read. Any IOException is logged and counts as no signature.
            String line = reader.readLine();
            reader.close();

            if (line != null && line.contains("mv-dev")) {
                NPALogger.i("MEmu kernel signature detected in /proc/version: mv-dev build host");
                return true;
            }
        } catch (IOException e) {
            NPALogger.d("Could not read /proc/version: " + e.getMessage());
        }
        return false;
    }

    /**
     * MuMu Player detection based on specific system properties
     */
    public boolean checkMumuSpecificProperties() {
        // Check for MuMu-specific user name
        String buildUser = getSystemProperty("ro.build.user", "");
        // These are three independent exact or prefix matches on build properties, and the first
        // hit returns true.
        if ("examplebuilder".equals(buildUser)) {
            NPALogger.i("MuMu Player detected: build user 'examplebuilder'");
            return true;
        }

        // Check for MuMu-specific build flavor
        String buildFlavor = getSystemProperty("ro.build.flavor", "");
        if (buildFlavor.startsWith("missi_")) {
            NPALogger.i("MuMu Player detected: missi build flavor pattern '" + buildFlavor + "'");
            return true;
        }

        // Check for generic MuMu build ID
        String buildId = getSystemProperty("ro.build.id", "");
        if ("W528JS".equals(buildId)) {
            NPALogger.i("MuMu Player detected: build ID 'W528JS'");
            return true;
        }

        return false;
    }

    /**
     * Detect QEMU-based emulators like MuMu Player and others
     */
    public String detectQemuEmulator() {
        // Check for QEMU-specific properties
        String qemuMainKeys = getSystemProperty("qemu.hw.mainkeys", "");
        String qemuHvPlatform = getSystemProperty("ro.build.hv.platform", "");

        // Either signal counts: any non-empty qemu.hw.mainkeys value, or a platform value exactly
        // equal to "qemu".
        if (!qemuMainKeys.isEmpty() || "qemu".equals(qemuHvPlatform)) {
            NPALogger.i("QEMU properties detected - qemu.hw.mainkeys: " + qemuMainKeys +
                       ", hv.platform: " + qemuHvPlatform);

            // Try to identify specific emulator based on additional characteristics
            if (checkMumuSpecificProperties()) {
                return NAME_EMULATOR_MUMU;
            }

            // Check for generic CPU characteristics that might indicate specific emulators
            boolean cpuImplementer = checkGenericCpuInfo();

            // MuMu-specific hardware signatures
            String buildHost = getSystemProperty("ro.build.host", "");
            // The host must be exactly twelve lowercase hex characters. "0123456789ab" matches and
            // "0123456789AB" does not. The CPU check must also be true.
            if (buildHost.matches("^[0-9a-f]{12}$") && cpuImplementer) {
                NPALogger.i("QEMU emulator with MuMu-like characteristics detected");
                return NAME_EMULATOR_MUMU;
            }

            NPALogger.i("QEMU-based emulator detected but not specifically identified");
            // The qemu properties confirmed an emulator, so this returns a non-null name even
            // though no product was identified.
            return NAME_EMULATOR_UNKNOWN;
        }

        return null;
    }

    /**
     * Check generic CPU implementer patterns that might indicate specific emulators
     */
    public boolean checkGenericCpuInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            boolean hasCpuImplementer = false;
            boolean hasCpuPart = false;

            // Each line is tested independently, so the implementer and part markers can come from
            // different lines or different cores.
            while ((line = reader.readLine()) != null) {
                if (line.contains("CPU implementer") && line.contains("0x61")) {
                    hasCpuImplementer = true;
                    NPALogger.i("Generic CPU implementer detected: 0x61");
                }
                if (line.contains("CPU part") && line.contains("0x000")) {
                    hasCpuPart = true;
                    NPALogger.i("Generic CPU part detected: 0x000");
                }
                // Stops reading once both markers are seen, since nothing further can change the
                // result.
                if (hasCpuImplementer && hasCpuPart) {
                    break;
                }
            }
            reader.close();
            // Either marker alone is enough for true. A read failure is logged and returns false.
            return hasCpuImplementer || hasCpuPart;
        } catch (IOException e) {
            NPALogger.e("Failed to read /proc/cpuinfo: " + e.getMessage());
        }
        return false;
    }

}
