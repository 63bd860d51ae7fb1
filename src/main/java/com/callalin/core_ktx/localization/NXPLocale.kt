/*
 * Converts between app-level locale and country identifiers and their numeric and string codes,
 * all kept as fixed tables inside when expressions. LOCALE and COUNTRY each pair every entry with
 * a number and a code string through computed getters, and the object's four functions go the
 * other way, from a number or a string back to an entry, falling back to ETC for anything not
 * listed. No mutable state is kept; the only outside input is Locale.getDefault(), read afresh on
 * each access for the ETC fallbacks. For example, "ko_KR" goes through getLocaleCode to KO_KR, its
 * localeCodeNumber 9 comes back through getLocaleFromCodeNumber as KO_KR, and toStandardLocale
 * then yields Locale("ko", "KR").
 */
package com.callalin.core_ktx.localization

import java.util.Locale

/**
 * Holds no fields and needs no setup or call order: every member reads only its argument or the
 * enum constant it is called on, plus the default locale when an ETC fallback is reached. The
 * LOCALE numbers and the COUNTRY numbers are two separate numbering schemes whose ranges overlap,
 * so one integer can mean different things, for example 4 is CH_GU in getLocaleFromCodeNumber but
 * Afghanistan in getCountryFromCodeNumber; a stored number has to be decoded with the function
 * that belongs to the enum it came from.
 */
object NXPLocale {
    /**
     * Each entry names a language and region pair in upper case, and the two getters below turn it
     * into a number and an underscore-separated code string. ES_ES, ES_419 and ETC aside, every
     * Spanish entry (ES_AR through ES_BZ) has the same number 155 and the same string "es_419", so
     * they are separate enum values that cannot be told apart once reduced to either code. Both
     * getters are when expressions without an else branch, so Kotlin requires every entry to be
     * listed; adding an entry fails to compile until both tables map it.
     */
    enum class LOCALE {
        /**
         * Australian English
         * */
        EN_AU,
        // Bahasa Melayu for Brunei
        MS_BN,
        /**
         * Simplified Chinese for people's Republic of China
         * */
        ZH_CN,
        /**
         * Number 3 and string "en_GU"; getLocaleCode matches it only by exact equality, so a
         * longer string that merely starts with "en_GU" falls through to ETC.
         */
        EN_GU,
        /**
         * Its string "ch_GU" is passed to Locale as written by toStandardLocale, giving language
         * "ch" and country "GU"; getLocaleCode accepts only that exact spelling.
         */
        CH_GU,
        // 홍콩 영어
        EN_HK,
        // 홍콩 중국어 번체
        ZH_HK,
        /**
         * getLocaleCode also accepts "in_ID", the older Java spelling of Indonesian, so both
         * spellings land on this entry, while localeCode always gives back "id_ID"; a string read
         * back through localeCode and getLocaleCode therefore normalises "in_ID" to "id_ID".
         */
        ID_ID,
        /**
         * 일본어
         * Ja_JP: 언어_국가/지역
         * */
        JA_JP,
        /**
         * 한국 한국어
         * */
        KO_KR,
        // 영어
        EN_MO,
        // 포르투갈
        PT_MO,
        // 마카오 중국어
        ZH_MO,
        // 말레이어
        MS_MY,
        // 몽골 몽골어
        MN_MN,
        /**
         * Number 15 and string "en_NZ"; it and MI_NZ (16) are two entries for the same region that
         * differ only in language, and nothing in this object links either of them to
         * COUNTRY.NewZealand.
         */
        EN_NZ,
        MI_NZ,
        /**
         * Number 17; like most entries it is matched by exact string equality in getLocaleCode, so
         * "en_PH" resolves here but lower- or upper-case variants such as "EN_PH" give ETC.
         */
        EN_PH,
        // 필리핀어
        TL_PH,
        // 말레이시아, 싱가포르 말레이시아어
        MS_SG,
        EN_SG,
        /**
         * getLocaleCode tests this one with startsWith("zh_SG"), so a Singapore Chinese string
         * that carries a trailing script or variant part still resolves here, while localeCode
         * returns only "zh_SG".
         */
        ZH_SG,
        /**
         * 스리랑카 싱할라어
         * */
        SI_LK,
        /**
         * Sri Lanka 타밀어
         * */
        TA_LK,
        /**
         * 실론 영어
         * */
        EN_LK,
        /**
         * Also matched by prefix in getLocaleCode, so a string such as "zh_TW_#Hant" resolves to
         * ZH_TW; the prefix form is used only for the zh_ entries and SR_ME, every other entry
         * needs an exact match.
         */
        ZH_TW,
        /**
         * 태국어
         * */
        TH_TH,
        /**
         * 베트남어
         * */
        VI_VN,
        /**
         * First of the European block that continues the numbering without gaps: SQ_AL is 28 and
         * the sequence runs unbroken through EN_GB at 66 and EN_AG at 68.
         */
        SQ_AL,
        NL_BE,
        FR_BE,
        DE_BE,
        EL_CY,
        TR_CY,
        CS_CZ,
        DA_DK,
        DE_DE,
        /**
         * Kept outside the Latin American Spanish group: it has its own number 37 and string
         * "es_ES", and getLocaleCode tests "es_ES" before the long es_419 list, so Spanish for
         * Spain never collapses into ES_419.
         */
        ES_ES,
        /**
         * getLocaleCode also maps "fr_MA" here, so French for Morocco resolves to FR_FR rather
         * than to AR_MA, whose only accepted string is "ar_MA".
         */
        FR_FR,
        IS_IS,
        GA_IE,
        IT_IT,
        DE_LI,
        DE_LU,
        FR_LU,
        LB_LU,
        MK_MK,
        HU_HU,
        MT_MT,
        EN_MT,
        IT_MT,
        RO_MD,
        /**
         * getLocaleCode uses startsWith("sr_ME") for this entry, so a Montenegrin Serbian string
         * with an extra script or variant part still resolves here; localeCode gives back just
         * "sr_ME".
         */
        SR_ME,
        NL_NL,
        /**
         * Number 54 and string "no_NO"; toStandardLocale turns it into Locale("no", "NO") with no
         * variant, because only the first two underscore parts are used.
         */
        NO_NO,
        // 독일어
        DE_AT,
        // 폴란드어
        PL_PL,
        // 포르투갈
        PT_PT,
        /**
         * getLocaleCode also maps "ru_BY" and "ru_KZ" here, so Russian for those regions is
         * reported as RU_RU, and its localeCode is then "ru_RU", not the original region.
         */
        RU_RU,
        DE_CH,
        FR_CH,
        IT_CH,
        FI_FI,
        SV_FI,
        SV_SE,
        TR_TR,
        /**
         * Number 66 is the end of the unbroken run that starts at 0; from here on the LOCALE
         * numbers have gaps, and getLocaleFromCodeNumber sends each gap number to ES_419.
         */
        EN_GB,
        // 앤귈라
        EN_AI,
        /**
         * Number 68; the next number, 69, belongs to no entry of its own and
         * getLocaleFromCodeNumber decodes it to ES_419, with EN_BB following at 70.
         */
        EN_AG,
        // 아르헨티나 스페인어
        ES_AR,
        EN_BB,
        EN_BZ,
        EN_BM,
        // 볼리비아 스페인어
        ES_BO,
        // 브라질
        PT_BR,
        EN_VG,
        EN_KY,
        // 칠레 스페인어
        ES_CL,
        // 콜롬비아 스페인어
        ES_CO,
        // 코스타리카 스페인어
        ES_CR,
        EN_DM,
        // 도미니카 공화국 스페인어
        ES_DO,
        // 에콰도르 스페인어
        ES_EC,
        /**
         * One of the Latin American Spanish entries: localeCodeNumber gives 155 and localeCode
         * gives "es_419", so ES_SV, ES_MX, ES_AR and the rest are equal after encoding, and
         * neither getLocaleFromCodeNumber nor getLocaleCode ever returns this entry itself.
         */
        ES_SV,
        EN_GD,
        ES_GT,
        EN_GY,
        HI_GY,
        UR_GY,
        ES_HN,
        EN_JM,
        ES_MX,
        EN_MS,
        ES_NI,
        // 파나마 스페인어
        ES_PA,
        // 파라과이 스페인어
        ES_PY,
        // 파라과이 과라니어
        GN_PY,
        // 페루
        AY_PE,
        // 페루 스페인어
        ES_PE,
        /**
         * String "qy_PE" is used as given, so toStandardLocale builds Locale("qy", "PE") and
         * getLocaleCode accepts only that exact spelling.
         */
        QY_PE,
        EN_KN,
        EN_LC,
        EN_VC,
        FR_VC,
        NL_SR,
        EN_BS,
        EN_TT,
        EN_TC,
        // 우루과이 스페인어
        ES_UY,
        // 베네수엘라 스페인어
        ES_VE,
        /**
         * Number 110; 108 and 109 sit between EN_TC (107) and this entry without an entry of their
         * own and decode to ES_419.
         */
        EN_CA,
        FR_CA,
        EN_PR,
        // Puerto Rico 스페인어
        ES_PR,
        /**
         * getLocaleCode also maps "en_AS", "en_IE", "en_ID" and "en_ES" here, so English for those
         * regions becomes EN_US with number 114 and string "en_US"; the original region is lost
         * once the entry is encoded again.
         */
        EN_US,
        HY_AM,
        AR_BH,
        EN_BW,
        EN_CM,
        FR_CM,
        FR_CI,
        AR_EG,
        PT_GW,
        FR_GN,
        ES_GQ,
        FR_GQ,
        // 인도 힌디어
        HI_IN,
        EN_IN,
        // 이스라엘
        HE_IL,
        AR_IL,
        AR_JO,
        EN_KE,
        AR_KW,
        AR_LB,
        FR_MG,
        MG_MG,
        FR_ML,
        /**
         * Only "ar_MA" resolves here; "fr_MA" is sent to FR_FR by getLocaleCode, so the Moroccan
         * region alone does not decide which entry is chosen.
         */
        AR_MA,
        EN_MU,
        // 모잠비크 포르투갈
        PT_MZ,
        FR_NE,
        EN_NG,
        AR_OM,
        AR_QA,
        FR_CF,
        // 중부 아프리카 산고어
        SG_CF,
        // 사우디 아라비아
        AR_SA,
        FR_SN,
        // 남아프리카 공화국
        AF_ZA,
        EN_ZA,
        ZU_ZA,
        // 튀니지
        AR_TN,
        AR_AE,
        /**
         * Listed separately from the other Spanish entries but treated the same way: number 155
         * and string "es_419", so Spanish for the United States is encoded exactly like Spanish
         * for Mexico.
         */
        ES_US,
        ES_CU,
        /**
         * [라틴 아메리카]지역
         * */
        ES_419,
        /**
         * Last of the Spanish group; like ES_AR and the others it encodes to 155 and "es_419", so
         * it is never produced by decoding, only by referring to it directly.
         */
        ES_BZ,
        /**
         * Fallback for anything the decoding functions do not recognise. Its number is -1, and its
         * string is whatever Locale.getDefault().toString() returns at the moment of the call, so
         * the same ETC value can produce different strings on different devices or after the
         * default locale changes.
         */
        ETC;

        /**
         * Computed on each access from a fixed table rather than stored. Values run from 0 to 152
         * with gaps, every Latin American Spanish entry gives 155, and ETC gives -1. Apart from
         * the shared 155 each number belongs to one entry, so for example KO_KR gives 9, and
         * getLocaleFromCodeNumber(9) returns KO_KR; for ES_MX the round trip gives 155 and then
         * ES_419. These numbers are unrelated to COUNTRY.countryCodeNumber.
         */
        val localeCodeNumber: Int
            get() = when (this) {
                // The table follows the declaration order of the entries, and
                // getLocaleFromCodeNumber must list the same pairs in the other direction;
                // changing a number here without changing it there breaks decoding of already
                // stored numbers.
                LOCALE.EN_AU->0
                LOCALE.MS_BN->1
                LOCALE.ZH_CN->2
                LOCALE.EN_GU->3
                LOCALE.CH_GU->4
                LOCALE.EN_HK->5
                LOCALE.ZH_HK->6
                LOCALE.ID_ID->7
                LOCALE.JA_JP->8
                LOCALE.KO_KR->9
                LOCALE.EN_MO->10
                LOCALE.PT_MO->11
                LOCALE.ZH_MO->12
                LOCALE.MS_MY->13
                LOCALE.MN_MN->14
                LOCALE.EN_NZ->15
                LOCALE.MI_NZ->16
                LOCALE.EN_PH->17
                LOCALE.TL_PH->18
                LOCALE.MS_SG->19
                LOCALE.EN_SG->20
                LOCALE.ZH_SG->21
                LOCALE.SI_LK->22
                LOCALE.TA_LK->23
                LOCALE.EN_LK->24
                LOCALE.ZH_TW->25
                LOCALE.TH_TH->26
                LOCALE.VI_VN->27
                LOCALE.SQ_AL->28
                LOCALE.NL_BE->29
                LOCALE.FR_BE->30
                LOCALE.DE_BE->31
                LOCALE.EL_CY->32
                LOCALE.TR_CY->33
                LOCALE.CS_CZ->34
                LOCALE.DA_DK->35
                LOCALE.DE_DE->36
                LOCALE.ES_ES->37
                LOCALE.FR_FR->38
                LOCALE.IS_IS->39
                LOCALE.GA_IE->40
                LOCALE.IT_IT->41
                LOCALE.DE_LI->42
                LOCALE.DE_LU->43
                LOCALE.FR_LU->44
                LOCALE.LB_LU->45
                LOCALE.MK_MK->46
                LOCALE.HU_HU->47
                LOCALE.MT_MT->48
                LOCALE.EN_MT->49
                LOCALE.IT_MT->50
                LOCALE.RO_MD->51
                LOCALE.SR_ME->52
                LOCALE.NL_NL->53
                LOCALE.NO_NO->54
                LOCALE.DE_AT->55
                LOCALE.PL_PL->56
                LOCALE.PT_PT->57
                LOCALE.RU_RU->58
                LOCALE.DE_CH->59
                LOCALE.FR_CH->60
                LOCALE.IT_CH->61
                LOCALE.FI_FI->62
                LOCALE.SV_FI->63
                LOCALE.SV_SE->64
                LOCALE.TR_TR->65
                LOCALE.EN_GB->66
                LOCALE.EN_AI->67
                LOCALE.EN_AG->68
                // The jump from 68 to 70 leaves 69 without an entry; getLocaleFromCodeNumber lists
                // 69 among the numbers that decode to ES_419.
                LOCALE.EN_BB->70
                LOCALE.EN_BZ->71
                LOCALE.EN_BM->72
                // Number 74 follows a skipped 73, and after EN_KY at 76 the next entry EN_DM jumps
                // to 80, leaving 77 to 79 free; all of these gap numbers decode to ES_419.
                LOCALE.PT_BR->74
                LOCALE.EN_VG->75
                LOCALE.EN_KY->76
                LOCALE.EN_DM->80
                LOCALE.EN_GD->84
                LOCALE.EN_GY->86
                LOCALE.HI_GY->87
                LOCALE.UR_GY->88
                LOCALE.EN_JM->90
                LOCALE.EN_MS->92
                LOCALE.GN_PY->96
                LOCALE.AY_PE->97
                LOCALE.QY_PE->99
                LOCALE.EN_KN->100
                LOCALE.EN_LC->101
                LOCALE.EN_VC->102
                LOCALE.FR_VC->103
                LOCALE.NL_SR->104
                LOCALE.EN_BS->105
                LOCALE.EN_TT->106
                LOCALE.EN_TC->107
                LOCALE.EN_CA->110
                LOCALE.FR_CA->111
                LOCALE.EN_PR->112
                // Number 114 follows EN_PR at 112, leaving 113 unused; that gap, like the others,
                // decodes to ES_419 rather than to ETC.
                LOCALE.EN_US->114
                LOCALE.HY_AM->115
                LOCALE.AR_BH->116
                LOCALE.EN_BW->117
                LOCALE.EN_CM->118
                LOCALE.FR_CM->119
                LOCALE.FR_CI->120
                LOCALE.AR_EG->121
                LOCALE.PT_GW->122
                LOCALE.FR_GN->123
                // Number 125 follows FR_GN at 123, leaving 124 without an entry; ES_GQ does not
                // take it, since every Latin American Spanish entry gives 155.
                LOCALE.FR_GQ->125
                LOCALE.HI_IN->126
                LOCALE.EN_IN->127
                LOCALE.HE_IL->128
                LOCALE.AR_IL->129
                LOCALE.AR_JO->130
                LOCALE.EN_KE->131
                LOCALE.AR_KW->132
                LOCALE.AR_LB->133
                LOCALE.FR_MG->134
                LOCALE.MG_MG->135
                LOCALE.FR_ML->136
                LOCALE.AR_MA->137
                LOCALE.EN_MU->138
                LOCALE.PT_MZ->139
                LOCALE.FR_NE->140
                LOCALE.EN_NG->141
                LOCALE.AR_OM->142
                LOCALE.AR_QA->143
                LOCALE.FR_CF->144
                LOCALE.SG_CF->145
                LOCALE.AR_SA->146
                LOCALE.FR_SN->147
                LOCALE.AF_ZA->148
                LOCALE.EN_ZA->149
                LOCALE.ZU_ZA->150
                LOCALE.AR_TN->151
                // 152 is the highest number that belongs to a single entry; 153, 154 and 156
                // belong to no entry and decode to ES_419 together with 155.
                LOCALE.AR_AE->152
                // All Latin American Spanish entries share 155, so a stored 155 cannot say which
                // region it came from; getLocaleFromCodeNumber(155) always answers ES_419.
                LOCALE.ES_US-> 155
                LOCALE.ES_AR-> 155
                LOCALE.ES_BZ-> 155
                LOCALE.ES_BO-> 155
                LOCALE.ES_CL-> 155
                LOCALE.ES_CO-> 155
                LOCALE.ES_CR-> 155
                LOCALE.ES_DO-> 155
                LOCALE.ES_EC->155
                LOCALE.ES_SV->155
                LOCALE.ES_GT->155
                LOCALE.ES_HN->155
                LOCALE.ES_MX->155
                LOCALE.ES_NI->155
                LOCALE.ES_PA->155
                LOCALE.ES_PY->155
                LOCALE.ES_PE->155
                LOCALE.ES_UY->155
                LOCALE.ES_VE->155
                LOCALE.ES_PR->155
                LOCALE.ES_GQ-> 155
                LOCALE.ES_CU-> 155
                LOCALE.ES_419-> 155
                // -1 marks ETC; getLocaleFromCodeNumber has no branch for -1, so it falls to its
                // else branch and returns ETC, keeping this value stable across a round trip.
                LOCALE.ETC->-1
            }

        /**
         * Computed on each access. Every entry except ETC gives a lower-case language and
         * upper-case region joined by an underscore, such as "ja_JP"; the Latin American Spanish
         * entries all give "es_419". ETC gives Locale.getDefault().toString(), so passing
         * ETC.localeCode to getLocaleCode can return a real entry, for example KO_KR when the
         * default locale is "ko_KR", and ETC is kept only if that default is not listed.
         */
        val localeCode: String
            get() = when (this) {
                // Each string here is one that getLocaleCode accepts for the same entry, so
                // getLocaleCode(x.localeCode) gives back x for most entries, for example EN_AU
                // gives "en_AU" and then EN_AU; the Spanish group is the exception and comes back
                // as ES_419.
                LOCALE.EN_AU->"en_AU"
                LOCALE.MS_BN->"ms_BN"
                LOCALE.ZH_CN->"zh_CN"
                LOCALE.EN_GU->"en_GU"
                LOCALE.CH_GU->"ch_GU"
                LOCALE.EN_HK->"en_HK"
                LOCALE.ZH_HK->"zh_HK"
                LOCALE.ID_ID->"id_ID"
                LOCALE.JA_JP->"ja_JP"
                LOCALE.KO_KR->"ko_KR"
                LOCALE.EN_MO->"en_MO"
                LOCALE.PT_MO->"pt_MO"
                LOCALE.ZH_MO->"zh_MO"
                LOCALE.MS_MY->"ms_MY"
                LOCALE.MN_MN->"mn_MN"
                LOCALE.EN_NZ->"en_NZ"
                LOCALE.MI_NZ->"mi_NZ"
                LOCALE.EN_PH->"en_PH"
                LOCALE.TL_PH->"tl_PH"
                LOCALE.MS_SG->"ms_SG"
                LOCALE.EN_SG->"en_SG"
                LOCALE.ZH_SG->"zh_SG"
                LOCALE.SI_LK->"si_LK"
                LOCALE.TA_LK->"ta_LK"
                LOCALE.EN_LK->"en_LK"
                LOCALE.ZH_TW->"zh_TW"
                LOCALE.TH_TH->"th_TH"
                LOCALE.VI_VN-> "vi_VN"
                LOCALE.SQ_AL->"sq_AL"
                LOCALE.NL_BE->"nl_BE"
                LOCALE.FR_BE->"fr_BE"
                LOCALE.DE_BE->"de_BE"
                LOCALE.EL_CY->"el_CY"
                LOCALE.TR_CY->"tr_CY"
                LOCALE.CS_CZ->"cs_CZ"
                LOCALE.DA_DK->"da_DK"
                LOCALE.DE_DE->"de_DE"
                LOCALE.ES_ES->"es_ES"
                LOCALE.FR_FR->"fr_FR"
                LOCALE.IS_IS->"is_IS"
                LOCALE.GA_IE->"ga_IE"
                LOCALE.IT_IT->"it_IT"
                LOCALE.DE_LI->"de_LI"
                LOCALE.DE_LU->"de_LU"
                LOCALE.FR_LU->"fr_LU"
                LOCALE.LB_LU->"lb_LU"
                LOCALE.MK_MK->"mk_MK"
                LOCALE.HU_HU->"hu_HU"
                LOCALE.MT_MT->"mt_MT"
                LOCALE.EN_MT->"en_MT"
                LOCALE.IT_MT->"it_MT"
                LOCALE.RO_MD->"ro_MD"
                LOCALE.SR_ME->"sr_ME"
                LOCALE.NL_NL->"nl_NL"
                LOCALE.NO_NO->"no_NO"
                LOCALE.DE_AT->"de_AT"
                LOCALE.PL_PL->"pl_PL"
                LOCALE.PT_PT->"pt_PT"
                LOCALE.RU_RU->"ru_RU"
                LOCALE.DE_CH->"de_CH"
                LOCALE.FR_CH->"fr_CH"
                LOCALE.IT_CH->"it_CH"
                LOCALE.FI_FI->"fi_FI"
                LOCALE.SV_FI->"sv_FI"
                LOCALE.SV_SE->"sv_SE"
                LOCALE.TR_TR->"tr_TR"
                LOCALE.EN_GB->"en_GB"
                LOCALE.EN_AI->"en_AI"
                LOCALE.EN_AG->"en_AG"
                LOCALE.EN_BB->"en_BB"
                LOCALE.EN_BZ->"en_BZ"
                LOCALE.EN_BM->"en_BM"
                LOCALE.PT_BR->"pt_BR"
                LOCALE.EN_VG->"en_VG"
                LOCALE.EN_KY->"en_KY"
                LOCALE.EN_DM->"en_DM"
                LOCALE.EN_GD->"en_GD"
                LOCALE.EN_GY->"en_GY"
                LOCALE.HI_GY->"hi_GY"
                LOCALE.UR_GY->"ur_GY"
                LOCALE.EN_JM->"en_JM"
                LOCALE.EN_MS->"en_MS"
                LOCALE.GN_PY->"gn_PY"
                LOCALE.AY_PE->"ay_PE"
                LOCALE.QY_PE->"qy_PE"
                LOCALE.EN_KN->"en_KN"
                LOCALE.EN_LC->"en_LC"
                LOCALE.EN_VC->"en_VC"
                LOCALE.FR_VC->"fr_VC"
                LOCALE.NL_SR->"nl_SR"
                LOCALE.EN_BS->"en_BS"
                LOCALE.EN_TT->"en_TT"
                LOCALE.EN_TC->"en_TC"
                LOCALE.EN_CA->"en_CA"
                LOCALE.FR_CA->"fr_CA"
                LOCALE.EN_PR->"en_PR"
                LOCALE.EN_US->"en_US"
                LOCALE.HY_AM->"hy_AM"
                LOCALE.AR_BH->"ar_BH"
                LOCALE.EN_BW->"en_BW"
                LOCALE.EN_CM->"en_CM"
                LOCALE.FR_CM->"fr_CM"
                LOCALE.FR_CI->"fr_CI"
                LOCALE.AR_EG->"ar_EG"
                LOCALE.PT_GW->"pt_GW"
                LOCALE.FR_GN->"fr_GN"
                LOCALE.FR_GQ->"fr_GQ"
                LOCALE.HI_IN->"hi_IN"
                LOCALE.EN_IN->"en_IN"
                LOCALE.HE_IL->"he_IL"
                LOCALE.AR_IL->"ar_IL"
                LOCALE.AR_JO->"ar_JO"
                LOCALE.EN_KE->"en_KE"
                LOCALE.AR_KW->"ar_KW"
                LOCALE.AR_LB->"ar_LB"
                LOCALE.FR_MG->"fr_MG"
                LOCALE.MG_MG->"mg_MG"
                LOCALE.FR_ML->"fr_ML"
                LOCALE.AR_MA->"ar_MA"
                LOCALE.EN_MU->"en_MU"
                LOCALE.PT_MZ->"pt_MZ"
                LOCALE.FR_NE->"fr_NE"
                LOCALE.EN_NG->"en_NG"
                LOCALE.AR_OM->"ar_OM"
                LOCALE.AR_QA->"ar_QA"
                LOCALE.FR_CF->"fr_CF"
                LOCALE.SG_CF->"sg_CF"
                LOCALE.AR_SA->"ar_SA"
                LOCALE.FR_SN->"fr_SN"
                LOCALE.AF_ZA->"af_ZA"
                LOCALE.EN_ZA->"en_ZA"
                LOCALE.ZU_ZA->"zu_ZA"
                LOCALE.AR_TN->"ar_TN"
                LOCALE.AR_AE->"ar_AE"
                // All Spanish entries of the Americas and Equatorial Guinea collapse to the same
                // region "419", so toStandardLocale turns them into Locale("es", "419") and the
                // original country is dropped.
                LOCALE.ES_US-> "es_419"
                LOCALE.ES_AR-> "es_419"
                LOCALE.ES_BZ-> "es_419"
                LOCALE.ES_BO-> "es_419"
                LOCALE.ES_CL-> "es_419"
                LOCALE.ES_CO-> "es_419"
                LOCALE.ES_CR-> "es_419"
                LOCALE.ES_DO-> "es_419"
                LOCALE.ES_EC->"es_419"
                LOCALE.ES_SV->"es_419"
                LOCALE.ES_GT->"es_419"
                LOCALE.ES_HN->"es_419"
                LOCALE.ES_MX->"es_419"
                LOCALE.ES_NI->"es_419"
                LOCALE.ES_PA->"es_419"
                LOCALE.ES_PY->"es_419"
                LOCALE.ES_PE->"es_419"
                LOCALE.ES_UY->"es_419"
                LOCALE.ES_VE->"es_419"
                LOCALE.ES_PR->"es_419"
                LOCALE.ES_GQ-> "es_419"
                LOCALE.ES_CU-> "es_419"
                // ES_419 and all the Spanish entries above give the same string, which is why
                // getLocaleCode can return only ES_419 for them.
                LOCALE.ES_419-> "es_419"
                // Unknown locale falls back to the device default
                LOCALE.ETC->Locale.getDefault().toString()
            }

        /**
         * Builds a java.util.Locale from localeCode. A code without an underscore becomes a
         * language-only Locale; otherwise the code is split on underscores, blank parts are
         * dropped, and the first two remaining parts become language and country. Any further
         * parts, such as a variant or a script marker in a default-locale string, are ignored. For
         * example EN_AU gives Locale("en", "AU"), and ES_MX gives Locale("es", "419").
         */
        fun toStandardLocale(): Locale {
            // Only ETC can reach this branch, since every other entry's localeCode contains an
            // underscore; it happens when the default locale's string is a bare language such as
            // "fr".
            if (!localeCode.contains("_")) {
                return Locale(localeCode)
            }
            // Dropping blank parts handles strings with a leading or doubled underscore; for a
            // country-only default such as "_US" the split yields "" and "US", and after filtering
            // only "US" remains.
            val localeId= localeCode.split(Regex("_")).filter { s -> !s.isBlank() }
            // With two or more parts the first is taken as language and the second as country, so
            // "ja_JP_JP" gives Locale("ja", "JP") and the third part is not kept.
            return if (localeId.size>1) {
                Locale(localeId[0],localeId[1])
            } else {
                // Reached when only one non-blank part is left after filtering, as in the "_US"
                // case, where that single part is passed as the language, giving Locale("US").
                Locale(localeId[0])
            }
        }
    }

    /**
     * Each entry names a country or territory and, through its two getters, maps to an ISO 3166-1
     * numeric code and an alpha-2 code, for example Korea to 410 and "KR". Unlike LOCALE, both
     * getters end with an else branch, so a newly added entry compiles without being listed and
     * silently receives -1 and the default locale's country. The codes, not the entry names, are
     * what the lookup functions match on.
     */
    enum class COUNTRY {
        /**
         * 아프카니스탄
         * */
        Afghanistan,
        /**
         * 올란드 제도
         * */
        ÅlandIslands,
        /**
         * 알바니아
         * */
        Albania,
        /**
         * 알제리
         * */
        Algeria,
        /**
         * 아메리칸 사모아
         * */
        AmericanSamoa,
        /**
         * 안도라
         * */
        Andorra,
        /**
         * Angola	앙골라
         * */
        Angola,
        /**
         * 앵귈라	Anguilla
         * */
        Anguilla,
        /**
         * 남극
         * */
        Antarctica,
        /**
         * 엔티가 바부다
         * */
        AntiguaandBarbuda,
        /**
         * 아르헨티나
         * */
        Argentina,
        /**
         * 아르메니아
         * */
        Armenia,
        /**
         * 아루바
         * */
        Aruba,
        /**
         * 오스트레일리아
         * */
        Australia,
        /**
         * 오스트리아
         * */
        Austria,
        /**
         * 아제르바이잔
         * */
        Azerbaijan,
        /**
         * 바하마
         * */
        Bahamas,
        /**
         * 바레인
         * */
        Bahrain,
        /**
         * 방글라데시
         * */
        Bangladesh,
        /**
         * 바베이도스
         * */
        Barbados,
        /**
         * 벨라루스
         * */
        Belarus,
        /**
         * 벨기에
         * */
        Belgium,
        /**
         * 벨리즈
         * */
        Belize,
        /**
         * 베냉
         * */
        Benin,
        /**
         * 버뮤다
         * */
        Bermuda,
        /**
         * 부탄
         * */
        Bhutan,
        /**
         * 볼리비아
         * */
        Bolivia,
        /**
         * 보네르, 신트외스타티위스, 사바
         * */
        BonaireSintEustatiusandSaba,
        /**
         * 보스니아와 헤르체고비나
         * */
        BosniaandHerzegovina,
        /**
         * 보츠와나
         * */
        Botswana,
        /**
         * 부벳섬
         * */
        BouvetIsland,
        /**
         * 브라질
         * */
        Brazil,
        /**
         * 영국령 인도양지역
         * */
        BritishIndianOceanTerritory,
        /**
         * 브루나이 다루살람
         * */
        BruneiDarussalam,
        /**
         * 불가리아
         * */
        Bulgaria,
        /**
         * 부르키나파소
         * */
        BurkinaFaso,
        /**
         * 부룬디
         * */
        Burundi,
        /**
         * 카보베르데
         * */
        CaboVerde,
        /**
         * 캄보디아
         * */
        Cambodia,
        /**
         * 카메룬
         * */
        Cameroon,
        /**
         * 캐나다
         * */
        Canada,
        /**
         * 케이만 제도
         * */
        CaymanIslands,
        /**
         * 중앙아프리카공화국
         * */
        CentralAfricanRepublic,
        /**
         * 차드
         * */
        Chad,
        /**
         * 칠레
         * */
        Chile,
        /**
         * 중국
         * */
        China,
        /**
         * 크리스마스섬
         * */
        ChristmasIsland,
        /**
         * 코코스(킬링양)섬
         * */
        CocosIslands,
        /**
         * 콜롬비아
         * */
        Colombia,
        /**
         * 코모로
         * */
        Comoros,
        /**
         * 콩고
         * */
        Congo,
        /**
         * 콩고 민주 공화국
         * */
        DemocraticRepublicoftheCongo,
        /**
         * 쿡 제도
         * */
        CookIslands,
        /**
         * 코스타리카
         * */
        CostaRica,
        /**
         * 코트디부아르
         * */
        IvoryCoast,
        /**
         * 크로아티아
         * */
        Croatia,
        /**
         * 쿠바
         * */
        Cuba,
        /**
         * 퀴라소
         * */
        Curacao,
        /**
         * 사이프러스
         * */
        Cyprus,
        /**
         * 체코
         * */
        Czechia,
        /**
         * 덴마크
         * */
        Denmark,
        /**
         * 지부티
         * */
        Djibouti,
        /**
         * 도미니카 연방
         * */
        Dominica,
        /**
         * 도미니카공화국
         * */
        DominicanRepublic,
        /**
         * 에콰도르
         * */
        Ecuador,
        /**
         * 이집트
         * */
        Egypt,
        /**
         * 엘살바도르
         * */
        ElSalvador,
        /**
         * 적도기니
         * */
        EquatorialGuinea,
        /**
         * 에리트레아
         * */
        Eritrea,
        /**
         * 에스토니아
         * */
        Estonia,
        /**
         * 에티오피아
         * */
        Ethiopia,
        /**
         * 포클랜드 제도
         * */
        FalklandIslands,
        /**
         * 페로 제도
         * */
        FaroeIslands,
        /**
         * 피지
         * */
        Fiji,
        /**
         * 핀란드
         * */
        Finland,
        /**
         * 프랑스
         * */
        France,
        /**
         * 프랑스령 기아나
         * */
        FrenchGuiana,
        /**
         * 프랑스령 폴리네시아
         * */
        FrenchPolynesia,
        /**
         * 프랑스령 남방 영토
         * */
        FrenchSouthernTerritories,
        /**
         * 가봉
         * */
        Gabon,
        /**
         * 감비아
         * */
        Gambia,
        /**
         * 조지아
         * */
        Georgia,
        /**
         * 독일
         * */
        Germany,
        /**
         * 가나
         * */
        Ghana,
        /**
         * 지브롤터
         * */
        Gibraltar,
        /**
         * 그리스
         * */
        Greece,
        /**
         * 그린란드
         * */
        Greenland,
        /**
         * 그레나다
         * */
        Grenada,
        /**
         * 과들루프
         * */
        Guadeloupe,
        /**
         * 괌
         * */
        Guam,
        /**
         * 과테말라
         * */
        Guatemala,
        /**
         * 건지
         * */
        Guernsey,
        /**
         * 기니
         * */
        Guinea,
        /**
         * 기네비사우
         * */
        GuineaBissau,
        /**
         * 가이아나
         * */
        Guyana,
        /**
         * 아이티
         * */
        Haiti,
        /**
         * 허드와 맥도널드 제도
         * */
        HeardIslandandMcDonaldIslands,
        /**
         * 바티칸
         * */
        HolySee,
        /**
         * 온두라스
         * */
        Honduras,
        /**
         * 홍콩
         * */
        HongKong,
        /**
         * 헝가리
         * */
        Hungary,
        /**
         * 아이슬란드
         * */
        Iceland,
        /**
         * 인도
         * */
        India,
        /**
         * 인도네시아
         * */
        Indonesia,
        /**
         * 이란
         * */
        Iran,
        /**
         * 이라크
         * */
        Iraq,
        /**
         * 아일랜드
         * */
        Ireland,
        /**
         * Isle of Man	맨 섬
         * */
        IsleofMan,
        /**
         * 이스라엘
         * */
        Israel,
        /**
         * 이탈리아
         * */
        Italy,
        /**
         * 자메이카
         * */
        Jamaica,
        /**
         * 일본
         * */
        Japan,
        /**
         * Jersey	저지
         * */
        Jersey,
        /**
         * 요르단
         * */
        Jordan,
        /**
         * 카자흐스탄
         * */
        Kazakhstan,
        /**
         * 케냐
         * */
        Kenya,
        /**
         * 키리바시
         * */
        Kiribati,
        /**
         * 북한
         * */
        NorthKorea,
        /**
         * 대한민국
         * */
        Korea,
        /**
         * 코소보
         */
        Kosovo,
        /**
         * 쿠웨이트
         * */
        Kuwait,
        /**
         * 키르기스스탄
         * */
        Kyrgyzstan,
        /**
         * 라오스
         * */
        Laos,
        /**
         * 라트비아
         * */
        Latvia,
        /**
         * 레바논
         * */
        Lebanon,
        /**
         * 레소토
         * */
        Lesotho,
        /**
         * 라이베리아
         * */
        Liberia,
        /**
         * 리비아
         * */
        Libya,
        /**
         * 리히텐스타인
         * */
        Liechtenstein,
        /**
         * 리투아니아
         * */
        Lithuania,
        /**
         * 룩셈부르크
         * */
        Luxembourg,
        /**
         * 마카오
         * */
        Macao,
        /**
         * 북마케도니아
         * */
        Macedonia,
        /**
         * 마다가스카르
         * */
        Madagascar,
        /**
         * 말라위
         * */
        Malawi,
        /**
         * 말레이시아
         * */
        Malaysia,
        /**
         * 몰디브
         * */
        Maldives,
        /**
         * 말리
         * */
        Mali,
        /**
         * 몰타
         * */
        Malta,
        /**
         * 마셜 제도
         * */
        MarshallIslands,
        /**
         * 마르티니크
         * */
        Martinique,
        /**
         * 모리타니
         * */
        Mauritania,
        /**
         * 모리셔스
         * */
        Mauritius,
        /**
         * 마요트
         * */
        Mayotte,
        /**
         * 멕시코
         * */
        Mexico,
        /**
         * 미크로네시아 연방
         * */
        Micronesia,
        /**
         * 몰도바
         * */
        Moldova,
        /**
         * 모나코
         * */
        Monaco,
        /**
         * 몽골
         * */
        Mongolia,
        /**
         * 몬테네그로
         * */
        Montenegro,
        /**
         * 몬트세라트
         * */
        Montserrat,
        /**
         * 모로코
         * */
        Morocco,
        /**
         * 모잠비크
         * */
        Mozambique,
        /**
         * 미얀마
         * */
        Myanmar,
        /**
         * 나미비아
         * */
        Namibia,
        /**
         * 나우루
         * */
        Nauru,
        /**
         * 네팔
         * */
        Nepal,
        /**
         * 네덜란드
         * */
        Netherlands,
        /**
         * 누벨칼레도니
         * */
        NewCaledonia,
        /**
         * 뉴질랜드
         * */
        NewZealand,
        /**
         * 니카라과
         * */
        Nicaragua,
        /**
         * 니제르
         * */
        Niger,
        /**
         * 나이지리아
         * */
        Nigeria,
        /**
         * 니우에
         * */
        Niue,
        /**
         * 노퍽 섬
         * */
        NorfolkIsland,
        /**
         * 북마리아나 제도
         * */
        NorthernMarianaIslands,
        /**
         * 노르웨이
         * */
        Norway,
        /**
         * 오만
         * */
        Oman,
        /**
         * 파키스탄
         * */
        Pakistan,
        /**
         * 팔라우
         * */
        Palau,
        /**
         * 팔레스타인 국가
         * */
        PalestineStateof,
        /**
         * 파나마
         * */
        Panama,
        /**
         * 파푸아뉴기니
         * */
        PapuaNewGuinea,
        /**
         * 파라과이
         * */
        Paraguay,
        /**
         * 페루
         * */
        Peru,
        /**
         * 필리핀
         * */
        Philippines,
        /**
         * 핏케언
         * */
        Pitcairn,
        /**
         * 폴란드
         * */
        Poland,
        /**
         * 포르투갈
         * */
        Portugal,
        /**
         * 푸에르토리코
         * */
        PuertoRico,
        /**
         * 카타르
         * */
        Qatar,
        /**
         * 레위니옹 섬
         * */
        Reunion,
        /**
         * 루마니아
         * */
        Romania,
        /**
         * 러시아
         * */
        Russia,
        /**
         * 르완다
         * */
        Rwanda,
        /**
         * 생바르텔레미
         * */
        StBarts,
        /**
         * 세인트헬레나, 어센션 및 트리스탄다쿠냐
         * */
        SaintHelenaAscensionandTristandaCunha,
        /**
         * 세인트키츠 네비스
         * */
        SaintKittsandNevis,
        /**
         * 세인트 루시아
         * */
        SaintLucia,
        /**
         * 쎙마땡
         * */
        SaintMartin,
        /**
         * 생피에르 미클롱
         * */
        SaintPierreandMiquelon,
        /**
         * 세인트빈센트 그레나딘
         * */
        SaintVincentandtheGrenadines,
        /**
         * 사모아
         * */
        Samoa,
        /**
         * 산마리노
         * */
        SanMarino,
        /**
         * 상투메 프린시페
         * */
        SaoTomeandPrincipe,
        /**
         * 사우디아라비아
         * */
        SaudiArabia,
        /**
         * 세네갈
         * */
        Senegal,
        /**
         * 세르비아
         * */
        Serbia,
        /**
         * 세이셸
         * */
        Seychelles,
        /**
         * 시에라리온
         * */
        SierraLeone,
        /**
         * 싱가포르
         * */
        Singapore,
        /**
         * 신트마 턴
         * */
        SintMaarten,
        /**
         * 슬로바키아
         * */
        Slovakia,
        /**
         * 슬로베니아
         * */
        Slovenia,
        /**
         * 솔로몬 제도
         * */
        SolomonIslands,
        /**
         * 소말리아
         * */
        Somalia,
        /**
         * 남아프리카 공화국
         * */
        SouthAfrica,
        /**
         * 남조지아 사우스 샌드위치 제도
         * */
        SouthGeorgiaandtheSouthSandwichIslands,
        /**
         * 남수단
         * */
        SouthSudan,
        /**
         * 스페인
         * */
        Spain,
        /**
         * 스리랑카
         * */
        SriLanka,
        /**
         * 수단
         * */
        Sudan,
        /**
         * 수리남
         * */
        Suriname,
        /**
         * 스발바르 및 얀 마옌
         * */
        SvalbardandJanMayen,
        /**
         * Swaziland	스와질란드
         * */
        Swaziland,
        /**
         * 스웨덴
         * */
        Sweden,
        /**
         * 스위스
         * */
        Switzerland,
        /**
         * 시리아 아랍 공화국
         * */
        SyrianArabRepublic,
        /**
         * 대만
         * */
        Taiwan,
        /**
         * 타지키스탄
         * */
        Tajikistan,
        /**
         * 탄자니아
         * */
        Tanzania,
        /**
         * 태국
         * */
        Thailand,
        /**
         * 동티모르
         * */
        TimorLeste,
        /**
         * 토고
         * */
        Togo,
        /**
         * 토켈라우
         * */
        Tokelau,
        /**
         * 통가
         * */
        Tonga,
        /**
         * 트리니다드 토바고
         * */
        TrinidadandTobago,
        /**
         * 튀니지
         * */
        Tunisia,
        /**
         * 터키
         * */
        Turkey,
        /**
         * 투르크 메니스탄
         * */
        Turkmenistan,
        /**
         * 터크스 케이커스 제도
         * */
        TurksandCaicosIslands,
        /**
         * 투발루
         * */
        Tuvalu,
        /**
         * 우간다
         * */
        Uganda,
        /**
         * 우크라이나
         * */
        Ukraine,
        /**
         * 아랍에미리트
         * */
        UnitedArabEmirates,
        /**
         * 영국
         * */
        UnitedKingdomofGreatBritainandNorthernIreland,
        /**
         * 미국 외곽의 섬들
         * */
        UnitedStatesMinorOutlyingIslands,
        /**
         * 미국
         * */
        UnitedStatesofAmerica,
        /**
         * 우루과이
         * */
        Uruguay,
        /**
         * 우즈베키스탄
         * */
        Uzbekistan,
        /**
         * Vanuatu	바누아투
         * */
        Vanuatu,
        /**
         * 베네수엘라
         * */
        Venezuela,
        /**
         * 베트남
         * */
        VietNam,
        /**
         * 영국버진 제도
         * */
        BritishVirginIslands,
        /**
         * 미국 버진 제도
         * */
        UnitedStatesVirginIslands,
        /**
         * 월리스 및 후투나
         * */
        WallisandFutuna,
        /**
         * 서부의 사하라
         * */
        WesternSahara,
        /**
         * 예멘
         * */
        Yemen,
        /**
         * 잠비아
         * */
        Zambia,
        /**
         * 짐바브웨
         * */
        Zimbabwe,
        /**
         * Fallback returned by getCountryFromCodeNumber and getCountryCode for unlisted input. It
         * has no branch of its own in either getter, so it reaches the else branches: -1 as its
         * number, and the current default locale's country as its code.
         */
        ETC;

        /**
         * Computed on each access. Listed entries give their ISO 3166-1 numeric code, for example
         * Germany gives 276 and UnitedStatesofAmerica gives 840; Kosovo gives 999; ETC and any
         * entry missing from the table give -1. getCountryFromCodeNumber lists the same pairs in
         * reverse, so for a listed entry such as Japan the round trip 392 gives Japan again.
         */
        val countryCodeNumber: Int
            get() = when (this) {
                // The table follows the declaration order of the entries rather than numeric
                // order, so the numbers jump about, for example Anguilla 660 sits between Angola
                // 24 and Antarctica 10.
                COUNTRY.Afghanistan ->4
                COUNTRY.ÅlandIslands ->248
                COUNTRY.Albania ->8
                COUNTRY.Algeria ->12
                COUNTRY.AmericanSamoa ->16
                COUNTRY.Andorra ->20
                COUNTRY.Angola ->24
                COUNTRY.Anguilla ->660
                COUNTRY.Antarctica ->10
                COUNTRY.AntiguaandBarbuda ->28
                COUNTRY.Argentina ->32
                COUNTRY.Armenia ->51
                COUNTRY.Aruba ->533
                COUNTRY.Australia ->36
                COUNTRY.Austria ->40
                COUNTRY.Azerbaijan ->31
                COUNTRY.Bahamas ->44
                COUNTRY.Bahrain ->48
                COUNTRY.Bangladesh ->50
                COUNTRY.Barbados ->52
                COUNTRY.Belarus ->112
                COUNTRY.Belgium ->56
                COUNTRY.Belize ->84
                COUNTRY.Benin ->204
                COUNTRY.Bermuda ->60
                COUNTRY.Bhutan ->64
                COUNTRY.Bolivia ->68
                COUNTRY.BonaireSintEustatiusandSaba ->535
                COUNTRY.BosniaandHerzegovina ->70
                COUNTRY.Botswana ->72
                COUNTRY.BouvetIsland ->74
                COUNTRY.Brazil ->76
                COUNTRY.BritishIndianOceanTerritory ->86
                COUNTRY.BruneiDarussalam ->96
                COUNTRY.Bulgaria ->100
                COUNTRY.BurkinaFaso ->854
                COUNTRY.Burundi ->108
                COUNTRY.CaboVerde ->132
                COUNTRY.Cambodia ->116
                COUNTRY.Cameroon ->120
                COUNTRY.Canada ->124
                COUNTRY.CaymanIslands ->136
                COUNTRY.CentralAfricanRepublic ->140
                COUNTRY.Chad ->148
                COUNTRY.Chile ->152
                COUNTRY.China ->156
                COUNTRY.ChristmasIsland ->162
                COUNTRY.CocosIslands ->166
                COUNTRY.Colombia ->170
                COUNTRY.Comoros ->174
                COUNTRY.Congo ->178
                COUNTRY.DemocraticRepublicoftheCongo ->180
                COUNTRY.CookIslands ->184
                COUNTRY.CostaRica ->188
                COUNTRY.IvoryCoast ->384
                COUNTRY.Croatia ->191
                COUNTRY.Cuba ->192
                COUNTRY.Curacao ->531
                COUNTRY.Cyprus ->196
                COUNTRY.Czechia ->203
                COUNTRY.Denmark ->208
                COUNTRY.Djibouti ->262
                COUNTRY.Dominica ->212
                COUNTRY.DominicanRepublic ->214
                COUNTRY.Ecuador ->218
                COUNTRY.Egypt ->818
                COUNTRY.ElSalvador ->222
                COUNTRY.EquatorialGuinea ->226
                COUNTRY.Eritrea ->232
                COUNTRY.Estonia ->233
                COUNTRY.Ethiopia ->231
                COUNTRY.FalklandIslands ->238
                COUNTRY.FaroeIslands ->234
                COUNTRY.Fiji ->242
                COUNTRY.Finland ->246
                COUNTRY.France ->250
                COUNTRY.FrenchGuiana ->254
                COUNTRY.FrenchPolynesia ->258
                COUNTRY.FrenchSouthernTerritories ->260
                COUNTRY.Gabon ->266
                COUNTRY.Gambia ->270
                COUNTRY.Georgia ->268
                COUNTRY.Germany ->276
                COUNTRY.Ghana ->288
                COUNTRY.Gibraltar ->292
                COUNTRY.Greece ->300
                COUNTRY.Greenland ->304
                COUNTRY.Grenada ->308
                COUNTRY.Guadeloupe ->312
                COUNTRY.Guam ->316
                COUNTRY.Guatemala ->320
                COUNTRY.Guernsey ->831
                COUNTRY.Guinea ->324
                COUNTRY.GuineaBissau ->624
                COUNTRY.Guyana ->328
                COUNTRY.Haiti ->332
                COUNTRY.HeardIslandandMcDonaldIslands ->334
                COUNTRY.HolySee ->336
                COUNTRY.Honduras ->340
                COUNTRY.HongKong ->344
                COUNTRY.Hungary ->348
                COUNTRY.Iceland ->352
                COUNTRY.India ->356
                COUNTRY.Indonesia ->360
                COUNTRY.Iran ->364
                COUNTRY.Iraq ->368
                COUNTRY.Ireland ->372
                COUNTRY.IsleofMan ->833
                COUNTRY.Israel ->376
                COUNTRY.Italy ->380
                COUNTRY.Jamaica ->388
                COUNTRY.Japan ->392
                COUNTRY.Jersey ->832
                COUNTRY.Jordan ->400
                COUNTRY.Kazakhstan ->398
                COUNTRY.Kenya ->404
                COUNTRY.Kiribati ->296
                COUNTRY.NorthKorea ->408
                // Kosovo gets 999 here and 999 decodes to Kosovo in getCountryFromCodeNumber; the
                // table's order places it before Korea, which does not affect the result of a when
                // expression whose branches are all distinct constants.
                COUNTRY.Kosovo ->999
                // Example of a direct pairing: Korea gives 410 here and "KR" in countryCode, and
                // getCountryFromCodeNumber(410) and getCountryCode("KR") both return Korea.
                COUNTRY.Korea ->410
                COUNTRY.Kuwait ->414
                COUNTRY.Kyrgyzstan ->417
                COUNTRY.Laos ->418
                COUNTRY.Latvia ->428
                COUNTRY.Lebanon ->422
                COUNTRY.Lesotho ->426
                COUNTRY.Liberia ->430
                COUNTRY.Libya ->434
                COUNTRY.Liechtenstein ->438
                COUNTRY.Lithuania ->440
                COUNTRY.Luxembourg ->442
                COUNTRY.Macao ->446
                COUNTRY.Macedonia ->807
                COUNTRY.Madagascar ->450
                COUNTRY.Malawi ->454
                COUNTRY.Malaysia ->458
                COUNTRY.Maldives ->462
                COUNTRY.Mali ->466
                COUNTRY.Malta ->470
                COUNTRY.MarshallIslands ->584
                COUNTRY.Martinique ->474
                COUNTRY.Mauritania ->478
                COUNTRY.Mauritius ->480
                COUNTRY.Mayotte ->175
                COUNTRY.Mexico ->484
                COUNTRY.Micronesia ->583
                COUNTRY.Moldova ->498
                COUNTRY.Monaco ->492
                COUNTRY.Mongolia ->496
                COUNTRY.Montenegro ->499
                COUNTRY.Montserrat ->500
                COUNTRY.Morocco ->504
                COUNTRY.Mozambique ->508
                COUNTRY.Myanmar ->104
                COUNTRY.Namibia ->516
                COUNTRY.Nauru ->520
                COUNTRY.Nepal ->524
                COUNTRY.Netherlands ->528
                COUNTRY.NewCaledonia ->540
                COUNTRY.NewZealand ->554
                COUNTRY.Nicaragua ->558
                COUNTRY.Niger ->562
                COUNTRY.Nigeria ->566
                COUNTRY.Niue ->570
                COUNTRY.NorfolkIsland ->574
                COUNTRY.NorthernMarianaIslands ->580
                COUNTRY.Norway ->578
                COUNTRY.Oman ->512
                COUNTRY.Pakistan ->586
                COUNTRY.Palau ->585
                COUNTRY.PalestineStateof ->275
                COUNTRY.Panama ->591
                COUNTRY.PapuaNewGuinea ->598
                COUNTRY.Paraguay ->600
                COUNTRY.Peru ->604
                COUNTRY.Philippines ->608
                COUNTRY.Pitcairn ->612
                COUNTRY.Poland ->616
                COUNTRY.Portugal ->620
                COUNTRY.PuertoRico ->630
                COUNTRY.Qatar ->634
                COUNTRY.Reunion ->638
                COUNTRY.Romania ->642
                COUNTRY.Russia ->643
                COUNTRY.Rwanda ->646
                COUNTRY.StBarts ->652
                COUNTRY.SaintHelenaAscensionandTristandaCunha ->654
                COUNTRY.SaintKittsandNevis ->659
                COUNTRY.SaintLucia ->662
                COUNTRY.SaintMartin ->663
                COUNTRY.SaintPierreandMiquelon ->666
                COUNTRY.SaintVincentandtheGrenadines ->670
                COUNTRY.Samoa ->882
                COUNTRY.SanMarino ->674
                COUNTRY.SaoTomeandPrincipe ->678
                COUNTRY.SaudiArabia ->682
                COUNTRY.Senegal ->686
                COUNTRY.Serbia ->688
                COUNTRY.Seychelles->690
                COUNTRY.SierraLeone->694
                COUNTRY.Singapore->702
                COUNTRY.SintMaarten->534
                COUNTRY.Slovakia->703
                COUNTRY.Slovenia->705
                COUNTRY.SolomonIslands->90
                COUNTRY.Somalia->706
                COUNTRY.SouthAfrica->710
                COUNTRY.SouthGeorgiaandtheSouthSandwichIslands->239
                COUNTRY.SouthSudan->728
                COUNTRY.Spain ->724
                COUNTRY.SriLanka ->144
                COUNTRY.Sudan ->729
                COUNTRY.Suriname ->740
                COUNTRY.SvalbardandJanMayen ->744
                // Swaziland gives 748; getCountryFromCodeNumber(748) returns it and
                // getCountryCode("SZ") does too, so this entry name is the one any input for that
                // code resolves to.
                COUNTRY.Swaziland ->748
                COUNTRY.Sweden ->752
                COUNTRY.Switzerland ->756
                COUNTRY.SyrianArabRepublic ->760
                COUNTRY.Taiwan ->158
                COUNTRY.Tajikistan ->762
                COUNTRY.Tanzania ->834
                COUNTRY.Thailand ->764
                COUNTRY.TimorLeste ->626
                COUNTRY.Togo ->768
                COUNTRY.Tokelau ->772
                COUNTRY.Tonga ->776
                COUNTRY.TrinidadandTobago ->780
                COUNTRY.Tunisia ->788
                COUNTRY.Turkey ->792
                COUNTRY.Turkmenistan ->795
                COUNTRY.TurksandCaicosIslands ->796
                COUNTRY.Tuvalu ->798
                COUNTRY.Uganda ->800
                COUNTRY.Ukraine ->804
                COUNTRY.UnitedArabEmirates ->784
                COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland ->826
                COUNTRY.UnitedStatesMinorOutlyingIslands ->581
                COUNTRY.UnitedStatesofAmerica ->840
                COUNTRY.Uruguay ->858
                COUNTRY.Uzbekistan ->860
                COUNTRY.Vanuatu ->548
                COUNTRY.Venezuela ->862
                COUNTRY.VietNam ->704
                COUNTRY.BritishVirginIslands ->92
                COUNTRY.UnitedStatesVirginIslands ->850
                COUNTRY.WallisandFutuna ->876
                COUNTRY.WesternSahara ->732
                COUNTRY.Yemen  -> 887
                COUNTRY.Zambia -> 894
                // Last listed entry; everything not matched above, which includes ETC, falls to
                // the else branch and yields -1, the same value that getCountryFromCodeNumber does
                // not recognise and so turns back into ETC.
                COUNTRY.Zimbabwe ->716
                else -> -1
            }

        /**
         * Computed on each access. Listed entries give their upper-case alpha-2 code, and
         * getCountryCode accepts exactly these strings, so getCountryCode(x.countryCode) gives
         * back x for a listed entry such as Brazil with "BR". For ETC the else branch returns
         * Locale.getDefault().country, so ETC's code is the device's current country, and feeding
         * it to getCountryCode can yield a real entry, for example Korea when that country is
         * "KR".
         */
        val countryCode: String
            get() = when (this) {
                // Listed in the same declaration order as countryCodeNumber above; the two getters
                // must name the same entries, or an entry missing here would silently report the
                // default locale's country instead of its own code.
                COUNTRY.Afghanistan ->"AF"
                COUNTRY.ÅlandIslands ->"AX"
                COUNTRY.Albania ->"AL"
                COUNTRY.Algeria ->"DZ"
                COUNTRY.AmericanSamoa ->"AS"
                COUNTRY.Andorra ->"AD"
                COUNTRY.Angola ->"AO"
                COUNTRY.Anguilla ->"AI"
                COUNTRY.Antarctica ->"AQ"
                COUNTRY.AntiguaandBarbuda ->"AG"
                COUNTRY.Argentina ->"AR"
                COUNTRY.Armenia ->"AM"
                COUNTRY.Aruba ->"AW"
                COUNTRY.Australia ->"AU"
                COUNTRY.Austria ->"AT"
                COUNTRY.Azerbaijan ->"AZ"
                COUNTRY.Bahamas ->"BS"
                COUNTRY.Bahrain ->"BH"
                COUNTRY.Bangladesh ->"BD"
                COUNTRY.Barbados ->"BB"
                COUNTRY.Belarus ->"BY"
                COUNTRY.Belgium ->"BE"
                COUNTRY.Belize ->"BZ"
                COUNTRY.Benin ->"BJ"
                COUNTRY.Bermuda ->"BM"
                COUNTRY.Bhutan ->"BT"
                COUNTRY.Bolivia ->"BO"
                COUNTRY.BonaireSintEustatiusandSaba ->"BQ"
                COUNTRY.BosniaandHerzegovina ->"BA"
                COUNTRY.Botswana ->"BW"
                COUNTRY.BouvetIsland ->"BV"
                COUNTRY.Brazil ->"BR"
                COUNTRY.BritishIndianOceanTerritory ->"IO"
                COUNTRY.BruneiDarussalam ->"BN"
                COUNTRY.Bulgaria ->"BG"
                COUNTRY.BurkinaFaso ->"BF"
                COUNTRY.Burundi ->"BI"
                COUNTRY.CaboVerde ->"CV"
                COUNTRY.Cambodia ->"KH"
                COUNTRY.Cameroon ->"CM"
                COUNTRY.Canada ->"CA"
                COUNTRY.CaymanIslands ->"KY"
                COUNTRY.CentralAfricanRepublic ->"CF"
                COUNTRY.Chad ->"TD"
                COUNTRY.Chile ->"CL"
                COUNTRY.China ->"CN"
                COUNTRY.ChristmasIsland ->"CX"
                COUNTRY.CocosIslands ->"CC"
                COUNTRY.Colombia ->"CO"
                COUNTRY.Comoros ->"KM"
                COUNTRY.Congo ->"CG"
                COUNTRY.DemocraticRepublicoftheCongo ->"CD"
                COUNTRY.CookIslands ->"CK"
                COUNTRY.CostaRica ->"CR"
                COUNTRY.IvoryCoast ->"CI"
                COUNTRY.Croatia ->"HR"
                COUNTRY.Cuba ->"CU"
                COUNTRY.Curacao ->"CW"
                COUNTRY.Cyprus ->"CY"
                COUNTRY.Czechia ->"CZ"
                COUNTRY.Denmark ->"DK"
                COUNTRY.Djibouti ->"DJ"
                COUNTRY.Dominica ->"DM"
                COUNTRY.DominicanRepublic ->"DO"
                COUNTRY.Ecuador ->"EC"
                COUNTRY.Egypt ->"EG"
                COUNTRY.ElSalvador ->"SV"
                COUNTRY.EquatorialGuinea ->"GQ"
                COUNTRY.Eritrea ->"ER"
                COUNTRY.Estonia ->"EE"
                COUNTRY.Ethiopia ->"ET"
                COUNTRY.FalklandIslands ->"FK"
                COUNTRY.FaroeIslands ->"FO"
                COUNTRY.Fiji ->"FJ"
                COUNTRY.Finland ->"FI"
                COUNTRY.France ->"FR"
                COUNTRY.FrenchGuiana ->"GF"
                COUNTRY.FrenchPolynesia ->"PF"
                COUNTRY.FrenchSouthernTerritories ->"TF"
                COUNTRY.Gabon ->"GA"
                COUNTRY.Gambia ->"GM"
                COUNTRY.Georgia ->"GE"
                COUNTRY.Germany ->"DE"
                COUNTRY.Ghana ->"GH"
                COUNTRY.Gibraltar ->"GI"
                COUNTRY.Greece ->"GR"
                COUNTRY.Greenland ->"GL"
                COUNTRY.Grenada ->"GD"
                COUNTRY.Guadeloupe ->"GP"
                COUNTRY.Guam ->"GU"
                COUNTRY.Guatemala ->"GT"
                COUNTRY.Guernsey ->"GG"
                COUNTRY.Guinea ->"GN"
                COUNTRY.GuineaBissau ->"GW"
                COUNTRY.Guyana ->"GY"
                COUNTRY.Haiti ->"HT"
                COUNTRY.HeardIslandandMcDonaldIslands ->"HM"
                COUNTRY.HolySee ->"VA"
                COUNTRY.Honduras ->"HN"
                COUNTRY.HongKong ->"HK"
                COUNTRY.Hungary ->"HU"
                COUNTRY.Iceland ->"IS"
                COUNTRY.India ->"IN"
                COUNTRY.Indonesia ->"ID"
                COUNTRY.Iran ->"IR"
                COUNTRY.Iraq ->"IQ"
                COUNTRY.Ireland ->"IE"
                COUNTRY.IsleofMan ->"IM"
                COUNTRY.Israel ->"IL"
                COUNTRY.Italy ->"IT"
                COUNTRY.Jamaica ->"JM"
                COUNTRY.Japan ->"JP"
                COUNTRY.Jersey ->"JE"
                COUNTRY.Jordan ->"JO"
                COUNTRY.Kazakhstan ->"KZ"
                COUNTRY.Kenya ->"KE"
                COUNTRY.Kiribati ->"KI"
                COUNTRY.NorthKorea ->"KP"
                COUNTRY.Korea ->"KR"
                // Kosovo's code "XK" is not an officially assigned ISO 3166-1 alpha-2 code, but
                // getCountryCode accepts it and maps it back to Kosovo, so it round-trips like the
                // others.
                COUNTRY.Kosovo ->"XK"
                COUNTRY.Kuwait ->"KW"
                COUNTRY.Kyrgyzstan ->"KG"
                COUNTRY.Laos ->"LA"
                COUNTRY.Latvia ->"LV"
                COUNTRY.Lebanon ->"LB"
                COUNTRY.Lesotho ->"LS"
                COUNTRY.Liberia ->"LR"
                COUNTRY.Libya ->"LY"
                COUNTRY.Liechtenstein ->"LI"
                COUNTRY.Lithuania ->"LT"
                COUNTRY.Luxembourg ->"LU"
                COUNTRY.Macao ->"MO"
                COUNTRY.Macedonia ->"MK"
                COUNTRY.Madagascar ->"MG"
                COUNTRY.Malawi ->"MW"
                COUNTRY.Malaysia ->"MY"
                COUNTRY.Maldives ->"MV"
                COUNTRY.Mali ->"ML"
                COUNTRY.Malta ->"MT"
                COUNTRY.MarshallIslands ->"MH"
                COUNTRY.Martinique ->"MQ"
                COUNTRY.Mauritania ->"MR"
                COUNTRY.Mauritius ->"MU"
                COUNTRY.Mayotte ->"YT"
                COUNTRY.Mexico ->"MX"
                COUNTRY.Micronesia ->"FM"
                COUNTRY.Moldova ->"MD"
                COUNTRY.Monaco ->"MC"
                COUNTRY.Mongolia ->"MN"
                COUNTRY.Montenegro ->"ME"
                COUNTRY.Montserrat ->"MS"
                COUNTRY.Morocco ->"MA"
                COUNTRY.Mozambique ->"MZ"
                COUNTRY.Myanmar ->"MM"
                COUNTRY.Namibia ->"NA"
                COUNTRY.Nauru ->"NR"
                COUNTRY.Nepal ->"NP"
                COUNTRY.Netherlands ->"NL"
                COUNTRY.NewCaledonia ->"NC"
                COUNTRY.NewZealand ->"NZ"
                COUNTRY.Nicaragua ->"NI"
                COUNTRY.Niger ->"NE"
                COUNTRY.Nigeria ->"NG"
                COUNTRY.Niue ->"NU"
                COUNTRY.NorfolkIsland ->"NF"
                COUNTRY.NorthernMarianaIslands ->"MP"
                COUNTRY.Norway ->"NO"
                COUNTRY.Oman ->"OM"
                COUNTRY.Pakistan ->"PK"
                COUNTRY.Palau ->"PW"
                COUNTRY.PalestineStateof ->"PS"
                COUNTRY.Panama ->"PA"
                COUNTRY.PapuaNewGuinea ->"PG"
                COUNTRY.Paraguay ->"PY"
                COUNTRY.Peru ->"PE"
                COUNTRY.Philippines ->"PH"
                COUNTRY.Pitcairn ->"PN"
                COUNTRY.Poland ->"PL"
                COUNTRY.Portugal ->"PT"
                COUNTRY.PuertoRico ->"PR"
                COUNTRY.Qatar ->"QA"
                COUNTRY.Reunion ->"RE"
                COUNTRY.Romania ->"RO"
                COUNTRY.Russia ->"RU"
                COUNTRY.Rwanda ->"RW"
                COUNTRY.StBarts ->"BL"
                COUNTRY.SaintHelenaAscensionandTristandaCunha ->"SH"
                COUNTRY.SaintKittsandNevis ->"KN"
                COUNTRY.SaintLucia ->"LC"
                COUNTRY.SaintMartin ->"MF"
                COUNTRY.SaintPierreandMiquelon ->"PM"
                COUNTRY.SaintVincentandtheGrenadines ->"VC"
                COUNTRY.Samoa ->"WS"
                COUNTRY.SanMarino ->"SM"
                COUNTRY.SaoTomeandPrincipe ->"ST"
                COUNTRY.SaudiArabia ->"SA"
                COUNTRY.Senegal ->"SN"
                COUNTRY.Serbia ->"RS"
                COUNTRY.Seychelles ->"SC"
                COUNTRY.SierraLeone ->"SL"
                COUNTRY.Singapore ->"SG"
                COUNTRY.SintMaarten ->"SX"
                COUNTRY.Slovakia ->"SK"
                COUNTRY.Slovenia ->"SI"
                COUNTRY.SolomonIslands ->"SB"
                COUNTRY.Somalia ->"SO"
                COUNTRY.SouthAfrica ->"ZA"
                COUNTRY.SouthGeorgiaandtheSouthSandwichIslands ->"GS"
                COUNTRY.SouthSudan ->"SS"
                COUNTRY.Spain ->"ES"
                COUNTRY.SriLanka ->"LK"
                COUNTRY.Sudan ->"SD"
                COUNTRY.Suriname ->"SR"
                COUNTRY.SvalbardandJanMayen ->"SJ"
                COUNTRY.Swaziland ->"SZ"
                COUNTRY.Sweden ->"SE"
                COUNTRY.Switzerland ->"CH"
                COUNTRY.SyrianArabRepublic ->"SY"
                COUNTRY.Taiwan ->"TW"
                COUNTRY.Tajikistan ->"TJ"
                COUNTRY.Tanzania ->"TZ"
                COUNTRY.Thailand ->"TH"
                COUNTRY.TimorLeste ->"TL"
                COUNTRY.Togo ->"TG"
                COUNTRY.Tokelau ->"TK"
                COUNTRY.Tonga ->"TO"
                COUNTRY.TrinidadandTobago ->"TT"
                COUNTRY.Tunisia ->"TN"
                COUNTRY.Turkey ->"TR"
                COUNTRY.Turkmenistan ->"TM"
                COUNTRY.TurksandCaicosIslands ->"TC"
                COUNTRY.Tuvalu ->"TV"
                COUNTRY.Uganda ->"UG"
                COUNTRY.Ukraine ->"UA"
                COUNTRY.UnitedArabEmirates ->"AE"
                COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland ->"GB"
                COUNTRY.UnitedStatesMinorOutlyingIslands ->"UM"
                COUNTRY.UnitedStatesofAmerica ->"US"
                COUNTRY.Uruguay ->"UY"
                COUNTRY.Uzbekistan ->"UZ"
                COUNTRY.Vanuatu ->"VU"
                COUNTRY.Venezuela ->"VE"
                COUNTRY.VietNam ->"VN"
                COUNTRY.BritishVirginIslands ->"VG"
                COUNTRY.UnitedStatesVirginIslands ->"VI"
                COUNTRY.WallisandFutuna ->"WF"
                COUNTRY.WesternSahara ->"EH"
                COUNTRY.Yemen  ->"YE"
                COUNTRY.Zambia->"ZM"
                // After the last listed entry the else branch applies, which covers ETC and any
                // entry added to COUNTRY without being listed here.
                COUNTRY.Zimbabwe ->"ZW"
                else -> Locale.getDefault().country
            }
    }

    /**
     * Decodes a number produced by LOCALE.localeCodeNumber. Every integer from 0 to 156 maps to a
     * real entry: the numbers that belong to one entry map to it, while 155 and the unused gap
     * numbers 69, 73, 77 to 79, 81 to 83, 85, 89, 91, 93 to 95, 98, 108, 109, 113, 124, 153, 154
     * and 156 map to ES_419. Anything else, including -1 and negative or larger values, returns
     * ETC. Adding a LOCALE entry requires a branch here, since this when has an else branch and
     * will not fail to compile.
     */
    fun getLocaleFromCodeNumber(codeNumber: Int): LOCALE {
        // The branch for each number must agree with localeCodeNumber; for example 26 decodes to
        // TH_TH here because TH_TH.localeCodeNumber is 26, and a change to one table alone would
        // make stored numbers decode to a different entry.
        return when (codeNumber) {
            // The first 69 numbers, 0 to 68, follow the LOCALE declaration order one for one, so
            // the entry for n in that range is the one declared n-th (counting from zero).
            0->LOCALE.EN_AU
            1->LOCALE.MS_BN
            2->LOCALE.ZH_CN
            3->LOCALE.EN_GU
            4->LOCALE.CH_GU
            5->LOCALE.EN_HK
            6->LOCALE.ZH_HK
            7->LOCALE.ID_ID
            8->LOCALE.JA_JP
            9->LOCALE.KO_KR
            10->LOCALE.EN_MO
            11->LOCALE.PT_MO
            12->LOCALE.ZH_MO
            13->LOCALE.MS_MY
            14->LOCALE.MN_MN
            15->LOCALE.EN_NZ
            16->LOCALE.MI_NZ
            17->LOCALE.EN_PH
            18->LOCALE.TL_PH
            19->LOCALE.MS_SG
            20->LOCALE.EN_SG
            21->LOCALE.ZH_SG
            22->LOCALE.SI_LK
            23->LOCALE.TA_LK
            24->LOCALE.EN_LK
            25->LOCALE.ZH_TW
            26->LOCALE.TH_TH
            27->LOCALE.VI_VN
            28->LOCALE.SQ_AL
            29->LOCALE.NL_BE
            30->LOCALE.FR_BE
            31->LOCALE.DE_BE
            32->LOCALE.EL_CY
            33->LOCALE.TR_CY
            34->LOCALE.CS_CZ
            35->LOCALE.DA_DK
            36->LOCALE.DE_DE
            37->LOCALE.ES_ES
            38->LOCALE.FR_FR
            39->LOCALE.IS_IS
            40->LOCALE.GA_IE
            41->LOCALE.IT_IT
            42->LOCALE.DE_LI
            43->LOCALE.DE_LU
            44->LOCALE.FR_LU
            45->LOCALE.LB_LU
            46->LOCALE.MK_MK
            47->LOCALE.HU_HU
            48->LOCALE.MT_MT
            49->LOCALE.EN_MT
            50->LOCALE.IT_MT
            51->LOCALE.RO_MD
            52->LOCALE.SR_ME
            53->LOCALE.NL_NL
            54->LOCALE.NO_NO
            55->LOCALE.DE_AT
            56->LOCALE.PL_PL
            57->LOCALE.PT_PT
            58->LOCALE.RU_RU
            59->LOCALE.DE_CH
            60->LOCALE.FR_CH
            61->LOCALE.IT_CH
            62->LOCALE.FI_FI
            63->LOCALE.SV_FI
            64->LOCALE.SV_SE
            65->LOCALE.TR_TR
            66->LOCALE.EN_GB
            67->LOCALE.EN_AI
            68->LOCALE.EN_AG
            // Gathers every number that has no entry of its own, plus the shared Spanish number
            // 155, into ES_419; an out-of-range value like 200 still goes to ETC, but a gap value
            // like 73 never does.
            69, 73, 77, 78, 79, 81, 82, 83, 85, 89, 91, 93, 94, 95, 98,
            108, 109, 113, 124, 153, 154, 155, 156->LOCALE.ES_419
            70->LOCALE.EN_BB
            71->LOCALE.EN_BZ
            72->LOCALE.EN_BM
            74->LOCALE.PT_BR
            75->LOCALE.EN_VG
            76->LOCALE.EN_KY
            80->LOCALE.EN_DM
            84->LOCALE.EN_GD
            86->LOCALE.EN_GY
            87->LOCALE.HI_GY
            88->LOCALE.UR_GY
            90->LOCALE.EN_JM
            92->LOCALE.EN_MS
            96->LOCALE.GN_PY
            97->LOCALE.AY_PE
            99->LOCALE.QY_PE
            100->LOCALE.EN_KN
            101->LOCALE.EN_LC
            102->LOCALE.EN_VC
            103->LOCALE.FR_VC
            104->LOCALE.NL_SR
            105->LOCALE.EN_BS
            106->LOCALE.EN_TT
            107->LOCALE.EN_TC
            110->LOCALE.EN_CA
            111->LOCALE.FR_CA
            112->LOCALE.EN_PR
            // 114 decodes to EN_US; since getLocaleCode also maps "en_AS", "en_IE", "en_ID" and
            // "en_ES" to EN_US, all of those strings come back from a stored number as EN_US.
            114->LOCALE.EN_US
            115->LOCALE.HY_AM
            116->LOCALE.AR_BH
            117->LOCALE.EN_BW
            118->LOCALE.EN_CM
            119->LOCALE.FR_CM
            120->LOCALE.FR_CI
            121->LOCALE.AR_EG
            122->LOCALE.PT_GW
            123->LOCALE.FR_GN
            125->LOCALE.FR_GQ
            126->LOCALE.HI_IN
            127->LOCALE.EN_IN
            128->LOCALE.HE_IL
            129->LOCALE.AR_IL
            130->LOCALE.AR_JO
            131->LOCALE.EN_KE
            132->LOCALE.AR_KW
            133->LOCALE.AR_LB
            134->LOCALE.FR_MG
            135->LOCALE.MG_MG
            136->LOCALE.FR_ML
            137->LOCALE.AR_MA
            138->LOCALE.EN_MU
            139->LOCALE.PT_MZ
            140->LOCALE.FR_NE
            141->LOCALE.EN_NG
            142->LOCALE.AR_OM
            143->LOCALE.AR_QA
            144->LOCALE.FR_CF
            145->LOCALE.SG_CF
            146->LOCALE.AR_SA
            147->LOCALE.FR_SN
            148->LOCALE.AF_ZA
            149->LOCALE.EN_ZA
            150->LOCALE.ZU_ZA
            151->LOCALE.AR_TN
            // 152 is the highest single-entry number; everything above 156, and every negative
            // number, reaches the else branch below.
            152->LOCALE.AR_AE
            else->LOCALE.ETC
        }
    }

    /**
     * Decodes an ISO 3166-1 numeric code, as produced by COUNTRY.countryCodeNumber, back to its
     * entry; 999 gives Kosovo. Any unlisted number, including -1 from ETC and numbers that collide
     * with LOCALE numbers but are not country codes here, such as 3, returns ETC.
     */
    fun getCountryFromCodeNumber(codeNumber: Int): COUNTRY{
        // Branches are listed in the COUNTRY declaration order, not in numeric order; each number
        // appears once, so the order does not change which branch is taken.
        return when (codeNumber) {
            // For example 4 gives Afghanistan here, while the same 4 passed to
            // getLocaleFromCodeNumber gives CH_GU, so callers must know which kind of number they
            // hold.
            4 -> COUNTRY.Afghanistan
            248 -> COUNTRY.ÅlandIslands
            8 -> COUNTRY.Albania
            12 -> COUNTRY.Algeria
            16 -> COUNTRY.AmericanSamoa
            20 -> COUNTRY.Andorra
            24 -> COUNTRY.Angola
            660 -> COUNTRY.Anguilla
            10 -> COUNTRY.Antarctica
            28 -> COUNTRY.AntiguaandBarbuda
            32 -> COUNTRY.Argentina
            51 -> COUNTRY.Armenia
            533 -> COUNTRY.Aruba
            36 -> COUNTRY.Australia
            40 -> COUNTRY.Austria
            31 -> COUNTRY.Azerbaijan
            44 -> COUNTRY.Bahamas
            48 -> COUNTRY.Bahrain
            50 -> COUNTRY.Bangladesh
            52 -> COUNTRY.Barbados
            112 -> COUNTRY.Belarus
            56 -> COUNTRY.Belgium
            84 -> COUNTRY.Belize
            204 -> COUNTRY.Benin
            60 -> COUNTRY.Bermuda
            64 -> COUNTRY.Bhutan
            68 -> COUNTRY.Bolivia
            535 -> COUNTRY.BonaireSintEustatiusandSaba
            70 -> COUNTRY.BosniaandHerzegovina
            72 -> COUNTRY.Botswana
            74 -> COUNTRY.BouvetIsland
            76 -> COUNTRY.Brazil
            86 -> COUNTRY.BritishIndianOceanTerritory
            96 -> COUNTRY.BruneiDarussalam
            100 -> COUNTRY.Bulgaria
            854 -> COUNTRY.BurkinaFaso
            108 -> COUNTRY.Burundi
            132 -> COUNTRY.CaboVerde
            116 -> COUNTRY.Cambodia
            120 -> COUNTRY.Cameroon
            124 -> COUNTRY.Canada
            136 -> COUNTRY.CaymanIslands
            140 -> COUNTRY.CentralAfricanRepublic
            148 -> COUNTRY.Chad
            152 -> COUNTRY.Chile
            156 -> COUNTRY.China
            162 -> COUNTRY.ChristmasIsland
            166 -> COUNTRY.CocosIslands
            170 -> COUNTRY.Colombia
            174 -> COUNTRY.Comoros
            178 -> COUNTRY.Congo
            180 -> COUNTRY.DemocraticRepublicoftheCongo
            184 -> COUNTRY.CookIslands
            188 -> COUNTRY.CostaRica
            384 -> COUNTRY.IvoryCoast
            191 -> COUNTRY.Croatia
            192 -> COUNTRY.Cuba
            531 -> COUNTRY.Curacao
            196 -> COUNTRY.Cyprus
            203 -> COUNTRY.Czechia
            208 -> COUNTRY.Denmark
            262 -> COUNTRY.Djibouti
            212 -> COUNTRY.Dominica
            214 -> COUNTRY.DominicanRepublic
            218 -> COUNTRY.Ecuador
            818 -> COUNTRY.Egypt
            222 -> COUNTRY.ElSalvador
            226 -> COUNTRY.EquatorialGuinea
            232 -> COUNTRY.Eritrea
            233 -> COUNTRY.Estonia
            231 -> COUNTRY.Ethiopia
            238 -> COUNTRY.FalklandIslands
            234 -> COUNTRY.FaroeIslands
            242 -> COUNTRY.Fiji
            246 -> COUNTRY.Finland
            250 -> COUNTRY.France
            254 -> COUNTRY.FrenchGuiana
            258 -> COUNTRY.FrenchPolynesia
            260 -> COUNTRY.FrenchSouthernTerritories
            266 -> COUNTRY.Gabon
            270 -> COUNTRY.Gambia
            268 -> COUNTRY.Georgia
            276 -> COUNTRY.Germany
            288 -> COUNTRY.Ghana
            292 -> COUNTRY.Gibraltar
            300 -> COUNTRY.Greece
            304 -> COUNTRY.Greenland
            308 -> COUNTRY.Grenada
            312 -> COUNTRY.Guadeloupe
            316 -> COUNTRY.Guam
            320 -> COUNTRY.Guatemala
            831 -> COUNTRY.Guernsey
            324 -> COUNTRY.Guinea
            624 -> COUNTRY.GuineaBissau
            328 -> COUNTRY.Guyana
            332 -> COUNTRY.Haiti
            334 -> COUNTRY.HeardIslandandMcDonaldIslands
            336 -> COUNTRY.HolySee
            340 -> COUNTRY.Honduras
            344 -> COUNTRY.HongKong
            348 -> COUNTRY.Hungary
            352 -> COUNTRY.Iceland
            356 -> COUNTRY.India
            360 -> COUNTRY.Indonesia
            364 -> COUNTRY.Iran
            368 -> COUNTRY.Iraq
            372 -> COUNTRY.Ireland
            833 -> COUNTRY.IsleofMan
            376 -> COUNTRY.Israel
            380 -> COUNTRY.Italy
            388 -> COUNTRY.Jamaica
            392 -> COUNTRY.Japan
            832 -> COUNTRY.Jersey
            400 -> COUNTRY.Jordan
            398 -> COUNTRY.Kazakhstan
            404 -> COUNTRY.Kenya
            296 -> COUNTRY.Kiribati
            408 -> COUNTRY.NorthKorea
            // 999 is matched like any other number and returns Kosovo, so the code chosen in
            // countryCodeNumber must stay the same here for the round trip to hold.
            999 -> COUNTRY.Kosovo
            410 -> COUNTRY.Korea
            414 -> COUNTRY.Kuwait
            417 -> COUNTRY.Kyrgyzstan
            418 -> COUNTRY.Laos
            428 -> COUNTRY.Latvia
            422 -> COUNTRY.Lebanon
            426 -> COUNTRY.Lesotho
            430 -> COUNTRY.Liberia
            434 -> COUNTRY.Libya
            438 -> COUNTRY.Liechtenstein
            440 -> COUNTRY.Lithuania
            442 -> COUNTRY.Luxembourg
            446 -> COUNTRY.Macao
            807 -> COUNTRY.Macedonia
            450 -> COUNTRY.Madagascar
            454 -> COUNTRY.Malawi
            458 -> COUNTRY.Malaysia
            462 -> COUNTRY.Maldives
            466 -> COUNTRY.Mali
            470 -> COUNTRY.Malta
            584 -> COUNTRY.MarshallIslands
            474 -> COUNTRY.Martinique
            478 -> COUNTRY.Mauritania
            480 -> COUNTRY.Mauritius
            175 -> COUNTRY.Mayotte
            484 -> COUNTRY.Mexico
            583 -> COUNTRY.Micronesia
            498 -> COUNTRY.Moldova
            492 -> COUNTRY.Monaco
            496 -> COUNTRY.Mongolia
            499 -> COUNTRY.Montenegro
            500 -> COUNTRY.Montserrat
            504 -> COUNTRY.Morocco
            508 -> COUNTRY.Mozambique
            104 -> COUNTRY.Myanmar
            516 -> COUNTRY.Namibia
            520 -> COUNTRY.Nauru
            524 -> COUNTRY.Nepal
            528 -> COUNTRY.Netherlands
            540 -> COUNTRY.NewCaledonia
            554 -> COUNTRY.NewZealand
            558 -> COUNTRY.Nicaragua
            562 -> COUNTRY.Niger
            566 -> COUNTRY.Nigeria
            570 -> COUNTRY.Niue
            574 -> COUNTRY.NorfolkIsland
            580 -> COUNTRY.NorthernMarianaIslands
            578 -> COUNTRY.Norway
            512 -> COUNTRY.Oman
            586 -> COUNTRY.Pakistan
            585 -> COUNTRY.Palau
            275 -> COUNTRY.PalestineStateof
            591 -> COUNTRY.Panama
            598 -> COUNTRY.PapuaNewGuinea
            600 -> COUNTRY.Paraguay
            604 -> COUNTRY.Peru
            608 -> COUNTRY.Philippines
            612 -> COUNTRY.Pitcairn
            616 -> COUNTRY.Poland
            620 -> COUNTRY.Portugal
            630 -> COUNTRY.PuertoRico
            634 -> COUNTRY.Qatar
            638 -> COUNTRY.Reunion
            642 -> COUNTRY.Romania
            643 -> COUNTRY.Russia
            646 -> COUNTRY.Rwanda
            652 -> COUNTRY.StBarts
            654 -> COUNTRY.SaintHelenaAscensionandTristandaCunha
            659 -> COUNTRY.SaintKittsandNevis
            662 -> COUNTRY.SaintLucia
            663 -> COUNTRY.SaintMartin
            666 -> COUNTRY.SaintPierreandMiquelon
            670 -> COUNTRY.SaintVincentandtheGrenadines
            882 -> COUNTRY.Samoa
            674 -> COUNTRY.SanMarino
            678 -> COUNTRY.SaoTomeandPrincipe
            682 -> COUNTRY.SaudiArabia
            686 -> COUNTRY.Senegal
            688 -> COUNTRY.Serbia
            690 -> COUNTRY.Seychelles
            694 -> COUNTRY.SierraLeone
            702 -> COUNTRY.Singapore
            534 -> COUNTRY.SintMaarten
            703 -> COUNTRY.Slovakia
            705 -> COUNTRY.Slovenia
            90 -> COUNTRY.SolomonIslands
            706 -> COUNTRY.Somalia
            710 -> COUNTRY.SouthAfrica
            239 -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            728 -> COUNTRY.SouthSudan
            724 -> COUNTRY.Spain
            144 -> COUNTRY.SriLanka
            729 -> COUNTRY.Sudan
            740 -> COUNTRY.Suriname
            744 -> COUNTRY.SvalbardandJanMayen
            748 -> COUNTRY.Swaziland
            752 -> COUNTRY.Sweden
            756 -> COUNTRY.Switzerland
            760 -> COUNTRY.SyrianArabRepublic
            158 -> COUNTRY.Taiwan
            762 -> COUNTRY.Tajikistan
            834 -> COUNTRY.Tanzania
            764 -> COUNTRY.Thailand
            626 -> COUNTRY.TimorLeste
            768 -> COUNTRY.Togo
            772 -> COUNTRY.Tokelau
            776 -> COUNTRY.Tonga
            780 -> COUNTRY.TrinidadandTobago
            788 -> COUNTRY.Tunisia
            792 -> COUNTRY.Turkey
            795 -> COUNTRY.Turkmenistan
            796 -> COUNTRY.TurksandCaicosIslands
            798 -> COUNTRY.Tuvalu
            800 -> COUNTRY.Uganda
            804 -> COUNTRY.Ukraine
            784 -> COUNTRY.UnitedArabEmirates
            826 -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            581 -> COUNTRY.UnitedStatesMinorOutlyingIslands
            840 -> COUNTRY.UnitedStatesofAmerica
            858 -> COUNTRY.Uruguay
            860 -> COUNTRY.Uzbekistan
            548 -> COUNTRY.Vanuatu
            862 -> COUNTRY.Venezuela
            704 -> COUNTRY.VietNam
            92 -> COUNTRY.BritishVirginIslands
            850 -> COUNTRY.UnitedStatesVirginIslands
            876 -> COUNTRY.WallisandFutuna
            732 -> COUNTRY.WesternSahara
            887 -> COUNTRY.Yemen
            894 -> COUNTRY.Zambia
            // Values not listed above, such as 0, -1 or any number above 894 other than 999, fall
            // to the else branch and give ETC.
            716 -> COUNTRY.Zimbabwe
            else -> COUNTRY.ETC
        }
    }


    /**
     * Despite its name it returns a COUNTRY, resolving an upper-case alpha-2 string to its entry.
     * Matching uses exact string equality, so "kr", " KR" or "KOR" give ETC while "KR" gives
     * Korea. The country part of a LOCALE can be passed in: EN_AU.toStandardLocale().country is
     * "AU", which gives Australia, whereas ES_MX gives "419", which is not listed and gives ETC.
     */
    fun getCountryCode(countryCode: String): COUNTRY{
        // Keys are sorted alphabetically and are exactly the strings returned by
        // COUNTRY.countryCode for the listed entries, including "XK" for Kosovo; anything else
        // falls to the else branch and gives ETC.
        return when (countryCode) {
            "AD" -> COUNTRY.Andorra
            "AE" -> COUNTRY.UnitedArabEmirates
            "AF" -> COUNTRY.Afghanistan
            "AG" -> COUNTRY.AntiguaandBarbuda
            "AI" -> COUNTRY.Anguilla
            "AL" -> COUNTRY.Albania
            "AM" -> COUNTRY.Armenia
            "AO" -> COUNTRY.Angola
            "AQ" -> COUNTRY.Antarctica
            "AR" -> COUNTRY.Argentina
            "AS" -> COUNTRY.AmericanSamoa
            "AT" -> COUNTRY.Austria
            "AU" -> COUNTRY.Australia
            "AW" -> COUNTRY.Aruba
            "AX" -> COUNTRY.ÅlandIslands
            "AZ" -> COUNTRY.Azerbaijan
            "BA" -> COUNTRY.BosniaandHerzegovina
            "BB" -> COUNTRY.Barbados
            "BD" -> COUNTRY.Bangladesh
            "BE" -> COUNTRY.Belgium
            "BF" -> COUNTRY.BurkinaFaso
            "BG" -> COUNTRY.Bulgaria
            "BH" -> COUNTRY.Bahrain
            "BI" -> COUNTRY.Burundi
            "BJ" -> COUNTRY.Benin
            "BL" -> COUNTRY.StBarts
            "BM" -> COUNTRY.Bermuda
            "BN" -> COUNTRY.BruneiDarussalam
            "BO" -> COUNTRY.Bolivia
            "BQ" -> COUNTRY.BonaireSintEustatiusandSaba
            "BR" -> COUNTRY.Brazil
            "BS" -> COUNTRY.Bahamas
            "BT" -> COUNTRY.Bhutan
            "BV" -> COUNTRY.BouvetIsland
            "BW" -> COUNTRY.Botswana
            "BY" -> COUNTRY.Belarus
            "BZ" -> COUNTRY.Belize
            "CA" -> COUNTRY.Canada
            "CC" -> COUNTRY.CocosIslands
            "CD" -> COUNTRY.DemocraticRepublicoftheCongo
            "CF" -> COUNTRY.CentralAfricanRepublic
            "CG" -> COUNTRY.Congo
            "CH" -> COUNTRY.Switzerland
            "CI" -> COUNTRY.IvoryCoast
            "CK" -> COUNTRY.CookIslands
            "CL" -> COUNTRY.Chile
            "CM" -> COUNTRY.Cameroon
            "CN" -> COUNTRY.China
            "CO" -> COUNTRY.Colombia
            "CR" -> COUNTRY.CostaRica
            "CU" -> COUNTRY.Cuba
            "CV" -> COUNTRY.CaboVerde
            "CW" -> COUNTRY.Curacao
            "CX" -> COUNTRY.ChristmasIsland
            "CY" -> COUNTRY.Cyprus
            "CZ" -> COUNTRY.Czechia
            "DE" -> COUNTRY.Germany
            "DJ" -> COUNTRY.Djibouti
            "DK" -> COUNTRY.Denmark
            "DM" -> COUNTRY.Dominica
            "DO" -> COUNTRY.DominicanRepublic
            "DZ" -> COUNTRY.Algeria
            "EC" -> COUNTRY.Ecuador
            "EE" -> COUNTRY.Estonia
            "EG" -> COUNTRY.Egypt
            "EH" -> COUNTRY.WesternSahara
            "ER" -> COUNTRY.Eritrea
            "ES" -> COUNTRY.Spain
            "ET" -> COUNTRY.Ethiopia
            "FI" -> COUNTRY.Finland
            "FJ" -> COUNTRY.Fiji
            "FK" -> COUNTRY.FalklandIslands
            "FM" -> COUNTRY.Micronesia
            "FO" -> COUNTRY.FaroeIslands
            "FR" -> COUNTRY.France
            "GA" -> COUNTRY.Gabon
            "GB" -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            "GD" -> COUNTRY.Grenada
            "GE" -> COUNTRY.Georgia
            "GF" -> COUNTRY.FrenchGuiana
            "GG" -> COUNTRY.Guernsey
            "GH" -> COUNTRY.Ghana
            "GI" -> COUNTRY.Gibraltar
            "GL" -> COUNTRY.Greenland
            "GM" -> COUNTRY.Gambia
            "GN" -> COUNTRY.Guinea
            "GP" -> COUNTRY.Guadeloupe
            "GQ" -> COUNTRY.EquatorialGuinea
            "GR" -> COUNTRY.Greece
            "GS" -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            "GT" -> COUNTRY.Guatemala
            "GU" -> COUNTRY.Guam
            "GW" -> COUNTRY.GuineaBissau
            "GY" -> COUNTRY.Guyana
            "HK" -> COUNTRY.HongKong
            "HM" -> COUNTRY.HeardIslandandMcDonaldIslands
            "HN" -> COUNTRY.Honduras
            "HR" -> COUNTRY.Croatia
            "HT" -> COUNTRY.Haiti
            "HU" -> COUNTRY.Hungary
            "ID" -> COUNTRY.Indonesia
            "IE" -> COUNTRY.Ireland
            "IL" -> COUNTRY.Israel
            "IM" -> COUNTRY.IsleofMan
            "IN" -> COUNTRY.India
            "IO" -> COUNTRY.BritishIndianOceanTerritory
            "IQ" -> COUNTRY.Iraq
            "IR" -> COUNTRY.Iran
            "IS" -> COUNTRY.Iceland
            "IT" -> COUNTRY.Italy
            "JE" -> COUNTRY.Jersey
            "JM" -> COUNTRY.Jamaica
            "JO" -> COUNTRY.Jordan
            "JP" -> COUNTRY.Japan
            "KE" -> COUNTRY.Kenya
            "KG" -> COUNTRY.Kyrgyzstan
            "KH" -> COUNTRY.Cambodia
            "KI" -> COUNTRY.Kiribati
            "KM" -> COUNTRY.Comoros
            "KN" -> COUNTRY.SaintKittsandNevis
            "KP" -> COUNTRY.NorthKorea
            "KR" -> COUNTRY.Korea
            "KW" -> COUNTRY.Kuwait
            "KY" -> COUNTRY.CaymanIslands
            "KZ" -> COUNTRY.Kazakhstan
            "LA" -> COUNTRY.Laos
            "LB" -> COUNTRY.Lebanon
            "LC" -> COUNTRY.SaintLucia
            "LI" -> COUNTRY.Liechtenstein
            "LK" -> COUNTRY.SriLanka
            "LR" -> COUNTRY.Liberia
            "LS" -> COUNTRY.Lesotho
            "LT" -> COUNTRY.Lithuania
            "LU" -> COUNTRY.Luxembourg
            "LV" -> COUNTRY.Latvia
            "LY" -> COUNTRY.Libya
            "MA" -> COUNTRY.Morocco
            "MC" -> COUNTRY.Monaco
            "MD" -> COUNTRY.Moldova
            "ME" -> COUNTRY.Montenegro
            "MF" -> COUNTRY.SaintMartin
            "MG" -> COUNTRY.Madagascar
            "MH" -> COUNTRY.MarshallIslands
            "MK" -> COUNTRY.Macedonia
            "ML" -> COUNTRY.Mali
            "MM" -> COUNTRY.Myanmar
            "MN" -> COUNTRY.Mongolia
            "MO" -> COUNTRY.Macao
            "MP" -> COUNTRY.NorthernMarianaIslands
            "MQ" -> COUNTRY.Martinique
            "MR" -> COUNTRY.Mauritania
            "MS" -> COUNTRY.Montserrat
            "MT" -> COUNTRY.Malta
            "MU" -> COUNTRY.Mauritius
            "MV" -> COUNTRY.Maldives
            "MW" -> COUNTRY.Malawi
            "MX" -> COUNTRY.Mexico
            "MY" -> COUNTRY.Malaysia
            "MZ" -> COUNTRY.Mozambique
            "NA" -> COUNTRY.Namibia
            "NC" -> COUNTRY.NewCaledonia
            "NE" -> COUNTRY.Niger
            "NF" -> COUNTRY.NorfolkIsland
            "NG" -> COUNTRY.Nigeria
            "NI" -> COUNTRY.Nicaragua
            "NL" -> COUNTRY.Netherlands
            "NO" -> COUNTRY.Norway
            "NP" -> COUNTRY.Nepal
            "NR" -> COUNTRY.Nauru
            "NU" -> COUNTRY.Niue
            "NZ" -> COUNTRY.NewZealand
            "OM" -> COUNTRY.Oman
            "PA" -> COUNTRY.Panama
            "PE" -> COUNTRY.Peru
            "PF" -> COUNTRY.FrenchPolynesia
            "PG" -> COUNTRY.PapuaNewGuinea
            "PH" -> COUNTRY.Philippines
            "PK" -> COUNTRY.Pakistan
            "PL" -> COUNTRY.Poland
            "PM" -> COUNTRY.SaintPierreandMiquelon
            "PN" -> COUNTRY.Pitcairn
            "PR" -> COUNTRY.PuertoRico
            "PS" -> COUNTRY.PalestineStateof
            "PT" -> COUNTRY.Portugal
            "PW" -> COUNTRY.Palau
            "PY" -> COUNTRY.Paraguay
            "QA" -> COUNTRY.Qatar
            "RE" -> COUNTRY.Reunion
            "RO" -> COUNTRY.Romania
            "RS" -> COUNTRY.Serbia
            "RU" -> COUNTRY.Russia
            "RW" -> COUNTRY.Rwanda
            "SA" -> COUNTRY.SaudiArabia
            "SB" -> COUNTRY.SolomonIslands
            "SC" -> COUNTRY.Seychelles
            "SD" -> COUNTRY.Sudan
            "SE" -> COUNTRY.Sweden
            "SG" -> COUNTRY.Singapore
            "SH" -> COUNTRY.SaintHelenaAscensionandTristandaCunha
            "SI" -> COUNTRY.Slovenia
            "SJ" -> COUNTRY.SvalbardandJanMayen
            "SK" -> COUNTRY.Slovakia
            "SL" -> COUNTRY.SierraLeone
            "SM" -> COUNTRY.SanMarino
            "SN" -> COUNTRY.Senegal
            "SO" -> COUNTRY.Somalia
            "SR" -> COUNTRY.Suriname
            "SS" -> COUNTRY.SouthSudan
            "ST" -> COUNTRY.SaoTomeandPrincipe
            "SV" -> COUNTRY.ElSalvador
            "SX" -> COUNTRY.SintMaarten
            "SY" -> COUNTRY.SyrianArabRepublic
            "SZ" -> COUNTRY.Swaziland
            "TC" -> COUNTRY.TurksandCaicosIslands
            "TD" -> COUNTRY.Chad
            "TF" -> COUNTRY.FrenchSouthernTerritories
            "TG" -> COUNTRY.Togo
            "TH" -> COUNTRY.Thailand
            "TJ" -> COUNTRY.Tajikistan
            "TK" -> COUNTRY.Tokelau
            "TL" -> COUNTRY.TimorLeste
            "TM" -> COUNTRY.Turkmenistan
            "TN" -> COUNTRY.Tunisia
            "TO" -> COUNTRY.Tonga
            "TR" -> COUNTRY.Turkey
            "TT" -> COUNTRY.TrinidadandTobago
            "TV" -> COUNTRY.Tuvalu
            "TW" -> COUNTRY.Taiwan
            "TZ" -> COUNTRY.Tanzania
            "UA" -> COUNTRY.Ukraine
            "UG" -> COUNTRY.Uganda
            "UM" -> COUNTRY.UnitedStatesMinorOutlyingIslands
            "US" -> COUNTRY.UnitedStatesofAmerica
            "UY" -> COUNTRY.Uruguay
            "UZ" -> COUNTRY.Uzbekistan
            "VA" -> COUNTRY.HolySee
            "VC" -> COUNTRY.SaintVincentandtheGrenadines
            "VE" -> COUNTRY.Venezuela
            "VG" -> COUNTRY.BritishVirginIslands
            "VI" -> COUNTRY.UnitedStatesVirginIslands
            "VN" -> COUNTRY.VietNam
            "VU" -> COUNTRY.Vanuatu
            "WF" -> COUNTRY.WallisandFutuna
            "WS" -> COUNTRY.Samoa
            "XK" -> COUNTRY.Kosovo
            "YE" -> COUNTRY.Yemen
            "YT" -> COUNTRY.Mayotte
            "ZA" -> COUNTRY.SouthAfrica
            "ZM" -> COUNTRY.Zambia
            "ZW" -> COUNTRY.Zimbabwe
            else -> COUNTRY.ETC
        }
    }

    /**
     * Parses a language_REGION string into a LOCALE by testing branches in order and returning on
     * the first match. Most branches need exact equality; the zh_ entries for CN, HK, MO, SG and
     * TW and sr_ME accept any string that starts with their code. Several strings are aliases:
     * older spellings "in_ID" and "iw_IL", the calendar variants "ja_JP_JP" and "th_TH_TH",
     * regional forms of French, Russian and English, and all Latin American Spanish regions.
     * Case-sensitive and underscore-only, so "en-US" or "EN_US" return ETC.
     */
    fun getLocaleCode(locale: String): LOCALE
    {
        // Each branch returns at once, so order matters only where two tests could match the same
        // string; the prefix tests here do not overlap with any exact test, so the first match is
        // the only match.
        if ( locale == "en_AU" )
            return LOCALE.EN_AU
        else if ( locale == "ms_BN" )
            return LOCALE.MS_BN
        else if ( locale.startsWith( "zh_CN" ) )
            return LOCALE.ZH_CN
        else if ( locale == "en_GU" )
            return LOCALE.EN_GU
        else if ( locale == "ch_GU" )
            return LOCALE.CH_GU
        else if ( locale == "en_HK" )
            return LOCALE.EN_HK
        else if ( locale.startsWith( "zh_HK" ) )
            return LOCALE.ZH_HK
        else if ( locale == "id_ID" || locale == "in_ID" )
            return LOCALE.ID_ID
        else if ( locale == "ja_JP" || locale == "ja_JP_JP" )
            return LOCALE.JA_JP
        else if ( locale == "ko_KR" )
            return LOCALE.KO_KR
        else if ( locale == "en_MO" )
            return LOCALE.EN_MO
        else if ( locale == "pt_MO" )
            return LOCALE.PT_MO
        else if ( locale.startsWith( "zh_MO" ) )
            return LOCALE.ZH_MO
        else if ( locale == "ms_MY" )
            return LOCALE.MS_MY
        else if ( locale == "mn_MN" )
            return LOCALE.MN_MN
        else if ( locale == "en_NZ" )
            return LOCALE.EN_NZ
        else if ( locale == "mi_NZ" )
            return LOCALE.MI_NZ
        else if ( locale == "en_PH" )
            return LOCALE.EN_PH
        else if ( locale == "tl_PH" )
            return LOCALE.TL_PH
        else if ( locale == "ms_SG" )
            return LOCALE.MS_SG
        else if ( locale == "en_SG" )
            return LOCALE.EN_SG
        else if ( locale.startsWith( "zh_SG" ) )
            return LOCALE.ZH_SG
        else if ( locale == "si_LK" )
            return LOCALE.SI_LK
        else if ( locale == "ta_LK" )
            return LOCALE.TA_LK
        else if ( locale == "en_LK" )
            return LOCALE.EN_LK
        else if ( locale.startsWith( "zh_TW" ) )
            return LOCALE.ZH_TW
        else if ( locale == "th_TH" || locale == "th_TH_TH" )
            return LOCALE.TH_TH
        else if ( locale == "vi_VN" )
            return LOCALE.VI_VN
        else if ( locale == "sq_AL" )
            return LOCALE.SQ_AL
        else if ( locale == "nl_BE" )
            return LOCALE.NL_BE
        else if ( locale == "fr_BE" )
            return LOCALE.FR_BE
        else if ( locale == "de_BE" )
            return LOCALE.DE_BE
        else if ( locale == "el_CY" )
            return LOCALE.EL_CY
        else if ( locale == "tr_CY" )
            return LOCALE.TR_CY
        else if ( locale == "cs_CZ" )
            return LOCALE.CS_CZ
        else if ( locale == "da_DK" )
            return LOCALE.DA_DK
        else if ( locale == "de_DE" )
            return LOCALE.DE_DE
        else if ( locale == "es_ES" )
            return LOCALE.ES_ES
        else if ( locale == "es_AR" || locale == "es_BO" || locale == "es_CL" || locale == "es_CO" || locale == "es_CR" || locale == "es_DO" || locale == "es_EC" || locale == "es_SV" || locale == "es_GT" || locale == "es_HN" || locale == "es_MX" || locale == "es_NI" || locale == "es_PA" || locale == "es_PY" || locale == "es_PE" || locale == "es_UY" || locale == "es_VE" || locale == "es_PR" || locale == "es_GQ" || locale == "es_US" || locale == "es_CU" || locale == "es_BZ" || locale == "es_419" )
            return LOCALE.ES_419
        else if ( locale == "fr_FR" || locale == "fr_MA" )
            return LOCALE.FR_FR
        else if ( locale == "is_IS" )
            return LOCALE.IS_IS
        else if ( locale == "ga_IE" )
            return LOCALE.GA_IE
        else if ( locale == "it_IT" )
            return LOCALE.IT_IT
        else if ( locale == "de_LI" )
            return LOCALE.DE_LI
        else if ( locale == "de_LU" )
            return LOCALE.DE_LU
        else if ( locale == "fr_LU" )
            return LOCALE.FR_LU
        else if ( locale == "lb_LU" )
            return LOCALE.LB_LU
        else if ( locale == "mk_MK" )
            return LOCALE.MK_MK
        else if ( locale == "hu_HU" )
            return LOCALE.HU_HU
        else if ( locale == "mt_MT" )
            return LOCALE.MT_MT
        else if ( locale == "en_MT" )
            return LOCALE.EN_MT
        else if ( locale == "it_MT" )
            return LOCALE.IT_MT
        else if ( locale == "ro_MD" )
            return LOCALE.RO_MD
        else if ( locale.startsWith( "sr_ME" ) )
            return LOCALE.SR_ME
        else if ( locale == "nl_NL" )
            return LOCALE.NL_NL
        else if ( locale == "no_NO" )
            return LOCALE.NO_NO
        else if ( locale == "de_AT" )
            return LOCALE.DE_AT
        else if ( locale == "pl_PL" )
            return LOCALE.PL_PL
        else if ( locale == "pt_PT" )
            return LOCALE.PT_PT
        else if ( locale == "ru_RU" || locale == "ru_BY" || locale == "ru_KZ" )
            return LOCALE.RU_RU
        else if ( locale == "de_CH" )
            return LOCALE.DE_CH
        else if ( locale == "fr_CH" )
            return LOCALE.FR_CH
        else if ( locale == "it_CH" )
            return LOCALE.IT_CH
        else if ( locale == "fi_FI" )
            return LOCALE.FI_FI
        else if ( locale == "sv_FI" )
            return LOCALE.SV_FI
        else if ( locale == "sv_SE" )
            return LOCALE.SV_SE
        else if ( locale == "tr_TR" )
            return LOCALE.TR_TR
        else if ( locale == "en_GB" )
            return LOCALE.EN_GB
        else if ( locale == "en_AI" )
            return LOCALE.EN_AI
        else if ( locale == "en_AG" )
            return LOCALE.EN_AG
        else if ( locale == "en_BB" )
            return LOCALE.EN_BB
        else if ( locale == "en_BZ" )
            return LOCALE.EN_BZ
        else if ( locale == "en_BM" )
            return LOCALE.EN_BM
        else if ( locale == "pt_BR" )
            return LOCALE.PT_BR
        else if ( locale == "en_VG" )
            return LOCALE.EN_VG
        else if ( locale == "en_KY" )
            return LOCALE.EN_KY
        else if ( locale == "en_DM" )
            return LOCALE.EN_DM
        else if ( locale == "en_GD" )
            return LOCALE.EN_GD
        else if ( locale == "en_GY" )
            return LOCALE.EN_GY
        else if ( locale == "hi_GY" )
            return LOCALE.HI_GY
        else if ( locale == "ur_GY" )
            return LOCALE.UR_GY
        else if ( locale == "en_JM" )
            return LOCALE.EN_JM
        else if ( locale == "en_MS" )
            return LOCALE.EN_MS
        else if ( locale == "gn_PY" )
            return LOCALE.GN_PY
        else if ( locale == "ay_PE" )
            return LOCALE.AY_PE
        else if ( locale == "qy_PE" )
            return LOCALE.QY_PE
        else if ( locale == "en_KN" )
            return LOCALE.EN_KN
        else if ( locale == "en_LC" )
            return LOCALE.EN_LC
        else if ( locale == "en_VC" )
            return LOCALE.EN_VC
        else if ( locale == "fr_VC" )
            return LOCALE.FR_VC
        else if ( locale == "nl_SR" )
            return LOCALE.NL_SR
        else if ( locale == "en_BS" )
            return LOCALE.EN_BS
        else if ( locale == "en_TT" )
            return LOCALE.EN_TT
        else if ( locale == "en_TC" )
            return LOCALE.EN_TC
        else if ( locale == "en_CA" )
            return LOCALE.EN_CA
        else if ( locale == "fr_CA" )
            return LOCALE.FR_CA
        else if ( locale == "en_PR" )
            return LOCALE.EN_PR
        else if ( locale == "en_US" || locale == "en_AS" || locale == "en_IE" || locale == "en_ID" || locale == "en_ES" )
            return LOCALE.EN_US
        else if ( locale == "hy_AM" )
            return LOCALE.HY_AM
        else if ( locale == "ar_BH" )
            return LOCALE.AR_BH
        else if ( locale == "en_BW" )
            return LOCALE.EN_BW
        else if ( locale == "en_CM" )
            return LOCALE.EN_CM
        else if ( locale == "fr_CM" )
            return LOCALE.FR_CM
        else if ( locale == "fr_CI" )
            return LOCALE.FR_CI
        else if ( locale == "ar_EG" )
            return LOCALE.AR_EG
        else if ( locale == "pt_GW" )
            return LOCALE.PT_GW
        else if ( locale == "fr_GN" )
            return LOCALE.FR_GN
        else if ( locale == "fr_GQ" )
            return LOCALE.FR_GQ
        else if ( locale == "hi_IN" )
            return LOCALE.HI_IN
        else if ( locale == "en_IN" )
            return LOCALE.EN_IN
        else if ( locale == "he_IL" || locale == "iw_IL" )
            return LOCALE.HE_IL
        else if ( locale == "ar_IL" )
            return LOCALE.AR_IL
        else if ( locale == "ar_JO" )
            return LOCALE.AR_JO
        else if ( locale == "en_KE" )
            return LOCALE.EN_KE
        else if ( locale == "ar_KW" )
            return LOCALE.AR_KW
        else if ( locale == "ar_LB" )
            return LOCALE.AR_LB
        else if ( locale == "fr_MG" )
            return LOCALE.FR_MG
        else if ( locale == "mg_MG" )
            return LOCALE.MG_MG
        else if ( locale == "fr_ML" )
            return LOCALE.FR_ML
        else if ( locale == "ar_MA" )
            return LOCALE.AR_MA
        else if ( locale == "en_MU" )
            return LOCALE.EN_MU
        else if ( locale == "pt_MZ" )
            return LOCALE.PT_MZ
        else if ( locale == "fr_NE" )
            return LOCALE.FR_NE
        else if ( locale == "en_NG" )
            return LOCALE.EN_NG
        else if ( locale == "ar_OM" )
            return LOCALE.AR_OM
        else if ( locale == "ar_QA" )
            return LOCALE.AR_QA
        else if ( locale == "fr_CF" )
            return LOCALE.FR_CF
        else if ( locale == "sg_CF" )
            return LOCALE.SG_CF
        else if ( locale == "ar_SA" )
            return LOCALE.AR_SA
        else if ( locale == "fr_SN" )
            return LOCALE.FR_SN
        else if ( locale == "af_ZA" )
            return LOCALE.AF_ZA
        else if ( locale == "en_ZA" )
            return LOCALE.EN_ZA
        else if ( locale == "zu_ZA" )
            return LOCALE.ZU_ZA
        else if ( locale == "ar_TN" )
            return LOCALE.AR_TN
        else if ( locale == "ar_AE" )
            // Last explicit test; any string not matched by a branch above, including a blank one,
            // reaches the final else and gives ETC, whose localeCode then reports the device
            // default rather than the string passed in.
            return LOCALE.AR_AE
        else return LOCALE.ETC
    }
}
