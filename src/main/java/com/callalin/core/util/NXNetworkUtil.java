/*
 * Builds error result objects and turns library error codes into user-facing messages in many
 * languages. makeErrorResult creates an instance of the caller's result class by reflection, then
 * stamps the error code, text and detail on it, and the second overload adds a request tag.
 * convertLocalizedText and getErrorText convert an int code through NXToyErrorCode to one of the
 * ResourceId keys. getLocaleText then picks a per-language getter from the language code, and that
 * getter returns the message for the key. isNetworkError uses the same code conversion to classify
 * network failures, and all members are static with no shared state.
 */
package com.callalin.core.util;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 네트워크 관련 문자열을 처리하는 유틸니티
 */

public class NXNetworkUtil {

    //라이브러리 내 에러응답 예외처리 다국어지원
    public enum ResourceId {
        /**
         * Keys for the per-language getters; every getText method has a case for each of these
         * five constants, and a constant added without a case in some getter would make that
         * getter return its empty initial string.
         */
        request_failed,
        check_network,
        invalid_args_error,
        idpw_error,
        waf_ip_block_error
    }

    /**
     * dst 결과 클래스로 에러 결과 객체를 만든다.
     * @param errorCode 에러코드
     * @param errorText 에러텍스트
     * @param errorDetail 에러디테일
     * @param dst dst 결과객체
     * @return 객체 반환
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, Class<? extends NXToyResult> dst){

        NXToyResult nxToyResult = null;

        try {
            // dst needs a no-argument constructor, and an implicit default one counts; without it
            // NoSuchMethodException is thrown here and rethrown unchecked below.
            Constructor<? extends NXToyResult> constructor = dst.getDeclaredConstructor();

            // setAccessible is not called, so a constructor this class may not access raises
            // IllegalAccessException, and an abstract dst raises InstantiationException; both lead
            // to the fallback below.
            nxToyResult = constructor.newInstance();
        } catch (InstantiationException | IllegalAccessException e){

            // On this path the caller gets a plain NXToyResult rather than an instance of dst,
            // built with the error values; the assignments after the try set the same values
            // again.
            nxToyResult = new NXToyResult(errorCode, errorText, errorDetail);
        } catch (InvocationTargetException | NoSuchMethodException e){
            // An exception thrown inside the dst constructor, or a missing no-argument
            // constructor, is wrapped unchecked and propagates instead of producing any result.
            throw new RuntimeException(e);
        }

        // Runs after construction on both returning paths, so whatever the dst constructor put in
        // these fields is overwritten by the arguments.
        nxToyResult.errorCode = errorCode;
        nxToyResult.errorText = errorText;
        nxToyResult.errorDetail = errorDetail;

        // Callers that cast to dst can only rely on the type when construction succeeded; the
        // fallback path returns the base class.
        return nxToyResult;
    }

    /**
     * dst 결과 클래스로 에러 결과 객체를 만든다.
     * @param errorCode 에러코드
     * @param errorText 에러텍스트
     * @param errorDetail 에러디테일
     * @param requestTag 요청태그
     * @param dst dst 결과객체
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, int requestTag, Class<? extends NXToyResult> dst){

        // Delegates to the four-argument overload, so the same reflection rules and exceptions
        // apply; only requestTag is set on top.
        NXToyResult result = makeErrorResult(errorCode, errorText, errorDetail, dst);

        result.requestTag = requestTag;

        return result;

    }

    /**
     * 에러 텍스트를 변환한다.
     * @param languageCode 언어코드
     * @param result result 객체
     */
    public static void convertLocalizedText(String languageCode, NXToyResult result) {

        // The message is chosen from the numeric code, not from the current errorText, and the
        // int-to-enum conversion is left to NXToyErrorCode.
        NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);

        // Codes matching no case leave result.errorText as it was; NETWORK_CANCELED, for one, is
        // not listed here. For example, a code converting to NETWORK_TIMEOUT with languageCode
        // "de_DE" goes through check_network to getTextDEDE and sets "Anfrage gescheitert. Bitte
        // Netzwerk überprüfen.".
        switch (errorCode) {
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                result.errorText = getLocaleText(languageCode, ResourceId.request_failed);
                break;
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                result.errorText = getLocaleText(languageCode, ResourceId.check_network);
                break;
            case INVALID_ARGS:
                result.errorText = getLocaleText(languageCode, ResourceId.invalid_args_error);
                break;
            // In every language table the WAF block message holds a newline, so it displays as two
            // lines.
            case TOYSERVER_WAF_IP_BLOCK:

                result.errorText = getLocaleText(languageCode, ResourceId.waf_ip_block_error);
                break;
        }
    }

    /**
     * 에러 텍스트를 변환한다.
     * @param languageCode 언어코드
     * @param errorCode 에러코드
     * @return 에러 텍스트
     */
    public static String getErrorText(String languageCode, int errorCode){

        // Returned unchanged when the code matches no case below, so unmapped codes give an empty
        // string, never null.
        String result = "";

        // Uses the same code-to-key mapping as convertLocalizedText; keeping the two switches
        // alike keeps the returned text equal to what convertLocalizedText would store for the
        // same code.
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)){

            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                result = getLocaleText(languageCode, ResourceId.request_failed);
                break;
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                result = getLocaleText(languageCode, ResourceId.check_network);
                break;
            case INVALID_ARGS:
                result = getLocaleText(languageCode, ResourceId.invalid_args_error);
                break;
            case TOYSERVER_WAF_IP_BLOCK:

                result = getLocaleText(languageCode, ResourceId.waf_ip_block_error);
                break;
        }

        return result;
    }

    /**
     * 에러가 네트워크 code인지 체크한다.
     * @param errorCode 에러코드
     * @return 네트워크 에러여부
     */
    public static boolean isNetworkError(int errorCode){

        // Holds the four codes that the text mappers send to check_network, plus NETWORK_CANCELED,
        // so a cancelled request counts as a network error even though it gets no localized text.
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)){
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
            case NETWORK_CANCELED:
                return true;
            // Parse, argument and WAF block codes, and any other code, give false.
            default:
                return false;
        }

    }

    /**
     * 언어코드에 해당하는 문자열을 반환한다.
     * @param languageCode 언어코드
     * @param resourceId 키값
     * @return 반환 메시지
     */
    public static String getLocaleText(String languageCode, ResourceId resourceId) {

        String result;

        // Matches exact language_COUNTRY strings with an underscore. A null languageCode throws
        // NullPointerException from the String switch. Any other value, such as "en_US", "ko-KR"
        // or plain "ko", falls through to English.
        switch (languageCode){

            case "ko_KR":
                result = getTextKOKR(resourceId);
                break;
            case "ja_JP":
                result = getTextJAJP(resourceId);
                break;
            case "zh_CN":
                result = getTextZHCN(resourceId);
                break;
            case "zh_TW":
                result = getTextZHTW(resourceId);
                break;
            case "ru_RU":
                result = getTextRURU(resourceId);
                break;
            // Both Spanish variants share one table, so "es_419" gets the same text as "es_ES".
            case "es_ES":
            case "es_419":
                result = getTextESES(resourceId);
                break;
            case "de_DE":
                result = getTextDEDE(resourceId);
                break;
            // "fr_CA" gets the same text as "fr_FR".
            case "fr_FR":
            case "fr_CA":
                result = getTextFRFR(resourceId);
                break;
            case "it_IT":
                result = getTextITIT(resourceId);
                break;
            case "pt_BR":
                result = getTextPTBR(resourceId);
                break;
            case "pt_PT":
                result = getTextPTPT(resourceId);
                break;
            case "th_TH":
                result = getTextTHTH(resourceId);
                break;
            case "hi_IN":
                result = getTextHIIN(resourceId);
                break;
            case "ar_EG":
                result = getTextAREG(resourceId);
                break;
            case "tr_TR":
                result = getTextTRTR(resourceId);
                break;
            case "vi_VN":
                result = getTextVIVN(resourceId);
                break;
            case "id_ID":
                result = getTextIDID(resourceId);
                break;
            case "pl_PL":
                result = getTextPLPL(resourceId);
                break;
            // No English case is listed, so English codes reach their table only through this
            // default.
            default:
                result = getTextENUS(resourceId);
                break;
        }

        return result;
    }

    /**
     * 언어코드가 독일어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextDEDE(ResourceId resourceId){
        String result = "";
        // Every constant has a case, so the empty initial value is never returned for a real key;
        // a null resourceId throws NullPointerException from the enum switch, as in every getter
        // below.
        switch (resourceId){
            case request_failed:
                result = "Anfrage gescheitert.";
                break;
            case check_network:
                result = "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
                break;
            case invalid_args_error:
                result = "Fehler bei Eingabeparametern";
                break;
            case idpw_error:
                result = "Fehler bei Kennung oder Passwort";
                break;
            case waf_ip_block_error:
                result = "Zugriff nicht möglich.\nBitte kontaktiere den Kundendienst.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 일본어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextJAJP(ResourceId resourceId){
        String result = "";
        // Reached only for exactly "ja_JP"; for example getErrorText("ja_JP", code), with a code
        // converting to INVALID_ARGS, returns "入力パラメーターエラーです。".
        switch (resourceId){

            case request_failed:
                result = "要請に失敗しました。";
                break;
            case check_network:
                result = "要請に失敗しました。ネットワーク環境をチェックしてください。";
                break;
            case invalid_args_error:
                result = "入力パラメーターエラーです。";
                break;
            case idpw_error:
                result = "IDまたはパスワードのエラーです。";
                break;
            case waf_ip_block_error:
                result = "接続できません。\nカスタマーセンターへお問い合わせください。";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 한국어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextKOKR(ResourceId resourceId){
        String result = "";
        // Reached for "ko_KR"; as in the other tables, check_network repeats the request_failed
        // sentence and adds a request to check the network.
        switch (resourceId){
            case request_failed:
                result = "요청에 실패하였습니다.";
                break;
            case check_network:
                result = "요청에 실패하였습니다. 네트워크 환경을 체크해 주세요.";
                break;
            case invalid_args_error:
                result = "입력 파라미터 오류 입니다.";
                break;
            case idpw_error:
                result = "아이디 또는 비밀번호 오류입니다.";
                break;
            case waf_ip_block_error:
                result = "접속이 불가능 합니다.\n고객 센터에 문의해주세요.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 스페인어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextESES(ResourceId resourceId){
        String result = "";
        // Shared by "es_ES" and "es_419", so Latin American Spanish users see exactly these
        // messages.
        switch (resourceId){
            case request_failed:
                result = "Error de solicitud";
                break;
            case check_network:
                result = "Error de solicitud. Compruebe las conexiones de red.";
                break;
            case invalid_args_error:
                result = "Errores relacionados al ingreso de parámetros";
                break;
            case idpw_error:
                result = "Error de ID o Contraseña";
                break;
            case waf_ip_block_error:
                result = "No se puede acceder.\nContacta con el centro de atención al cliente.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 포르투칼어 / 브라질 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextPTBR(ResourceId resourceId){
        String result = "";
        // Reached only for "pt_BR"; "pt_PT" is routed to getTextPTPT, a separate table.
        switch (resourceId){
            case request_failed:
                result = "Falhou ao pedido.";
                break;
            case check_network:
                result = "Falho ao pedido. Confirme a condição do rede.";
                break;
            case invalid_args_error:
                result = "Erro de parâmetro";
                break;
            case idpw_error:
                result = "Erro de ID ou senha";
                break;
            case waf_ip_block_error:
                result = "Não foi possível acessar.\nEntre em contato com a Central do Cliente.";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 러시아어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextRURU(ResourceId resourceId){
        String result = "";
        // Reached for "ru_RU"; other Russian-speaking locales such as "ru_UA" do not match and get
        // English.
        switch (resourceId){
            case request_failed:
                result = "Не удалось отправить запрос.";
                break;
            case check_network:
                result = "Не удалось отправить запрос. Проверьте состояние сети.";
                break;
            case invalid_args_error:
                result = "Ошибка ввода параметра";
                break;
            case idpw_error:
                result = "Ошибка логина или пароля";
                break;
            case waf_ip_block_error:
                result = "Не удалось получить доступ.\nСвяжитесь со службой поддержки.";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 중국어 간체(대륙) 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextZHCN(ResourceId resourceId){
        String result = "";
        // Simplified Chinese table for "zh_CN"; "zh_TW" uses getTextZHTW, and other Chinese codes
        // such as "zh_HK" fall to English.
        switch (resourceId){
            case request_failed:
                result = "请求失败。";
                break;
            case check_network:
                result = "请求失败，请确认网络环境。";
                break;
            case invalid_args_error:
                result = "输入参数错误。";
                break;
            case idpw_error:
                result = "ID或帐号错误。";
                break;
            case waf_ip_block_error:
                result = "无法访问。\n请咨询客服中心。";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 중국어 번체 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextZHTW(ResourceId resourceId){
        String result = "";
        // Traditional Chinese table reached only for "zh_TW"; for example a network timeout code
        // with "zh_TW" yields "請求失敗。請確認網路環境。".
        switch (resourceId){

            case request_failed:
                result = "請求失敗。";
                break;
            case check_network:
                result = "請求失敗。請確認網路環境。";
                break;
            case invalid_args_error:
                result = "輸入參數錯誤";
                break;
            case idpw_error:
                result = "ID或錯誤帳號";
                break;
            case waf_ip_block_error:
                result = "無法連線。\n請諮詢客服中心。";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 포르투칼어 / 포르투칼 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextPTPT(ResourceId resourceId){
        String result = "";
        switch (resourceId){

            case request_failed:
                result = "Request failed.";
                break;
            case check_network:
                result = "Request failed. Please check your network settings.";
                break;
            case invalid_args_error:
                result = "Please check input parameters.";
                break;
            case idpw_error:
                result = "ID or password error.";
                break;
            case waf_ip_block_error:
                result = "Unable to access.\nPlease contact Customer Center.";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 터키어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextTRTR(ResourceId resourceId){
        String result = "";
        // Reached for "tr_TR"; the WAF block entry is split by a newline into an access-failure
        // line and a contact line, like the other tables.
        switch (resourceId){
            case request_failed:
                result = "Talep başarısız.";
                break;
            case check_network:
                result = "Talep başarısız. Ağ bağlantınızı kontrol edin.";
                break;
            case invalid_args_error:
                result = "Giriş parametresinde bir hata oluştu.";
                break;
            case idpw_error:
                result = "Yanlış kimlik veya şifre girdiniz.";
                break;
            case waf_ip_block_error:
                result = "Erişim sağlanamıyor.\nLütfen Müşteri Hizmetleri ile irtibata geçiniz.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 베트남어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextVIVN(ResourceId resourceId){
        String result = "";
        // Reached for "vi_VN"; convertLocalizedText stores these strings in result.errorText,
        // replacing any text the result held.
        switch (resourceId){
            case request_failed:
                result = "Yêu cầu không thành công.";
                break;
            case check_network:
                result = "Yêu cầu không thành công. Vui lòng kiểm tra môi trường mạng của bạn.";
                break;
            case invalid_args_error:
                result = "Đã xảy ra lỗi với thông số nhập.";
                break;
            case idpw_error:
                result = "Bạn đã nhập ID hoặc mật khẩu không hợp lệ.";
                break;
            case waf_ip_block_error:
                result = "Không thể truy cập.\nVui lòng liên hệ với Trung tâm khách hàng.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 인도네시아어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextIDID(ResourceId resourceId){
        String result = "";
        // Reached for "id_ID"; a parse error code with this language yields "Permintaan gagal."
        // through request_failed.
        switch (resourceId){
            case request_failed:
                result = "Permintaan gagal.";
                break;
            case check_network:
                result = "Permintaan gagal. Periksa jaringan kamu.";
                break;
            case invalid_args_error:
                result = "Terjadi kesalahan dalam parameter input.";
                break;
            case idpw_error:
                result = "Kamu memasukkan ID atau sandi yang tidak valid.";
                break;
            case waf_ip_block_error:
                result = "Tidak bisa mengakses.\nHarap hubungi Pusat Pelanggan.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 이탈리아어 / 이태리 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextITIT(ResourceId resourceId){
        String result = "";
        // Reached for "it_IT"; other Italian locales such as "it_CH" fall to the English table.
        switch (resourceId){
            case request_failed:
                result = "La richiesta non è riuscita.";
                break;
            case check_network:
                result = "La richiesta non è riuscita. Controlla il tuo ambiente di rete.";
                break;
            case invalid_args_error:
                result = "Si è verificato un errore nel parametro input.";
                break;
            case idpw_error:
                result = "Hai immesso un ID o una password non valida.";
                break;
            case waf_ip_block_error:
                result = "Impossibile accedere.\nContatta l'assistenza clienti Contoso.";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 프랑스어 / 프랑스,캐나다 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextFRFR(ResourceId resourceId){
        String result = "";
        // Shared by "fr_FR" and "fr_CA"; a WAF block code with either yields "Connexion
        // impossible." and a second line asking to contact the service client.
        switch (resourceId){
            case request_failed:
                result = "Échec de la requête.";
                break;
            case check_network:
                result = "Échec de la requête. Vérifiez votre environnement réseau.";
                break;
            case invalid_args_error:
                result = "Erreur liée aux paramètres indiqués.";
                break;
            case idpw_error:
                result = "Identifiant ou mot de passe indiqué incorrect.";
                break;
            case waf_ip_block_error:
                result = "Connexion impossible.\nVeuillez contacter le service client.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 태국어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextTHTH(ResourceId resourceId){
        String result = "";
        // Reached for "th_TH"; these messages carry no trailing punctuation, unlike most other
        // tables.
        switch (resourceId){
            case request_failed:
                result = "คำขอล้มเหลว";
                break;
            case check_network:
                result = "คำขอล้มเหลว โปรดตรวจสอบเครือข่ายของคุณ";
                break;
            case invalid_args_error:
                result = "เกิดข้อผิดพลาดในการป้อนพารามิเตอร์";
                break;
            case idpw_error:
                result = "คุณป้อนIDหรือรหัสผ่านไม่ถูกต้อง";
                break;
            case waf_ip_block_error:
                result = "ไม่สามารถเข้าถึงได้\nโปรดติดต่อศูนย์ลูกค้า";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 힌디어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextHIIN(ResourceId resourceId){
        String result = "";
        // Reached for "hi_IN"; an INVALID_ARGS code maps here through invalid_args_error.
        switch (resourceId){
            case request_failed:
                result = "अनुरोध विफल रहा.";
                break;
            case check_network:
                result = "अनुरोध विफल रहा. कृपया अपनी नेटवर्क सेटिंग जाँचें.";
                break;
            case invalid_args_error:
                result = "कृपया इनपुट पैरामीटर जाँचें.";
                break;
            case idpw_error:
                result = "ID या पासवर्ड त्रुटि.";
                break;
            case waf_ip_block_error:
                result = "एक्सेस करने में असमर्थ.\nकृपया ग्राहक केंद्र से संपर्क करें.";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 아랍어 이집트 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextAREG(ResourceId resourceId){
        String result = "";
        // Reached only for "ar_EG"; other Arabic locales such as "ar_SA" do not match and receive
        // English text.
        switch (resourceId){
            case request_failed:
                result = "فشل الطلب.";
                break;
            case check_network:
                result = "فشل الطلب. يُرجى التحقق من إعدادات الشبكة الخاصة بك.";
                break;
            case invalid_args_error:
                result = "يُرجى التحقق من معلمات الإدخال.";
                break;
            case idpw_error:
                result = "خطأ في المعرّف أو كلمة المرور.";
                break;
            case waf_ip_block_error:
                result = "تعذّر الوصول.\nيُرجى الاتصال بمركز العملاء.";
                break;
        }

        return result;

    }

    /**
     * 언어코드가 폴란드어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextPLPL(ResourceId resourceId){
        String result = "";
        // Reached for "pl_PL"; the check_network text begins with the full request_failed
        // sentence, matching the pattern of the other tables.
        switch (resourceId){
            case request_failed:
                result = "Przetwarzanie żądania zakończone niepowodzeniem.";
                break;
            case check_network:
                result = "Przetwarzanie żądania zakończone niepowodzeniem. Sprawdź ustawienia sieci.";
                break;
            case invalid_args_error:
                result = "Sprawdź parametry wejściowe";
                break;
            case idpw_error:
                result = "Błąd identyfikatora lub hasła";
                break;
            case waf_ip_block_error:
                result = "Nie można uzyskać dostępu.\nSkontaktuj się z centrum obsługi klienta Contoso Customer Center.";
                break;
        }

        return result;
    }

    /**
     * 언어코드가 영어 인 경우
     * @param resourceId 키값
     * @return 반환 메시지
     */
    private static String getTextENUS(ResourceId resourceId){
        String result = "";
        // Fallback table for getLocaleText's default branch, so it serves every unlisted or
        // misspelled language code; for example getLocaleText("xx", ResourceId.request_failed)
        // returns "Request failed.".
        switch (resourceId){

            case request_failed:
                result = "Request failed.";
                break;
            case check_network:
                result = "Request failed. Please check your network settings.";
                break;
            case invalid_args_error:
                result = "Please check input parameters";
                break;
            case idpw_error:
                result = "ID or password error";
                break;
            case waf_ip_block_error:
                result = "Unable to access.\nPlease contact Customer Center.";
                break;
        }

        return result;
    }

}
