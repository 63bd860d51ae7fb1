package io.lorralor.sharedmodule;

/**
 * Resource identifiers of the shared module: arrays, attributes, colors, dimensions,
 * drawables, ids, layouts, menus and strings.
 */
public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int forum_emoji=0x7f030001;
        public static int forum_emoji_image_name=0x7f030002;
    }

    public static final class attr {
        private attr() {}

        public static int cornerRadius=0x7f040170;
        public static int fw=0x7f04023c;
        public static int mtk_add_loading=0x7f0403a5;
        public static int mtk_add_ripple=0x7f0403a6;
        public static int mtk_additional_font_color=0x7f0403a7;
        public static int mtk_additional_font_size=0x7f0403a8;
        public static int mtk_background_color=0x7f0403a9;
        public static int mtk_border_color=0x7f0403aa;
        public static int mtk_border_width=0x7f0403ab;
        public static int mtk_button_title=0x7f0403ac;
        public static int mtk_corner_radius=0x7f0403ad;
        public static int mtk_icon_tint=0x7f0403ae;
        public static int mtk_icon_type=0x7f0403af;
        public static int mtk_icon_width=0x7f0403b0;
        public static int mtk_is_bold=0x7f0403b1;
        public static int mtk_main_font_color=0x7f0403b2;
        public static int mtk_main_font_size=0x7f0403b3;
        public static int mtk_nav_icon_type=0x7f0403b4;
        public static int mtk_nav_title=0x7f0403b5;
        public static int mtk_nav_type_home=0x7f0403b6;
        public static int mtk_only_top_round=0x7f0403b7;
        public static int mtk_progress_bar_purpose=0x7f0403b8;
        public static int mtk_progress_bar_size=0x7f0403b9;
        public static int mtk_src=0x7f0403ba;
        public static int mtk_status_color=0x7f0403bb;
        public static int mtk_status_detail=0x7f0403bc;
        public static int mtk_status_title=0x7f0403bd;
        public static int mtk_tag_tv_background_color=0x7f0403be;
        public static int mtk_tag_tv_corner_radius=0x7f0403bf;
    }

    public static final class color {
        private color() {}

        public static int mtk_common_apple_green=0x7f0602ee;
        public static int mtk_common_base2BackgroundColor=0x7f0602ef;
        public static int mtk_common_base2GrayColor=0x7f0602f0;
        public static int mtk_common_base2TextColor=0x7f0602f1;
        public static int mtk_common_base3BackgroundColor=0x7f0602f2;
        public static int mtk_common_base3GrayColor=0x7f0602f3;
        public static int mtk_common_base3TextColor=0x7f0602f4;
        public static int mtk_common_base4GrayColor=0x7f0602f5;
        public static int mtk_common_base5GrayColor=0x7f0602f6;
        public static int mtk_common_baseBackgroundColor=0x7f0602f7;
        public static int mtk_common_baseGrayColor=0x7f0602f8;
        public static int mtk_common_baseGreenColor=0x7f0602f9;
        public static int mtk_common_baseIndigoColor=0x7f0602fa;
        public static int mtk_common_basePinkColor=0x7f0602fb;
        public static int mtk_common_baseRedColor=0x7f0602fc;
        public static int mtk_common_baseSeperator=0x7f0602fd;
        public static int mtk_common_baseTealColor=0x7f0602fe;
        public static int mtk_common_baseTextColor=0x7f0602ff;
        public static int mtk_common_baseYellowColor=0x7f060300;
        public static int mtk_common_black=0x7f060301;
        public static int mtk_common_black_10=0x7f060302;
        public static int mtk_common_bluey_grey_two=0x7f060303;
        public static int mtk_common_boxed_text_field_color=0x7f060304;
        public static int mtk_common_charcoal_grey=0x7f060305;
        public static int mtk_common_charcoal_grey_50=0x7f060306;
        public static int mtk_common_clear_blue=0x7f060307;
        public static int mtk_common_colorPrimary=0x7f060308;
        public static int mtk_common_confirm_button_bg_color=0x7f060309;
        public static int mtk_common_confirm_button_text_color=0x7f06030a;
        public static int mtk_common_cornflower=0x7f06030b;
        public static int mtk_common_darkTextColor=0x7f06030c;
        public static int mtk_common_deep_sky_blue=0x7f06030d;
        public static int mtk_common_faded_blue=0x7f06030e;
        public static int mtk_common_lavender=0x7f06030f;
        public static int mtk_common_lightTextColor=0x7f060310;
        public static int mtk_common_light_grey_blue_two=0x7f060311;
        public static int mtk_common_pale_grey_five=0x7f060312;
        public static int mtk_common_pale_grey_two=0x7f060313;
        public static int mtk_common_primaryColor=0x7f060314;
        public static int mtk_common_primaryVariantColor=0x7f060315;
        public static int mtk_common_reverseTextColor=0x7f060316;
        public static int mtk_common_secondaryColor=0x7f060317;
        public static int mtk_common_silver=0x7f060318;
        public static int mtk_common_silver_50=0x7f060319;
        public static int mtk_common_transparent=0x7f06031a;
        public static int mtk_common_twilight=0x7f06031b;
        public static int mtk_common_very_light_blue_10=0x7f06031c;
        public static int mtk_common_very_light_blue_two=0x7f06031d;
        public static int mtk_common_videoChatButtonBackground=0x7f06031e;
        public static int mtk_common_white=0x7f06031f;
        public static int mtk_forum_profile_input_grey=0x7f060320;
        public static int mtk_rtc_white=0x7f060321;
    }

    public static final class dimen {
        private dimen() {}

        public static int corner0=0x7f070126;
        public static int corner1=0x7f070127;
        public static int corner10=0x7f070128;
        public static int corner2=0x7f070129;
        public static int corner3=0x7f07012a;
        public static int corner5=0x7f07012b;
        public static int corner8=0x7f07012c;
        public static int cornerRound=0x7f07012d;
        public static int font10=0x7f070186;
        public static int font12=0x7f070187;
        public static int font14=0x7f070188;
        public static int font16=0x7f070189;
        public static int font18=0x7f07018a;
        public static int font20=0x7f07018b;
        public static int font22=0x7f07018c;
        public static int font24=0x7f07018d;
        public static int font26=0x7f07018e;
        public static int iconWidth14=0x7f070196;
        public static int iconWidth16=0x7f070197;
        public static int iconWidth20=0x7f070198;
        public static int iconWidth24=0x7f070199;
        public static int iconWidth28=0x7f07019a;
        public static int iconWidth30=0x7f07019b;
        public static int iconWidth36=0x7f07019c;
        public static int landScapeMaxWidth=0x7f0701a0;
        public static int landScapeNavigationMaxWidth=0x7f0701a1;
        public static int ring_progress_size_for_recording=0x7f0704c6;
    }

    public static final class drawable {
        private drawable() {}

        public static int android_progress_horizontal=0x7f080078;
        public static int background_edit_dialog=0x7f08007b;
        public static int baseline_person_24=0x7f08007c;
        public static int bg_bluey_grey_two_oval=0x7f080081;
        public static int bg_clear_blue_radius_28=0x7f080083;
        public static int bg_deep_sky_blue_oval=0x7f08008e;
        public static int bg_ring_progress=0x7f08009b;
        public static int bg_stroke_bluey_grey_two_radius_28=0x7f0800c3;
        public static int bg_stroke_pale_grey_two_radius_4=0x7f0800c4;
        public static int bg_stroke_silver_radius_2=0x7f0800c5;
        public static int bg_video_participant_pannel_renderer=0x7f0800c7;
        public static int bg_video_participant_pannel_renderer_shape=0x7f0800c8;
        public static int bg_video_participant_pannel_speak=0x7f0800c9;
        public static int bg_video_participant_pannel_white=0x7f0800ca;
        public static int bluey_grey_two_circle_button=0x7f0800cb;
        public static int btn_checkbox_choice_normal=0x7f0800cf;
        public static int btn_checkbox_choice_selected=0x7f0800d0;
        public static int btn_image_remove_charcoal_grey_32=0x7f0800d3;
        public static int btn_single_choice_normal=0x7f0800e7;
        public static int btn_single_choice_selected=0x7f0800e8;
        public static int ic_add_white_24dp=0x7f080142;
        public static int ic_arrow_back_black_24dp=0x7f080144;
        public static int ic_baseline_delete_24=0x7f08014b;
        public static int ic_chevron_right_black_24dp=0x7f0801b5;
        public static int ic_close_black_24dp=0x7f0801bb;
        public static int ic_complete_clear_blue_32=0x7f0801dd;
        public static int ic_logo_lorralor=0x7f0801e9;
        public static int ic_logo_lorralor_video=0x7f0801ea;
        public static int ic_logo_nexon=0x7f0801eb;
        public static int ic_logo_nexon_video=0x7f0801ec;
        public static int ic_play_white=0x7f080207;
        public static int ic_small_push_nexon=0x7f080227;
        public static int ic_textview_clear=0x7f080234;
        public static int ic_video_interview_video_active_white=0x7f080237;
        public static int img_logo_lorralor_full=0x7f080241;
        public static int img_logo_nexon_full=0x7f080242;
        public static int img_logoprofile=0x7f080243;
        public static int img_no_messages=0x7f080244;
        public static int img_seekbar_dot=0x7f080245;
        public static int layout_round_top_white=0x7f080247;
        public static int mtk_bottom_confirm_button_8=0x7f080268;
        public static int mtk_bottom_confirm_button_round=0x7f080269;
        public static int mtk_common_ic_baseline_add_comment_24=0x7f08026a;
        public static int mtk_common_ic_baseline_add_photo_alternate_24=0x7f08026b;
        public static int mtk_common_ic_baseline_arrow_back_24=0x7f08026c;
        public static int mtk_common_ic_baseline_arrow_forward_24=0x7f08026d;
        public static int mtk_common_ic_baseline_check_circle_outline_24=0x7f08026e;
        public static int mtk_common_ic_baseline_chevron_right_24=0x7f08026f;
        public static int mtk_common_ic_baseline_close_24=0x7f080270;
        public static int mtk_common_ic_baseline_comment_24=0x7f080271;
        public static int mtk_common_ic_baseline_delete_forever_24=0x7f080272;
        public static int mtk_common_ic_baseline_edit_24=0x7f080273;
        public static int mtk_common_ic_baseline_favorite_24=0x7f080274;
        public static int mtk_common_ic_baseline_file_upload_24=0x7f080275;
        public static int mtk_common_ic_baseline_group_24=0x7f080276;
        public static int mtk_common_ic_baseline_insert_photo_24=0x7f080277;
        public static int mtk_common_ic_baseline_menu_24=0x7f080278;
        public static int mtk_common_ic_baseline_play_circle_outline_24=0x7f080279;
        public static int mtk_common_ic_baseline_refresh_24=0x7f08027a;
        public static int mtk_common_ic_baseline_settings_24=0x7f08027b;
        public static int mtk_common_ic_baseline_share_24=0x7f08027c;
        public static int mtk_loading_large=0x7f08027d;
        public static int mtk_loading_large_video=0x7f08027e;
        public static int mtk_loading_outer=0x7f08027f;
        public static int mtk_loading_small=0x7f080280;
        public static int mtk_ripple_foreground=0x7f080281;
        public static int nf_loading_large=0x7f0802ab;
        public static int nf_loading_large_video=0x7f0802ac;
        public static int nf_loading_outer=0x7f0802ad;
        public static int nf_loading_small=0x7f0802ae;
        public static int outline_qr_code_24=0x7f0802c5;
    }

    public static final class id {
        private id() {}

        public static int action_delete_bank_info=0x7f090050;
        public static int action_setting=0x7f090058;
        public static int action_share_gig=0x7f090059;
        public static int apptest_status_date=0x7f090086;
        public static int apptest_status_desc=0x7f090087;
        public static int apptest_status_detail=0x7f090088;
        public static int apptest_status_required=0x7f090089;
        public static int apptest_status_title=0x7f09008a;
        public static int apptest_status_today=0x7f09008b;
        public static int apptest_status_total=0x7f09008c;
        public static int back=0x7f090098;
        public static int base_layout=0x7f0900a6;
        public static int base_layout_internal=0x7f0900a7;
        public static int base_layout_internal_autocomplete=0x7f0900a8;
        public static int bg_layout=0x7f0900af;
        public static int circular=0x7f0900eb;
        public static int close=0x7f0900f5;
        public static int close_button=0x7f0900f7;
        public static int confirm_button_internal=0x7f090116;
        public static int edit_text=0x7f090164;
        public static int edit_text1=0x7f090165;
        public static int edit_text2=0x7f090166;
        public static int group_image_view=0x7f0901a9;
        public static int image_button=0x7f0901c6;
        public static int image_view=0x7f0901c7;
        public static int large=0x7f0901e7;
        public static int loading_indicator=0x7f090202;
        public static int loading_spinner=0x7f090203;
        public static int menu_skip_button=0x7f090231;
        public static int lorralor_patch_label=0x7f090234;
        public static int num_label=0x7f0902ae;
        public static int progress_circular=0x7f090306;
        public static int progress_text_view=0x7f090308;
        public static int small=0x7f090354;
        public static int text_field_internal=0x7f0903a2;
        public static int text_field_internal_autocomplete=0x7f0903a3;
        public static int text_view=0x7f0903a7;
        public static int toolbar_image_view=0x7f0903cb;
        public static int toolbar_internal=0x7f0903cc;
        public static int toolbar_right_button=0x7f0903cd;
        public static int video_play_button=0x7f09040e;
        public static int video_player_progress_circular=0x7f09040f;
        public static int video_thumbnail_progress_circular=0x7f090410;
        public static int video_thumbnail_video_view=0x7f090411;
        public static int video_thumbnail_view=0x7f090412;
        public static int video_view=0x7f090413;
    }

    public static final class layout {
        private layout() {}

        public static int mtk_apptest_status=0x7f0c0050;
        public static int mtk_apptest_status_item=0x7f0c0051;
        public static int mtk_attached_image_view=0x7f0c0052;
        public static int mtk_bottom_confirm_botton_layout=0x7f0c0053;
        public static int mtk_bullet_label=0x7f0c0054;
        public static int mtk_chat_profile_image_view=0x7f0c0055;
        public static int mtk_edittext_dialog_layout=0x7f0c0056;
        public static int mtk_edittext_dialog_layout2=0x7f0c0057;
        public static int mtk_expanding_edit_text=0x7f0c0058;
        public static int mtk_image_activity=0x7f0c0059;
        public static int mtk_image_button_layout=0x7f0c005a;
        public static int mtk_navigation_appbar_layout=0x7f0c005b;
        public static int mtk_round_bullet=0x7f0c005c;
        public static int mtk_shared_edittext_dialog_layout=0x7f0c005d;
        public static int mtk_text_input_layout=0x7f0c005e;
        public static int mtk_upload_progress_view=0x7f0c005f;
        public static int mtk_video_player_view=0x7f0c0060;
        public static int mtk_video_thumbnail_view=0x7f0c0061;
    }

    public static final class menu {
        private menu() {}

        public static int delete_bank_info_menu=0x7f0e0000;
        public static int gig_share_menu=0x7f0e0001;
        public static int mobile_ux_skip_menu=0x7f0e0002;
        public static int profile_edit_menu=0x7f0e0003;
    }

    public static final class string {
        public static int action_button_add_later=0x7f120020;
        public static int action_button_join_using_computer_disabled=0x7f120021;
        public static int action_button_join_video_chat_disabled=0x7f120022;
        public static int action_button_join_voice_chat_disabled=0x7f120023;
        public static int action_button_manually_add_participant=0x7f120024;
        public static int action_button_text_accept=0x7f120025;
        public static int action_button_text_accept_disabled=0x7f120026;
        public static int action_button_text_add=0x7f120027;
        public static int action_button_text_add_admin=0x7f120028;
        public static int action_button_text_add_flag=0x7f120029;
        public static int action_button_text_add_later=0x7f12002a;
        public static int action_button_text_add_moderator=0x7f12002b;
        public static int action_button_text_add_observer=0x7f12002c;
        public static int action_button_text_add_payment=0x7f12002d;
        public static int action_button_text_add_selected=0x7f12002e;
        public static int action_button_text_add_tag=0x7f12002f;
        public static int action_button_text_add_to_calendar=0x7f120030;
        public static int action_button_text_apply=0x7f120031;
        public static int action_button_text_cancel_interview=0x7f120032;
        public static int action_button_text_change_moderator=0x7f120033;
        public static int action_button_text_confirm=0x7f120034;
        public static int action_button_text_confirm_request=0x7f120035;
        public static int action_button_text_contact=0x7f120036;
        public static int action_button_text_contact_business=0x7f120037;
        public static int action_button_text_decline=0x7f120038;
        public static int action_button_text_edit=0x7f120039;
        public static int action_button_text_group_chat=0x7f12003a;
        public static int action_button_text_join_using_computer=0x7f12003b;
        public static int action_button_text_join_video_chat=0x7f12003c;
        public static int action_button_text_join_voice_chat=0x7f12003d;
        public static int action_button_text_leave=0x7f12003e;
        public static int action_button_text_make_me_moderator=0x7f12003f;
        public static int action_button_text_manually_change_schedule=0x7f120040;
        public static int action_button_text_mark_as_good=0x7f120041;
        public static int action_button_text_mark_as_no=0x7f120042;
        public static int action_button_text_mark_as_unread=0x7f120043;
        public static int action_button_text_marked_as_finished=0x7f120044;
        public static int action_button_text_more=0x7f120045;
        public static int action_button_text_next=0x7f120046;
        public static int action_button_text_question_checklist=0x7f120047;
        public static int action_button_text_rate_your_experience=0x7f120048;
        public static int action_button_text_referral_bonus=0x7f120049;
        public static int action_button_text_report_issue=0x7f12004a;
        public static int action_button_text_request_again=0x7f12004b;
        public static int action_button_text_request_schedule_change=0x7f12004c;
        public static int action_button_text_search=0x7f12004d;
        public static int action_button_text_select_schedule=0x7f12004e;
        public static int action_button_text_send_code=0x7f12004f;
        public static int action_button_text_send_message=0x7f120050;
        public static int action_button_text_send_request=0x7f120051;
        public static int action_button_text_view_all=0x7f120052;
        public static int action_button_text_watch_recording=0x7f120053;
        public static int action_text_both=0x7f120054;
        public static int action_text_chage_schedule=0x7f120055;
        public static int action_text_change_duration=0x7f120056;
        public static int android_action_button_text_you_have_applied=0x7f120057;
        public static int android_broadcat_msg_no_upcoming_interview=0x7f120058;
        public static int android_calendar_how_to_join_computer_description=0x7f120059;
        public static int android_calendar_how_to_join_mobile_description=0x7f12005a;
        public static int android_cbt_apply_completed_description=0x7f12005b;
        public static int android_common_msg_acount_upgrade=0x7f12005c;
        public static int android_common_msg_additional_comments_business_to_know=0x7f12005d;
        public static int android_common_msg_cannot_set_go_to=0x7f12005e;
        public static int android_common_msg_confirm_agree_TOS_PP=0x7f12005f;
        public static int android_common_msg_confirm_exit_app=0x7f120060;
        public static int android_common_msg_confirm_to_unpublish_task=0x7f120061;
        public static int android_common_msg_congratulations_pre_qualified=0x7f120062;
        public static int android_common_msg_connect_better_internet_connection_let_biz_know=0x7f120063;
        public static int android_common_msg_earning_general_guide=0x7f120064;
        public static int android_common_msg_enable_push_notifications=0x7f120065;
        public static int android_common_msg_enter_the_invitation_code_if_referral_handling=0x7f120066;
        public static int android_common_msg_how_did_you_know_first=0x7f120067;
        public static int android_common_msg_how_lorralor_uses_your_personal_information=0x7f120068;
        public static int android_common_msg_how_to_gigs_menu_be_on_time=0x7f120069;
        public static int android_common_msg_interview_schedule_confirmed_reschedule=0x7f12006a;
        public static int android_common_msg_join_device=0x7f12006b;
        public static int android_common_msg_like_lorralor_rate_us=0x7f12006c;
        public static int android_common_msg_login_lorralor_chrome=0x7f12006d;
        public static int android_common_msg_lorralor_helps_businesses_customers_thoughts=0x7f12006e;
        public static int android_common_msg_missing_payout_method=0x7f12006f;
        public static int android_common_msg_mobile_ux_tutorial_01=0x7f120070;
        public static int android_common_msg_no_internet_connection_recommend_wifi=0x7f120071;
        public static int android_common_msg_participants_only_see_moderator=0x7f120072;
        public static int android_common_msg_precall_test_intro=0x7f120073;
        public static int android_common_msg_previously_enabled_push=0x7f120074;
        public static int android_common_msg_privacy_screenshot_not_stored=0x7f120075;
        public static int android_common_msg_redeemed_your_referral_code=0x7f120076;
        public static int android_common_msg_referral_code_received=0x7f120077;
        public static int android_common_msg_security_HTTPS_only=0x7f120078;
        public static int android_common_msg_sign_in_confirm_agree_TOS_PP=0x7f120079;
        public static int android_common_msg_start_precall_screenShare=0x7f12007a;
        public static int android_common_msg_storage_should_size_100_MB=0x7f12007b;
        public static int android_common_msg_the_business_connection_is_bad=0x7f12007c;
        public static int android_common_msg_the_business_doesnot_show_up=0x7f12007d;
        public static int android_common_msg_the_customer_connection_is_bad=0x7f12007e;
        public static int android_common_msg_the_customer_doesnot_show_up=0x7f12007f;
        public static int android_common_msg_user_test_in_progress=0x7f120080;
        public static int android_common_msg_walk_through_chat=0x7f120081;
        public static int android_common_msg_walk_through_gig=0x7f120082;
        public static int android_common_msg_waring_missing_paypal_email=0x7f120083;
        public static int android_common_personal_media_interests=0x7f120084;
        public static int android_common_text_ago=0x7f120085;
        public static int android_common_text_create_your_lorralor_account=0x7f120086;
        public static int android_common_text_do_not_no_show=0x7f120087;
        public static int android_common_text_earnings_before=0x7f120088;
        public static int android_common_text_invited_to=0x7f120089;
        public static int android_common_text_its_too_soon=0x7f12008a;
        public static int android_common_text_lorralor_user_test=0x7f12008b;
        public static int android_common_text_lorralor_video_interview=0x7f12008c;
        public static int android_common_text_tv_streaming=0x7f12008d;
        public static int android_common_text_whats_next=0x7f12008e;
        public static int android_common_text_you_didnt_reply=0x7f12008f;
        public static int android_common_text_you_didnt_respond=0x7f120090;
        public static int android_decline_reason_msg_schedule_not_matched=0x7f120091;
        public static int android_interview_confirmation_msg_at_for_type=0x7f120092;
        public static int android_interview_detail_msg_bank_term=0x7f120093;
        public static int android_interview_detail_msg_payment_term=0x7f120094;
        public static int android_interview_detail_msg_payout_confirmed=0x7f120095;
        public static int android_interview_msg_you_can_leave_now=0x7f120096;
    }
}
