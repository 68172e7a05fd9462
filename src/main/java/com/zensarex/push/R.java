package com.zensarex.push;

public final class R {
    public static final class color {
        public static final int emui_color_gray_1 = 2131099737;
        public static final int emui_color_gray_10 = 2131099738;
        public static final int emui_color_gray_7 = 2131099739;
        public static final int upsdk_blue_text_007dff = 2131099821;
        public static final int upsdk_category_button_select_pressed = 2131099822;
        public static final int upsdk_white = 2131099823;
        private color() {}
    }

    public static final class dimen {
        public static final int emui_master_body_2 = 2131165324;
        public static final int emui_master_subtitle = 2131165325;
        public static final int margin_l = 2131165340;
        public static final int margin_m = 2131165341;
        public static final int margin_xs = 2131165342;
        private dimen() {}
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131231011;
        public static final int upsdk_cancel_bg = 2131231012;
        public static final int upsdk_cancel_normal = 2131231013;
        public static final int upsdk_cancel_pressed_bg = 2131231014;
        public static final int upsdk_third_download_bg = 2131231015;
        public static final int upsdk_update_all_button = 2131231016;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131296300;
        public static final int allsize_textview = 2131296329;
        public static final int appsize_textview = 2131296335;
        public static final int big_pic = 2131296345;
        public static final int cancel_bg = 2131296358;
        public static final int cancel_imageview = 2131296359;
        public static final int content_layout = 2131296383;
        public static final int content_textview = 2131296384;
        public static final int divider = 2131296402;
        public static final int download_info_progress = 2131296405;
        public static final int hms_message_text = 2131296447;
        public static final int hms_progress_bar = 2131296448;
        public static final int hms_progress_text = 2131296449;
        public static final int icon = 2131296453;
        public static final int line1 = 2131296504;
        public static final int line3 = 2131296505;
        public static final int linear_buttons = 2131296509;
        public static final int linear_icons = 2131296510;
        public static final int name_layout = 2131296529;
        public static final int name_textview = 2131296530;
        public static final int right_btn = 2131296581;
        public static final int scroll_layout = 2131296601;
        public static final int size_layout = 2131296621;
        public static final int small_btn = 2131296623;
        public static final int smallicon = 2131296626;
        public static final int status_bar_latest_event_content = 2131296642;
        public static final int text = 2131296659;
        public static final int third_app_dl_progress_text = 2131296674;
        public static final int third_app_dl_progressbar = 2131296675;
        public static final int third_app_warn_text = 2131296676;
        public static final int title = 2131296679;
        public static final int version_layout = 2131296720;
        public static final int version_textview = 2131296721;
        private id() {}
    }

    public static final class layout {
        public static final int hms_download_progress = 2131492931;
        public static final int hwpush_buttons_layout = 2131492932;
        public static final int hwpush_icons_layout = 2131492933;
        public static final int hwpush_layout2 = 2131492934;
        public static final int hwpush_layout4 = 2131492935;
        public static final int hwpush_layout7 = 2131492936;
        public static final int hwpush_layout8 = 2131492937;
        public static final int upsdk_app_dl_progress_dialog = 2131492983;
        public static final int upsdk_ota_update_view = 2131492984;
        private layout() {}
    }

    public static final class string {

        public static final int app_name = 2131755040;
        public static final int hms_abort = 2131755086;
        public static final int hms_abort_message = 2131755087;
        public static final int hms_bindfaildlg_message = 2131755088;
        public static final int hms_bindfaildlg_title = 2131755089;
        public static final int hms_cancel = 2131755090;
        public static final int hms_check_failure = 2131755091;
        public static final int hms_check_no_update = 2131755092;
        public static final int hms_checking = 2131755093;
        public static final int hms_confirm = 2131755094;
        public static final int hms_download_failure = 2131755095;
        public static final int hms_download_no_space = 2131755096;
        public static final int hms_download_retry = 2131755097;
        public static final int hms_downloading = 2131755098;
        public static final int hms_downloading_loading = 2131755099;
        public static final int hms_downloading_new = 2131755100;
        public static final int hms_gamebox_name = 2131755101;
        public static final int hms_install = 2131755102;
        public static final int hms_install_message = 2131755103;
        public static final int hms_push_channel = 2131755104;
        public static final int hms_retry = 2131755105;
        public static final int hms_update = 2131755106;
        public static final int hms_update_message = 2131755107;
        public static final int hms_update_message_new = 2131755108;
        public static final int hms_update_title = 2131755109;
        public static final int upsdk_app_dl_installing = 2131755194;
        public static final int upsdk_app_download_info_new = 2131755195;
        public static final int upsdk_app_size = 2131755196;
        public static final int upsdk_app_version = 2131755197;
        public static final int upsdk_cancel = 2131755198;
        public static final int upsdk_checking_update_prompt = 2131755199;
        public static final int upsdk_choice_update = 2131755200;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131755201;
        public static final int upsdk_detail = 2131755202;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131755203;
        public static final int upsdk_install = 2131755204;
        public static final int upsdk_no_available_network_prompt_toast = 2131755205;
        public static final int upsdk_ota_app_name = 2131755206;
        public static final int upsdk_ota_cancel = 2131755207;
        public static final int upsdk_ota_force_cancel_new = 2131755208;
        public static final int upsdk_ota_notify_updatebtn = 2131755209;
        public static final int upsdk_ota_title = 2131755210;
        public static final int upsdk_storage_utils = 2131755211;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131755212;
        public static final int upsdk_third_app_dl_install_failed = 2131755213;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131755214;
        public static final int upsdk_update_check_no_new_version = 2131755215;
        public static final int upsdk_updating = 2131755216;
        private string() {}
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131821088;
        private style() {}
    }
    private R() {}
}
