package com.zalroria.callhelper;

public final class R {
  private R() {}

  public static final class color {
    public static int black=0x7f060021;

    public static int blue_20=0x7f060022;

    public static int blue_5=0x7f060023;

    public static int blue_50=0x7f060024;

    public static int green=0x7f06006a;

    public static int ic_launcher_background=0x7f060072;

    public static int purple_200=0x7f06030a;

    public static int purple_500=0x7f06030b;

    public static int purple_700=0x7f06030c;

    public static int red=0x7f06030d;

    public static int red_50=0x7f06030e;

    public static int teal_200=0x7f06031b;

    public static int teal_700=0x7f06031c;

    public static int white=0x7f06031f;

    private color() {}
  }

  public static final class dimen {
    public static int fab_margin=0x7f07009d;

    private dimen() {}
  }

  public static final class drawable {
    public static int baseline_call_end=0x7f080079;

    public static int baseline_call_end_b4=0x7f08007a;

    public static int baseline_logout=0x7f08007b;

    public static int ic_baseline_phone_incoming=0x7f0800ad;

    public static int ic_copy=0x7f0800b4;

    public static int ic_launcher_foreground=0x7f0800bb;

    public static int ic_miss_call=0x7f0800c0;

    public static int ic_qr_scn=0x7f0800c8;

    public static int ic_search=0x7f0800c9;

    public static int ic_user=0x7f0800cd;

    public static int img_phone=0x7f0800cf;

    public static int wp1=0x7f08011b;

    private drawable() {}
  }

  public static final class id {
    public static int action_contact_us=0x7f09003b;

    public static int action_help=0x7f09003f;

    public static int action_open_notification_settings=0x7f090046;

    public static int action_settings=0x7f090047;

    public static int app_bar=0x7f090058;

    public static int appbar=0x7f090059;

    public static int btnLogout=0x7f09006e;

    public static int btn_end_call=0x7f090072;

    public static int button_open_tl=0x7f090078;

    public static int button_open_zl=0x7f090079;

    public static int collapsing_layout=0x7f090094;

    public static int fragment_other_settings=0x7f0900e4;

    public static int layout_main=0x7f09011f;

    public static int main=0x7f09012c;

    public static int main_layout=0x7f09012d;

    public static int progressBar=0x7f0901a9;

    public static int test_call=0x7f09020e;

    public static int text1=0x7f090210;

    public static int textEmail=0x7f090213;

    public static int textName=0x7f090216;

    public static int textTitleCompact=0x7f09021a;

    public static int text_device=0x7f090224;

    public static int text_firebase_status=0x7f090225;

    public static int text_number=0x7f090229;

    public static int text_title=0x7f09022a;

    public static int toolbar=0x7f090236;

    private id() {}
  }

  public static final class layout {
    public static int activity_call_screen=0x7f0c001c;

    public static int activity_main=0x7f0c001d;

    public static int activity_settings=0x7f0c001e;

    public static int activity_sync_settings=0x7f0c001f;

    private layout() {}
  }

  public static final class menu {
    public static int menu_main=0x7f0e0002;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0f0001;

    public static int ic_launcher_round=0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static int access_device_notifications=0x7f12001b;

    public static int action_help=0x7f12001c;

    public static int action_settings=0x7f12001d;

    public static int advanced_settings=0x7f12001e;

    public static int alt_screen_bright=0x7f12001f;

    public static int android_o_and_newest=0x7f120021;

    public static int app_can_t_access_contacts_permission_same_name_in_contacts_feature_was_disabled=0x7f120023;

    public static int app_name=0x7f120024;

    public static int broadcast=0x7f120030;

    public static int bug_reports=0x7f120032;

    public static int call_emulator=0x7f120033;

    public static int call_settings=0x7f120034;

    public static int calling=0x7f120035;

    public static int calling_notify=0x7f120036;

    public static int compatibility_mode=0x7f120053;

    public static int compatibility_mode_sum=0x7f120054;

    public static int conf_account=0x7f120055;

    public static int conf_allow_instagram=0x7f120057;

    public static int conf_allow_messenger=0x7f120058;

    public static int conf_allow_skype=0x7f120059;

    public static int conf_allow_telegram=0x7f12005a;

    public static int conf_allow_viber=0x7f12005b;

    public static int conf_allow_zalo=0x7f12005c;

    public static int conf_alt_wake_log=0x7f12005d;

    public static int conf_call_compatition=0x7f12005e;

    public static int conf_call_emulator=0x7f12005f;

    public static int conf_device_name=0x7f120063;

    public static int conf_find_phone_match_name=0x7f120064;

    public static int conf_force_light=0x7f120065;

    public static int conf_in_call_notify=0x7f120066;

    public static int conf_none_ongoing_notify=0x7f120067;

    public static int conf_notify_while_calling=0x7f120068;

    public static int conf_receiver_notification=0x7f120069;

    public static int conf_submit_notification=0x7f12006a;

    public static int copied=0x7f12006c;

    public static int copy=0x7f12006d;

    public static int create_a_emulator_sum=0x7f120071;

    public static int custom_device_name=0x7f120072;

    public static int debug_settings=0x7f120074;

    public static int disable_ongoing_notification_this_feature_for_zflip_screen_support=0x7f120076;

    public static int disable_ongoing_notify=0x7f120077;

    public static int enable_or_disable_supported_service=0x7f120078;

    public static int end_call=0x7f120079;

    public static int gcm_defaultSenderId=0x7f120083;

    public static int google_api_key=0x7f120085;

    public static int google_app_id=0x7f120086;

    public static int google_crash_reporting_api_key=0x7f120087;

    public static int google_storage_bucket=0x7f120088;

    public static int hide_this_dialog_you_can_turn_on_off_access_from_menu_open_notification_access=0x7f12008c;

    public static int if_cant_create_notify=0x7f1200c9;

    public static int if_you_using_fake_voip_call_feature_you_need_disable_phone=0x7f1200ca;

    public static int in_call_notify=0x7f1200cc;

    public static int in_call_notify_sum=0x7f1200cd;

    public static int incoming_call=0x7f1200ce;

    public static int incoming_call_bridge=0x7f1200cf;

    public static int keep_screen_bright_after_30s_when_reciver_call_because_some_service_don_t_wake_screen=0x7f1200d4;

    public static int light_theme=0x7f1200d7;

    public static int never_show_againt=0x7f120140;

    public static int new_update=0x7f120142;

    public static int open_accounts_settings=0x7f120147;

    public static int open_notification_settings=0x7f120148;

    public static int open_telegram_settings=0x7f120149;

    public static int open_zalo_setting=0x7f12014a;

    public static int please_login=0x7f120150;

    public static int press_ok_to_open_notification_settings_the=0x7f120152;

    public static int project_id=0x7f120154;

    public static int receiver_notify=0x7f120155;

    public static int same_name_in_contacts=0x7f120157;

    public static int search=0x7f120158;

    public static int send_bug_report_direct_to_developer=0x7f12015f;

    public static int send_data_to_another_devices=0x7f120160;

    public static int settings=0x7f120161;

    public static int show_notify_loop_sum=0x7f120162;

    public static int show_remote_call_notify_on_this_device=0x7f120163;

    public static int show_same_name=0x7f120164;

    public static int stop=0x7f120169;

    public static int supported_services=0x7f12016c;

    public static int sync_account=0x7f12016d;

    public static int test_call=0x7f12016e;

    public static int tips=0x7f120170;

    public static int ui_settings=0x7f120171;

    public static int update=0x7f120172;

    public static int using_light_theme=0x7f120177;

    public static int viber_warn=0x7f12017a;

    public static int we_supports=0x7f12017d;

    public static int you_need_login_to_turn_on_this_feature=0x7f120180;

    public static int you_press_accept_call=0x7f120181;

    public static int you_press_reject_call=0x7f120182;

    public static int your_device_not_support_self_managed_call=0x7f120183;

    private string() {}
  }

  public static final class style {
    public static int Theme=0x7f13023c;

    public static int arca_dialog=0x7f13048f;

    private style() {}
  }

  public static final class xml {
    public static int locales_config=0x7f150004;

    public static int settings=0x7f150008;

    private xml() {}
  }

}
