/*
 * Holds a flat table of named int identifiers for text entries, one public static final field per
 * name, with no methods besides a private constructor. Most fields are set inline with literal
 * values, which makes them compile-time constants. app_name and privacy_protocol_detail are left
 * blank here and assigned in the static initializer at the end, so those two are read at runtime,
 * after class initialization. Blank lines group names roughly by prefix, but declaration order
 * does not follow numeric order, and some prefixes are split across groups.
 */
package com.tormetra.publiccode;

/**
 * Final with a private constructor, so the class serves only as a namespace for its static fields
 * and cannot be subclassed or instantiated.
 */
public final class R$string {
    /**
     * Blank final with no initializer; the static block at the bottom gives it its value, so it is
     * not a constant variable. Classes that read it load this class and fetch the field at runtime
     * instead of having the number copied in at compile time, and it cannot be used as a switch
     * case label.
     */
    public static final int app_name;
    /**
     * Same blank-final arrangement as app_name. The compiler requires the static block to assign
     * it exactly once, so dropping or duplicating that assignment is a compile error.
     */
    public static final int privacy_protocol_detail;
    /**
     * Unlike the two fields above, this one is set with a literal and is therefore a compile-time
     * constant. javac copies 2131755440 into every class that uses it, so changing the number here
     * has no effect on those callers until they are recompiled too.
     */
    public static final int setup_user_registration = 2131755440;

    /**
     * AlwaysAllow, at 2131755008, holds the smallest value in the table. This group is in no
     * numeric order, with IntentCancel at 2131755011 declared ahead of it.
     */
    public static final int IntentCancel = 2131755011;
    public static final int WebPageRequestOpenExternalProgram = 2131755019;
    public static final int OnlyThisTime = 2131755014;
    public static final int NoLongerPrompt = 2131755013;
    public static final int AlwaysAllow = 2131755008;
    /**
     * Its numeric neighbor setup_user_registration, at 2131755440, is declared at the top of the
     * class rather than here. Where a field sits in the file says nothing about its value.
     */
    public static final int setup_user_privacy_agreement = 2131755439;

    /**
     * Within a prefix the numbers often run consecutively. For example, bd_splashid,
     * bd_splashid_30 and bd_splashid_webpage are 2131755065, 2131755066 and 2131755067, while
     * bd_appid at 2131755062 is declared last.
     */
    public static final int bd_splashid = 2131755065;
    public static final int bd_splashid_30 = 2131755066;
    public static final int bd_splashid_webpage = 2131755067;
    public static final int bd_messageid_news = 2131755063;
    public static final int bd_messageid_novel = 2131755064;
    public static final int bd_appid = 2131755062;

    /**
     * The csj_ names are split: these six come here, and the rest follow after the gdt_ block
     * without a separating blank line.
     */
    public static final int csj_splashid_webpage = 2131755120;
    public static final int csj_splashid_webpage_read = 2131755121;
    public static final int csj_messageid_novel = 2131755117;
    public static final int csj_messageid_news = 2131755116;
    public static final int csj_fullscreenid_webpage_read = 2131755115;
    public static final int csj_fullscreenid_webpage = 2131755114;
    public static final int sttgdt_splashid_webpage_read = 2131755472;
    public static final int sttgdt_splashid_webpage = 2131755471;

    /**
     * The eleven gdt_ fields fill 2131755187 through 2131755197 with no gap and no repeat, though
     * they are declared out of order. gdt_appid, the lowest, is second.
     */
    public static final int gdt_fullscreenid_30 = 2131755189;
    public static final int gdt_appid = 2131755187;
    public static final int gdt_fullscreenid = 2131755188;
    public static final int gdt_messageid_news = 2131755192;
    public static final int gdt_splashid = 2131755194;
    public static final int gdt_splashid_30 = 2131755195;
    public static final int gdt_splashid_webpage = 2131755196;
    public static final int gdt_splashid_webpage_read = 2131755197;
    public static final int gdt_fullscreenid_webpage = 2131755190;
    public static final int gdt_messageid_novel = 2131755193;
    public static final int gdt_fullscreenid_webpage_read = 2131755191;
    /**
     * No blank line separates this continuation from the gdt_ block. Blank-line grouping is
     * therefore not a reliable guide to prefixes when searching for a name or adding one.
     */
    public static final int csj_appid = 2131755111;
    public static final int csj_splashid = 2131755118;
    public static final int csj_splashid_30 = 2131755119;
    public static final int csj_fullscreenid_30 = 2131755113;
    public static final int sttgdt_splashid = 2131755469;
    public static final int sttgdt_splashid_30 = 2131755470;
    public static final int csj_fullscreenid = 2131755112;
    public static final int stt_splashid = 2131755465;
    public static final int stt_splashid_30 = 2131755466;
    public static final int stt_splashid_webpage = 2131755467;
    public static final int stt_splashid_webpage_read = 2131755468;

    /**
     * A standalone field between groups. Its value 2131755463 sits just below the stt_ values,
     * which run from 2131755465 to 2131755468.
     */
    public static final int status_bar_notification_info_overflow = 2131755463;

    /**
     * Declared at the head of the abc_ block although it does not share the prefix. The rest of
     * the block runs 2131755021 through 2131755047 in declaration order, except abc_search_hint at
     * 2131755039, which is pulled up next to this field.
     */
    public static final int search_menu_title = 2131755405;
    public static final int abc_search_hint = 2131755039;
    public static final int abc_action_bar_home_description = 2131755021;
    public static final int abc_action_bar_up_description = 2131755022;
    public static final int abc_action_menu_overflow_description = 2131755023;
    public static final int abc_action_mode_done = 2131755024;
    public static final int abc_activity_chooser_view_see_all = 2131755025;
    public static final int abc_activitychooserview_choose_application = 2131755026;
    public static final int abc_capital_off = 2131755027;
    public static final int abc_capital_on = 2131755028;
    public static final int abc_menu_alt_shortcut_label = 2131755029;
    public static final int abc_menu_ctrl_shortcut_label = 2131755030;
    public static final int abc_menu_delete_shortcut_label = 2131755031;
    public static final int abc_menu_enter_shortcut_label = 2131755032;
    public static final int abc_menu_function_shortcut_label = 2131755033;
    public static final int abc_menu_meta_shortcut_label = 2131755034;
    public static final int abc_menu_shift_shortcut_label = 2131755035;
    public static final int abc_menu_space_shortcut_label = 2131755036;
    public static final int abc_menu_sym_shortcut_label = 2131755037;
    public static final int abc_prepend_shortcut_label = 2131755038;
    public static final int abc_searchview_description_clear = 2131755040;
    public static final int abc_searchview_description_query = 2131755041;
    public static final int abc_searchview_description_search = 2131755042;
    public static final int abc_searchview_description_submit = 2131755043;
    public static final int abc_searchview_description_voice = 2131755044;
    public static final int abc_shareactionprovider_share_with = 2131755045;
    public static final int abc_shareactionprovider_share_with_application = 2131755046;
    public static final int abc_toolbar_collapse_description = 2131755047;

    /**
     * ksad_ values span 2131755221 through 2131755254 but are declared in no consistent order. A
     * new entry has to be compared against the whole block, not just its neighbors, to spot a
     * clash in numbers.
     */
    public static final int ksad_data_error_toast = 2131755225;
    public static final int ksad_page_loading_data_error_title = 2131755240;
    public static final int ksad_page_loading_data_error_sub_title = 2131755239;
    public static final int ksad_network_error_toast = 2131755235;
    public static final int ksad_page_loading_network_error_title = 2131755243;
    public static final int ksad_page_loading_network_error_sub_title = 2131755242;
    public static final int ksad_half_page_loading_error_tip = 2131755229;
    public static final int ksad_page_loading_error_retry = 2131755241;
    public static final int ksad_reward_playable_load_error_toast = 2131755248;
    public static final int ksad_reward_success_tip = 2131755249;
    public static final int ksad_request_install_title = 2131755247;
    public static final int ksad_request_install_nagative = 2131755245;
    public static final int ksad_request_install_positive = 2131755246;
    public static final int ksad_live_end = 2131755234;
    public static final int ksad_request_install_content = 2131755244;
    public static final int ksad_watch_continue = 2131755254;
    public static final int ksad_no_title_common_dialog_negativebtn_title = 2131755236;
    public static final int ksad_no_title_common_dialog_positivebtn_title = 2131755237;
    public static final int ksad_page_load_no_more_tip = 2131755238;
    public static final int ksad_card_tips_interested = 2131755222;
    public static final int ksad_card_tips_pre = 2131755223;
    public static final int ksad_install_tips = 2131755230;
    public static final int ksad_ad_default_username_normal = 2131755221;
    public static final int ksad_click_immediate = 2131755224;
    public static final int ksad_default_no_more_tip_or_toast_txt = 2131755227;
    public static final int ksad_deep_link_dialog_content = 2131755226;
    public static final int ksad_download_kwai_waiting = 2131755228;
    public static final int ksad_launch_tips = 2131755231;
    public static final int ksad_leave_persist = 2131755232;
    public static final int ksad_left_slide_to_next = 2131755233;
    public static final int ksad_right_slide_to_return = 2131755250;
    public static final int ksad_see_detail = 2131755251;
    public static final int ksad_skip_text = 2131755252;
    public static final int ksad_splash_preload_tips_text = 2131755253;
    /**
     * The tt_appdownloader_ block starts with no blank line after the ksad_ names. Its values run
     * from 2131755478 to 2131755526.
     */
    public static final int tt_appdownloader_label_reserve_wifi = 2131755491;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131755479;
    public static final int tt_appdownloader_button_cancel_download = 2131755478;
    public static final int tt_appdownloader_button_start_now = 2131755480;
    public static final int tt_appdownloader_label_ok = 2131755490;
    public static final int tt_appdownloader_label_cancel = 2131755488;
    public static final int tt_appdownloader_wifi_required_body = 2131755525;
    public static final int tt_appdownloader_wifi_recommended_body = 2131755523;
    public static final int tt_appdownloader_label_cancel_directly = 2131755489;
    public static final int tt_appdownloader_resume_in_wifi = 2131755521;
    public static final int tt_appdownloader_wifi_recommended_title = 2131755524;
    public static final int tt_appdownloader_wifi_required_title = 2131755526;
    /**
     * The three duration names are consecutive: hours, minutes and seconds are 2131755484,
     * 2131755485 and 2131755486.
     */
    public static final int tt_appdownloader_duration_hours = 2131755484;
    public static final int tt_appdownloader_duration_minutes = 2131755485;
    public static final int tt_appdownloader_duration_seconds = 2131755486;
    public static final int tt_appdownloader_download_percent = 2131755481;
    public static final int tt_appdownloader_download_remaining = 2131755482;
    public static final int tt_appdownloader_download_unknown_title = 2131755483;
    public static final int tt_appdownloader_tip = 2131755522;
    public static final int tt_appdownloader_notification_paused_in_background = 2131755513;
    public static final int tt_appdownloader_notification_download = 2131755492;
    public static final int tt_appdownloader_notification_no_internet_error = 2131755511;
    public static final int tt_appdownloader_notification_insufficient_space_error = 2131755509;
    public static final int tt_appdownloader_notification_download_complete_with_install = 2131755494;
    public static final int tt_appdownloader_notification_download_complete_without_install = 2131755495;
    public static final int tt_appdownloader_notification_download_continue = 2131755496;
    public static final int tt_appdownloader_notification_download_failed = 2131755498;
    public static final int tt_appdownloader_notification_download_space_failed = 2131755504;
    public static final int tt_appdownloader_notification_prepare = 2131755515;
    public static final int tt_appdownloader_notification_request_message = 2131755518;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 2131755510;
    public static final int tt_appdownloader_notification_request_title = 2131755519;
    public static final int tt_appdownloader_notification_download_complete_open = 2131755493;
    public static final int tt_appdownloader_notification_download_restart = 2131755502;
    public static final int tt_appdownloader_notification_request_btn_yes = 2131755517;
    public static final int tt_appdownloader_notification_pausing = 2131755514;
    public static final int tt_appdownloader_notification_download_pause = 2131755501;
    public static final int tt_appdownloader_notification_request_btn_no = 2131755516;
    public static final int tt_appdownloader_notification_download_delete = 2131755497;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131755520;
    public static final int tt_appdownloader_jump_unknown_source = 2131755487;
    public static final int tt_appdownloader_notification_install_finished_open = 2131755508;
    public static final int tt_appdownloader_notification_download_open = 2131755500;
    public static final int tt_appdownloader_notification_download_resume = 2131755503;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131755512;
    public static final int tt_appdownloader_notification_download_waiting_net = 2131755505;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 2131755506;
    public static final int tt_appdownloader_notification_downloading = 2131755507;
    /**
     * Last inline constant. Every literal-initialized field is fixed before the static block runs;
     * only the two blank finals wait for it.
     */
    public static final int tt_appdownloader_notification_download_install = 2131755499;

    static {
        // Runs once during class initialization, triggered by the first read of app_name or
        // privacy_protocol_detail. Reading an inline constant from another class does not trigger
        // it, since that value was copied in at compile time.
        app_name = 2131755057;
        // The order of these two assignments does not matter, because neither reads the other.
        privacy_protocol_detail = 2131755388;
    }

    /**
     * The only constructor, private and empty, so no instance can be created from outside the
     * class.
     */
    private R$string() {}
}
