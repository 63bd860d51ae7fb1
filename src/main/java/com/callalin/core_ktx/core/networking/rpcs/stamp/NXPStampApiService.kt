/*
 * Maps each stamp operation to a single suspended round trip: a method wraps the typed api
 * descriptor it receives in the request class for that operation and hands it to a newly created
 * NXPStampRequestManager, together with the Class object of the expected response. The service
 * keeps no fields, so calls share no state here and may be made in any order and from several
 * coroutines at once. Every method is a suspend function returning a Kotlin Result, so its outcome
 * is read as a success or a failure value rather than a plain response.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampCheckCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampClaimOoapRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampEnterRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampFinishRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampMarketProductsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampProductInfoRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseHistoriesRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreOoapRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampStatusRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionLinkRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampCheckCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampClaimOoapResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampEnterResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampMarketProductsResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampProductInfoResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreOoapResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionLinkResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse

/**
 * Holds no state of its own, and being internal it is visible only inside this module; callers
 * reach the stamp endpoints through these wrappers rather than building requests and managers
 * themselves.
 */
internal class NXPStampApiService {

    /**
     * The type argument of the api parameter is fixed to NXPStampApi.SdkApi.Enter, so the compiler
     * rejects a descriptor built for any other operation; each method below follows the same
     * pattern with its own SdkApi or ServerApi variant.
     */
    suspend fun enter(
        api: NXPStampApi<NXPStampApi.SdkApi.Enter>,
    ): Result<NXPStampEnterResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampEnterRequest(api = api),
            responseType = NXPStampEnterResponse::class.java,
        )

    suspend fun checkCountry(
        api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>,
    ): Result<NXPStampCheckCountryResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampCheckCountryRequest(api = api),
            responseType = NXPStampCheckCountryResponse::class.java,
        )

    suspend fun marketProducts(
        api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>,
    ): Result<NXPStampMarketProductsResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampMarketProductsRequest(api = api),
            responseType = NXPStampMarketProductsResponse::class.java,
        )

    /**
     * The method name differs from the request and response names, which use ProductInfo; the
     * pairing is still one descriptor variant, one request class and one response class.
     */
    suspend fun product(
        api: NXPStampApi<NXPStampApi.SdkApi.Product>,
    ): Result<NXPStampProductInfoResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampProductInfoRequest(api = api),
            responseType = NXPStampProductInfoResponse::class.java,
        )

    suspend fun issue(
        api: NXPStampApi<NXPStampApi.SdkApi.Issue>,
    ): Result<NXPStampIssueResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampIssueRequest(api = api),
            responseType = NXPStampIssueResponse::class.java,
        )

    suspend fun purchase(
        api: NXPStampApi<NXPStampApi.SdkApi.Purchase>,
    ): Result<NXPStampPurchaseResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampPurchaseRequest(api = api),
            responseType = NXPStampPurchaseResponse::class.java,
        )

    suspend fun restore(
        api: NXPStampApi<NXPStampApi.SdkApi.Restore>,
    ): Result<NXPStampRestoreResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampRestoreRequest(api = api),
            responseType = NXPStampRestoreResponse::class.java,
        )

    suspend fun subscriptionIssue(
        api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>,
    ): Result<NXPStampSubscriptionIssueResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampSubscriptionIssueRequest(api = api),
            responseType = NXPStampSubscriptionIssueResponse::class.java,
        )

    suspend fun subscriptionLink(
        api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>,
    ): Result<NXPStampSubscriptionLinkResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampSubscriptionLinkRequest(api = api),
            responseType = NXPStampSubscriptionLinkResponse::class.java,
        )

    /**
     * Distinct from subscriptionIssue and subscriptionLink above: this wraps the Subscriptions
     * variant and expects NXPStampSubscriptionsResponse, so mixing up these similarly named
     * methods changes both the request sent and the type read back.
     */
    suspend fun subscriptions(
        api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>,
    ): Result<NXPStampSubscriptionsResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampSubscriptionsRequest(api = api),
            responseType = NXPStampSubscriptionsResponse::class.java,
        )

    suspend fun stampStatus(
        api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>,
    ): Result<NXPStampStatusResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampStatusRequest(api = api),
            responseType = NXPStampStatusResponse::class.java,
        )

    suspend fun purchaseHistories(
        api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>,
    ): Result<NXPStampPurchaseHistoriesResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampPurchaseHistoriesRequest(api = api),
            responseType = NXPStampPurchaseHistoriesResponse::class.java,
        )

    /**
     * restoreOoap and claimOoap use separate request, response and descriptor types, so a
     * descriptor for one cannot be passed to the other.
     */
    suspend fun restoreOoap(
        api: NXPStampApi<NXPStampApi.SdkApi.RestoreOoap>,
    ): Result<NXPStampRestoreOoapResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampRestoreOoapRequest(api = api),
            responseType = NXPStampRestoreOoapResponse::class.java,
        )

    suspend fun claimOoap(
        api: NXPStampApi<NXPStampApi.SdkApi.ClaimOoap>,
    ): Result<NXPStampClaimOoapResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampClaimOoapRequest(api = api),
            responseType = NXPStampClaimOoapResponse::class.java,
        )

    /**
     * Unlike every method above, which takes an NXPStampApi.SdkApi variant, finish takes a
     * descriptor parameterised by NXPStampApi.ServerApi.Finish, so it is the one method here built
     * from the ServerApi branch rather than the SdkApi branch.
     */
    suspend fun finish(
        api: NXPStampApi<NXPStampApi.ServerApi.Finish>,
    ): Result<NXPStampFinishResponse> =
        NXPStampRequestManager().execute(
            nxpRequest = NXPStampFinishRequest(api = api),
            responseType = NXPStampFinishResponse::class.java,
        )
}
