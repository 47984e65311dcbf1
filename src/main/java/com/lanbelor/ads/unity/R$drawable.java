/*
 * Maps each drawable name to a fixed int identifier through public static final int fields, held
 * in a class that offers no instances and no methods, so callers only read fields by name and
 * there is no shared state or call order. Every value shares the upper half 0x7f08, the values
 * rise strictly in declaration order, and the names are sorted in ASCII order, which puts the
 * underscore-led names ahead of the lowercase ones. Runs of consecutive values are broken by
 * jumps, so the set of ids is ordered and distinct but not contiguous.
 */
package com.lanbelor.ads.unity;

/**
 * Final with only a private constructor, so the class can neither be subclassed nor instantiated
 * from outside, and its fields are its whole content. Every value must stay distinct: two names
 * with one id could not be told apart, and because these fields are constant expressions, a switch
 * using both as case labels would fail to compile on the duplicate label.
 */
public final class R$drawable {
    /**
     * As a constant variable with a literal initializer, this field's value 0x7f080021 is copied
     * by the Java compiler into every class that reads it, instead of being looked up here at run
     * time. Changing the number here therefore leaves already compiled callers holding the old
     * value until they are recompiled, and the same holds for every field below.
     */
    public static final int _default_ad_logo = 0x7f080021;
    public static final int _default_banner_cta_50 = 0x7f080022;
    /**
     * interstitial background close
     */
    public static final int _default_interstitial_close_bg = 0x7f080023;
    /**
     * The underscore-led names form one unbroken run, stepping by one from 0x7f080021 to
     * 0x7f080027 across seven fields, so within this run the id of a name is the first id plus its
     * position: the fourth name here is 0x7f080021 + 3 = 0x7f080024.
     */
    public static final int _default_interstitial_cta = 0x7f080024;
    public static final int _default_native_ad_layout_cta = 0x7f080025;
    public static final int _flow_interstitial_ad_close = 0x7f080026;
    public static final int _flow_interstitial_ad_flag = 0x7f080027;
    /**
     * The next run starts at 0x7f08002c, five above the last value 0x7f080027, so no field in this
     * class holds 0x7f080028 through 0x7f08002b and a reverse lookup from those four ints finds no
     * name.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08002c;
    public static final int abc_action_bar_item_background_material = 0x7f08002d;
    public static final int abc_btn_borderless_material = 0x7f08002e;
    public static final int abc_btn_check_material = 0x7f08002f;
    public static final int abc_btn_check_material_anim = 0x7f080030;
    /**
     * Adding one to a field only reaches the next name inside a gapless run: 0x7f080031 + 1 gives
     * 0x7f080032, the next field, but the same step across a jump, such as from 0x7f08006a, lands
     * on an id no field here holds.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080031;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080032;
    public static final int abc_btn_colored_material = 0x7f080033;
    public static final int abc_btn_default_mtrl_shape = 0x7f080034;
    public static final int abc_btn_radio_material = 0x7f080035;
    public static final int abc_btn_radio_material_anim = 0x7f080036;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080037;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080038;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080039;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08003a;
    public static final int abc_cab_background_internal_bg = 0x7f08003b;
    public static final int abc_cab_background_top_material = 0x7f08003c;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08003d;
    public static final int abc_control_background_material = 0x7f08003e;
    public static final int abc_dialog_material_background = 0x7f08003f;
    public static final int abc_edit_text_material = 0x7f080040;
    public static final int abc_ic_ab_back_material = 0x7f080041;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080042;
    public static final int abc_ic_clear_material = 0x7f080043;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080044;
    public static final int abc_ic_go_search_api_material = 0x7f080045;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080046;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080047;
    public static final int abc_ic_menu_overflow_material = 0x7f080048;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080049;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08004a;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08004b;
    public static final int abc_ic_search_api_material = 0x7f08004c;
    public static final int abc_ic_voice_search_api_material = 0x7f08004d;
    public static final int abc_item_background_holo_dark = 0x7f08004e;
    public static final int abc_item_background_holo_light = 0x7f08004f;
    public static final int abc_list_divider_material = 0x7f080050;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080051;
    public static final int abc_list_focused_holo = 0x7f080052;
    public static final int abc_list_longpressed_holo = 0x7f080053;
    public static final int abc_list_pressed_holo_dark = 0x7f080054;
    public static final int abc_list_pressed_holo_light = 0x7f080055;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080056;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080057;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080058;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080059;
    public static final int abc_list_selector_holo_dark = 0x7f08005a;
    public static final int abc_list_selector_holo_light = 0x7f08005b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08005c;
    public static final int abc_popup_background_mtrl_mult = 0x7f08005d;
    public static final int abc_ratingbar_indicator_material = 0x7f08005e;
    public static final int abc_ratingbar_material = 0x7f08005f;
    public static final int abc_ratingbar_small_material = 0x7f080060;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080061;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080062;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080063;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080064;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080065;
    public static final int abc_seekbar_thumb_material = 0x7f080066;
    public static final int abc_seekbar_tick_mark_material = 0x7f080067;
    public static final int abc_seekbar_track_material = 0x7f080068;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080069;
    public static final int abc_spinner_textfield_background_material = 0x7f08006a;
    /**
     * The value jumps from 0x7f08006a to 0x7f08006d, so 0x7f08006b and 0x7f08006c belong to no
     * field here, even though the names on both sides sort next to each other.
     */
    public static final int abc_switch_thumb_material = 0x7f08006d;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08006e;
    public static final int abc_tab_indicator_material = 0x7f08006f;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080070;
    public static final int abc_text_cursor_material = 0x7f080071;
    /**
     * Another jump, from 0x7f080071 to 0x7f080075, leaves three ints between these adjacent names
     * with no field, so loops that walk ids by one step across values that map to nothing.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080075;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080076;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080077;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080078;
    public static final int abc_textfield_search_material = 0x7f080079;
    public static final int abc_vector_test = 0x7f08007a;
    /**
     * This value sits 17 above the previous 0x7f08007a, the widest jump inside the lowercase names
     * that start with a.
     */
    public static final int admob_adchioce = 0x7f08008b;
    /**
     * From this field on, 38 fields take the consecutive values 0x7f080095 through 0x7f0800ba with
     * no gap, ten above the previous 0x7f08008b; 0x7f0800ba minus 0x7f080095 is 37, plus one for
     * the first gives the count.
     */
    public static final int applovin_ic_check_mark_bordered = 0x7f080095;
    public static final int applovin_ic_check_mark_borderless = 0x7f080096;
    public static final int applovin_ic_disclosure_arrow = 0x7f080097;
    public static final int applovin_ic_mediation_adcolony = 0x7f080098;
    public static final int applovin_ic_mediation_admob = 0x7f080099;
    public static final int applovin_ic_mediation_amazon_marketplace = 0x7f08009a;
    public static final int applovin_ic_mediation_amazon_tam = 0x7f08009b;
    public static final int applovin_ic_mediation_applovin = 0x7f08009c;
    public static final int applovin_ic_mediation_bidmachine = 0x7f08009d;
    public static final int applovin_ic_mediation_chartboost = 0x7f08009e;
    public static final int applovin_ic_mediation_criteo = 0x7f08009f;
    public static final int applovin_ic_mediation_facebook = 0x7f0800a0;
    public static final int applovin_ic_mediation_fyber = 0x7f0800a1;
    public static final int applovin_ic_mediation_google_ad_manager = 0x7f0800a2;
    public static final int applovin_ic_mediation_hyprmx = 0x7f0800a3;
    public static final int applovin_ic_mediation_inmobi = 0x7f0800a4;
    public static final int applovin_ic_mediation_ironsource = 0x7f0800a5;
    public static final int applovin_ic_mediation_line = 0x7f0800a6;
    public static final int applovin_ic_mediation_maio = 0x7f0800a7;
    public static final int applovin_ic_mediation_mintegral = 0x7f0800a8;
    public static final int applovin_ic_mediation_mopub = 0x7f0800a9;
    public static final int applovin_ic_mediation_mytarget = 0x7f0800aa;
    public static final int applovin_ic_mediation_nend = 0x7f0800ab;
    public static final int applovin_ic_mediation_ogury_presage = 0x7f0800ac;
    public static final int applovin_ic_mediation_pangle = 0x7f0800ad;
    public static final int applovin_ic_mediation_placeholder = 0x7f0800ae;
    public static final int applovin_ic_mediation_smaato = 0x7f0800af;
    public static final int applovin_ic_mediation_snap = 0x7f0800b0;
    public static final int applovin_ic_mediation_tapjoy = 0x7f0800b1;
    public static final int applovin_ic_mediation_tiktok = 0x7f0800b2;
    public static final int applovin_ic_mediation_unity = 0x7f0800b3;
    public static final int applovin_ic_mediation_verizon = 0x7f0800b4;
    public static final int applovin_ic_mediation_verve = 0x7f0800b5;
    public static final int applovin_ic_mediation_vungle = 0x7f0800b6;
    public static final int applovin_ic_mediation_yandex = 0x7f0800b7;
    public static final int applovin_ic_share = 0x7f0800b8;
    public static final int applovin_ic_white_small = 0x7f0800b9;
    public static final int applovin_ic_x_mark = 0x7f0800ba;
    /**
     * bg_btn_banner_action
     */
    public static final int bg_btn_banner_action_normal = 0x7f0800cc;
    public static final int bg_btn_banner_action_press = 0x7f0800cd;
    public static final int bg_btn_banner_action_selector = 0x7f0800ce;
    /**
     * bg_btn_blue
     */
    public static final int bg_btn_blue_normal = 0x7f0800cf;
    public static final int bg_btn_blue_press = 0x7f0800d0;
    public static final int bg_btn_blue_selector = 0x7f0800d1;
    /**
     * bg_btn_white
     */
    public static final int bg_btn_white_normal = 0x7f0800d3;
    public static final int bg_btn_white_press = 0x7f0800d4;
    public static final int bg_btn_white_selector = 0x7f0800d5;
    /**
     * Jumps from 0x7f0800d5 to 0x7f08015b, a difference of 0x86, or 134; ordering by value and by
     * name still agree across the jump.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08015b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08015c;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08015d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08015e;
    /**
     * 0x7f08015f and 0x7f080160 belong to no field, so this run begins three above the previous
     * 0x7f08015e.
     */
    public static final int btn_radio_off_mtrl = 0x7f080161;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080162;
    public static final int btn_radio_on_mtrl = 0x7f080163;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080164;
    /**
     * Jumps from 0x7f080164 to 0x7f0801ad, a difference of 73, and starts a gapless run of 23
     * fields ending at 0x7f0801c3.
     */
    public static final int com_facebook_auth_dialog_background = 0x7f0801ad;
    public static final int com_facebook_auth_dialog_cancel_background = 0x7f0801ae;
    public static final int com_facebook_auth_dialog_header_background = 0x7f0801af;
    public static final int com_facebook_button_background = 0x7f0801b0;
    public static final int com_facebook_button_icon = 0x7f0801b1;
    public static final int com_facebook_button_like_background = 0x7f0801b2;
    public static final int com_facebook_button_like_icon_selected = 0x7f0801b3;
    public static final int com_facebook_button_send_background = 0x7f0801b4;
    public static final int com_facebook_button_send_icon_blue = 0x7f0801b5;
    public static final int com_facebook_button_send_icon_white = 0x7f0801b6;
    public static final int com_facebook_close = 0x7f0801b7;
    public static final int com_facebook_favicon_blue = 0x7f0801b8;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f0801b9;
    public static final int com_facebook_profile_picture_blank_square = 0x7f0801ba;
    public static final int com_facebook_send_button_icon = 0x7f0801bb;
    public static final int com_facebook_tooltip_black_background = 0x7f0801bc;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f0801bd;
    public static final int com_facebook_tooltip_black_topnub = 0x7f0801be;
    public static final int com_facebook_tooltip_black_xout = 0x7f0801bf;
    public static final int com_facebook_tooltip_blue_background = 0x7f0801c0;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f0801c1;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f0801c2;
    public static final int com_facebook_tooltip_blue_xout = 0x7f0801c3;
    /**
     * Skips only 0x7f0801c4, then 19 fields follow one by one up to 0x7f0801d7.
     */
    public static final int common_full_open_on_phone = 0x7f0801c5;
    public static final int common_google_signin_btn_icon_dark = 0x7f0801c6;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0801c7;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0801c8;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0801c9;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0801ca;
    public static final int common_google_signin_btn_icon_light = 0x7f0801cb;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0801cc;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0801cd;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0801ce;
    public static final int common_google_signin_btn_text_dark = 0x7f0801cf;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0801d0;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0801d1;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0801d2;
    public static final int common_google_signin_btn_text_disabled = 0x7f0801d3;
    public static final int common_google_signin_btn_text_light = 0x7f0801d4;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0801d5;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0801d6;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0801d7;
    /**
     * Jumps by 114, from 0x7f0801d7 to 0x7f080249; the four fields from here through the next
     * three hold consecutive values up to 0x7f08024c.
     */
    public static final int googleg_disabled_color_18 = 0x7f080249;
    public static final int googleg_standard_color_18 = 0x7f08024a;
    public static final int gradient_bottom = 0x7f08024b;
    public static final int gradient_top = 0x7f08024c;
    /**
     * default AdBanner icon
     */
    public static final int icon_ad_banner = 0x7f0803f5;
    /**
     * default interstitial icon
     */
    public static final int icon_ad_interstitial = 0x7f0803f6;
    /**
     * default close icon
     */
    public static final int icon_close = 0x7f0803f7;
    /**
     * Starts 48 above the preceding 0x7f0803f7, then nine fields run by one up to 0x7f08042f.
     */
    public static final int messenger_bubble_large_blue = 0x7f080427;
    public static final int messenger_bubble_large_white = 0x7f080428;
    public static final int messenger_bubble_small_blue = 0x7f080429;
    public static final int messenger_bubble_small_white = 0x7f08042a;
    public static final int messenger_button_blue_bg_round = 0x7f08042b;
    public static final int messenger_button_blue_bg_selector = 0x7f08042c;
    public static final int messenger_button_send_round_shadow = 0x7f08042d;
    public static final int messenger_button_white_bg_round = 0x7f08042e;
    public static final int messenger_button_white_bg_selector = 0x7f08042f;
    public static final int notification_action_background = 0x7f080451;
    public static final int notification_bg = 0x7f080452;
    /**
     * The six ints 0x7f080453 through 0x7f080458 belong to no field, so this value is seven above
     * the previous 0x7f080452 while the next four fields run by one.
     */
    public static final int notification_bg_low = 0x7f080459;
    public static final int notification_bg_low_normal = 0x7f08045a;
    public static final int notification_bg_low_pressed = 0x7f08045b;
    public static final int notification_bg_normal = 0x7f08045c;
    public static final int notification_bg_normal_pressed = 0x7f08045d;
    /**
     * Skips 0x7f08045e, then five fields run by one up to 0x7f080463, which is the last value
     * before the final jump.
     */
    public static final int notification_icon_background = 0x7f08045f;
    public static final int notification_template_icon_bg = 0x7f080460;
    public static final int notification_template_icon_low_bg = 0x7f080461;
    public static final int notification_tile_bg = 0x7f080462;
    public static final int notify_panel_notification_icon_bg = 0x7f080463;
    /**
     * Jumps by 116, from 0x7f080463 to 0x7f0804d7; this field and the next hold the two largest
     * values in the class, in keeping with their names sorting last.
     */
    public static final int tooltip_frame_dark = 0x7f0804d7;
    public static final int tooltip_frame_light = 0x7f0804d8;

    /**
     * Being private and the only constructor, it stops code outside this class from creating an
     * instance; the fields are static, so an instance would carry nothing.
     */
    private R$drawable() {
    }
}
