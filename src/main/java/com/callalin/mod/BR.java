/*
 * Integer ids for data-binding properties, running 0 to 33 with no gaps, one per name, in
 * alphabetical order after _all. InnerBrLookup in DataBinderMapperImpl maps each of these ids back
 * to its name. Adding, removing or renumbering a constant here needs the matching entry there, or
 * convertBrIdToString returns null for it.
 */
package com.callalin.mod;

@SuppressWarnings("SpellCheckingInspection")
public class BR {
    /**
     * Id 0 is the data-binding wildcard that stands for every property at once, not a single
     * field.
     */
    public static final int _all = 0;
    public static final int banner = 1;
    public static final int commonTitleBarInfo = 2;
    public static final int consentPopupResultSet = 3;
    public static final int currentPage = 4;
    public static final int displayName = 5;
    public static final int hasTitleBar = 6;
    public static final int isEmailInfoShown = 7;
    public static final int isEmailShown = 8;
    public static final int isLandscape = 9;
    public static final int isNoData = 10;
    public static final int isSwitchEnabled = 11;
    public static final int isThreadEmpty = 12;
    public static final int isUserAgreement = 13;
    public static final int lastPage = 14;
    public static final int linkTitle = 15;
    public static final int loginHistory = 16;
    public static final int loginHistoryAlertType = 17;
    public static final int loginHistoryExposureState = 18;
    public static final int loginHistoryVisibility = 19;
    public static final int loginType = 20;
    public static final int mainBannerWidth = 21;
    public static final int npaCode = 22;
    public static final int onClickListener = 23;
    public static final int onClickShowAccountEmailInfo = 24;
    public static final int orientation = 25;
    public static final int progressVisibility = 26;
    public static final int textChangeListener = 27;
    public static final int thread = 28;
    public static final int threadAuthor = 29;
    public static final int title = 30;
    public static final int type = 31;
    public static final int userConsentInfo = 32;
    public static final int viewModel = 33;
}
