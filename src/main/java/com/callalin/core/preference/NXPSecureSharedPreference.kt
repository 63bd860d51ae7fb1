/*
 * Stores preferences in a private plain SharedPreferences file in which every key name and every
 * value is encrypted with CipherUtil's AES-128 and saved as a Base64 string. SecureEditor packs
 * each value into bytes that start with a DataType tag, encrypts the key and the value separately,
 * and writes them as a string pair. Reads encrypt the requested name, look up the stored string,
 * decrypt it and parse it according to the tag. Change listeners are kept in a separate list and
 * are notified with decrypted key names through one internal listener attached to the file.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.util.Base64
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.utils.convertToString
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Description : Preference 암호화처리
 * [구조]
 * 암호화 Crypt Key String을 byte array 변환해 AES128 Cipher에 넣는다
 * > Preference file의 key 암호화 용도로 사용
 * preference 파일 저장할 때 저장할 key값은 1에서 만들어진 Cipher를 이용해 암호화된다
 * > key명만으로는 어떤 옵션이 암호화되었는지 추출할 수 없게 함
 * 그 다음 암호화된 Key 명을 Preference file에서 key로 해서 검색 후 value가 있으면 데이터를 복호화한다
 * > value 역시 암호를 통해 복호화
 * > 복호화된 value에는 type 값이 포함되어 있어 value값을 파싱한다
 */
class NXPSecureSharedPreference(context: Context, fileName: String) :
    SharedPreferences {
    /**
     * Opens the plain file by name in private mode. Unlike the wrapper's lazy, this lazy takes no
     * lock.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly.
     */
    private val sharedPreferenceChangeListener = OnSharedPreferenceChangeListener { preference, encryptedKey ->
        onSharedPreferenceChanged(preference, encryptedKey)
    }

    /**
     * Reading this list for the first time, in register or unregister, attaches the internal
     * listener to the file. CopyOnWriteArrayList lets notification iterate while listeners are
     * being added or removed.
     */
    private val sharedPreferenceChangeObservers: MutableList<OnSharedPreferenceChangeListener> by lazy {
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
        CopyOnWriteArrayList()
    }

    /**
     * Builds a new map keyed by decrypted names. An entry is left out when its name fails to
     * decrypt or its value resolves to null, including strings stored as the null sentinel.
     */
    override fun getAll(): Map<String, *> {
        val result: MutableMap<String, Any> = HashMap()
        val allPreference = sharedPreferences.all
        for ((key) in allPreference.entries) {
            val byteArray = decryptUsingAES(key) ?: continue
            val decryptedKey = String(byteArray)
            val value = getDecryptedObject(decryptedKey) ?: continue
            result[decryptedKey] = value
        }
        return result
    }

    override fun getString(key: String, defValue: String?): String? {
        // The safe cast returns defValue instead of throwing on a type mismatch. For example,
        // reading with getInt a key written by putString gives defValue.
        return getDecryptedObject(key) as? String ?: defValue
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        // getDecryptedObject builds a new HashSet on each call, so changing the returned set does
        // not alter stored data.
        return getDecryptedObject(key) as? MutableSet<String> ?: defValues
    }

    override fun getInt(key: String, defValue: Int): Int {
        return getDecryptedObject(key) as? Int ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        return getDecryptedObject(key) as? Long ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return getDecryptedObject(key) as? Float ?: defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getDecryptedObject(key) as? Boolean ?: defValue
    }

    override fun contains(key: String): Boolean {
        // A key written with putString(key, null) still counts as present, because the NULL_STRING
        // sentinel is stored for it.
        val value = key.toByteArray()
        val encryptedKey = encryptUsingAES(value) ?: return false
        return sharedPreferences.contains(encryptedKey)
    }

    override fun edit(): SharedPreferences.Editor {
        // Each call wraps a fresh editor from the file. Values are encrypted when they are put,
        // and commit and apply are passed through unchanged.
        return SecureEditor(sharedPreferences.edit())
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        // Duplicate registrations are ignored, so each listener is notified once per change.
        if (sharedPreferenceChangeObservers.contains(listener).not()) {
            sharedPreferenceChangeObservers.add(listener)
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        sharedPreferenceChangeObservers.remove(listener)
    }

    /**
     * Returns null when the name cannot be encrypted, no entry exists, decryption fails, the tag
     * is unknown, or the stored value is the null sentinel.
     */
    private fun getDecryptedObject(key: String): Any? {
        // 암호화된 Key 생성
        val value = key.toByteArray()
        val encryptedKey = encryptUsingAES(value) ?: return null

        // 암호화된 Key를 갖는 Value가 있는지 먼저 확인
        val encryptedValue = sharedPreferences.getString(encryptedKey, null)
        if (encryptedValue == null) {
            ToyLog.dd("[getDecryptedObject] cached value is null. key:$key encryptedKey:[$encryptedKey]")
            return null
        }

        // value 복호화
        val decryptedValueBytes = decryptUsingAES(encryptedValue)
        if (decryptedValueBytes == null) {
            ToyLog.e("[getDecryptedObject] decrypt failed. key:$key")
            return null
        }
        val byteBuffer = ByteBuffer.wrap(decryptedValueBytes)
        byteBuffer.position(0)
        // DataType에 따라 데이터 파싱
        when (DataType.fromInt(byteBuffer.int)) {
            DataType.STRING -> {
                val length = byteBuffer.int
                // The slice starts after the tag and the length prefix. Its limit is set to the
                // stored length, so for "ab" it covers bytes 8 and 9 of a 10-byte value.
                val stringBuffer = byteBuffer.slice()
                stringBuffer.limit(length)
                val cachedValue = stringBuffer.convertToString()
                ToyLog.dd("getString key:$key")
                // Maps the sentinel back to null to match putString(key, null).
                return if (cachedValue == NULL_STRING) null else cachedValue
            }
            DataType.INT -> return byteBuffer.int
            DataType.LONG -> return byteBuffer.long
            DataType.FLOAT -> return byteBuffer.float
            // Only the byte 1 reads as true; any other byte reads as false.
            DataType.BOOLEAN -> return byteBuffer.get().toInt() == 1
            DataType.STRING_SET -> {
                val stringSet: MutableSet<String?> = HashSet()
                // Reads length-prefixed entries until the buffer is used up. The position is
                // advanced by hand because slicing does not move the parent buffer.
                while (byteBuffer.hasRemaining()) {
                    val length = byteBuffer.int
                    val stringBuffer = byteBuffer.slice()
                    stringBuffer.limit(length)
                    byteBuffer.position(byteBuffer.position() + length)

                    stringSet.add(stringBuffer.convertToString())
                }

                // A set holding only NULL_STRING is read back as null, matching putStringSet(key,
                // null).
                return if (stringSet.size == 1 && NULL_STRING == stringSet.first()) null else stringSet
            }
            else -> return null
        }
    }

    /**
     * Description : Preference 데이터 타입
     */
    private enum class DataType(val value: Int) {
        /**
         * These numbers are written as the first int of every stored value, so changing them makes
         * existing entries parse as another type or as null.
         */
        STRING(0),
        STRING_SET(1),
        INT(2),
        LONG(3),
        FLOAT(4),
        BOOLEAN(5);

        companion object {
            fun fromInt(value: Int): DataType? {
                return when (value) {
                    0 -> STRING
                    1 -> STRING_SET
                    2 -> INT
                    3 -> LONG
                    4 -> FLOAT
                    5 -> BOOLEAN
                    else -> null
                }
            }
        }
    }

    /**
     * Description : Preference Editor
     */
    class SecureEditor(private val editor: SharedPreferences.Editor) :
        SharedPreferences.Editor {
        /**
         * Layout is a 4-byte tag, a 4-byte length, then the string bytes. For example, "abc"
         * becomes 8 + 3 = 11 bytes, and the length counts bytes, not characters.
         */
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            val nonnullValue = value ?: NULL_STRING
            ToyLog.dd("SecureEditor.putString($key)")
            val byteBuffer: ByteBuffer

            // Key와 Value의 Type 정보를 함께 Value byte array에 저장
            // [Type][Value 크기][...Value(String->byte array)...]
            nonnullValue.toByteArray().let {
                byteBuffer = ByteBuffer.allocate(8 + it.size).apply {
                    putInt(DataType.STRING.value)
                    putInt(it.size)
                    put(it)
                }
            }

            val valueBytes = byteBuffer.array()
            putEncryptedObject(key, valueBytes)
            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            // A null set is stored as a one-element set holding the sentinel.
            val nonnullValue = values ?: HashSet<String>().apply { add(NULL_STRING) }
            val byteArrays: MutableList<ByteArray> = ArrayList(nonnullValue.size)
            var totalSize = 0

            // [Type][group1 Value 크기][group1 value][group2 Value 크기][group2 value][group3 Value 크기]
            // .
            // .
            // .[groupN Value 크기][groupN value]

            // SharedPreferenceSet -> string array -> byte array 변환 과정을 거친 뒤 string array byte array size - group size + total size 계산
            for (value in nonnullValue) {
                val valueBytes = value.toByteArray()
                byteArrays.add(valueBytes)
                // Each entry adds its byte count plus 4 for its length prefix. For example,
                // {"a","bc"} gives (1+4) + (2+4) + 4 for the tag = 15 bytes.
                totalSize += (valueBytes.size + 4)
            }
            totalSize += 4 // type size 추가


            ByteBuffer.allocate(totalSize).apply {
                putInt(DataType.STRING_SET.value)
                for (bytes in byteArrays) {
                    putInt(bytes.size)
                    put(bytes)
                }
            }.let { byteBuffer ->
                val valueBytes = byteBuffer.array()
                putEncryptedObject(key, valueBytes)
                return this
            }
        }


        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            val valueBytes: ByteArray

            // [Type][Value (Int값)]
            ByteBuffer.allocate(8).apply {
                putInt(DataType.INT.value)
                putInt(value)
            }.let { byteBuffer ->
                valueBytes = byteBuffer.array()
            }

            putEncryptedObject(key, valueBytes)
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            val valueBytes: ByteArray

            // [Type][Value (Long값)]
            ByteBuffer.allocate(12).apply {
                putInt(DataType.LONG.value)
                putLong(value)
            }.let { byteBuffer ->
                valueBytes = byteBuffer.array()
            }

            putEncryptedObject(key, valueBytes)
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            val valueBytes: ByteArray

            // [Type][Value (Float값)]
            ByteBuffer.allocate(8).apply {
                putInt(DataType.FLOAT.value)
                putFloat(value)
            }.let { byteBuffer ->
                valueBytes = byteBuffer.array()
            }

            putEncryptedObject(key, valueBytes)
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            val valueBytes: ByteArray

            // [Type][Value (Boolean값 - Byte값)]
            ByteBuffer.allocate(5).apply {
                putInt(DataType.BOOLEAN.value)
                put(if (value) 1.toByte() else 0.toByte())
            }.let { byteBuffer ->
                valueBytes = byteBuffer.array()
            }

            putEncryptedObject(key, valueBytes)
            return this
        }

        /**
         * The name and the packed value are encrypted independently and staged on the wrapped
         * editor. Nothing is written to disk until commit or apply.
         */
        private fun putEncryptedObject(key: String, value: ByteArray) {
            // Key 암호화
            val keyByteArray = key.toByteArray()
            val encryptedKey = encryptUsingAES(keyByteArray)

            // value 암호화
            val encryptedValue = encryptUsingAES(value)

            // key & value 저장
            editor.putString(encryptedKey, encryptedValue)
        }

        /**
         * The name is encrypted the same way as in putEncryptedObject, so that it matches the
         * stored entry. If encryption returns null, nothing is removed.
         */
        override fun remove(key: String): SharedPreferences.Editor {
            // 저장된 key는 암호화되어 있으므로 암호화된 key로 삭제
            encryptUsingAES(key.toByteArray())?.let { editor.remove(it) }
            return this
        }

        /**
         * Clears the whole underlying file, including entries that were not written through this
         * class.
         */
        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        /**
         * When the write lands, the file's listeners see encrypted names, which
         * onSharedPreferenceChanged translates back.
         */
        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun apply() {
            editor.apply()
        }
    }

    /**
     * Translates the stored, encrypted name back to the caller's key and reports this wrapper as
     * the source. A null key is forwarded as null, and a name that fails to decrypt ends the call
     * without any notification.
     */
    private fun onSharedPreferenceChanged(preference: SharedPreferences?, key: String?) {
        // 복호화에 실패한 key는 알리지 않음
        val decryptedValue = key?.let {
            decryptUsingAES(it)?.let { byteArray ->
                String(byteArray)
            } ?: return
        }
        sharedPreferenceChangeObservers.forEach {
            it.onSharedPreferenceChanged(this, decryptedValue)
        }
    }

    companion object {
        /**
         * Sentinel written in place of a null string or a null set, and turned back into null on
         * read.
         */
        private const val NULL_STRING = "__NULL__"
        /**
         * Every encryption and decryption uses these key bytes, so entries written with different
         * bytes cannot be read.
         */
        private val CRYPT_KEY_BYTES = "SecureSharedPreference".toByteArray()

        /**
         * Returns null if CipherUtil returns null. NO_WRAP keeps the Base64 text on one line so it
         * can serve as a preference key.
         */
        private fun encryptUsingAES(dataBytes: ByteArray): String? {
            val encrypted = CipherUtil.encryptWithAES128(CRYPT_KEY_BYTES, dataBytes)
            return encrypted?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        }

        /**
         * Reverses encryptUsingAES: decodes the Base64 first, then decrypts the bytes with the
         * same key bytes.
         */
        private fun decryptUsingAES(keyString: String): ByteArray? {
            val byteArray = Base64.decode(keyString.toByteArray(), Base64.NO_WRAP)
            val decryptedKey = byteArray.let { CipherUtil.decryptWithAES128(CRYPT_KEY_BYTES, it) }
            return decryptedKey
        }
    }
}
