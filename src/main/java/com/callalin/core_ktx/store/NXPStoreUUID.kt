/*
 * Builds one UUID per process on first access to the companion, reusing the stored value or
 * generating and saving a random one. If NXPStorePreference was never initialized, the read is
 * empty and the save fails, so a new UUID appears each process.
 */
package com.callalin.core_ktx.store

import com.callalin.core_ktx.core.log.ToyLog
import java.util.UUID

class NXPStoreUUID {
    companion object {
        val uuid = NXPStoreUUID().getNexonStoreUUID()
    }

    private fun getNexonStoreUUID(): String {
        var uuid = getPreferenceUUID()
        if (uuid != null) {
            // Saving again rewrites the same string, and its result is only logged.
            save(uuid)
        } else {
            uuid = getRandomUUID()
            save(uuid)
        }
        ToyLog.dd("storeUUID:${uuid}")
        return uuid
    }

    private fun getPreferenceUUID(): String? {
        val uuid = NXPStorePreference.getUuid()
        if (uuid.isEmpty()) {
            return null
        }
        ToyLog.dd("get storeUUID form Preference.")
        return uuid
    }

    private fun getRandomUUID(): String {
        ToyLog.dd("create storeUUID.")
        return UUID.randomUUID().toString()
    }

    private fun save(uuid: String) {
        if (uuid.isNotEmpty()) {
            val result = setValue(uuid)
            ToyLog.dd("Save StoreUUID for Preference. result:${result}")
        }
    }

    private fun setValue(value: String): Boolean {
        return NXPStorePreference.setUUID(value)
    }
}
