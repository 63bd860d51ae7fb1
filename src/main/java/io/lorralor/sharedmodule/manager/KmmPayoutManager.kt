/*
 * Builds the signed-in user's payout methods from KmmIdentityManager.myKmmUser and checks whether
 * entered bank details differ from the stored ones. The bank list is cached in bankInfos by
 * getMyPayouts and then searched by getBankObjectWith. The bank method is added only for Korean
 * locales. updateMyBankInfo sends the bank fields to the cloud.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmBankInfo
import io.lorralor.sharedmodule.model.KmmMyPayoutMethod
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

object KmmPayoutManager {

    /**
     * Loaded by getMyPayouts only while it is empty, so an empty server result is requested again
     * on the next call.
     */
    var bankInfos = emptyList<KmmBankInfo>()

    /**
     * Returns false if there is no user or any argument is null or empty. Otherwise it returns
     * true if stored bankInfo, its recName or connectedBank is missing, or if the account number,
     * name or bank id differs. Example: with stored "1", "A" and bank "b", the inputs "1", "A",
     * "b" give false, and "1", "A", "c" give true.
     */
    fun bankDataShouldBeUpdated(accNumber: String?, recName: String?, bankObjectId: String?): Boolean {
        val myKmmUser = KmmIdentityManager.myKmmUser
        if (myKmmUser == null || accNumber.isNullOrEmpty() || recName.isNullOrEmpty() || bankObjectId.isNullOrEmpty()) return false

        var result = false

        myKmmUser.bankInfo?.also {
            // A missing accNumber key leaves result unchanged, while a missing recName forces
            // true.
            it["accNumber"]?.let { dataAccNumber ->
                result = dataAccNumber != accNumber
            }
            it["recName"]?.let { dataRecName ->
                if (!result) result = dataRecName != recName
            } ?: run {
                result = true
            }
        } ?: run {
            result = true
        }

        myKmmUser.connectedBank?.also { connectedBank ->
            return if (!result) connectedBank.objectId != bankObjectId else result
        } ?: run {
            return true
        }
    }

    /**
     * A null objectId matches only cached entries whose objectId is null.
     */
    fun getBankObjectWith(objectId: String?): KmmBankInfo? {
        return bankInfos.firstOrNull { it.objectId == objectId }
    }

    @Throws(Throwable::class)
    suspend fun getMyPayouts(): List<KmmMyPayoutMethod>? {
        // Returns null when no user is signed in.
        val myKmmUser = KmmIdentityManager.myKmmUser ?: return null
        val list = mutableListOf<KmmMyPayoutMethod>()

        // Set Paypal Object
        val paypalObj = KmmMyPayoutMethod("paypal").apply {
            // isCompleted is set only when an email exists, and then copies the verification flag.
            myKmmUser.paypalEmail?.let {
                isCompleted = myKmmUser.isPaypalEmailVerified
            }
        }
        list.add(paypalObj)

        // Set Amazon Object
        val amazonObj = KmmMyPayoutMethod("amazon").apply {
            myKmmUser.amazonEmail?.let {
                isCompleted = myKmmUser.isAmazonEmailVerified
            }
        }
        list.add(amazonObj)

        // The locale check ignores case, so "ko-KR" or "KO" include the bank method, while "en-US"
        // returns only paypal and amazon.
        if (!Platform.locale.startsWith("ko", true)) return list.toList()

        // Set Bank Object
        if (bankInfos.isEmpty()) {
            // A failed fetch leaves the cache empty, so the bank method is listed without bank
            // details.
            try {
                (KmmNetworkManager.parseCloudKMM(
                    "getBankInfo",
                    mapOf("deviceLocale" to Platform.locale),
                    KmmParseResponseType.JSON_ARRAY
                ) as? JsonArray)?.also {
                    bankInfos = it.map { json ->
                        KmmNetworkManager.json.decodeFromJsonElement<KmmBankInfo>(json)
                    }
                } ?: run {
                    KmmUtility.printLog("no infos found")
                }
            } catch (e: Throwable) {
                // the bank method is still listed when the bank list cannot be loaded
            }
        }

        KmmMyPayoutMethod("bank").apply {
            // The bank method is listed even without stored bankInfo; it is marked completed
            // whenever the map exists, even if its entries are missing.
            myKmmUser.bankInfo?.also {
                accNumber = it["accNumber"]
                recName = it["recName"]

                // bankInfo stays unset when the connected bank is not in the cache.
                myKmmUser.connectedBank?.objectId?.also { id ->
                    bankInfos.find { bank -> bank.objectId == id }?.also { info ->
                        bankInfo = info
                    }
                }
                isCompleted = true
            }
        }.apply { list.add(this) }

        return list.toList()
    }

    fun getPayoutObject(type: String, payoutInfos: List<KmmMyPayoutMethod>?): KmmMyPayoutMethod? {
        // Returns the first method of the given type, or null if the list is null or has no match.
        return payoutInfos?.firstOrNull { it.type == type }
    }

    @Throws(Throwable::class)
    suspend fun updateMyBankInfo(accNumber: String?, recName: String?, bankInfoObjectId: String?) {
        // Null arguments are sent as empty strings.
        val hashMap = mapOf(
            "accNumber" to (accNumber ?: ""),
            "recName" to (recName ?: ""),
            "bankInfoObjectId" to (bankInfoObjectId ?: "")
        )
        KmmNetworkManager.parseCloudKMM("updateBankInfo", hashMap, KmmParseResponseType.JSON_OBJECT)
    }
}
