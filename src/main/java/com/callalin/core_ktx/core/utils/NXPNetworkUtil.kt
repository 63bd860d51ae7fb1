package com.callalin.core_ktx.core.utils

import com.callalin.core_ktx.core.NXPErrorCode

import java.net.NetworkInterface
import java.net.SocketException

import kotlin.jvm.JvmStatic

/**
 * Stateless helpers for network-error classification and fixed, in-code error text; nothing here
 * reads Android resources, so the text does not follow the device locale unless the caller passes
 * it in.
 */
object NXPNetworkUtil {

    /**
     * Walks the non-loopback addresses of all network interfaces.
     * @return String the first non-loopback host address, or an empty string if none is found
     */
    fun getIPAddress(): String {
        // A SocketException while listing interfaces is swallowed, so the method finishes normally
        // and still returns the empty string.
        try {
            // The enumeration is walked once, in the order the platform reports interfaces; the
            // walk stops at the first non-loopback address.
            val enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (enumNetworkInterfaces.hasMoreElements()) {
                val enumNetworkInterface = enumNetworkInterfaces.nextElement()
                val enumInetAddresses = enumNetworkInterface.inetAddresses
                while (enumInetAddresses.hasMoreElements()) {
                    // Each interface can carry several addresses, both IPv4 and IPv6, and they
                    // are visited in order.
                    val inetAddress = enumInetAddresses.nextElement()
                    // Loopback addresses are skipped; for the first other address the host
                    // address is returned.
                    if (inetAddress.isLoopbackAddress.not()) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
        }
        // Reached when no non-loopback address is found or on the exception path, so callers
        // get "" then.
        return ""
    }

    /**
     * Convert this ErrorResponse to a localized string.
     * @param localeCode Locale string
     * @param errorCode error code
     */
    internal fun convertLocalizedErrorText(localeCode: String, errorCode: NXPErrorCode): String {
        // Only parse, network and invalid-argument codes get localized text. Any other code,
        // NETWORK_CANCELED included, falls to the fixed English fallback whatever the locale.
        return when (errorCode) {
            // Parsing error
            NXPErrorCode.PARSE_ERR1, NXPErrorCode.PARSE_ERR2, NXPErrorCode.PARSE_ERR3 -> {
                // All three parse codes share one message, so the user cannot tell which parse
                // step failed.
                getLocaleText(localeCode, ResourceId.request_failed)
            }

            // Network error code
            NXPErrorCode.INVALID_NETWORK,
            NXPErrorCode.NETWORK_TIMEOUT,
            NXPErrorCode.NETWORK_UNAVAILABLE,
            NXPErrorCode.NETWORK_CONNECTION_LOST -> {
                // NETWORK_CANCELED is absent here although isNetworkError counts it as a network
                // error, so a canceled request gets the generic fallback text and not the
                // network-check message.
                getLocaleText(localeCode, ResourceId.check_network)
            }

            // Invalid argument error code
            NXPErrorCode.INVALID_ARGS -> {
                // Invalid arguments get their own message, separate from the request_failed text
                // used for parse errors.
                getLocaleText(localeCode, ResourceId.invalid_args_error)
            }

            else -> {
                "Fail to convert errorResponse"
            }
        }
    }

    /**
     * Returns whether this error code is for a network error.
     * @return Boolean Returns true for network-related errors. False otherwise
     */
    @JvmStatic
    fun isNetworkError(errorCode: Int): Boolean {
        // Compares raw Int codes, so callers holding only the numeric code can use it without
        // building an NXPErrorCode. This set has five codes; the check_network branch above maps
        // four, without NETWORK_CANCELED.
        return (
            errorCode == NXPErrorCode.INVALID_NETWORK.code
                || errorCode == NXPErrorCode.NETWORK_CANCELED.code
                || errorCode == NXPErrorCode.NETWORK_TIMEOUT.code
                || errorCode == NXPErrorCode.NETWORK_UNAVAILABLE.code
                || errorCode == NXPErrorCode.NETWORK_CONNECTION_LOST.code
            )
    }

    /**
     * Translate the message.
     * @param localeCode Locale code
     * @param rid Resource Id
     */
    fun getLocaleText(localeCode: String, rid: ResourceId): String {
        // Matching is exact and case-sensitive on the "language_REGION" form with an underscore.
        // "ko-KR", "ko_kr" or a bare "ko" falls to English; "zh_HK" and "es_MX" do too.
        return when (localeCode) {
            "ko_KR" -> getTextKOKR(rid)
            "en_US" -> getTextENUS(rid)
            "ja_JP" -> getTextJAJP(rid)
            "zh_CN" -> getTextZHCN(rid)
            "zh_TW" -> getTextZHTW(rid)
            "pt_PT" -> getTextPTPT(rid)
            "es_ES" -> getTextESES(rid)
            "pt_BR" -> getTextPTBR(rid)
            "fr_FR" -> getTextFRFR(rid)
            "ru_RU" -> getTextRURU(rid)
            "it_IT" -> getTextITIT(rid)
            "de_DE" -> getTextDEDE(rid)
            "tr_TR" -> getTextTRTR(rid)
            "vi_VN" -> getTextVIVN(rid)
            "id_ID" -> getTextIDID(rid)
            "th_TH" -> getTextTHTH(rid)
            "hi_IN" -> getTextHIIN(rid)
            "ar_EG" -> getTextAREG(rid)
            else -> getTextENUS(rid)
        }
    }

    /**
     * Translated message per resource id
     * @param rid Resource Id
     */
    enum class ResourceId {
        /**
         * Adding a constant makes every exhaustive when in the getText* functions fail to compile
         * until each locale gives a string for it. idpw_error is defined and translated, but
         * convertLocalizedErrorText never maps any error code to it.
         */
        request_failed, check_network, invalid_args_error, idpw_error
    }

    /**
     * Translates a message of type German.
     * @param rid ResourceId Resource Id
     */
    private fun getTextDEDE(rid: ResourceId): String {
        // Each getText* function is an exhaustive when over ResourceId with no else branch, so
        // every locale must list all four ids.
        return when (rid) {
            ResourceId.request_failed -> "Anfrage gescheitert."
            ResourceId.check_network -> "Anfrage gescheitert. Bitte Netzwerk überprüfen."
            ResourceId.invalid_args_error -> "Fehler bei Eingabeparametern"
            ResourceId.idpw_error -> "Fehler bei Kennung oder Passwort"
        }
    }

    /**
     * Translates a message of type Japanese.
     * @param rid ResourceId Resource Id
     */
    private fun getTextJAJP(rid: ResourceId): String {
        // These are the Japanese strings; the same id order is used in every locale.
        return when (rid) {
            ResourceId.request_failed -> "要請に失敗しました。"
            ResourceId.check_network -> "要請に失敗しました。ネットワーク環境をチェックしてください。"
            ResourceId.invalid_args_error -> "入力パラメーターエラーです。"
            ResourceId.idpw_error -> "IDまたはパスワードのエラーです。"
        }
    }

    /**
     * Translates a message of type Korean.
     * @param rid ResourceId Resource Id
     */
    private fun getTextKOKR(rid: ResourceId): String {
        // The check_network text is the request_failed text followed by a network hint. That
        // pattern holds in every locale.
        return when (rid) {
            ResourceId.request_failed -> "요청에 실패하였습니다."
            ResourceId.check_network -> "요청에 실패하였습니다. 네트워크 환경을 체크해 주세요."
            ResourceId.invalid_args_error -> "입력 파라미터 오류 입니다."
            ResourceId.idpw_error -> "아이디 또는 비밀번호 오류입니다."
        }
    }

    /**
     * Translates a message of type Spanish.
     * @param rid ResourceId Resource Id
     */
    private fun getTextESES(rid: ResourceId): String {
        // Unlike most locales, these request_failed and check_network strings do not share the
        // same ending punctuation.
        return when (rid) {
            ResourceId.request_failed -> "Error de solicitud"
            ResourceId.check_network -> "Error de solicitud. Compruebe las conexiones de red."
            ResourceId.invalid_args_error -> "Errores relacionados al ingreso de parámetros"
            ResourceId.idpw_error -> "Error de ID o Contraseña"
        }
    }

    /**
     * Translates a message of type Brazil Portuguese.
     * @param rid ResourceId Resource Id
     */
    private fun getTextPTBR(rid: ResourceId): String {
        // These texts differ from the pt_PT table, which gives English strings.
        return when (rid) {
            ResourceId.request_failed -> "Falhou ao pedido."
            ResourceId.check_network -> "Falho ao pedido. Confirme a condição do rede."
            ResourceId.invalid_args_error -> "Erro de parâmetro"
            ResourceId.idpw_error -> "Erro de ID ou senha"
        }
    }

    /**
     * Translates a message of type Russian.
     * @param rid ResourceId Resource Id
     */
    private fun getTextRURU(rid: ResourceId): String {
        // Each entry is a single literal with no format placeholders, so callers cannot insert
        // details.
        return when (rid) {
            ResourceId.request_failed -> "Не удалось отправить запрос."
            ResourceId.check_network -> "Не удалось отправить запрос. Проверьте состояние сети."
            ResourceId.invalid_args_error -> "Ошибка ввода параметра"
            ResourceId.idpw_error -> "Ошибка логина или пароля"
        }
    }

    /**
     * Translates a message of type Simplified Chinese.
     * @param rid ResourceId Resource Id
     */
    private fun getTextZHCN(rid: ResourceId): String {
        // The text uses full-width Chinese punctuation.
        return when (rid) {
            ResourceId.request_failed -> "请求失败。"
            ResourceId.check_network -> "请求失败，请确认网络环境。"
            ResourceId.invalid_args_error -> "输入参数错误。"
            ResourceId.idpw_error -> "ID或帐号错误。"
        }
    }

    /**
     * Translates a message of type Traditional Chinese.
     * @param rid ResourceId Resource Id
     */
    private fun getTextZHTW(rid: ResourceId): String {
        // invalid_args_error has no closing full stop, unlike the other ids in this locale.
        return when (rid) {
            ResourceId.request_failed -> "請求失敗。"
            ResourceId.check_network -> "請求失敗。請確認網路環境。"
            ResourceId.invalid_args_error -> "輸入參數錯誤"
            ResourceId.idpw_error -> "ID或錯誤帳號"
        }
    }

    /**
     * Translates a message of type Portuguese.
     * @param rid ResourceId Resource Id
     */
    private fun getTextPTPT(rid: ResourceId): String {
        // pt_PT returns English text, matching en_US except for a closing full stop on two ids.
        return when (rid) {
            ResourceId.request_failed -> "Request failed."
            ResourceId.check_network -> "Request failed. Please check your network settings."
            ResourceId.invalid_args_error -> "Please check input parameters."
            ResourceId.idpw_error -> "ID or password error."
        }
    }

    /**
     * Translates a message of type English.
     * @param rid ResourceId Resource Id
     */
    private fun getTextENUS(rid: ResourceId): String {
        // Used both for "en_US" and as the fallback for every unlisted locale code.
        return when (rid) {
            ResourceId.request_failed -> "Request failed."
            ResourceId.check_network -> "Request failed. Please check your network settings."
            ResourceId.invalid_args_error -> "Please check input parameters"
            ResourceId.idpw_error -> "ID or password error"
        }
    }

    /**
     * Translates a message of type Turkish.
     * @param rid ResourceId Resource Id
     */
    private fun getTextTRTR(rid: ResourceId): String {
        // Entries follow the same ResourceId order as every other locale.
        return when (rid) {
            ResourceId.request_failed -> "Talep başarısız."
            ResourceId.check_network -> "Talep başarısız. Ağ bağlantınızı kontrol edin."
            ResourceId.invalid_args_error -> "Giriş parametresinde bir hata oluştu."
            ResourceId.idpw_error -> "Yanlış kimlik veya şifre girdiniz."
        }
    }

    /**
     * Translates a message of type Vietnamese.
     * @param rid ResourceId Resource Id
     */
    private fun getTextVIVN(rid: ResourceId): String {
        // All four strings end with a full stop.
        return when (rid) {
            ResourceId.request_failed -> "Yêu cầu không thành công."
            ResourceId.check_network -> "Yêu cầu không thành công. Vui lòng kiểm tra môi trường mạng của bạn."
            ResourceId.invalid_args_error -> "Đã xảy ra lỗi với thông số nhập."
            ResourceId.idpw_error -> "Bạn đã nhập ID hoặc mật khẩu không hợp lệ."
        }
    }

    /**
     * Translates a message of type Indonesian.
     * @param rid ResourceId Resource Id
     */
    private fun getTextIDID(rid: ResourceId): String {
        // All four strings end with a full stop.
        return when (rid) {
            ResourceId.request_failed -> "Permintaan gagal."
            ResourceId.check_network -> "Permintaan gagal. Periksa jaringan kamu."
            ResourceId.invalid_args_error -> "Terjadi kesalahan dalam parameter input."
            ResourceId.idpw_error -> "Kamu memasukkan ID atau sandi yang tidak valid."
        }
    }

    /**
     * Translates a message of type Italian.
     * @param rid ResourceId Resource Id
     */
    private fun getTextITIT(rid: ResourceId): String {
        // All four strings end with a full stop.
        return when (rid) {
            ResourceId.request_failed -> "La richiesta non è riuscita."
            ResourceId.check_network -> "La richiesta non è riuscita. Controlla il tuo ambiente di rete."
            ResourceId.invalid_args_error -> "Si è verificato un errore nel parametro input."
            ResourceId.idpw_error -> "Hai immesso un ID o una password non valida."
        }
    }

    /**
     * Translates a message of type French.
     * @param rid ResourceId Resource Id
     */
    private fun getTextFRFR(rid: ResourceId): String {
        // All four strings end with a full stop.
        return when (rid) {
            ResourceId.request_failed -> "Échec de la requête."
            ResourceId.check_network -> "Échec de la requête. Vérifiez votre environnement réseau."
            ResourceId.invalid_args_error -> "Erreur liée aux paramètres indiqués."
            ResourceId.idpw_error -> "Identifiant ou mot de passe indiqué incorrect."
        }
    }

    /**
     * Translates a message of type Thai.
     * @param rid ResourceId Resource Id
     */
    private fun getTextTHTH(rid: ResourceId): String {
        // Thai strings have no closing full stop; the network hint follows after a space.
        return when (rid) {
            ResourceId.request_failed -> "คำขอล้มเหลว"
            ResourceId.check_network -> "คำขอล้มเหลว โปรดตรวจสอบเครือข่ายของคุณ"
            ResourceId.invalid_args_error -> "เกิดข้อผิดพลาดในการป้อนพารามิเตอร์"
            ResourceId.idpw_error -> "คุณป้อนIDหรือรหัสผ่านไม่ถูกต้อง"
        }
    }

    /**
     * Translates a message of type Hindi.
     * @param rid ResourceId Resource Id
     */
    private fun getTextHIIN(rid: ResourceId): String {
        // Sentences end with a Latin full stop, not the Devanagari danda.
        return when (rid) {
            ResourceId.request_failed -> "अनुरोध विफल रहा."
            ResourceId.check_network -> "अनुरोध विफल रहा. कृपया अपनी नेटवर्क सेटिंग जाँचें."
            ResourceId.invalid_args_error -> "कृपया इनपुट पैरामीटर जाँचें."
            ResourceId.idpw_error -> "ID या पासवर्ड त्रुटि."
        }
    }

    /**
     * Translates a message of type Arabic.
     * @param rid ResourceId Resource Id
     */
    private fun getTextAREG(rid: ResourceId): String {
        // Right-to-left text; display direction is left to the view that shows it.
        return when (rid) {
            ResourceId.request_failed -> "فشل الطلب."
            ResourceId.check_network -> "فشل الطلب. يُرجى التحقق من إعدادات الشبكة الخاصة بك."
            ResourceId.invalid_args_error -> "يُرجى التحقق من معلمات الإدخال."
            ResourceId.idpw_error -> "خطأ في المعرّف أو كلمة المرور."
        }
    }
}
