package com.netease.wjdld.aligames;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131034116;
        public static final int AppTheme = 2131034117;
        public static final int WjdldTheme = 2131034112;
        public static final int uni_gm_dialog = 2131034113;
        public static final int unisdk_protocol_dialog = 2131034114;
        public static final int unisdk_webview_dialog = 2131034115;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int ntunisdk_camera_tips = 2130968591;
        public static final int ntunisdk_head_tv = 2130968589;
        public static final int ntunisdk_scan_fail = 2130968590;
        public static final int ntunisdk_scan_tips = 2130968592;
        public static final int uni_gm_f_close = 2130968580;
        public static final int uni_gm_f_close_cancel = 2130968583;
        public static final int uni_gm_f_close_confirm1 = 2130968581;
        public static final int uni_gm_f_close_confirm2 = 2130968582;
        public static final int uni_gm_f_close_sure = 2130968584;
        public static final int uni_gm_f_msg = 2130968579;
        public static final int uni_gm_f_private = 2130968578;
        public static final int uni_gm_img_pick_dlg_title = 2130968577;
        public static final int unisdk_protocol_accept = 2130968587;
        public static final int unisdk_protocol_confirm = 2130968586;
        public static final int unisdk_protocol_reject = 2130968588;
        public static final int unisdk_protocol_title = 2130968585;
    }

    public static final class raw {
        public static final int ntunisdk_beep = 2131427328;
    }

    public static final class attr {
    }

    public static final class layout {
        public static final int ntunisdk_scanner = 2130903046;
        public static final int uni_gm_confirm_dialog = 2130903040;
        public static final int uni_gm_float_view = 2130903041;
        public static final int uni_gm_web_dialog_landscape = 2130903042;
        public static final int uni_gm_web_dialog_portrait = 2130903043;
        public static final int unisdk_protocol_view = 2130903044;
        public static final int unisdk_webview_progressdialog = 2130903045;
    }

    public static final class id {
        public static final int back = 2131361800;
        public static final int bottom_layout = 2131361793;
        public static final int cancel_tv = 2131361794;
        public static final int close = 2131361799;
        public static final int confirm1_tv = 2131361792;
        public static final int content_view = 2131361798;
        public static final int icon_iv = 2131361796;
        public static final int icon_red_iv = 2131361797;
        public static final int ntunisdk_auto_focus = 2131361819;
        public static final int ntunisdk_decode = 2131361820;
        public static final int ntunisdk_decode_failed = 2131361821;
        public static final int ntunisdk_decode_succeeded = 2131361822;
        public static final int ntunisdk_encode_failed = 2131361823;
        public static final int ntunisdk_encode_succeeded = 2131361824;
        public static final int ntunisdk_head_rlt = 2131361831;
        public static final int ntunisdk_launch_product_query = 2131361825;
        public static final int ntunisdk_quit = 2131361826;
        public static final int ntunisdk_restart_preview = 2131361827;
        public static final int ntunisdk_return_scan_result = 2131361828;
        public static final int ntunisdk_scanner_toolbar_back = 2131361832;
        public static final int ntunisdk_scanner_toolbar_title = 2131361833;
        public static final int ntunisdk_scanner_view = 2131361834;
        public static final int ntunisdk_search_book_contents_failed = 2131361829;
        public static final int ntunisdk_search_book_contents_succeeded = 2131361830;
        public static final int ntunisdk_viewfinder_content = 2131361835;
        public static final int progressBar1 = 2131361818;
        public static final int protocol_agree_tv = 2131361813;
        public static final int protocol_center_layout = 2131361814;
        public static final int sure_tv = 2131361795;
        public static final int unisdk_protocol_accept_btn = 2131361812;
        public static final int unisdk_protocol_accept_ll = 2131361811;
        public static final int unisdk_protocol_botttom_layout = 2131361806;
        public static final int unisdk_protocol_confirm_btn = 2131361808;
        public static final int unisdk_protocol_confirm_ll = 2131361807;
        public static final int unisdk_protocol_left_btn = 2131361815;
        public static final int unisdk_protocol_logo_iv = 2131361803;
        public static final int unisdk_protocol_page_tv = 2131361805;
        public static final int unisdk_protocol_reject_btn = 2131361810;
        public static final int unisdk_protocol_reject_ll = 2131361809;
        public static final int unisdk_protocol_right_btn = 2131361816;
        public static final int unisdk_protocol_title_tv = 2131361804;
        public static final int unisdk_protocol_top_layout = 2131361802;
        public static final int unisdk_protocol_tv = 2131361817;
        public static final int web = 2131361801;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837531;
        public static final int icon = 2130837504;
        public static final int ntunisdk_back = 2130837530;
        public static final int pushnotification = 2130837505;
        public static final int uni_gm_back = 2130837506;
        public static final int uni_gm_close = 2130837507;
        public static final int uni_gm_f_alert_dialog_bg = 2130837508;
        public static final int uni_gm_f_baoxiang = 2130837509;
        public static final int uni_gm_f_close = 2130837510;
        public static final int uni_gm_f_expand_bg = 2130837511;
        public static final int uni_gm_f_icon = 2130837512;
        public static final int uni_gm_f_icon_press = 2130837513;
        public static final int uni_gm_f_jingling = 2130837514;
        public static final int uni_gm_f_libao = 2130837515;
        public static final int uni_gm_f_luntan = 2130837516;
        public static final int uni_gm_f_red = 2130837517;
        public static final int uni_gm_f_xiaoxi = 2130837518;
        public static final int uni_gm_f_zhuanshu = 2130837519;
        public static final int unisdk_protocol_green_btn_selector = 2130837520;
        public static final int unisdk_protocol_left = 2130837521;
        public static final int unisdk_protocol_left_white = 2130837522;
        public static final int unisdk_protocol_line = 2130837523;
        public static final int unisdk_protocol_logo = 2130837524;
        public static final int unisdk_protocol_logo_en = 2130837525;
        public static final int unisdk_protocol_logo_zh = 2130837526;
        public static final int unisdk_protocol_red_btn_selector = 2130837527;
        public static final int unisdk_protocol_right = 2130837528;
        public static final int unisdk_protocol_right_white = 2130837529;
    }

    public static final class dimen {
        public static final int ntunisdk_camera_text_size = 2131165193;
        public static final int ntunisdk_head_text_size = 2131165192;
        public static final int uni_gm_f_confirm_dialog_height = 2131165188;
        public static final int uni_gm_f_confirm_dialog_width = 2131165187;
        public static final int uni_gm_f_expand_item_line_height = 2131165186;
        public static final int uni_gm_f_expand_item_line_width = 2131165185;
        public static final int uni_gm_f_expand_item_margin = 2131165184;
        public static final int unisdk_protocol_view_bottom_height = 2131165190;
        public static final int unisdk_protocol_view_btn_width = 2131165191;
        public static final int unisdk_protocol_view_top_height = 2131165189;
    }

    public static final class color {
        public static final int ntunisdk_corner_color = 2131099662;
        public static final int ntunisdk_head_bg = 2131099655;
        public static final int ntunisdk_head_text = 2131099656;
        public static final int ntunisdk_laser_color = 2131099661;
        public static final int ntunisdk_result_point_color = 2131099660;
        public static final int ntunisdk_result_view = 2131099658;
        public static final int ntunisdk_viewfinder_frame = 2131099659;
        public static final int ntunisdk_viewfinder_mask = 2131099657;
        public static final int uni_gm_text_color = 2131099648;
        public static final int uni_gm_text_focus_color = 2131099649;
        public static final int unisdk_protocol_color_dark_green = 2131099652;
        public static final int unisdk_protocol_color_dark_red = 2131099654;
        public static final int unisdk_protocol_color_light_green = 2131099651;
        public static final int unisdk_protocol_color_light_red = 2131099653;
        public static final int unisdk_protocol_color_white = 2131099650;
    }

    public static final class bool {
        public static final int unisdk_common_isTablet = 2131296256;
    }

    public static final class array {
        public static final int uni_gm_img_pick_dlg_items = 2131230720;
    }
}
