/*
 * Reads facts about this app and other installed packages through PackageManager: version name and
 * code, target SDK, package name, permission grants, a digest of the app's own signing
 * certificate, and whether a package is enabled. Both public signature helpers call the private
 * digest method and differ only in encoding: colon-separated upper-case hex or unwrapped Base64.
 * The installed-app check instead hashes another package's signers and compares each one with a
 * fixed Base64 value. Most failures are caught and become fallback values such as 0, -1, false or
 * an empty string.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.callalin.core.toylog.ToyLog;

import java.security.MessageDigest;
import java.util.Arrays;

public class NXPackageUtil {
    public static String getAppVersion(Context context) {

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi.versionName;
    }

    public static int getTargetSdkVersion(Context context) {

        String strPackageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the lookup throws or returns no info.
        int sdkVersion = 0;
        try {
            ApplicationInfo info = pm.getApplicationInfo(strPackageName, PackageManager.GET_META_DATA);

            if (info != null) {
                sdkVersion = info.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    public static int getAppVersionCode(Context context) {

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, so -1 marks failure.
        return -1;
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static boolean hasPermission(Context context, String... permissions) {

        // Stops at the first permission that is not granted. With no arguments the loop never runs
        // and the result is true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getHexStringSHA1FromKeyStore(Context context) {
        byte[] publicKey = getSHA1FromKeyStore(context);

        // An empty array means the digest could not be read. Both the hex and Base64 helpers turn
        // it into an empty string.
        if (publicKey.length <= 0) {
            return "";
        }

        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < publicKey.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255 so %02x prints two digits. Bytes
            // 0x0A and 0xFF give "0A:FF", with colons only between bytes.
            hexString.append(String.format("%02x", (publicKey[i] & 0xFF)).toUpperCase());
            if (i < publicKey.length - 1) {
                hexString.append(":");
            }
        }

        String strHexPublicKey = hexString.toString();
        ToyLog.v("Get HexString SHA1 From KeyStore. SHA1 : " + strHexPublicKey);

        return strHexPublicKey;
    }

    public static String getBase64SHA1FromKeyStore(Context context) {
        byte[] publicKey = getSHA1FromKeyStore(context);

        if (publicKey.length <= 0) {
            return "";
        }

        // NO_WRAP keeps the result on one line, with no trailing newline.
        return Base64.encodeToString(publicKey, Base64.NO_WRAP);
    }

    private static byte[] getSHA1FromKeyStore(Context context) {
        byte[] signaturePublicKey = new byte[0];

        try {
            ToyLog.d("Get SHA1 From KeyStore with Package Name : " + context.getPackageName());

            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (packageInfo == null) {
                return signaturePublicKey;
            }

            // A new digest is made for each signature and overwrites the last result, so with
            // several signatures only the last one's digest is returned.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(signature.toByteArray());
                signaturePublicKey = sha.digest();
            }

        } catch (Exception e) {
            ToyLog.d(Arrays.toString(e.getStackTrace()));
        }

        return signaturePublicKey;
    }

    public static boolean isToyControllerAppInstalled(PackageManager pm) {
        try {
            PackageInfo packageInfo;
            // API 28 and later read signing info; older releases read the signatures field. If the
            // package is not installed, getPackageInfo throws, which falls into the catch and
            // gives false.
            if (Build.VERSION.SDK_INT >= 28) {
                packageInfo = pm.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = pm.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNATURES);
            }

            Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= 28) {
                if (packageInfo.signingInfo != null) {
                    signatures = packageInfo.signingInfo.getApkContentsSigners();
                }
            } else {
                signatures = packageInfo.signatures;
            }

            if (signatures == null || signatures.length == 0) {
                return false;
            }

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            for (Signature sig : signatures) {
                messageDigest.update(sig.toByteArray());
                // digest() resets the MessageDigest, so each signer is hashed on its own.
                // Base64.DEFAULT ends its output with a newline, so the expected value ends with
                // one too.
                if ("8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n".equals(Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT))) {
                    return true;
                }
            }
        } catch (Exception e) {
            ToyLog.d("ToyControllerApp was not installed.");
        }
        return false;
    }

    /**
     * Any exception, including a package that is not installed, leaves the result false. The boxed
     * return is never null.
     */
    public static Boolean isAppEnabled(PackageManager pm, String packageName) {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                appStatus = ai.enabled;
            }

        } catch (Exception ignored) {

        }
        return appStatus;
    }
}
