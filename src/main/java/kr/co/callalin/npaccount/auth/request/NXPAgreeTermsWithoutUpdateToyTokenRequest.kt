/*
 * Builds the POST that sends term agreements. The credential comes from the session manager when
 * the object is made, NPSN is passed for both crypto-type arguments, and the body carries the
 * trimmed term list plus the stored termsApiVer.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult

/**
 * Agrees to terms for the signed-in user; the session keeps its token until the caller applies the
 * one in the result.
 */
class NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList: List<NXToyTerm>) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
    init {
        method = NXToyRequestMethod.POST
        addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "terms" to termsList.map { term ->
                    NXToyTerm().apply {
                        termID = term.termID
                        isAgree = term.isAgree
                        isUpdate = term.isUpdate
                        // Contents and title are blanked, so only the id and the two flags carry
                        // meaning in the body.
                        contents = ""
                        title = ""
                    }
                },
                "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer
            )
        )
        setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult::class.java)
    }
}
