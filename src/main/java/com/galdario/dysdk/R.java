package com.galdario.dysdk;

public final class R {

    public static final class xml {
        public static final int update_files = 2131034114;
    }


    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = new int[]{android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 1;
        public static final int FontFamilyFont_android_fontWeight = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontStyle, android.R.attr.fontWeight, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131230725;
        public static final int TextAppearance_Compat_Notification_Info = 2131230726;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131230727;
        public static final int TextAppearance_Compat_Notification_Media = 2131230728;
        public static final int TextAppearance_Compat_Notification_Time = 2131230729;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131230730;
        public static final int TextAppearance_Compat_Notification_Title = 2131230731;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131230732;
        public static final int Widget_Compat_NotificationActionContainer = 2131230733;
        public static final int Widget_Compat_NotificationActionText = 2131230734;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131230735;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131230736;
        public static final int Widget_Support_CoordinatorLayout = 2131230737;

        public static final int dysdk_checkBox = 2131230738;
        public static final int dysdk_dialog_right_animation = 2131230739;
        public static final int dysdk_dialog_top_animation = 2131230740;
        public static final int dysdk_fragment = 2131230741;
        public static final int dysdk_red_packet_dialog = 2131230742;
        public static final int dysdk_style_separate_line = 2131230743;
        public static final int dysdk_style_view_box = 2131230744;
        public static final int dysdk_style_view_close = 2131230745;
        public static final int dysdk_style_view_title = 2131230746;

    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131165188;

        public static final int dysdk_ad_btn = 2131165189;
        public static final int dysdk_ad_dot = 2131165190;
        public static final int dysdk_ad_icon_fx = 2131165191;
        public static final int dysdk_ad_icon_fx_btn = 2131165192;
        public static final int dysdk_ad_icon_hz = 2131165193;
        public static final int dysdk_ad_icon_hz_btn = 2131165194;
        public static final int dysdk_ad_info = 2131165195;
        public static final int dysdk_auto_reg = 2131165196;
        public static final int dysdk_auto_text = 2131165197;
        public static final int dysdk_btn_check_pwd_1 = 2131165198;
        public static final int dysdk_btn_check_pwd_2 = 2131165199;
        public static final int dysdk_down_item_del = 2131165200;
        public static final int dysdk_edit_password = 2131165201;
        public static final int dysdk_edit_userName = 2131165202;
        public static final int dysdk_fcm_btn = 2131165203;
        public static final int dysdk_fcm_idcard = 2131165204;
        public static final int dysdk_fcm_text = 2131165205;
        public static final int dysdk_fcm_tip = 2131165206;
        public static final int dysdk_fcm_uname = 2131165207;
        public static final int dysdk_getpwd = 2131165208;
        public static final int dysdk_kefu_qq_click = 2131165209;
        public static final int dysdk_kefu_qq_txt = 2131165210;
        public static final int dysdk_kefu_tel_click = 2131165211;
        public static final int dysdk_kefu_tel_txt = 2131165212;
        public static final int dysdk_kefu_time = 2131165213;
        public static final int dysdk_kefu_title = 2131165214;
        public static final int dysdk_loading = 2131165215;
        public static final int dysdk_login_btn = 2131165216;
        public static final int dysdk_login_text = 2131165217;
        public static final int dysdk_old = 2131165218;
        public static final int dysdk_pay_money = 2131165219;
        public static final int dysdk_pay_time = 2131165220;
        public static final int dysdk_pay_type = 2131165221;
        public static final int dysdk_phone_reg = 2131165222;
        public static final int dysdk_reg = 2131165223;
        public static final int dysdk_reg_dfd = 2131165224;
        public static final int dysdk_reg_dsd = 2131165225;
        public static final int dysdk_reg_pwd_tip = 2131165226;
        public static final int dysdk_reg_text = 2131165227;
        public static final int dysdk_reg_yhyx = 2131165228;
        public static final int dysdk_rxt_user_islongin = 2131165229;
        public static final int dysdk_tip_bind_phone = 2131165230;
        public static final int dysdk_tip_bind_phone_2 = 2131165231;
        public static final int dysdk_ttf_close = 2131165232;
        public static final int dysdk_ttf_down = 2131165233;
        public static final int dysdk_ttf_idcard = 2131165234;
        public static final int dysdk_ttf_phone = 2131165235;
        public static final int dysdk_ttf_phonecode = 2131165236;
        public static final int dysdk_ttf_pwd = 2131165237;
        public static final int dysdk_ttf_qq = 2131165238;
        public static final int dysdk_ttf_showpwd_c = 2131165239;
        public static final int dysdk_ttf_showpwd_o = 2131165240;
        public static final int dysdk_ttf_up = 2131165241;
        public static final int dysdk_ttf_user = 2131165242;
        public static final int dysdk_txt_auto_login = 2131165243;
        public static final int dysdk_txt_bind_phone = 2131165244;
        public static final int dysdk_txt_get_phonecode = 2131165245;
        public static final int dysdk_txt_get_pwd = 2131165246;
        public static final int dysdk_txt_pay = 2131165247;
        public static final int dysdk_txt_pay_clearpwd = 2131165248;
        public static final int dysdk_txt_pay_ptb = 2131165249;
        public static final int dysdk_txt_pay_pwd = 2131165250;
        public static final int dysdk_txt_pay_setpwd = 2131165251;
        public static final int dysdk_txt_phone = 2131165252;
        public static final int dysdk_txt_phonecode = 2131165253;
        public static final int dysdk_txt_reg_suc = 2131165254;
        public static final int dysdk_txt_tip_pwd_1 = 2131165255;
        public static final int dysdk_txt_tip_pwd_2 = 2131165256;
        public static final int dysdk_txt_tip_pwd_3 = 2131165257;
        public static final int dysdk_txt_user_bind = 2131165258;
        public static final int dysdk_txt_user_bindphone = 2131165259;
        public static final int dysdk_txt_user_fcm = 2131165260;
        public static final int dysdk_txt_user_fcmcheck = 2131165261;
        public static final int dysdk_txt_user_img = 2131165262;
        public static final int dysdk_txt_user_login = 2131165263;
        public static final int dysdk_txt_user_paylog = 2131165264;
        public static final int dysdk_txt_user_ptb = 2131165265;
        public static final int dysdk_txt_user_quit = 2131165266;
        public static final int dysdk_txt_user_tippay = 2131165267;
        public static final int dysdk_txt_user_viewpay = 2131165268;
        public static final int dysdk_txt_verification_code = 2131165269;
        public static final int dysdk_txt_verification_ref = 2131165270;
        public static final int dysdk_txt_verification_tip = 2131165271;
        public static final int todo = 2131165273;
    }


    public static final class layout {
        public static final int dysdk_auto_login_view = 2130968578;
        public static final int dysdk_bind_phone_view = 2130968579;
        public static final int dysdk_dialog_ad = 2130968580;
        public static final int dysdk_dialog_red_packet = 2130968581;
        public static final int dysdk_fcm_view = 2130968582;
        public static final int dysdk_get_pwd_view = 2130968583;
        public static final int dysdk_kefu_view = 2130968584;
        public static final int dysdk_loading_view = 2130968585;
        public static final int dysdk_login_view = 2130968586;
        public static final int dysdk_old_user_item = 2130968587;
        public static final int dysdk_pay_list = 2130968588;
        public static final int dysdk_pay_pwd_view = 2130968589;
        public static final int dysdk_pay_setpwd_view = 2130968590;
        public static final int dysdk_pay_view = 2130968591;
        public static final int dysdk_phone_reg_view = 2130968592;
        public static final int dysdk_reg_view = 2130968593;
        public static final int dysdk_start_activity = 2130968594;
        public static final int dysdk_toast_view = 2130968595;
        public static final int dysdk_user_view = 2130968596;
        public static final int dysdk_verification_code_view = 2130968597;
        public static final int dysdk_web_view = 2130968598;

        public static final int notification_action = 2130968599;

        public static final int notification_action_tombstone = 2130968600;

        public static final int notification_media_action = 2130968601;

        public static final int notification_media_cancel_action = 2130968602;

        public static final int notification_template_big_media = 2130968603;

        public static final int notification_template_big_media_custom = 2130968604;

        public static final int notification_template_big_media_narrow = 2130968605;

        public static final int notification_template_big_media_narrow_custom = 2130968606;

        public static final int notification_template_custom_big = 2130968607;

        public static final int notification_template_icon_group = 2130968608;

        public static final int notification_template_lines_media = 2130968609;

        public static final int notification_template_media = 2130968610;

        public static final int notification_template_media_custom = 2130968611;

        public static final int notification_template_part_chronometer = 2130968612;

        public static final int notification_template_part_time = 2130968613;
    }


    public static final class integer {
        public static final int cancel_button_image_alpha = 2131623936;
        public static final int status_bar_notification_info_maxnum = 2131623937;
    }


    public static final class id {
        public static final int async = 2131362072;
        public static final int blocking = 2131362073;
        public static final int end = 2131362062;
        public static final int forever = 2131362074;
        public static final int icon = 2131362037;
        public static final int icon_group = 2131362041;
        public static final int info = 2131362036;
        public static final int italic = 2131362075;
        public static final int left = 2131362066;
        public static final int line1 = 2131361794;
        public static final int line3 = 2131361795;
        public static final int none = 2131362070;
        public static final int normal = 2131362076;
        public static final int notification_background = 2131362039;
        public static final int notification_main_column = 2131362032;
        public static final int notification_main_column_container = 2131362031;
        public static final int right = 2131362067;
        public static final int right_icon = 2131362038;
        public static final int right_side = 2131362033;
        public static final int start = 2131362068;
        public static final int tag_transition_group = 2131361796;
        public static final int text = 2131361797;
        public static final int text2 = 2131361798;
        public static final int time = 2131362034;
        public static final int title = 2131361799;
        public static final int action0 = 2131362026;
        public static final int end_padder = 2131362042;
        public static final int status_bar_latest_event_content = 2131362028;
        public static final int dysdkwebview = 2131361908;
        public static final int chronometer = 2131362035;
        public static final int dysdk_alipay = 2131361875;
        public static final int pay_name_txt = 2131361872;
        public static final int dysdk_getpwd = 2131361856;
        public static final int action_divider = 2131362030;
        public static final int dysdk_fcm_uname = 2131361828;
        public static final int bottom = 2131362056;
        public static final int cancel_action = 2131362027;
        public static final int progressBar1 = 2131361851;
        public static final int tipTextView = 2131361852;
        public static final int dysdk_dypay = 2131361876;
        public static final int actions = 2131362040;
        public static final int action_text = 2131362025;
        public static final int dysdkautologin = 2131361800;
        public static final int dysdk_loading_view = 2131361850;
        public static final int media_actions = 2131362029;
        public static final int linear_outter = 2131361893;
        public static final int dysdk_gologin_btn = 2131361889;
        public static final int dysdk_kefu = 2131361843;
        public static final int pay_amount_txt = 2131361873;
        public static final int dysdk_reg_phone_btn = 2131361882;
        public static final int dysdk_phone_reg_checkbox = 2131361883;
        public static final int action_image = 2131362024;
        public static final int action_container = 2131362023;
        public static final int dysdk_login_userName = 2131361853;
        public static final int dysdk_down_box = 2131361858;
        public static final int dysdk_ttf_down = 2131361854;
        public static final int dysdk_get_pwd_password = 2131361836;
        public static final int dysdk_bind_bind_phone = 2131361807;
        public static final int username_layout = 2131361826;
        public static final int dysdk_user_username = 2131361894;
        public static final int dysdk_user_uid = 2131361895;
        public static final int dysdk_user_show_ptb = 2131361896;
        public static final int dysdk_user_click_ptb = 2131361897;
        public static final int dysdk_user_click_pay = 2131361898;
        public static final int dysdk_user_bindphonecode = 2131361899;
        public static final int dysdk_user_click_bind = 2131361900;
        public static final int dysdk_user_isfcm = 2131361901;
        public static final int dysdk_user_click_fcmcheck = 2131361902;
        public static final int dysdk_get_pwd_layout_1 = 2131361840;
        public static final int dysdk_get_pwd_userName = 2131361834;
        public static final int dysdk_fcm_idcard = 2131361830;
        public static final int top = 2131362069;
        public static final int dysdk_fcm_btn = 2131361831;
        public static final int dysdk_user_click_quit = 2131361903;
        public static final int dysdk_phone_reg_title = 2131361804;
        public static final int dysdk_reg_btn = 2131361887;
        public static final int dysdk_pay_list = 2131361905;
        public static final int dysdk_pay_list_box = 2131361904;
        public static final int dysdk_ad_fx = 2131361820;
        public static final int dysdk_sdk_autologin = 2131361801;
        public static final int dysdk_ttf_close2 = 2131361821;
        public static final int dysdk_ttf_close = 2131361803;
        public static final int dysdk_ttf_idcard = 2131361829;
        public static final int dysdk_ad_dot = 2131361822;
        public static final int dysdk_phone_reg_btn = 2131361888;
        public static final int dysdk_getpwd_phone = 2131361841;
        public static final int dysdk_login_password = 2131361855;
        public static final int dysdk_pay_getpwd = 2131361868;
        public static final int dysdk_getpwd_phonecode = 2131361842;
        public static final int dysdk_pay_clearpwd = 2131361867;
        public static final int dysdk_phone_reg_layout = 2131361879;
        public static final int dysdk_reg_close = 2131361890;
        public static final int dysdk_pay_pwd_edit = 2131361866;
        public static final int dysdk_edit_pwd_btn = 2131361839;
        public static final int dysdk_kefu_2 = 2131361838;
        public static final int dysdk_get_pwd_btn = 2131361844;
        public static final int dysdk_ttf_phone_2 = 2131361806;
        public static final int dysdk_bind_phone_btn = 2131361818;
        public static final int dysdk_edit_bind_phone = 2131361814;
        public static final int dysdk_reg = 2131361837;
        public static final int dysdk_edit_bind_phonecode = 2131361816;
        public static final int dysdk_ttf_phonecode_2 = 2131361808;
        public static final int dysdk_ttf_get_phone_code_2 = 2131361810;
        public static final int dysdk_bind_phone_layout_1 = 2131361805;
        public static final int dysdk_edit_bind_phonecode_2 = 2131361809;
        public static final int dysdk_bind_phone_layout_2 = 2131361812;
        public static final int dysdkreg = 2131361885;
        public static final int dysdk_reg_checkbox = 2131361891;
        public static final int dysdk_reg_checkbox_info = 2131361892;
        public static final int dysdkphonereg = 2131361878;
        public static final int dysdk_ad_hz = 2131361819;
        public static final int dysdk_get_pwd_layout_2 = 2131361833;
        public static final int dysdk_ttf_phone = 2131361813;
        public static final int dysdk_ttf_get_phone_code = 2131361817;
        public static final int dysdk_pay_setpws_layout_1 = 2131361869;
        public static final int dysdk_pay_setpwd_phone = 2131361870;
        public static final int dysdk_pay_setpwd_btn = 2131361871;
        public static final int dysdk_ttf_pwd = 2131361835;
        public static final int dysdk_ttf_user = 2131361827;
        public static final int dysdk_login_btn = 2131361857;
        public static final int dysdk_open_red_packet = 2131361823;
        public static final int dysdk_webview = 2131361877;
        public static final int dysdk_kefu_tel_click = 2131361848;
        public static final int dysdk_ttf_qq = 2131361845;
        public static final int dysdk_kefu_show_tel_line = 2131361849;
        public static final int dysdk_kefu_qq_click = 2131361846;
        public static final int dysdk_reg_title = 2131361886;
        public static final int dysdk_verification_img = 2131361906;
        public static final int dysdk_verification_ref = 2131361907;
        public static final int dysdk_down_item_del = 2131361861;
        public static final int dysdk_pay_list_time = 2131361864;
        public static final int dysdk_pay_list_type = 2131361863;
        public static final int dysdk_down_item_info = 2131361860;
        public static final int dysdk_edit_phone = 2131361880;
        public static final int dysdk_down_list = 2131361859;
        public static final int dysdk_edit_phonecode = 2131361881;
        public static final int dysdk_pay_list_money = 2131361862;
        public static final int dysdk_pay_setpws_layout_2 = 2131361865;
        public static final int dysdk_bind_phone_btn_2 = 2131361811;
        public static final int dysdk_kefu_show_tel = 2131361847;
        public static final int dysdk_phone_reg_checkbox_info = 2131361884;
        public static final int dysdk_ttf_phonecode = 2131361815;
        public static final int dysdk_weixinpay = 2131361874;
        public static final int dysdkbindphone = 2131361802;
        public static final int dysdkgetpwd = 2131361832;
        public static final int dysdklogin = 2131361824;
        public static final int login_data_layout = 2131361825;
    }


    public static final class drawable {
        public static final int dysdk_activity_bg = 2130837513;
        public static final int dypay = 2130837512;
        public static final int dysdk_red_packet_bg = 2130837533;
        public static final int dysdk_checkbox_style = 2130837523;
        public static final int dysdk_check_true = 2130837522;
        public static final int dysdk_check_false = 2130837521;
        public static final int alipay = 2130837507;
        public static final int dysdk_input_dr = 2130837527;
        public static final int dylogo = 2130837511;
        public static final int dysdk_activity_list_bg = 2130837517;
        public static final int dysdk_loading_bg = 2130837529;
        public static final int dysdk_activity_icon_fx = 2130837515;
        public static final int dysdk_shape_spinner = 2130837534;
        public static final int array_down = 2130837508;
        public static final int weixinpay = 2130837552;
        public static final int dysdk_dialog_fragment_bg = 2130837525;
        public static final int notification_action_background = 2130837537;
        public static final int notification_bg = 2130837538;
        public static final int notification_bg_low = 2130837539;
        public static final int notification_bg_low_normal = 2130837540;
        public static final int notification_bg_low_pressed = 2130837541;
        public static final int notification_bg_normal = 2130837542;
        public static final int notification_bg_normal_pressed = 2130837543;
        public static final int notification_icon_background = 2130837544;
        public static final int notification_template_icon_bg = 2130837553;
        public static final int notification_template_icon_low_bg = 2130837554;
        public static final int notification_tile_bg = 2130837545;
        public static final int notify_panel_notification_icon_bg = 2130837546;
        public static final int dysdk_pay_fragment_bg = 2130837532;
        public static final int dysdk_activity_icon_hz = 2130837516;
        public static final int dysdk_open_red_packet = 2130837531;
        public static final int dysdk_activity_icon_btn = 2130837514;
        public static final int dysdk_button_1_bg = 2130837518;

        public static final int dysdk_dialog_2 = 2130837524;

        public static final int dysdk_loading = 2130837528;
        public static final int dysdk_float_black_bg = 2130837526;
        public static final int dysdk_button_2_bg = 2130837519;
        public static final int dysdk_loading_img = 2130837530;
        public static final int dysdk_button_3_bg = 2130837520;
        public static final int dysdk_toast = 2130837535;
    }


    public static final class dimen {
        public static final int notification_right_side_padding_top = 2131099650;
        public static final int notification_content_margin_start = 2131099651;
        public static final int notification_main_column_padding_top = 2131099652;
        public static final int notification_media_narrow_margin = 2131099653;
        public static final int notification_right_icon_size = 2131099664;
        public static final int notification_large_icon_width = 2131099663;
        public static final int notification_large_icon_height = 2131099662;
        public static final int notification_subtext_size = 2131099667;
        public static final int notification_small_icon_background_padding = 2131099665;
        public static final int notification_small_icon_size_as_large = 2131099666;
        public static final int notification_action_text_size = 2131099660;
        public static final int notification_big_circle_margin = 2131099661;
        public static final int notification_action_icon_size = 2131099659;
        public static final int compat_button_inset_vertical_material = 2131099655;
        public static final int compat_button_inset_horizontal_material = 2131099654;
        public static final int compat_button_padding_vertical_material = 2131099657;
        public static final int compat_button_padding_horizontal_material = 2131099656;
        public static final int compat_control_corner_material = 2131099658;
        public static final int notification_top_pad = 2131099668;

        public static final int notification_top_pad_large_text = 2131099669;
    }


    public static final class color {
        public static final int notification_action_color_filter = 2131558400;
        public static final int secondary_text_default_material_dark = 2131558413;
        public static final int secondary_text_default_material_light = 2131558414;
        public static final int notification_icon_bg_color = 2131558409;
        public static final int ripple_material_light = 2131558412;

        public static final int dysdkBlue = 2131558401;
        public static final int dysdkGray = 2131558402;
        public static final int dysdkGray2 = 2131558403;
        public static final int dysdkGreen = 2131558404;
        public static final int dysdkLine = 2131558405;
        public static final int dysdkRed = 2131558406;
        public static final int dysdkText = 2131558407;
        public static final int dysdkWhite = 2131558408;

        public static final int notification_material_background_media_default_color = 2131558410;
        public static final int primary_text_default_material_dark = 2131558411;

    }


    public static final class attr {
        public static final int keylines = 2130771969;
        public static final int statusBarBackground = 2130771970;

        public static final int coordinatorLayoutStyle = 2130771968;

        public static final int fontProviderPackage = 2130771978;
        public static final int fontProviderQuery = 2130771979;
        public static final int font = 2130771984;

        public static final int fontProviderAuthority = 2130771977;

        public static final int fontProviderCerts = 2130771980;
        public static final int fontProviderFetchStrategy = 2130771981;
        public static final int fontProviderFetchTimeout = 2130771982;

        public static final int layout_anchor = 2130771972;
        public static final int layout_anchorGravity = 2130771974;
        public static final int layout_behavior = 2130771971;
        public static final int layout_keyline = 2130771973;
        public static final int layout_insetEdge = 2130771975;
        public static final int layout_dodgeInsetEdges = 2130771976;

        public static final int fontWeight = 2130771985;
        public static final int fontStyle = 2130771983;
    }


    public static final class anim {
        public static final int dysdk_dialog_right_exit_anim = 2131427329;
        public static final int dysdk_dialog_right_enter_anim = 2131427328;
        public static final int dysdk_dialog_top_enter_anim = 2131427330;
        public static final int dysdk_dialog_top_exit_anim = 2131427331;
    }
}
