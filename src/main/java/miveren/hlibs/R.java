package miveren.hlibs;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int language_code = 0x7f030000;
        public static int language_entries = 0x7f030001;
    }

    public static final class attr {
        private attr() {}

        public static int src = 0x7f040434;
        public static int text = 0x7f04048a;
    }

    public static final class color {
        private color() {}

        public static int hn_colorAccent = 0x7f06006d;
        public static int hn_colorPrimary = 0x7f06006e;
        public static int hn_colorPrimaryDark = 0x7f06006f;
        public static int hn_windowsBackgroudDark = 0x7f060070;
        public static int hn_windowsBackgroudLight = 0x7f060071;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int app_large_margin = 0x7f070053;
        public static int app_medium_margin = 0x7f070054;
        public static int app_small_margin = 0x7f070055;
        public static int app_super_small_margin = 0x7f070056;
        public static int dimen_large = 0x7f070094;
        public static int dimen_large_corner = 0x7f070095;
        public static int dimen_medium = 0x7f070096;
        public static int dimen_small = 0x7f070097;
        public static int dimen_super_large = 0x7f070098;
        public static int dimen_super_small = 0x7f070099;
        public static int dimen_toolbar_margin_bottom = 0x7f07009a;
        public static int hn_default_margin = 0x7f0700a8;
        public static int hn_default_padding = 0x7f0700a9;
    }

    public static final class drawable {
        private drawable() {}

        public static int baseline_update = 0x7f08007c;
        public static int hn_ic_autorenew = 0x7f08009f;
        public static int hn_ic_email = 0x7f0800a0;
        public static int hn_ic_info = 0x7f0800a1;
        public static int hn_ic_message = 0x7f0800a2;
        public static int hn_telegram = 0x7f0800a3;
        public static int hnlibs_ic_add_box = 0x7f0800a4;
        public static int hnlibs_ic_add_location = 0x7f0800a5;
        public static int hnlibs_ic_clear = 0x7f0800a6;
        public static int hnlibs_ic_delete = 0x7f0800a7;
        public static int hnlibs_ic_my_location = 0x7f0800a8;
        public static int hnlibs_ic_refresh = 0x7f0800a9;
        public static int ic_account_box = 0x7f0800aa;
        public static int ic_baseline_system_update_24 = 0x7f0800ae;
        public static int ic_bubble = 0x7f0800af;
        public static int ic_bug = 0x7f0800b0;
        public static int ic_chevron_left = 0x7f0800b1;
        public static int ic_flag_us = 0x7f0800b5;
        public static int ic_flag_vi = 0x7f0800b6;
        public static int ic_hbug_report = 0x7f0800b7;
        public static int ic_image_holder = 0x7f0800b8;
        public static int ic_language = 0x7f0800ba;
        public static int ic_lock = 0x7f0800bc;
        public static int ic_open = 0x7f0800c5;
        public static int ic_pageview = 0x7f0800c6;
        public static int ic_phone = 0x7f0800c7;
        public static int ic_share = 0x7f0800cb;
        public static int ic_smartphone = 0x7f0800cc;
        public static int ico_back = 0x7f0800ce;
    }

    public static final class id {
        private id() {}

        public static int app_bar = 0x7f090058;
        public static int btnCancel = 0x7f09006c;
        public static int btnClose = 0x7f09006d;
        public static int btnOtherSettings = 0x7f09006f;
        public static int btnSkipt = 0x7f090070;
        public static int btnUpdate = 0x7f090071;
        public static int btn_fab = 0x7f090073;
        public static int btn_install_myplaces = 0x7f090074;
        public static int buttonLoadloc = 0x7f090075;
        public static int buttonSave = 0x7f090077;
        public static int card_view = 0x7f09007e;
        public static int card_warning = 0x7f09007f;
        public static int chipGroup = 0x7f09008b;
        public static int drawer_layout = 0x7f0900c2;
        public static int editText = 0x7f0900c9;
        public static int hnRvListDevices = 0x7f0900f1;
        public static int hn_activity_charactor_picker = 0x7f0900f2;
        public static int hn_block_change_location = 0x7f0900f3;
        public static int hn_btnChangeLocation = 0x7f0900f4;
        public static int hn_editext_address = 0x7f0900f5;
        public static int hn_editext_label = 0x7f0900f6;
        public static int hn_editext_latitude = 0x7f0900f7;
        public static int hn_editext_longitude = 0x7f0900f8;
        public static int hn_image_view = 0x7f0900f9;
        public static int hn_rcvListWifi = 0x7f0900fa;
        public static int hn_rd_picked = 0x7f0900fb;
        public static int hn_recyleview_listsave_location = 0x7f0900fc;
        public static int hn_rv_list_storages = 0x7f0900fd;
        public static int hn_textview_loading = 0x7f0900fe;
        public static int hn_textview_loading_warnning = 0x7f0900ff;
        public static int hn_tv_path = 0x7f090100;
        public static int hn_tv_title = 0x7f090101;
        public static int hnlibs_btnAddMoreLocation = 0x7f090102;
        public static int hnlibs_btnGetlocation = 0x7f090103;
        public static int htextview_changes = 0x7f090108;
        public static int imageViewIcon = 0x7f090111;
        public static int layout = 0x7f09011e;
        public static int mnInstallOpenID = 0x7f09014c;
        public static int mn_clear = 0x7f09014d;
        public static int mn_share = 0x7f09014e;
        public static int progressBar = 0x7f0901a9;
        public static int rcListFiles = 0x7f0901ae;
        public static int sw_autotheme = 0x7f0901fd;
        public static int sw_darktheme = 0x7f0901fe;
        public static int text = 0x7f09020f;
        public static int textDesc = 0x7f090212;
        public static int textField = 0x7f090215;
        public static int textView = 0x7f09021c;
        public static int textView1 = 0x7f09021d;
        public static int textView11 = 0x7f09021e;
        public static int textView14 = 0x7f09021f;
        public static int textViewAddress = 0x7f090220;
        public static int textViewDesc = 0x7f090221;
        public static int textViewLabel = 0x7f090222;
        public static int textViewShowMoreQuote = 0x7f090223;
        public static int text_number = 0x7f090229;
        public static int toolbar = 0x7f090236;
        public static int txtSize = 0x7f090242;
        public static int txtdefpath = 0x7f090243;
        public static int webview = 0x7f090252;
    }

    public static final class layout {
        private layout() {}

        public static int appbar = 0x7f0c0020;
        public static int appbar_back = 0x7f0c0021;
        public static int hchanges = 0x7f0c0033;
        public static int hn_activity_charactor_picker = 0x7f0c0034;
        public static int hn_activity_crash_viewer = 0x7f0c0035;
        public static int hn_add_custom_location = 0x7f0c0036;
        public static int hn_bt_devices = 0x7f0c0037;
        public static int hn_content_wifi_selector = 0x7f0c0038;
        public static int hn_dialog_download = 0x7f0c0039;
        public static int hn_dialog_facebook_login = 0x7f0c003a;
        public static int hn_dialog_getupdate = 0x7f0c003b;
        public static int hn_dialog_settings = 0x7f0c003c;
        public static int hn_file_selector = 0x7f0c003d;
        public static int hn_item_list_storage = 0x7f0c003e;
        public static int hn_item_location_view = 0x7f0c003f;
        public static int hn_item_one_input = 0x7f0c0040;
        public static int hn_item_one_input_password = 0x7f0c0041;
        public static int hn_lazy_backable_activity = 0x7f0c0042;
        public static int hn_lazy_cardview = 0x7f0c0043;
        public static int hn_lazy_content = 0x7f0c0044;
        public static int hn_lazy_item_bt_list = 0x7f0c0045;
        public static int hn_lazy_item_list = 0x7f0c0046;
        public static int hn_lazy_view1 = 0x7f0c0047;
        public static int hn_loading = 0x7f0c0048;
        public static int hn_location_picker_dialog = 0x7f0c0049;
        public static int hn_progress_bar = 0x7f0c004a;
        public static int hn_setting_templates = 0x7f0c004b;
        public static int hn_sheet_database_fail = 0x7f0c004c;
        public static int hn_storage_picker = 0x7f0c004d;
        public static int hn_toolbar = 0x7f0c004e;
        public static int hn_toolbar_padding = 0x7f0c004f;
        public static int hn_toolbar_transparent = 0x7f0c0050;
        public static int hn_web_activity = 0x7f0c0051;
        public static int hn_wifi_list = 0x7f0c0052;
        public static int hsiderbarbutton = 0x7f0c0053;
        public static int layout_dialog_number_picker = 0x7f0c0055;
        public static int layout_fab_small = 0x7f0c0056;
        public static int modal_select_app_icon = 0x7f0c006a;
    }

    public static final class menu {
        private menu() {}

        public static int crash_report = 0x7f0e0000;
        public static int hn_social_setup = 0x7f0e0001;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int hn_ic_openid = 0x7f0f0000;
    }

    public static final class string {
        private string() {}

        public static int an_error_when_running = 0x7f120020;
        public static int beta_test_desc = 0x7f120026;
        public static int black_theme_des = 0x7f120027;
        public static int bluetooth_not_enable = 0x7f120028;
        public static int bluetooth_pair = 0x7f120029;
        public static int bssid = 0x7f120031;
        public static int bug_reports = 0x7f120032;
        public static int cancel = 0x7f120037;
        public static int cat_update = 0x7f120038;
        public static int cat_update_sum = 0x7f120039;
        public static int change_default_storage_path = 0x7f12003a;
        public static int clear = 0x7f12003e;
        public static int close = 0x7f120040;
        public static int conf_acra_report = 0x7f120056;
        public static int conf_core_lang = 0x7f120060;
        public static int conf_core_open_system_select = 0x7f120061;
        public static int conf_core_screen_lang = 0x7f120062;
        public static int contact_us = 0x7f12006b;
        public static int core_english = 0x7f12006e;
        public static int core_follow_system = 0x7f12006f;
        public static int core_vietnamese = 0x7f120070;
        public static int daynigh_desc = 0x7f120073;
        public static int featiure_update = 0x7f120081;
        public static int from_android_7_0_and_notice = 0x7f120082;
        public static int get_update = 0x7f120084;
        public static int hconf_acra = 0x7f120089;
        public static int help = 0x7f12008a;
        public static int hn_about = 0x7f12008d;
        public static int hn_about_app = 0x7f12008e;
        public static int hn_about_sum = 0x7f12008f;
        public static int hn_acra = 0x7f120090;
        public static int hn_add = 0x7f120091;
        public static int hn_address = 0x7f120092;
        public static int hn_alpha = 0x7f120093;
        public static int hn_alpha_sum = 0x7f120094;
        public static int hn_alphawarn = 0x7f120095;
        public static int hn_anage_your_places = 0x7f120096;
        public static int hn_another_setting = 0x7f120097;
        public static int hn_author = 0x7f120098;
        public static int hn_author_sum = 0x7f120099;
        public static int hn_beta = 0x7f12009a;
        public static int hn_beta_check = 0x7f12009b;
        public static int hn_beta_sum = 0x7f12009c;
        public static int hn_bug_handle = 0x7f12009d;
        public static int hn_changes = 0x7f12009e;
        public static int hn_changes_sum = 0x7f12009f;
        public static int hn_close = 0x7f1200a0;
        public static int hn_download = 0x7f1200a1;
        public static int hn_download_failed = 0x7f1200a2;
        public static int hn_download_file = 0x7f1200a3;
        public static int hn_feedback = 0x7f1200a4;
        public static int hn_feedback_email = 0x7f1200a5;
        public static int hn_feedback_email_sum = 0x7f1200a6;
        public static int hn_feedback_mess = 0x7f1200a7;
        public static int hn_feedback_mess_sum = 0x7f1200a8;
        public static int hn_feedback_tmess = 0x7f1200a9;
        public static int hn_get_loc = 0x7f1200aa;
        public static int hn_get_openid_apps = 0x7f1200ab;
        public static int hn_handle_bug = 0x7f1200ac;
        public static int hn_handle_bug_sum = 0x7f1200ad;
        public static int hn_in_update = 0x7f1200ae;
        public static int hn_in_update_sum = 0x7f1200af;
        public static int hn_install = 0x7f1200b0;
        public static int hn_install_desc = 0x7f1200b1;
        public static int hn_intenal_storage = 0x7f1200b2;
        public static int hn_label = 0x7f1200b3;
        public static int hn_loading = 0x7f1200b4;
        public static int hn_manage_your_places = 0x7f1200b5;
        public static int hn_may_be_your_sdcard_broken_or_removed_from_phone_insert_it_or_reboot_and_reopen_app = 0x7f1200b6;
        public static int hn_move_file = 0x7f1200b7;
        public static int hn_other_setting = 0x7f1200b8;
        public static int hn_release_sum = 0x7f1200b9;
        public static int hn_reset_settings_and_data = 0x7f1200ba;
        public static int hn_save = 0x7f1200bb;
        public static int hn_select_a_file = 0x7f1200bc;
        public static int hn_select_location = 0x7f1200bd;
        public static int hn_storage = 0x7f1200be;
        public static int hn_storage_sum = 0x7f1200bf;
        public static int hn_unable_read_last_sdcard_data_what_do_you_want = 0x7f1200c0;
        public static int hn_update_beta_version = 0x7f1200c1;
        public static int hn_version = 0x7f1200c2;
        public static int hnlib_unable_get_loc = 0x7f1200c3;
        public static int hnlibs_no_facebook = 0x7f1200c4;
        public static int hnlibs_tap_open_gps = 0x7f1200c5;
        public static int hnlibs_use_current_location = 0x7f1200c6;
        public static int hnresume = 0x7f1200c7;
        public static int ignore_this_update = 0x7f1200cb;
        public static int install_new_update = 0x7f1200d0;
        public static int install_openid_apps = 0x7f1200d1;
        public static int joint_beta_testing_program = 0x7f1200d3;
        public static int language_sum = 0x7f1200d5;
        public static int languages = 0x7f1200d6;
        public static int lorem_ipsum = 0x7f1200d8;
        public static int more_setting = 0x7f1200ff;
        public static int new_beta = 0x7f120141;
        public static int new_update_avaiable = 0x7f120143;
        public static int ok = 0x7f120145;
        public static int open = 0x7f120146;
        public static int privacy = 0x7f120153;
        public static int release = 0x7f120156;
        public static int select_app_icon = 0x7f12015d;
        public static int select_default_storage_location = 0x7f12015e;
        public static int send_bug_report_direct_to_developer = 0x7f12015f;
        public static int ssid = 0x7f120167;
        public static int submit_crash = 0x7f12016a;
        public static int this_is_default_path_for_backup_storage_data_and_another_cache_data = 0x7f12016f;
        public static int update = 0x7f120172;
        public static int update_avaiable = 0x7f120173;
        public static int update_beta = 0x7f120174;
        public static int use_black_theme = 0x7f120175;
        public static int use_day_night_theme = 0x7f120176;
        public static int view_crash = 0x7f12017b;
        public static int view_crash_sum = 0x7f12017c;
        public static int with_android_4_3_and_lower_sd_cards_are_not_recommended = 0x7f12017e;
        public static int yes = 0x7f12017f;
    }

    public static final class style {
        private style() {}

        public static int DefaultTheme = 0x7f130123;
        public static int Dialog = 0x7f130124;
        public static int HDark = 0x7f130125;
        public static int HFTheme = 0x7f130126;
        public static int HNTheme = 0x7f130127;
        public static int HNTheme_Base = 0x7f130128;
        public static int HNTheme_Dark = 0x7f130129;
        public static int HNTheme_Dark_Base = 0x7f13012a;
        public static int HNTheme_Dialog = 0x7f13012b;
        public static int HNTheme_DialogMin_NoActionBar = 0x7f13012d;
        public static int HNTheme_Dialog_NoActionBar = 0x7f13012c;
        public static int InfinityTheme = 0x7f13012e;
        public static int TrueBlack = 0x7f130315;
        public static int hnborderlessButtonStyle = 0x7f130490;
        public static int selectableItemBackground = 0x7f130491;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] HSiderBarButton = { 0x7f040434, 0x7f04048a };
        public static int HSiderBarButton_src = 0;
        public static int HSiderBarButton_text = 1;
    }

    public static final class xml {
        private xml() {}

        public static int file_path = 0x7f150000;
        public static int hn_build_changes = 0x7f150001;
        public static int hn_configure_about = 0x7f150002;
        public static int hn_configure_update = 0x7f150003;
        public static int setting_core_bug_report = 0x7f150005;
        public static int setting_core_classic_languages = 0x7f150006;
        public static int setting_core_languages = 0x7f150007;
    }
}
