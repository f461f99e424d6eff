/*
 * Holds a flat table of int constants, one per drawable name, with no methods and no state beyond
 * these values. The names run in ascending character order, and each value is exactly one greater
 * than the value above it, from 0x7f060000 on the first entry to 0x7f0600d5 on the last. The 214
 * entries therefore carry 214 distinct numbers. Nothing here loads or checks an image: a caller
 * reads a constant and passes the number to whatever code resolves it. Every field is static final
 * with a constant initializer, so Java copies the number itself into any class compiled against
 * it.
 */
package com.galnera;

/**
 * Because the class is final, no subclass can add or hide entries. No constructor is written, so
 * Java still supplies a public no-argument one. An instance would hold nothing, since every member
 * is static.
 */
public final class R$drawable {
    /**
     * This first entry sets the base of the run at 0x7f060000. Every later value equals this base
     * plus the count of entries above it, so a_k two lines down is 0x7f060000 + 2 = 0x7f060002.
     * Entries a_a, a_f and a_k sort ahead of the abc_ names because the underscore (0x5f) ranks
     * below the letter b (0x62).
     */
    public static final int a_a = 0x7f060000;
    public static final int a_f = 0x7f060001;
    public static final int a_k = 0x7f060002;
    /**
     * The abc_ group spans 84 entries, from 0x7f060003 here to abc_vector_test at 0x7f060056. As a
     * check, 0x56 - 0x03 + 1 = 84, which matches the number of abc_ lines.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f060003;
    public static final int abc_action_bar_item_background_material = 0x7f060004;
    public static final int abc_btn_borderless_material = 0x7f060005;
    public static final int abc_btn_check_material = 0x7f060006;
    /**
     * Name pairs such as _000 and _015 are separate entries. Their digits belong to the name only
     * and have no link to the values, which keep counting up by one: 0x7f060007 here, then
     * 0x7f060008.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f060007;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f060008;
    public static final int abc_btn_colored_material = 0x7f060009;
    public static final int abc_btn_default_mtrl_shape = 0x7f06000a;
    public static final int abc_btn_radio_material = 0x7f06000b;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f06000c;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f06000d;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f06000e;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f06000f;
    public static final int abc_cab_background_internal_bg = 0x7f060010;
    public static final int abc_cab_background_top_material = 0x7f060011;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f060012;
    public static final int abc_control_background_material = 0x7f060013;
    public static final int abc_dialog_material_background = 0x7f060014;
    public static final int abc_edit_text_material = 0x7f060015;
    public static final int abc_ic_ab_back_material = 0x7f060016;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f060017;
    public static final int abc_ic_clear_material = 0x7f060018;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f060019;
    public static final int abc_ic_go_search_api_material = 0x7f06001a;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f06001b;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f06001c;
    public static final int abc_ic_menu_overflow_material = 0x7f06001d;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f06001e;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f06001f;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f060020;
    public static final int abc_ic_search_api_material = 0x7f060021;
    public static final int abc_ic_star_black_16dp = 0x7f060022;
    public static final int abc_ic_star_black_36dp = 0x7f060023;
    public static final int abc_ic_star_black_48dp = 0x7f060024;
    public static final int abc_ic_star_half_black_16dp = 0x7f060025;
    public static final int abc_ic_star_half_black_36dp = 0x7f060026;
    public static final int abc_ic_star_half_black_48dp = 0x7f060027;
    public static final int abc_ic_voice_search_api_material = 0x7f060028;
    public static final int abc_item_background_holo_dark = 0x7f060029;
    public static final int abc_item_background_holo_light = 0x7f06002a;
    public static final int abc_list_divider_material = 0x7f06002b;
    public static final int abc_list_divider_mtrl_alpha = 0x7f06002c;
    public static final int abc_list_focused_holo = 0x7f06002d;
    public static final int abc_list_longpressed_holo = 0x7f06002e;
    public static final int abc_list_pressed_holo_dark = 0x7f06002f;
    public static final int abc_list_pressed_holo_light = 0x7f060030;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f060031;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f060032;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f060033;
    public static final int abc_list_selector_disabled_holo_light = 0x7f060034;
    public static final int abc_list_selector_holo_dark = 0x7f060035;
    public static final int abc_list_selector_holo_light = 0x7f060036;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f060037;
    public static final int abc_popup_background_mtrl_mult = 0x7f060038;
    /**
     * The three abc_ratingbar_ entries sit in character order (indicator, material, small). Each
     * has its own value, 0x7f060039 through 0x7f06003b, so a caller must name the exact variant it
     * wants.
     */
    public static final int abc_ratingbar_indicator_material = 0x7f060039;
    public static final int abc_ratingbar_material = 0x7f06003a;
    public static final int abc_ratingbar_small_material = 0x7f06003b;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f06003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f06003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f06003e;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f06003f;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f060040;
    public static final int abc_seekbar_thumb_material = 0x7f060041;
    public static final int abc_seekbar_tick_mark_material = 0x7f060042;
    public static final int abc_seekbar_track_material = 0x7f060043;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f060044;
    public static final int abc_spinner_textfield_background_material = 0x7f060045;
    public static final int abc_switch_thumb_material = 0x7f060046;
    public static final int abc_switch_track_mtrl_alpha = 0x7f060047;
    public static final int abc_tab_indicator_material = 0x7f060048;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f060049;
    public static final int abc_text_cursor_material = 0x7f06004a;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f06004b;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f06004c;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f06004d;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f06004e;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f06004f;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f060050;
    /**
     * The abc_textfield_ entries come after every abc_text_select_handle_ entry. In abc_text_ the
     * underscore sorts below the f of abc_textf, and the counter simply continues at 0x7f060051.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f060051;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f060052;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f060053;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f060054;
    public static final int abc_textfield_search_material = 0x7f060055;
    public static final int abc_vector_test = 0x7f060056;
    /**
     * After the abc_ group the run continues with no gap. avatar_ico_default takes 0x7f060057, one
     * past abc_vector_test, which shows that all the groups share one counter rather than each
     * group starting fresh.
     */
    public static final int avatar_ico_default = 0x7f060057;
    public static final int bg_setting_switch = 0x7f060058;
    public static final int call_permission_bg = 0x7f060059;
    public static final int collection_normal = 0x7f06005a;
    public static final int collection_press = 0x7f06005b;
    /**
     * The com_facebook_ group holds 28 entries, 0x7f06005c through 0x7f060077 (0x77 - 0x5c + 1 =
     * 28). It sorts before common_google_ because com_ has an underscore where common has an m.
     */
    public static final int com_facebook_auth_dialog_background = 0x7f06005c;
    public static final int com_facebook_auth_dialog_cancel_background = 0x7f06005d;
    public static final int com_facebook_auth_dialog_header_background = 0x7f06005e;
    public static final int com_facebook_button_background = 0x7f06005f;
    public static final int com_facebook_button_icon = 0x7f060060;
    public static final int com_facebook_button_icon_blue = 0x7f060061;
    public static final int com_facebook_button_icon_white = 0x7f060062;
    public static final int com_facebook_button_like_background = 0x7f060063;
    public static final int com_facebook_button_like_icon_selected = 0x7f060064;
    public static final int com_facebook_button_login_background = 0x7f060065;
    public static final int com_facebook_button_login_logo = 0x7f060066;
    public static final int com_facebook_button_login_silver_background = 0x7f060067;
    public static final int com_facebook_button_send_background = 0x7f060068;
    public static final int com_facebook_button_send_icon_blue = 0x7f060069;
    public static final int com_facebook_button_send_icon_white = 0x7f06006a;
    public static final int com_facebook_close = 0x7f06006b;
    public static final int com_facebook_favicon_blue = 0x7f06006c;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f06006d;
    public static final int com_facebook_profile_picture_blank_square = 0x7f06006e;
    public static final int com_facebook_send_button_icon = 0x7f06006f;
    /**
     * The tooltip entries come in black and blue sets of four (background, bottomnub, topnub,
     * xout). Each set fills four consecutive values: 0x7f060070 to 0x7f060073 for black and
     * 0x7f060074 to 0x7f060077 for blue.
     */
    public static final int com_facebook_tooltip_black_background = 0x7f060070;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f060071;
    public static final int com_facebook_tooltip_black_topnub = 0x7f060072;
    public static final int com_facebook_tooltip_black_xout = 0x7f060073;
    public static final int com_facebook_tooltip_blue_background = 0x7f060074;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f060075;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f060076;
    public static final int com_facebook_tooltip_blue_xout = 0x7f060077;
    public static final int common_full_open_on_phone = 0x7f060078;
    /**
     * The 18 common_google_signin_btn_ entries split into icon and text sets, each with dark and
     * light variants plus focused, normal and normal_background forms. Each form is its own
     * constant rather than a flag on a shared one; for example, the dark icon is 0x7f060079, its
     * focused form 0x7f06007a and its normal form 0x7f06007b.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f060079;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f06007a;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f06007b;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f06007c;
    public static final int common_google_signin_btn_icon_disabled = 0x7f06007d;
    public static final int common_google_signin_btn_icon_light = 0x7f06007e;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f06007f;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f060080;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f060081;
    public static final int common_google_signin_btn_text_dark = 0x7f060082;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060083;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f060084;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f060085;
    public static final int common_google_signin_btn_text_disabled = 0x7f060086;
    public static final int common_google_signin_btn_text_light = 0x7f060087;
    public static final int common_google_signin_btn_text_light_focused = 0x7f060088;
    public static final int common_google_signin_btn_text_light_normal = 0x7f060089;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f06008a;
    /**
     * conver follows the common_google_ block because conv sorts after comm. It takes 0x7f06008b,
     * one past the last signin entry at 0x7f06008a.
     */
    public static final int conver = 0x7f06008b;
    public static final int default_avatar = 0x7f06008c;
    public static final int details_music = 0x7f06008d;
    public static final int div_verticle_dialog_callflash_permission = 0x7f06008e;
    public static final int gesture = 0x7f06008f;
    public static final int googleg_disabled_color_18 = 0x7f060090;
    public static final int googleg_standard_color_18 = 0x7f060091;
    /**
     * The ic_ entries run from ic_back at 0x7f060092 to ic_vibrate at 0x7f0600a4, which is
     * nineteen values (0xa4 - 0x92 + 1). ico_close_small and icon_down_small come after them
     * rather than mixing in, because the underscore in ic_ sorts below the o in ico.
     */
    public static final int ic_back = 0x7f060092;
    /**
     * ic_back and ic_back2 are distinct entries one apart, 0x7f060092 and 0x7f060093. Code that
     * means either one must name it exactly, since the two share no value.
     */
    public static final int ic_back2 = 0x7f060093;
    public static final int ic_close = 0x7f060094;
    public static final int ic_collection_title = 0x7f060095;
    public static final int ic_download_apply = 0x7f060096;
    public static final int ic_download_apply_nomusic = 0x7f060097;
    public static final int ic_download_nostart = 0x7f060098;
    public static final int ic_download_success = 0x7f060099;
    public static final int ic_enable_call_flash = 0x7f06009a;
    public static final int ic_led_flash = 0x7f06009b;
    public static final int ic_my_collections = 0x7f06009c;
    public static final int ic_permission_checked = 0x7f06009d;
    public static final int ic_right_arrow = 0x7f06009e;
    public static final int ic_set_bg = 0x7f06009f;
    /**
     * ic_set_one comes before ic_setting because the underscore after set sorts below t. The
     * result is three consecutive values: 0x7f06009f for ic_set_bg, 0x7f0600a0 for ic_set_one and
     * 0x7f0600a1 for ic_setting.
     */
    public static final int ic_set_one = 0x7f0600a0;
    public static final int ic_setting = 0x7f0600a1;
    public static final int ic_switch_off = 0x7f0600a2;
    public static final int ic_switch_on = 0x7f0600a3;
    public static final int ic_vibrate = 0x7f0600a4;
    public static final int ico_close_small = 0x7f0600a5;
    public static final int icon_down_small = 0x7f0600a6;
    public static final int icon_play = 0x7f0600a7;
    public static final int icon_suspend = 0x7f0600a8;
    public static final int iv_answer = 0x7f0600a9;
    public static final int iv_refuse = 0x7f0600aa;
    public static final int main_setting = 0x7f0600ab;
    /**
     * The nine messenger_ entries occupy 0x7f0600ac through 0x7f0600b4. Bubble names precede
     * button names because the u in bubble sorts below the u-t in button at the third letter.
     */
    public static final int messenger_bubble_large_blue = 0x7f0600ac;
    public static final int messenger_bubble_large_white = 0x7f0600ad;
    public static final int messenger_bubble_small_blue = 0x7f0600ae;
    public static final int messenger_bubble_small_white = 0x7f0600af;
    public static final int messenger_button_blue_bg_round = 0x7f0600b0;
    public static final int messenger_button_blue_bg_selector = 0x7f0600b1;
    public static final int messenger_button_send_round_shadow = 0x7f0600b2;
    public static final int messenger_button_white_bg_round = 0x7f0600b3;
    public static final int messenger_button_white_bg_selector = 0x7f0600b4;
    public static final int music_ring = 0x7f0600b5;
    public static final int music_video_list = 0x7f0600b6;
    /**
     * The notification_ entries fill eleven values, 0x7f0600b7 to 0x7f0600c1. notify_default_icon
     * comes straight after them because notifi sorts below notify, since i ranks below y.
     */
    public static final int notification_action_background = 0x7f0600b7;
    public static final int notification_bg = 0x7f0600b8;
    public static final int notification_bg_low = 0x7f0600b9;
    public static final int notification_bg_low_normal = 0x7f0600ba;
    public static final int notification_bg_low_pressed = 0x7f0600bb;
    public static final int notification_bg_normal = 0x7f0600bc;
    public static final int notification_bg_normal_pressed = 0x7f0600bd;
    public static final int notification_icon_background = 0x7f0600be;
    public static final int notification_template_icon_bg = 0x7f0600bf;
    public static final int notification_template_icon_low_bg = 0x7f0600c0;
    public static final int notification_tile_bg = 0x7f0600c1;
    public static final int notify_default_icon = 0x7f0600c2;
    public static final int notify_panel_notification_icon_bg = 0x7f0600c3;
    /**
     * The round_ group holds eleven entries, 0x7f0600c4 through 0x7f0600ce. Within it,
     * round_shape_ names are ordered by the word after shape_ (empty, entity, gray, video,
     * yellow).
     */
    public static final int round_avater_background = 0x7f0600c4;
    public static final int round_card_background = 0x7f0600c5;
    public static final int round_set_ring_bg = 0x7f0600c6;
    public static final int round_shape_empty = 0x7f0600c7;
    public static final int round_shape_entity = 0x7f0600c8;
    public static final int round_shape_gray_dialog = 0x7f0600c9;
    public static final int round_shape_video_item_bg_entity = 0x7f0600ca;
    public static final int round_shape_yellow_entity = 0x7f0600cb;
    /**
     * round_white_bg, round_white_bg2 and round_white_bg3 take the consecutive values 0x7f0600cc,
     * 0x7f0600cd and 0x7f0600ce. The bare name sorts first because it is a prefix of the other
     * two.
     */
    public static final int round_white_bg = 0x7f0600cc;
    public static final int round_white_bg2 = 0x7f0600cd;
    public static final int round_white_bg3 = 0x7f0600ce;
    public static final int sdk_bg_time = 0x7f0600cf;
    public static final int sdk_ic_close = 0x7f0600d0;
    /**
     * select_card_background comes before selector_play_control because the underscore in select_
     * sorts below the o in selecto. The two values are adjacent, 0x7f0600d1 and 0x7f0600d2.
     */
    public static final int select_card_background = 0x7f0600d1;
    public static final int selector_play_control = 0x7f0600d2;
    public static final int system_ring = 0x7f0600d3;
    public static final int tooltip_frame_dark = 0x7f0600d4;
    /**
     * This last entry holds 0x7f0600d5, which is 0xd5 = 213 above the base. Counting the base
     * entry as well gives the 214 constants in the class. Callers carry these numbers inlined, so
     * if a value here changes, classes built earlier keep using the old number until they are
     * recompiled.
     */
    public static final int tooltip_frame_light = 0x7f0600d5;
}
