/*
 * Holds a fixed table of regions: each entry carries seven per-document locale codes, a flag image
 * id, an English country name and a native-language country name. A java.util.Locale is turned
 * into an entry by fromLocale, which tries an exact match of the locale's country against the
 * constant names, then a prefix match in declaration order, then falls back to US. getSavedLocale
 * prefers a constant name stored under "mPrefLocalekey" in the default shared preferences and
 * otherwise defers to fromLocale with the system default locale. Entries are immutable once built,
 * and the getters only hand back the constructor arguments.
 */
package com.garmin.android.lib.legal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import flags.FlagImages;

/**
 * This class represents specific localization info. The country codes adhere to the ISO 3166 standard.
 */
public enum LocaleEnum {

    // @formatter:off
    US( "en-US", "en-US", "en-US", "en-US", "en",    "en", "en-US", FlagImages.flag_us, "United States", "United States"), 
    /**
     * Constants named COUNTRY_language split one country into several language entries, and their
     * order matters to fromLocale, because its prefix pass returns the first constant whose name
     * starts with the country code. Arguments map by position onto the fields below: seven code
     * strings, the flag image id, then the English and native names; a null in the second or
     * fourth position means the entry has no code for that document.
     */
    AE_ar( "ar", null, "ar-AE", null, "ar",    "ar", "en-US", FlagImages.flag_ae, "United Arab Emirates", "دولة الإمارات العربية المتحدة"), 
    AE_en( "en-GB", null, "en-AU", "en-AU", "en-GB",    "en-GB", "en-GB", FlagImages.flag_ae, "United Arab Emirates", "United Arab Emirates"), 
    AL( "en-GB", null, "en-AU", "en-AU", "en-GB",    "en-GB", "en-GB", FlagImages.flag_al, "Albania", "Albania"), 
    AM( "en-GB", null, "en-AU", "en-AU", "en-GB",    "en-GB", "en-GB", FlagImages.flag_am, "Armenia", "Armenia"), 
    AO( "pt-PT", null, "pt-PT", "pt-PT", "pt",    "pt", "pt-PT", FlagImages.flag_ao, "Angola", "Angola"), 
    AR( "es", "es-AR", "es-AR", "es-AR", "es",    "es", "es-US", FlagImages.flag_ar, "Argentina", "Argentina"), 
    AT( "de", "de-AT", "de-AT", "de-AT", "de",    "de", "de-AT", FlagImages.flag_at, "Austria", "Österreich"), 
    AU( "en-GB", "en-AU", "en-AU", "en-AU", "en-GB",    "en-GB", "en-AU", FlagImages.flag_au, "Australia", "Australia"), 
    AW( "nl", null, "nl-NL", "nl-NL", "nl",    "nl", "nl-NL", FlagImages.flag_aw, "Aruba", "Aruba"), 
    AZ( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_az, "Azerbaijan", "Azerbaijan"), 
    BA( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_ba, "Bosnia Herzegovina", "Bosnia Herzegovin"), 
    BE_de( "de", null, "de-DE", "de-DE", "de",    "de", "de-DE", FlagImages.flag_be, "Belgium", "Belgien (Deutsch)"), 
    BE_fr( "fr", "fr-BE", "fr-BE", "fr-BE", "fr",    "fr", "fr-BE", FlagImages.flag_be, "Belgium", "Belgique (Français)"), 
    BE_nl( "nl", "nl-BE", "nl-BE", "nl-BE", "nl",    "nl", "nl-BE", FlagImages.flag_be, "Belgium", "België (Nederlands)"), 
    BG( "bg", null, "bg-BG", null, "bg",    "bg", "bg-BG", FlagImages.flag_bg, "Bulgaria", "България"), 
    BH_ar( "ar", null, "ar-BH", null, "ar",    "ar", "en-US", FlagImages.flag_bh, "Bahrain", "البحرين"), 
    BH_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_bh, "Bahrain", "Bahrain"), 
    BO( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_bo, "Bolivia", "Bolivia"), 
    BR( "pt-BR", "pt-BR", "pt-BR", "pt-BR", "pt",    "pt", "pt-BR", FlagImages.flag_br, "Brazil", "Brasil"), 
    BW( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_bw, "Botswana", "Botswana"), 
    BY( "ru", null, "ru-RU", null, "ru",    "ru", "ru-RU", FlagImages.flag_by, "Belarus", "Белоруссия"), 
    BZ( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_bz, "Belize", "Belize"), 
    /**
     * CA_en is declared before CA_fr, so a locale whose country is "CA" resolves to CA_en through
     * the prefix pass; swapping these two lines would change that result, and the same holds for
     * every other group of suffixed entries.
     */
    CA_en( "en-GB", "en-CA", "en-CA", null, "en-GB",    "en-GB", "en-CA", FlagImages.flag_ca, "Canada", "Canada (English)"), 
    CA_fr( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_ca, "Canada", "Canada (Français)"), 
    CH_de( "de", null, "de-DE", "de-DE", "de",    "de", "de-DE", FlagImages.flag_ch, "Switzerland", "Schweiz (Deutsch)"), 
    CH_fr( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_ch, "Switzerland", "Suisse (Français)"), 
    CH_it( "it", null, "it-IT", "it-IT", "it",    "it", "it-IT", FlagImages.flag_ch, "Switzerland", "Svizzera (Italiano)"), 
    CI( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_ci, "Ivory Coast", "Côte d'Ivoire"), 
    CL( "es", "es-CL", "es-CL", "es-CL", "es",    "es", "es-US", FlagImages.flag_cl, "Chile", "Chile"), 
    CM_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_cm, "Cameroon", "Cameroon (English)"), 
    CM_fr( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_cm, "Cameroon", "Cameroun (Français)"), 
    CN( "zh-hans", null, "zh-CN", null, "zh_CN",    "zh_CN", "zh-CN", FlagImages.flag_cn, "China", "中国 (中文)"), 
    CO( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_co, "Colombia", "Colombia"), 
    CR( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_cr, "Costa Rica", "Costa Rica"), 
    CW_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_cw, "Curacao", "Curaçao (English)"), 
    CW_nl( "nl", null, "nl-NL", "nl-NL", "nl",    "nl", "nl-NL", FlagImages.flag_cw, "Curacao", "Curaçao (Nederlands)"), 
    CY_el( "el", null, "el-GR", null, "el",    "el", "el-GR", FlagImages.flag_cy, "Cyprus", "Κύπρος (ελληνικά)"), 
    CY_tr( "tr", null, "tr-TR", null, "tr",    "tr", "tr-TR", FlagImages.flag_cy, "Cyprus", "Kıbrıs (Türkçe)"), 
    CZ( "cs", null, "cs-CZ", "cs-CZ", "cs",    "cs", "cs-CZ", FlagImages.flag_cz, "Czech Republic", "Česká republika"), 
    DE( "de", "de-DE", "de-DE", "de-DE", "de",    "de", "de-DE", FlagImages.flag_de, "Germany", "Deutschland"), 
    DK( "da", "da-DK", "da-DK", "da-DK", "da",    "da", "da-DK", FlagImages.flag_dk, "Denmark", "Danmark"), 
    DO( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_do, "Dominican Republic", "República Dominicana"), 
    DZ_ar( "ar", null, "ar-AE", null, "ar",    "ar", "en-US", FlagImages.flag_dz, "Algeria", "الجزائر (العَرَبِيةُ)"), 
    DZ_fr( "fr", "fr-FR", "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_dz, "Algeria", "Algérie (France)"), 
    EC( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_ec, "Ecuador", "Ecuador"), 
    EE( "et", null, "et-EE", null, "et",    "et", "en-US", FlagImages.flag_ee, "Estonia", "Eesti"), 
    /**
     * EG exists alongside EG_ar and EG_en, so a country of "EG" is caught by the exact-match pass
     * and always yields EG. EG_ar and EG_en can then only be reached through a stored preference
     * value or a direct reference.
     */
    EG( "ar-EG", null, "ar-AE", null, "ar",    "ar", "en-US", FlagImages.flag_eg, "Egypt", "مصر"), 
    EG_ar( "ar", null, "ar-AE", null, "ar",    "ar", "en-US", FlagImages.flag_eg, "Egypt", "مصر"), 
    EG_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_eg, "Egypt", "Egypt"), 
    ES( "es", "es-ES", "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_es, "Spain", "España"), 
    FI_fi( "fi", "fi-FI", "fi-FI", "fi-FI", "fi",    "fi", "fi-FI", FlagImages.flag_fi, "Finland", "Suomi (Suomen Kieli)"), 
    FI_sv( "sv", null, "sv-SE", "sv-SE", "sv",    "sv", "sv-SE", FlagImages.flag_fi, "Finland", "Finland (Svenska)"), 
    FR( "fr", "fr-FR", "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_fr, "France", "France"), 
    GB( "en-GB", "en-GB", "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_gb, "United Kingdom", "United Kingdom"), 
    GR( "el", null, "el-GR", null, "el",    "el", "el-GR", FlagImages.flag_gr, "Greece", "Ελλάδα"), 
    GT( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_gt, "Guatemala", "Guatemala"), 
    HK( "zh-hans", null, "zh-CN", null, "zh_CN",    "zh_CN", "zh-CN", FlagImages.flag_hk, "Hong Kong", "香港 (中文)"), 
    HN( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_hn, "Honduras", "Honduras"), 
    HR( "hr", null, "hr-HR", "hr-HR", "hr",    "hr", "hr-HR", FlagImages.flag_hr, "Croatia", "Hrvatska"), 
    HT( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_ht, "Haiti", "Haiti"), 
    HU( "hu", null, "hu-HU", null, "hu",    "hu", "hu-HU", FlagImages.flag_hu, "Hungary", "Magyarország"), 
    ID_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_id, "Indonesia", "Indonesia (English)"), 
    ID_id( "id", null, "id-ID", null, "in",    "in", "en-US", FlagImages.flag_id, "Indonesia", "Indonesia (Bahasa Indonesia)"), 
    IE( "en-GB", "en-IE", "en-IE", "en-IE", "en-GB",    "en-GB", "en-IE", FlagImages.flag_ie, "Ireland", "Ireland"), 
    IL_he( "he", null, "he-IL", null, "he",    "he", "en-US", FlagImages.flag_il, "Israel", "ישראל (עברית)"), 
    IL_ar( "ar", null, "ar-IL", null, "ar",    "ar", "en-US", FlagImages.flag_il, "Israel", "إسرائيل (العربية)"), 
    IN_hi( "hi", null, "hi-IN", null, "hi",    "hi", "en-IN", FlagImages.flag_in, "India", "भारत (हिंदी)"), 
    IN_en( "en-GB", null, "en-IN", null, "en-IN",    "en-IN", "en-IN", FlagImages.flag_in, "India", "India (English)"), 
    IS( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_is, "Iceland", "Iceland"), 
    IT( "it", "it-IT", "it-IT", "it-IT", "it",    "it", "it-IT", FlagImages.flag_it, "Italy", "Italia"), 
    JM( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_jm, "Jamaica", "Jamaica"), 
    JP( "ja", null, "ja-JP", null, "ja",    "ja", "ja-JP", FlagImages.flag_jp, "Japan", "日本"), 
    KE( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_ke, "Kenya", "Kenya"), 
    KG_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_kg, "Kyrgyzstan", "Kyrgyzstan (English)"), 
    KG_ru( "ru", null, "ru-RU", null, "ru",    "ru", "ru-RU", FlagImages.flag_kg, "Kyrgyzstan", "Кыргызстан (русский)"), 
    KH( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_kh, "Cambodia", "Cambodia"), 
    KR( "ko", null, "ko-KR", null, "ko",    "ko", "ko-KR", FlagImages.flag_kr, "Korea", "한국"), 
    KW_ar( "ar", null, "ar-KW", null, "ar",    "ar", "en-US", FlagImages.flag_kw, "Kuwait", "الكويت\u200e"), 
    KW_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_kw, "Kuwait", "Kuwait"), 
    KZ( "ru", null, "ru-RU", null, "ru",    "ru", "ru-RU", FlagImages.flag_kz, "Kazakhstan", "Казахстан"), 
    LB( "ar", null, "ar-LB", null, "ar",    "ar", "en-US", FlagImages.flag_lb, "Lebanon", "لبنان\u200e"), 
    LC( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_lc, "Saint Lucia", "Saint Lucia"), 
    LI( "de", null, "de-DE", "de-DE", "de",    "de", "de-DE", FlagImages.flag_li, "Liechtenstein", "Liechtenstein"), 
    LK( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_lk, "Sri Lanka", "Sri Lanka"), 
    LT( "lt", null, "lt-LT", null, "lt",    "lt", "en-US", FlagImages.flag_lt, "Lithuania", "Lietuva"), 
    LU_de( "de", null, "de-DE", "de-DE", "de",    "de", "de-DE", FlagImages.flag_lu, "Luxembourg", "Luxemburg (Deutsch)"), 
    LU_fr( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_lu, "Luxembourg", "Luxembourg (Français)"), 
    LU_lb( "lb", null, "lb-LU", null, "lu",    "lu", "en-US", FlagImages.flag_lu, "Luxembourg", "Lëtzebuerg (Lëtzebuergesch)"), 
    LV( "lv", null, "lv-LV", null, "lv",    "lv", "en-US", FlagImages.flag_lv, "Latvia", "Latvija"), 
    MA_ar( "ar", null, "ar-AE", null, "ar",    "ar", "en-US", FlagImages.flag_ma, "Morocco", "المغرب"), 
    MA_fr( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_ma, "Morocco", "Morocco (Français)"), 
    MD( "ro", null, "ro-MD", null, "ro",    "ro", "en-US", FlagImages.flag_md, "Moldova", "Moldova"), 
    MG( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_mg, "Madagascar", "Madagascar (Français)"), 
    MK( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_mk, "Macedonia", "Macedonia"), 
    MO_pt( "pt-PT", null, "pt-PT", "pt-PT", "pt",    "pt", "pt-PT", FlagImages.flag_mo, "Macau", "Macau (Português)"), 
    MO_zh( "zh-hans", null, "zh-CN", null, "zh_CN",    "zh_CN", "zh-CN", FlagImages.flag_mo, "Macau", "澳门 (中文)"), 
    MT( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_mt, "Malta", "Malta"), 
    MU( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_mu, "Maurice", "Maurice"), 
    MX( "es", "es-MX", "es-MX", "es-MX", "es",    "es", "es-US", FlagImages.flag_mx, "Mexico", "México"), 
    MY_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_my, "Malaysia", "Malaysia (English)"), 
    MY_ms( "ms", null, "ms-MY", null, "ms",    "ms", "en-GB", FlagImages.flag_my, "Malaysia", "Malaysia (Melayu)"), 
    MZ( "pt-PT", null, "pt-PT", "pt-PT", "pt",    "pt", "pt-PT", FlagImages.flag_mz, "Mozambique", "Moçambique"), 
    NA( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_na, "Namibia", "Namibia"), 
    NG( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_ng, "Nigeria", "Nigeria"), 
    NI( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_ni, "Nicaragua", "Nicaragua"), 
    NL( "nl", "nl-NL", "nl-NL", "nl-NL", "nl",    "nl", "nl-NL", FlagImages.flag_nl, "Netherlands", "Nederland"), 
    NO( "nb", "nb-NO", "nb-NO", "nb-NO", "no",    "no", "nb-NO", FlagImages.flag_no, "Norway", "Norge (Bokmål)"), 
    NP( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_np, "Nepal", "Nepal"), 
    NZ( "en-GB", "en-NZ", "en-NZ", "en-NZ", "en-GB",    "en-GB", "en-NZ", FlagImages.flag_nz, "New Zealand", "New Zealand"), 
    OM_ar( "ar", null, "ar-AE", null, "ar",    "ar", "en-US", FlagImages.flag_om, "Oman", "عمان"), 
    OM_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_om, "Oman", "Oman"), 
    PA( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_pa, "Panama", "Panamá"), 
    PE( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_pe, "Peru", "Perú"), 
    PH( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_ph, "Philippines", "Philippines"), 
    PL( "pl", "pl-PL", "pl-PL", "pl-PL", "pl",    "pl", "pl-PL", FlagImages.flag_pl, "Poland", "Polska"), 
    PT( "pt-PT", "pt-PT", "pt-PT", "pt-PT", "pt",    "pt", "pt-PT", FlagImages.flag_pt, "Portugal", "Portugal"), 
    PY( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_py, "Paraguay", "Paraguay"), 
    QA_ar( "ar", null, "ar-QA", null, "ar",    "ar", "en-US", FlagImages.flag_qa, "Qatar", "قطر\u200e"), 
    QA_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_qa, "Qatar", "Qatar (English)"), 
    RO( "ro", null, "ro-RO", null, "ro",    "ro", "en-US", FlagImages.flag_ro, "Romania", "România"), 
    RS_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_rs, "Serbia", "Serbia (English)"), 
    RS_sr( "sr", null, "rs-RS", null, "sr",    "sr", "en-US", FlagImages.flag_rs, "Serbia", "Србија (Српски)"), 
    RU( "ru", null, "ru-RU", null, "ru",    "ru", "ru-RU", FlagImages.flag_ru, "Russia", "Россия"), 
    RW_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_rw, "Rwanda", "Rwanda (English)"), 
    RW_fr( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_rw, "Rwanda", "Rwanda (Français)"), 
    SA( "ar", null, "ar-SA", null, "ar",    "ar", "en-US", FlagImages.flag_sa, "Saudi Arabia", "السعودية\u200e"), 
    SE( "sv", "sv-SE", "sv-SE", "sv-SE", "sv",    "sv", "sv-SE", FlagImages.flag_se, "Sweden", "Sverige"), 
    SG_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_sg, "Singapore", "Singapore (English)"), 
    SG_ms( "ms", null, "ms-MY", null, "ms",    "ms", "en-GB", FlagImages.flag_sg, "Singapore", "Singapura (Melayu)"), 
    SG_zh( "zh-hans", null, "en-SG", null, "zh_CN",    "zh_CN", "zh-SG", FlagImages.flag_sg, "Singapore", "新加坡 (中文)"), 
    SI( "sl", null, "sl-SI", "sl-SI", "sl",    "sl", "sl-SI", FlagImages.flag_si, "Slovenia", "Slovenija"), 
    SK( "sk", null, "sk-SK", null, "sk",    "sk", "sk-SK", FlagImages.flag_sk, "Slovakia", "Slovensko"), 
    SN( "fr", null, "fr-FR", "fr-FR", "fr",    "fr", "fr-FR", FlagImages.flag_sn, "Senegal", "le Sénégal"), 
    SR( "nl", null, "nl-NL", "nl-NL", "nl",    "nl", "nl-NL", FlagImages.flag_sr, "Suriname", "Suriname"), 
    SV( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_sv, "El Salvador", "El Salvador"), 
    SX_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_sx, "Saint Martin", "Saint Martin (English)"), 
    SX_nl( "nl", null, "nl-NL", "nl-NL", "nl",    "nl", "nl-NL", FlagImages.flag_sx, "Saint Martin", "Sint Maarten (Nederlands)"), 
    TH_en( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_th, "Thailand", "Thailand (English)"), 
    TH_th( "th", null, "th-TH", null, "th",    "th", "th-TH", FlagImages.flag_th, "Thailand", "ประเทศไทย (ภาษาไทย)"), 
    TR( "tr", null, "tr-TR", null, "tr",    "tr", "tr-TR", FlagImages.flag_tr, "Turkey", "Türkiye"), 
    TT( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_tt, "Trinidad and Tobago", "Trinidad and Tobago"), 
    TW( "zh-hant", null, "zh-TW", null, "zh_TW",    "zh_TW", "zh-TW", FlagImages.flag_tw, "Taiwan", "台灣 (中文)"), 
    TZ( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_tz, "Tanzania", "Tanzania"), 
    UA_uk( "uk", null, "uk-UA", null, "uk",    "uk", "uk-UA", FlagImages.flag_ua, "Ukraine", "Україна"), 
    UA_ru( "ru", null, "ru-RU", null, "ru",    "ru", "ru-RU", FlagImages.flag_ua, "Ukraine", "Украина"), 
    UG( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_ug, "Uganda", "Uganda (English)"), 
    UY( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_uy, "Uruguay", "Uruguay"), 
    VE( "es", null, "es-ES", "es-ES", "es",    "es", "es-US", FlagImages.flag_ve, "Venezuela", "Venezuela"), 
    VN( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_vn, "Vietnam", "Vietnam"), 
    ZA( "en-GB", "en-ZA", "en-ZA", "en-ZA", "en-GB",    "en-GB", "en-ZA", FlagImages.flag_za, "South Africa", "South Africa"), 
    ZM( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_zm, "Zambia", "Zambia"), 
    /**
     * The semicolon after the last constant ends the list. A new entry placed ahead of an existing
     * one with the same country prefix takes over that country in fromLocale's second pass.
     */
    ZW( "en-GB", null, "en-GB", "en-GB", "en-GB",    "en-GB", "en-GB", FlagImages.flag_zw, "Zimbabwe", "Zimbabwe");
    // @formatter:on

    /**
     * Use this convenience method to retrieve the corresponding enum entry based on ISO 3166 code, as returned by
     * Locale.getDefault().getCountry()
     */
    public static LocaleEnum fromLocale( final Locale aCurrentLocale ) {
        // First pass: compare the whole constant name with the two-letter country, so "DE" returns
        // DE directly. Only entries without a language suffix can match here. A null locale throws
        // a NullPointerException at the getCountry call.
        for( final LocaleEnum localeEnum : LocaleEnum.values() ) {
            if( localeEnum.name().equals( aCurrentLocale.getCountry() ) ) {
                return localeEnum;
            }
        }
        // Second pass, reached only when no constant name equals the country: the first constant
        // in declaration order whose name begins with it wins, e.g. "BE" gives BE_de and "CH"
        // gives CH_de. An empty country (a locale with no region) makes startsWith true for every
        // name, so the result is US, the first constant.
        for( final LocaleEnum localeEnum : LocaleEnum.values() ) {
            if( localeEnum.name().startsWith( aCurrentLocale.getCountry() ) ) {
                return localeEnum;
            }
        }
        // Reached when neither pass matches, e.g. for a country such as "US-less" codes like "419"
        // or "XX" that no constant name starts with.
        return US;
    }

    /**
     * Use this method to get the enum from saved locale. If not available get one from the system with fromLocale().
     * 
     * @param aContext
     *            context used to read the default shared preferences
     * @return the saved or system locale entry.
     */
    public static LocaleEnum getSavedLocale( final Context aContext ) {
        // Reads the app's default preferences file for the given context; the context is used only
        // for this lookup.
        final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences( aContext );

        // Checks for the key first, so a user with no stored choice follows the current system
        // locale on every call rather than a value fixed at some earlier time.
        if( myPrefs.contains( "mPrefLocalekey" ) ) {
            // The default passed to getString is computed eagerly through fromLocale even though
            // the key is known to exist; the stored value is what is expected to come back.
            final String myCountryCode = myPrefs.getString( "mPrefLocalekey", LocaleEnum.fromLocale( Locale.getDefault() ).name() );
            // The stored string must be the exact name of a constant, e.g. "CA_fr" rather than
            // "CA", because valueOf throws IllegalArgumentException for anything else. Renaming or
            // removing a constant therefore breaks lookups for users who saved that name.
            return LocaleEnum.valueOf( myCountryCode );
        } else {
            // No stored choice, so resolve from the device locale with the same exact, prefix,
            // then US rules as fromLocale.
            return LocaleEnum.fromLocale( Locale.getDefault() );
        }
    }

    /**
     * First argument of each row; filled for every entry, mostly a bare language ("es") or a
     * language-region tag ("en-GB", "pt-PT", "zh-hans").
     */
    private final String appEulaCode;
    /**
     * Second argument; null for many entries such as AL or BO and set only where the row supplies
     * a region-specific tag like "es-AR". Nothing in this enum substitutes a value for the null.
     */
    private final String garminTouCode;
    /**
     * Third argument; every row supplies a language-region tag here, so this code is never null
     * for any constant.
     */
    private final String garminPrivacyCode;
    /**
     * Fourth argument; null for entries such as BG, JP, KR or CA_en, so callers must handle a
     * missing code.
     */
    private final String garminSecurityCode;
    /**
     * Fifth argument; uses underscore forms such as "zh_CN" and two-letter codes like "in" or "lu"
     * rather than the hyphenated tags of the first four columns.
     */
    private final String livetrackEulaCode;
    /**
     * Sixth argument; in every row of the table it carries the same string as the fifth.
     */
    private final String livetrackPrivacyCode;
    /**
     * Seventh argument; usually a language-region tag, with "en-US" given for many entries whose
     * language has no own tag here, e.g. EE, LT or the Arabic entries.
     */
    private final String activityTrackingAccuracyDisclaimer;

    /**
     * Taken from a FlagImages constant; entries of the same country share one id, e.g. BE_de,
     * BE_fr and BE_nl all use flag_be.
     */
    private final int flagImageId;

    /**
     * English country name; identical across all language entries of one country, so it cannot
     * tell them apart.
     */
    private final String countryName;
    /**
     * Name in the entry's own language, which does differ between the language entries of one
     * country, e.g. "Canada (English)" against "Canada (Français)".
     */
    private final String countryNativeName;

    /**
     * Argument order defines the column order of the table above; changing the order of parameters
     * or assignments here silently shifts every row's values into the wrong fields.
     */
    private LocaleEnum( final String aAppEulaCode, final String aGarminTouCode, final String aGarminPrivacyCode, final String aGarminSecurityCode,
            final String aLivetrackEulaCode, final String aLivetrackPrivacyCode, final String aActivityTrackingAccuracyDisclaimer, final int aFlagImageId,
            final String aCountryName, final String aCountryNativeName ) {
        appEulaCode = aAppEulaCode;
        garminTouCode = aGarminTouCode;
        garminPrivacyCode = aGarminPrivacyCode;
        garminSecurityCode = aGarminSecurityCode;
        livetrackEulaCode = aLivetrackEulaCode;
        livetrackPrivacyCode = aLivetrackPrivacyCode;
        activityTrackingAccuracyDisclaimer = aActivityTrackingAccuracyDisclaimer;

        // The flag id is an int resource handle, while the two names that follow are display
        // strings.
        flagImageId = aFlagImageId;
        countryName = aCountryName;
        countryNativeName = aCountryNativeName;
    }

    /**
     * @return the activityTrackingAccuracyDisclaimer
     */
    public String getActivityTrackingAccuracyDisclaimer() {
        // Returns the seventh table column for this entry, e.g. "es-US" for every Spanish-language
        // Latin American entry and for ES.
        return activityTrackingAccuracyDisclaimer;
    }

    /**
     * @return the appEulaCode
     */
    public String getAppEulaCode() {
        // Returns the first column; never null, since every row supplies it.
        return appEulaCode;
    }

    /**
     * @return the countryName
     */
    public String getCountryName() {
        // Returns the English name, which several entries share, so use name() or the native name
        // when the language variant matters.
        return countryName;
    }

    /**
     * @return the countryNativeName
     */
    public String getCountryNativeName() {
        // Returns the native-language name; some values carry a trailing invisible formatting
        // character, so compare by constant rather than by this string.
        return countryNativeName;
    }

    /**
     * @return the flagImageId
     */
    public int getFlagImageId() {
        // Returns the id supplied from FlagImages for this row; equal ids do not mean equal
        // entries.
        return flagImageId;
    }

    /**
     * @return the garminPrivacyCode
     */
    public String getGarminPrivacyCode() {
        // Returns the third column, which every row fills.
        return garminPrivacyCode;
    }

    /**
     * @return the garminSecurityCode
     */
    public String getGarminSecurityCode() {
        // Returns the fourth column, which is null for a number of entries such as AE_ar or TW.
        return garminSecurityCode;
    }

    /**
     * @return the livetrackEulaCode
     */
    public String getLivetrackEulaCode() {
        // Returns the fifth column, in the underscore or short-code form, e.g. "zh_TW" for TW.
        return livetrackEulaCode;
    }

    /**
     * @return the livetrackPrivacyCode
     */
    public String getLivetrackPrivacyCode() {
        // Returns the sixth column, which matches the value from getLivetrackEulaCode for every
        // constant in the table.
        return livetrackPrivacyCode;
    }

}
