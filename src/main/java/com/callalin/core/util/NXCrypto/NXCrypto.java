/*
 * Provides AES, RSA, HMAC-SHA256 and SHA hashing helpers over the standard javax.crypto and
 * java.security APIs. The instance methods encrypt and decrypt each pick a strategy from
 * NXToyCryptoType, wrap it in an anonymous NXToyEncrypt or NXToyDecrypt, run it once and turn any
 * exception into a logged null. Every AES-128 path goes through cipherWithAES128, which forces the
 * key to 16 bytes. The NPSN type first derives its key from a numeric seed in makeNPSNAES128Key.
 * The class keeps no mutable state, and the hex variants only pass byte results through
 * NXByteUtil.bytesToHexString.
 */
package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.interfaces.NXToyDecrypt;
import com.callalin.core.util.NXCrypto.interfaces.NXToyEncrypt;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NXCrypto {

    /**
     * Key lengths in bytes, 16 for AES-128 and 32 for AES-256; supplied keys are zero-padded or
     * truncated to exactly these sizes before use.
     */
    private final static int AES_KEY_SIZE_16 = 16;
    private final static int AES_KEY_SIZE_32 = 32;
    private final static String ALGORITHM_AES = "AES";
    private final static String ALGORITHM_RSA = "RSA";
    private final static String ALGORITHM_HMAC_SHA_256 = "HmacSHA256";
    private final static String CHARSET_UTF_8 = "UTF-8";
    /**
     * ECB with PKCS5 padding needs no IV, so the same key and plaintext always give the same
     * ciphertext.
     */
    private final static String CIPHER_TRANSFORMATION_AES = "AES/ECB/PKCS5Padding";
    private static final String CIPHER_TRANSFORMATION_AES_CBC = "AES/CBC/PKCS5Padding";
    private final static String CIPHER_TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";
    /**
     * Hex text that NXByteUtil.HexStringToBytes turns into key bytes on every COMMON encrypt or
     * decrypt.
     */
    private final static String COMMON_AES_KEY = "YOUR_COMMON_AES_KEY_HEX";
    /**
     * Used as a string key, UTF-8 encoded, for NXCOMSIGNUP decryption only.
     */
    private final static String NXCOM_SIGNUP_AES_KEY = "YOUR_NXCOM_SIGNUP_AES_KEY";
    private final static int RSA_EXPONENT_RADIX = 16;
    private final static int RSA_MODULUS_RADIX = 16;
    /**
     * These equal Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, so the mode checks in the cipher
     * helpers accept the Cipher constants that the public methods pass in.
     */
    public static final int CIPHER_ENCRYPT_MODE = 1;
    public static final int CIPHER_DECRYPT_MODE = 2;

    /**
     * aesSeed matters only for NPSN; a failed cipher or a type with no case here gives a logged
     * null instead of an exception.
     */
    public byte[] encrypt(byte[] src, NXToyCryptoType encryptType, long aesSeed) {

        NXToyEncrypt toyEncrypt = null;
        switch (encryptType) {
            case NONE:
                toyEncrypt = new NXToyEncrypt() {
                    @Override
                    public byte[] encrypt(byte[] encryptingData) throws Exception {
                        return encryptingData;
                    }
                };
                break;
            case NPSN:
                // The key is derived once, before the try, and captured by the anonymous class; if
                // derivation failed it is null, and cipherWithAES128 then returns null without
                // throwing.
                final byte[] npsnKey = makeNPSNAES128Key(aesSeed);
                toyEncrypt = new NXToyEncrypt() {
                    @Override
                    public byte[] encrypt(byte[] encryptingData) throws Exception {
                        return NXCrypto.encryptWithAES128(npsnKey, encryptingData);
                    }
                };
                break;
            case COMMON:
                toyEncrypt = new NXToyEncrypt() {
                    @Override
                    public byte[] encrypt(byte[] encryptingData) throws Exception {
                        return NXCrypto.encryptWithAES128(NXByteUtil.HexStringToBytes(COMMON_AES_KEY), encryptingData);
                    }
                };
                break;
        }

        try {
            // A type with no case above, such as NXCOMSIGNUP, leaves toyEncrypt null, and the
            // exception thrown below lands in the same catch and becomes a null result.
            if (toyEncrypt != null) {
                return toyEncrypt.encrypt(src);
            } else {
                throw new UnsupportedOperationException("encrypt instance is null, please check encryptType");
            }

        } catch (Exception e) {
            ToyLog.e("Catch exception. message is : " + e.getMessage());
            return null;
        }
    }

    /**
     * The caller must pass the same type and seed that were used to encrypt; otherwise the output
     * is wrong bytes or a caught exception that yields null.
     */
    public byte[] decrypt(byte[] src, NXToyCryptoType decryptType, long aesSeed) {

        NXToyDecrypt toyDecrypt = null;
        switch (decryptType) {
            case NONE:
                toyDecrypt = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] encryptingData) throws Exception {
                        return encryptingData;
                    }
                };
                break;
            case NPSN:
                final byte[] npsnKey = makeNPSNAES128Key(aesSeed);
                toyDecrypt = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] encryptingData) throws Exception {
                        return NXCrypto.decryptWithAES128(npsnKey, encryptingData);
                    }
                };
                break;
            case COMMON:
                toyDecrypt = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] encryptingData) throws Exception {
                        return NXCrypto.decryptWithAES128(NXByteUtil.HexStringToBytes(COMMON_AES_KEY), encryptingData);
                    }
                };
                break;
            case NXCOMSIGNUP:
                toyDecrypt = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] encryptingData) throws Exception {
                        return NXCrypto.decryptWithAES128(NXCOM_SIGNUP_AES_KEY, encryptingData);
                    }
                };
                break;
        }

        try {
            // A type with no case leaves toyDecrypt null, so this call throws
            // NullPointerException, which the catch logs and turns into null like any cipher
            // failure.
            return toyDecrypt.decrypt(src);
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is : " + e.getMessage());
            return null;
        }
    }

    private byte[] makeNPSNAES128Key(long seed) {
        // The seed is zero-padded to 19 digits and the last 15 are the plaintext; for seed 12345
        // the padded text is 0000000000000012345, the plaintext 000000000012345 and the key string
        // 0000000000012345.
        String plainText = String.format(Locale.ENGLISH, "%019d", seed).substring(4);
        byte[] key = null;
        try {
            // The 16-digit key string is exactly 16 bytes, a full AES-128 key, and the 15-byte
            // plaintext pads to one block, so the derived key is also 16 bytes.
            key = NXCrypto.encryptWithAES128(String.format(Locale.ENGLISH, "%019d", seed).substring(3), plainText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    // region encode & encrypt  //

    public static String encodeHmacSha256ToHexString(String hmacSecret, String data) throws Exception {
        return NXByteUtil.bytesToHexString(encodeHmacSha256(hmacSecret, data));
    }

    public static String encodeHmacSha256ToHexString(String hmacSecret, byte[] data) throws Exception {
        return NXByteUtil.bytesToHexString(encodeHmacSha256(hmacSecret, data));
    }

    public static byte[] encodeHmacSha256(String hmacSecret, String data) throws Exception {
        // The text is encoded as UTF-8 before signing, so the MAC does not depend on the platform
        // default charset.
        return encodeHmacSha256(hmacSecret, data.getBytes(CHARSET_UTF_8));
    }

    /**
     * The secret's UTF-8 bytes are the HMAC key, and a null secret or null data throws
     * IllegalArgumentException; the result is always 32 bytes.
     */
    public static byte[] encodeHmacSha256(String hmacSecret, byte[] data) throws Exception {
        if (hmacSecret == null || data == null) {
            throw new IllegalArgumentException();
        }

        SecretKeySpec secretKey = new SecretKeySpec(hmacSecret.getBytes(CHARSET_UTF_8), ALGORITHM_HMAC_SHA_256);

        Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA_256);
        mac.init(secretKey);
        return mac.doFinal(data);
    }

    // Only support RSA algorithm
    public static String encryptWithRSAToHexString(String exponentHexString, String modulusHexString, String data) throws Exception {
        // The ciphertext has the same byte length as the modulus, so a 2048-bit key yields 512 hex
        // characters.
        return NXByteUtil.bytesToHexString(encryptWithRSA(exponentHexString, modulusHexString, data));
    }

    // Only support RSA algorithm
    private static byte[] encryptWithRSA(String exponentHexString, String modulusHexString, String data) throws Exception {
        if (exponentHexString == null || modulusHexString == null || data == null) {
            throw new IllegalArgumentException();
        }

        // Both parts are parsed as plain base-16 digits; a 0x prefix or any other non-hex
        // character makes BigInteger throw NumberFormatException.
        BigInteger bigIntModulus = new BigInteger(modulusHexString, RSA_MODULUS_RADIX);
        BigInteger bigIntExponent = new BigInteger(exponentHexString, RSA_EXPONENT_RADIX);

        //KeyFactory 객체 생성
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntExponent);

        //공개 키 생성
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

        //Cipher 객체 생성 및 암호화 모드 설정
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_RSA);
        // PKCS#1 v1.5 padding uses 11 bytes, so a 256-byte modulus accepts at most 245 bytes of
        // data; longer input makes doFinal throw.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        //암호화 데이터 생성
        final byte[] cipherTextArray = cipher.doFinal(data.getBytes());

        return cipherTextArray;
    }

    // endregion encode & encrypt  //


    // region AES encrypt //

    // AES-CBC 암호화를 제외한 모드에서는 ivParams 가 null 이고, cipherTransformation 이 Mode String 값이다.
    // 역시 AES-CBC 이외의 모드를 사용하기 위해서는 ivParams/cipherTransformation 값을 조정해야한다.
    private static byte[] cipherWithAES256(byte[] src, byte[] key, byte[] ivParams, int cipherMode, String cipherTransformation) throws Exception {
        SecretKeySpec secretKey = null;

        // A null key or src, or a mode other than encrypt or decrypt, returns null rather than
        // throwing.
        if (key != null && src != null && (cipherMode == CIPHER_ENCRYPT_MODE || cipherMode == CIPHER_DECRYPT_MODE)) {

            byte[] keyData = new byte[AES_KEY_SIZE_32];

            // keyData starts zero-filled, so a 20-byte key gains 12 trailing zero bytes and a
            // 40-byte key loses its last 8.
            System.arraycopy(key, 0, keyData, 0, Math.min(key.length, AES_KEY_SIZE_32));

            secretKey = new SecretKeySpec(keyData, ALGORITHM_AES);
        } else {
            return null;
        }

        Cipher cipher = Cipher.getInstance(cipherTransformation);

        // The IV is applied only for the exact CBC transformation string; with any other
        // transformation a supplied ivParams is ignored.
        if (ivParams != null && CIPHER_TRANSFORMATION_AES_CBC.equals(cipherTransformation)) {
            cipher.init(cipherMode, secretKey, new IvParameterSpec(ivParams));
        } else {
            cipher.init(cipherMode, secretKey);
        }

        return cipher.doFinal(src);
    }

    private static byte[] cipherWithAES128(byte[] key, byte[] src, int cipherMode) throws Exception {
        SecretKeySpec secretKey = null;
        if (key != null && src != null && (cipherMode == CIPHER_ENCRYPT_MODE || cipherMode == CIPHER_DECRYPT_MODE)) {
            byte[] keyData = new byte[AES_KEY_SIZE_16];

            // A 10-byte key gets six trailing zero bytes and a 32-byte key keeps only its first
            // 16, so keys that share a 16-byte prefix encrypt identically.
            System.arraycopy(key, 0, keyData, 0, Math.min(key.length, AES_KEY_SIZE_16));

            secretKey = new SecretKeySpec(keyData, ALGORITHM_AES);
        } else {
            return null;
        }

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_AES);
        cipher.init(cipherMode, secretKey);

        return cipher.doFinal(src);
    }

    private static byte[] cipherWithAES128(String key, byte[] src, int cipherMode) throws Exception {
        // The string is UTF-8 encoded before padding; a null key throws NullPointerException here,
        // unlike the byte overload, which returns null.
        return cipherWithAES128(key.getBytes(CHARSET_UTF_8), src, cipherMode);
    }

    public static byte[] encryptWithAES256(byte[] src, byte[] key, byte[] ivParams, String cipherTransformation) throws Exception {
        return cipherWithAES256(src, key, ivParams, Cipher.ENCRYPT_MODE, cipherTransformation);
    }

    // Only support AES algorithm
    public static byte[] encryptWithAES128(String key, byte[] src) throws Exception {
        return cipherWithAES128(key, src, Cipher.ENCRYPT_MODE);
    }

    public static byte[] encryptWithAES128(byte[] key, byte[] src) throws Exception {
        return cipherWithAES128(key, src, Cipher.ENCRYPT_MODE);
    }

    // Only support AES algorithm
    public static String encryptWithAES128ToHex(String key, byte[] src) throws Exception {
        return NXByteUtil.bytesToHexString(encryptWithAES128(key, src));
    }

    // Only support AES algorithm
    public static String encryptWithAES128ToHex(byte[] key, byte[] src) throws Exception {
        return NXByteUtil.bytesToHexString(encryptWithAES128(key, src));
    }

    // endregion AES encrypt //


    // region AES decrypt //

    // AES-CBC 암호화를 제외한 모드에서는 ivParams 가 null 이고, cipherTransformation 이 Mode String 값이다.
    // 역시 AES-CBC 이외의 모드를 사용하기 위해서는 ivParams/cipherTransformation 값을 조정해야한다.
    public static byte[] decryptWithAES256(byte[] src, byte[] key, byte[] ivParams, String cipherTransformation) throws Exception {
        return cipherWithAES256(src, key, ivParams, Cipher.DECRYPT_MODE, cipherTransformation);
    }

    // Only support AES algorithm
    public static byte[] decryptWithAES128(String key, byte[] src) throws Exception {
        return cipherWithAES128(key, src, Cipher.DECRYPT_MODE);
    }

    public static byte[] decryptWithAES128(byte[] key, byte[] src) throws Exception {
        return cipherWithAES128(key, src, Cipher.DECRYPT_MODE);
    }

    // Only support AES algorithm
    public static String decryptWithAES128ToHex(String key, byte[] src) throws Exception {
        // The hex string encodes the decrypted plaintext bytes, not readable text.
        return NXByteUtil.bytesToHexString(decryptWithAES128(key, src));
    }

    // Only support AES algorithm
    public static String decryptWithAES128ToHex(byte[] key, byte[] src) throws Exception {
        return NXByteUtil.bytesToHexString(decryptWithAES128(key, src));
    }

    // endregion AES decrypt //

    public static String sha512(byte[] src) {
        try {

            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(src);

            StringBuilder result = new StringBuilder();
            for (byte b : hash) {
                // Adding 0x100 forces three hex digits and substring(1, 3) keeps the low two, so
                // byte 0x0A becomes 10a and then 0a, and -1 becomes 1ff and then ff; the result is
                // 128 characters.
                result.append(Integer.toHexString(0x100 + (b & 0xFF)).substring(1, 3));
            }

            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToyLog.e("Can't find SHA-512 algorithm.");
        }

        // Reached only when SHA-512 is unavailable; callers get an empty string, not null.
        return "";
    }

    /**
     * Returns the SHA-256 digest of the input as a lowercase hex string, or null on failure.
     */
    public static String sha256HexString(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            // This uses the platform default charset, so non-ASCII input can hash differently
            // across platforms; a null input throws inside the try and yields null.
            md.update(input.getBytes());

            byte[] digest = md.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // %02x on a Byte adds 256 to negative values, so -1 prints as ff and 10 as 0a, and
                // the result is 64 characters.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();

        } catch (Exception e) {
            ToyLog.e("sha256 hash failed. error:" + e.getMessage());
            return null;
        }
    }
}
