package com.callalin.npaccount;

public final class R {
	private R() {}

	public static final class id {
		public static int ageRating = 2131296352;
		public static int ageRatingMenu = 2131296353;
		public static int alert_message = 2131296367;
		public static int backBtn = 2131296409;
		public static int bannerProgressBar = 2131296411;
		public static int bannerWebviewContainer = 2131296412;
		public static int bannerWorkOnButtonLayout = 2131296413;
		public static int bannerWorkOnButtonTextView = 2131296414;
		public static int closeBtn = 2131296502;
		public static int closingBannerCustomButton = 2131296505;
		public static int closingBannerExitButton = 2131296506;
		public static int closingBannerImageView = 2131296507;
		public static int commonTitleBarSeperator = 2131296521;
		public static int companyName = 2131296526;
		public static int companyNameMenu = 2131296527;
		public static int companyNo = 2131296528;
		public static int companyNoMenu = 2131296529;
		public static int defaultImageView = 2131296563;
		public static int dontShowTodayCheckBox = 2131296593;
		public static int dontShowTodayLayout = 2131296594;
		public static int dontShowTodayText = 2131296595;
		public static int gameGrbInfo = 2131296670;
		public static int gameinfo_table = 2131296671;
		public static int headerView = 2131296689;
		public static int imgGrbRating = 2131296718;
		public static int npcommon_progress_bar = 2131296935;
		public static int serviceTitle = 2131297088;
		public static int serviceTitleMenu = 2131297089;
		public static int simple_list_view = 2131297100;
		public static int simple_listview_right_arrow_icon = 2131297101;
		public static int simple_listview_right_switch_icon = 2131297102;
		public static int simple_listview_text = 2131297103;
		public static int toolbar = 2131297226;
		public static int topContainer = 2131297231;
		public static int webViewContainer = 2131297310;

		private id() {}
	}

	public static final class layout {
		public static int nx_alert_dialog_light = 2131493099;
		public static int nxp_banner_view_light = 2131493101;
		public static int nxp_closing_banner_view = 2131493102;
		public static int nxp_common_web = 2131493103;
		public static int nxp_common_web_legacy = 2131493104;
		public static int nxp_game_info_grb_image_light = 2131493110;
		public static int nxp_game_info_view = 2131493111;
		public static int nxp_simple_list_view = 2131493135;
		public static int nxp_simple_list_view_arrow_item = 2131493136;
		public static int nxp_simple_list_view_switch_item = 2131493137;
		public static int nxp_web = 2131493143;
		public static int nxp_web_showtoday = 2131493144;

		private layout() {}
	}

	public static final class raw {
		public static int silent_sound = 2131820549;

		private raw() {}
	}
}
