/*
 * Holds a flat table of 326 named int values as public static final fields, with no methods and no
 * instance state. Most fields get their value in the declaration, which makes them compile-time
 * constants that javac copies into every class that uses them. The rest are blank finals that the
 * static block at the end assigns once, when the class is initialized, so callers read those at
 * run time. Taken in declaration order, the values strictly ascend from 2131099651 to 2131099978,
 * so no two fields share a value, and the static block fills the gaps between the literal values.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed, and it has only static fields. Callers write the
 * class name directly, as in LibraryDimens.mtrl_btn_z, and never need an instance.
 */
public final class LibraryDimens {
    /**
     * Smallest value in the table. Each later declaration adds one, so the last abc_ name,
     * abc_text_size_title_material_toolbar, is 2131099651 + 77 = 2131099728, matching its place as
     * the seventy-eighth field.
     */
    public static final int abc_action_bar_content_inset_material = 2131099651;
    public static final int abc_action_bar_content_inset_with_nav = 2131099652;
    public static final int abc_action_bar_default_height_material = 2131099653;
    public static final int abc_action_bar_default_padding_end_material = 2131099654;
    public static final int abc_action_bar_default_padding_start_material = 2131099655;
    public static final int abc_action_bar_elevation_material = 2131099656;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131099657;
    public static final int abc_action_bar_overflow_padding_end_material = 2131099658;
    public static final int abc_action_bar_overflow_padding_start_material = 2131099659;
    public static final int abc_action_bar_stacked_max_height = 2131099660;
    public static final int abc_action_bar_stacked_tab_max_width = 2131099661;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099662;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131099663;
    public static final int abc_action_button_min_height_material = 2131099664;
    public static final int abc_action_button_min_width_material = 2131099665;
    public static final int abc_action_button_min_width_overflow_material = 2131099666;
    /**
     * The value shows the field's position: 2131099667 is 16 above the first field, and this is
     * the seventeenth declaration. Inserting or removing a name above this point without
     * renumbering would break that link.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131099667;
    public static final int abc_alert_dialog_button_dimen = 2131099668;
    public static final int abc_button_inset_horizontal_material = 2131099669;
    public static final int abc_button_inset_vertical_material = 2131099670;
    public static final int abc_button_padding_horizontal_material = 2131099671;
    public static final int abc_button_padding_vertical_material = 2131099672;
    public static final int abc_cascading_menus_min_smallest_width = 2131099673;
    /**
     * The mixed-case name sorts by character code. Lowercase 'o' follows 'a', so it comes after
     * abc_cascading_menus_min_smallest_width, and 'f' precedes 't', so it comes before
     * abc_control_corner_material.
     */
    public static final int abc_config_prefDialogWidth = 2131099674;
    public static final int abc_control_corner_material = 2131099675;
    public static final int abc_control_inset_material = 2131099676;
    public static final int abc_control_padding_material = 2131099677;
    public static final int abc_dialog_corner_radius_material = 2131099678;
    public static final int abc_dialog_fixed_height_major = 2131099679;
    public static final int abc_dialog_fixed_height_minor = 2131099680;
    public static final int abc_dialog_fixed_width_major = 2131099681;
    public static final int abc_dialog_fixed_width_minor = 2131099682;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131099683;
    public static final int abc_dialog_list_padding_top_no_title = 2131099684;
    public static final int abc_dialog_min_width_major = 2131099685;
    public static final int abc_dialog_min_width_minor = 2131099686;
    public static final int abc_dialog_padding_material = 2131099687;
    public static final int abc_dialog_padding_top_material = 2131099688;
    public static final int abc_dialog_title_divider_material = 2131099689;
    /**
     * Fields with a literal initializer are constant variables. They can be case labels in a
     * switch or annotation element values, and reading them does not by itself initialize this
     * class. The blank finals further down allow none of these.
     */
    public static final int abc_disabled_alpha_material_dark = 2131099690;
    public static final int abc_disabled_alpha_material_light = 2131099691;
    public static final int abc_dropdownitem_icon_width = 2131099692;
    public static final int abc_dropdownitem_text_padding_left = 2131099693;
    public static final int abc_dropdownitem_text_padding_right = 2131099694;
    public static final int abc_edit_text_inset_bottom_material = 2131099695;
    public static final int abc_edit_text_inset_horizontal_material = 2131099696;
    public static final int abc_edit_text_inset_top_material = 2131099697;
    /**
     * Editing one of these literals changes only this class file. Callers compiled earlier keep
     * the old inlined number until they are rebuilt too.
     */
    public static final int abc_floating_window_z = 2131099698;
    public static final int abc_list_item_height_large_material = 2131099699;
    public static final int abc_list_item_height_material = 2131099700;
    public static final int abc_list_item_height_small_material = 2131099701;
    public static final int abc_list_item_padding_horizontal_material = 2131099702;
    public static final int abc_panel_menu_list_width = 2131099703;
    public static final int abc_progress_bar_height_material = 2131099704;
    public static final int abc_search_view_preferred_height = 2131099705;
    public static final int abc_search_view_preferred_width = 2131099706;
    public static final int abc_seekbar_track_background_height_material = 2131099707;
    public static final int abc_seekbar_track_progress_height_material = 2131099708;
    public static final int abc_select_dialog_padding_start_material = 2131099709;
    public static final int abc_switch_padding = 2131099710;
    /**
     * The abc_text_size_ run starts here at 2131099711 and ends at 2131099728, eighteen
     * consecutive values for eighteen consecutive names.
     */
    public static final int abc_text_size_body_1_material = 2131099711;
    public static final int abc_text_size_body_2_material = 2131099712;
    public static final int abc_text_size_button_material = 2131099713;
    public static final int abc_text_size_caption_material = 2131099714;
    public static final int abc_text_size_display_1_material = 2131099715;
    public static final int abc_text_size_display_2_material = 2131099716;
    public static final int abc_text_size_display_3_material = 2131099717;
    public static final int abc_text_size_display_4_material = 2131099718;
    public static final int abc_text_size_headline_material = 2131099719;
    public static final int abc_text_size_large_material = 2131099720;
    public static final int abc_text_size_medium_material = 2131099721;
    public static final int abc_text_size_menu_header_material = 2131099722;
    public static final int abc_text_size_menu_material = 2131099723;
    public static final int abc_text_size_small_material = 2131099724;
    public static final int abc_text_size_subhead_material = 2131099725;
    public static final int abc_text_size_subtitle_material_toolbar = 2131099726;
    public static final int abc_text_size_title_material = 2131099727;
    public static final int abc_text_size_title_material_toolbar = 2131099728;
    /**
     * The unprefixed names continue the same count without a break: action_bar_size takes
     * 2131099729, one above the last abc_ field.
     */
    public static final int action_bar_size = 2131099729;
    public static final int appcompat_dialog_background_inset = 2131099730;
    /**
     * The three cardview_ fields take 2131099731 to 2131099733, in the same order as their names.
     */
    public static final int cardview_compat_inset_shadow = 2131099731;
    public static final int cardview_default_elevation = 2131099732;
    public static final int cardview_default_radius = 2131099733;
    public static final int compat_button_inset_horizontal_material = 2131099734;
    public static final int compat_button_inset_vertical_material = 2131099735;
    public static final int compat_button_padding_horizontal_material = 2131099736;
    public static final int compat_button_padding_vertical_material = 2131099737;
    public static final int compat_control_corner_material = 2131099738;
    /**
     * The two compat_notification_ fields differ only in their final word, and height sorts before
     * width. That gives them 2131099739 and 2131099740.
     */
    public static final int compat_notification_large_icon_max_height = 2131099739;
    public static final int compat_notification_large_icon_max_width = 2131099740;
    /**
     * Last literal before the first blank final. The next value, 2131099742, belongs to
     * design_appbar_elevation but appears only in the static block.
     */
    public static final int default_dimension = 2131099741;
    /**
     * Blank final: it has no initializer, so the static block must assign it exactly once or the
     * class will not compile. It is not a constant variable, so each read goes through the class
     * at run time and first triggers class initialization.
     */
    public static final int design_appbar_elevation;
    public static final int design_bottom_navigation_active_item_max_width;
    public static final int design_bottom_navigation_active_item_min_width;
    /**
     * Literals keep their place in the count even where the fields around them are blank.
     * active_item_min_width gets 2131099744 in the static block, this field is 2131099745, and the
     * elevation field below is 2131099746.
     */
    public static final int design_bottom_navigation_active_text_size = 2131099745;
    public static final int design_bottom_navigation_elevation = 2131099746;
    /**
     * The six blank finals from here through design_bottom_navigation_shadow_height get 2131099747
     * to 2131099752 in the static block, in this same order.
     */
    public static final int design_bottom_navigation_height;
    public static final int design_bottom_navigation_icon_size;
    public static final int design_bottom_navigation_item_max_width;
    public static final int design_bottom_navigation_item_min_width;
    public static final int design_bottom_navigation_margin;
    public static final int design_bottom_navigation_shadow_height;
    /**
     * The literal 2131099753 closes the bottom navigation run, one above the shadow height value
     * that the static block assigns.
     */
    public static final int design_bottom_navigation_text_size = 2131099753;
    public static final int design_bottom_sheet_elevation = 2131099754;
    public static final int design_bottom_sheet_modal_elevation = 2131099755;
    /**
     * Its value, 2131099756, sits between the modal elevation above (2131099755) and the fab
     * border width below (2131099757), so the ascending order still holds across blank and literal
     * fields.
     */
    public static final int design_bottom_sheet_peek_height_min;
    public static final int design_fab_border_width = 2131099757;
    public static final int design_fab_elevation = 2131099758;
    public static final int design_fab_image_size = 2131099759;
    /**
     * The mini and normal sizes are both blank finals, assigned 2131099760 and 2131099761. They
     * fall between design_fab_image_size and design_fab_translation_z_hovered_focused.
     */
    public static final int design_fab_size_mini;
    public static final int design_fab_size_normal;
    public static final int design_fab_translation_z_hovered_focused = 2131099762;
    public static final int design_fab_translation_z_pressed = 2131099763;
    public static final int design_navigation_elevation = 2131099764;
    public static final int design_navigation_icon_padding = 2131099765;
    /**
     * Assigned 2131099766 in the static block, between the icon padding (2131099765) and the item
     * horizontal padding (2131099767).
     */
    public static final int design_navigation_icon_size;
    public static final int design_navigation_item_horizontal_padding = 2131099767;
    public static final int design_navigation_item_icon_padding = 2131099768;
    public static final int design_navigation_max_width = 2131099769;
    public static final int design_navigation_padding_bottom = 2131099770;
    public static final int design_navigation_separator_vertical_padding = 2131099771;
    /**
     * The design_snackbar_ group starts at 2131099772. Its vertical padding pair is blank and its
     * other members are literals.
     */
    public static final int design_snackbar_action_inline_max_width = 2131099772;
    public static final int design_snackbar_action_text_color_alpha = 2131099773;
    public static final int design_snackbar_background_corner_radius = 2131099774;
    public static final int design_snackbar_elevation = 2131099775;
    public static final int design_snackbar_extra_spacing_horizontal = 2131099776;
    public static final int design_snackbar_max_width = 2131099777;
    public static final int design_snackbar_min_width = 2131099778;
    public static final int design_snackbar_padding_horizontal = 2131099779;
    /**
     * The two vertical padding fields are assigned 2131099780 and 2131099781. The shorter name
     * sorts first because it is a prefix of the longer one.
     */
    public static final int design_snackbar_padding_vertical;
    public static final int design_snackbar_padding_vertical_2lines;
    public static final int design_snackbar_text_size = 2131099782;
    public static final int design_tab_max_width = 2131099783;
    /**
     * Assigned 2131099784, between design_tab_max_width (2131099783) and design_tab_text_size
     * (2131099785).
     */
    public static final int design_tab_scrollable_min_width;
    public static final int design_tab_text_size = 2131099785;
    /**
     * This field and design_textinput_caption_translate_y are assigned 2131099786 and 2131099787.
     * That leaves 2131099788 for the literal on the next line.
     */
    public static final int design_tab_text_size_2line;
    public static final int design_textinput_caption_translate_y;
    /**
     * The two disabled_alpha_ fields take 2131099788 and 2131099789. Both are literals, so they
     * are inlined like the abc_ pair with similar names.
     */
    public static final int disabled_alpha_material_dark = 2131099788;
    public static final int disabled_alpha_material_light = 2131099789;
    /**
     * The fastscroll_ group starts at 2131099792, three above the field before it. No field in
     * this class holds 2131099790 or 2131099791, so values here are unique but not gap-free.
     */
    public static final int fastscroll_default_thickness = 2131099792;
    public static final int fastscroll_margin = 2131099793;
    public static final int fastscroll_minimum_range = 2131099794;
    /**
     * The highlight, hint and pressed-hint fields run 2131099795 to 2131099801 in name order. For
     * each pair, dark comes before light.
     */
    public static final int highlight_alpha_material_colored = 2131099795;
    public static final int highlight_alpha_material_dark = 2131099796;
    public static final int highlight_alpha_material_light = 2131099797;
    public static final int hint_alpha_material_dark = 2131099798;
    public static final int hint_alpha_material_light = 2131099799;
    public static final int hint_pressed_alpha_material_dark = 2131099800;
    public static final int hint_pressed_alpha_material_light = 2131099801;
    /**
     * The three item_touch_helper_ values, 2131099802 to 2131099804, are literals, so code
     * comparing against them in a switch compiles.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099802;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131099803;
    public static final int item_touch_helper_swipe_escape_velocity = 2131099804;
    /**
     * The material_ names sort before every mtrl_ name because 'a' precedes 't'. That puts them at
     * 2131099805 to 2131099809.
     */
    public static final int material_emphasis_disabled = 2131099805;
    public static final int material_emphasis_high_type = 2131099806;
    public static final int material_emphasis_medium = 2131099807;
    public static final int material_text_view_test_line_height = 2131099808;
    public static final int material_text_view_test_line_height_override = 2131099809;
    /**
     * The mtrl_ prefix starts here at 2131099810 and runs through mtrl_toolbar_default_height at
     * 2131099954.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131099810;
    public static final int mtrl_alert_dialog_background_inset_end = 2131099811;
    public static final int mtrl_alert_dialog_background_inset_start = 2131099812;
    public static final int mtrl_alert_dialog_background_inset_top = 2131099813;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131099814;
    /**
     * The four badge fields from here are blank and get 2131099815 to 2131099818. The literal text
     * size at 2131099819 follows, then one more blank radius at 2131099820.
     */
    public static final int mtrl_badge_horizontal_edge_offset;
    public static final int mtrl_badge_long_text_horizontal_padding;
    public static final int mtrl_badge_radius;
    public static final int mtrl_badge_text_horizontal_edge_offset;
    public static final int mtrl_badge_text_size = 2131099819;
    public static final int mtrl_badge_with_text_radius;
    /**
     * The uppercase 'O' has a lower character code than the underscore. So this name comes before
     * mtrl_bottomappbar_fab_bottom_margin and takes the lower value, 2131099821 against
     * 2131099822.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131099821;
    public static final int mtrl_bottomappbar_fab_bottom_margin;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131099823;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131099824;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131099825;
    public static final int mtrl_bottomappbar_height = 2131099826;
    /**
     * The mtrl_btn_ group holds 22 literals, 2131099827 through 2131099848, ending with
     * mtrl_btn_z.
     */
    public static final int mtrl_btn_corner_radius = 2131099827;
    public static final int mtrl_btn_dialog_btn_min_width = 2131099828;
    public static final int mtrl_btn_disabled_elevation = 2131099829;
    public static final int mtrl_btn_disabled_z = 2131099830;
    public static final int mtrl_btn_elevation = 2131099831;
    public static final int mtrl_btn_focused_z = 2131099832;
    public static final int mtrl_btn_hovered_z = 2131099833;
    public static final int mtrl_btn_icon_btn_padding_left = 2131099834;
    public static final int mtrl_btn_icon_padding = 2131099835;
    public static final int mtrl_btn_inset = 2131099836;
    public static final int mtrl_btn_letter_spacing = 2131099837;
    public static final int mtrl_btn_padding_bottom = 2131099838;
    public static final int mtrl_btn_padding_left = 2131099839;
    public static final int mtrl_btn_padding_right = 2131099840;
    public static final int mtrl_btn_padding_top = 2131099841;
    public static final int mtrl_btn_pressed_z = 2131099842;
    public static final int mtrl_btn_stroke_size = 2131099843;
    public static final int mtrl_btn_text_btn_icon_padding = 2131099844;
    public static final int mtrl_btn_text_btn_padding_left = 2131099845;
    public static final int mtrl_btn_text_btn_padding_right = 2131099846;
    public static final int mtrl_btn_text_size = 2131099847;
    public static final int mtrl_btn_z = 2131099848;
    /**
     * The mtrl_calendar_ group runs from 2131099849 to 2131099889. Blank finals are mixed in where
     * the static block assigns them.
     */
    public static final int mtrl_calendar_action_height = 2131099849;
    public static final int mtrl_calendar_action_padding = 2131099850;
    /**
     * This field and the content padding below are blank and get 2131099851 and 2131099852. The
     * literal day corner at 2131099853 follows them.
     */
    public static final int mtrl_calendar_bottom_padding;
    public static final int mtrl_calendar_content_padding;
    public static final int mtrl_calendar_day_corner = 2131099853;
    /**
     * Assigned 2131099854. The literal horizontal padding, today stroke and vertical padding then
     * take 2131099855 to 2131099857.
     */
    public static final int mtrl_calendar_day_height;
    public static final int mtrl_calendar_day_horizontal_padding = 2131099855;
    public static final int mtrl_calendar_day_today_stroke = 2131099856;
    public static final int mtrl_calendar_day_vertical_padding = 2131099857;
    /**
     * Blank, assigned 2131099858. It precedes mtrl_calendar_days_of_week_height (2131099859)
     * because the underscore's character code is below that of 's'.
     */
    public static final int mtrl_calendar_day_width;
    public static final int mtrl_calendar_days_of_week_height;
    public static final int mtrl_calendar_dialog_background_inset;
    public static final int mtrl_calendar_header_content_padding = 2131099861;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131099862;
    public static final int mtrl_calendar_header_divider_thickness = 2131099863;
    public static final int mtrl_calendar_header_height = 2131099864;
    public static final int mtrl_calendar_header_height_fullscreen = 2131099865;
    public static final int mtrl_calendar_header_selection_line_height = 2131099866;
    public static final int mtrl_calendar_header_text_padding = 2131099867;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131099868;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131099869;
    public static final int mtrl_calendar_landscape_header_width = 2131099870;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131099871;
    /**
     * These five navigation and month padding blanks get 2131099872 to 2131099876. That places
     * them between the fullscreen minor axis literal and mtrl_calendar_pre_l_text_clip_padding.
     */
    public static final int mtrl_calendar_month_horizontal_padding;
    public static final int mtrl_calendar_month_vertical_padding;
    public static final int mtrl_calendar_navigation_bottom_padding;
    public static final int mtrl_calendar_navigation_height;
    public static final int mtrl_calendar_navigation_top_padding;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131099877;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131099878;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131099879;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131099880;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131099881;
    public static final int mtrl_calendar_text_input_padding_top = 2131099882;
    public static final int mtrl_calendar_title_baseline_to_top = 2131099883;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131099884;
    public static final int mtrl_calendar_year_corner = 2131099885;
    public static final int mtrl_calendar_year_height = 2131099886;
    public static final int mtrl_calendar_year_horizontal_padding = 2131099887;
    public static final int mtrl_calendar_year_vertical_padding = 2131099888;
    public static final int mtrl_calendar_year_width = 2131099889;
    /**
     * The mtrl_card_ literals take 2131099890 to 2131099895, directly after the year width that
     * ends the calendar group.
     */
    public static final int mtrl_card_checked_icon_margin = 2131099890;
    public static final int mtrl_card_checked_icon_size = 2131099891;
    public static final int mtrl_card_corner_radius = 2131099892;
    public static final int mtrl_card_dragged_z = 2131099893;
    public static final int mtrl_card_elevation = 2131099894;
    public static final int mtrl_card_spacing = 2131099895;
    public static final int mtrl_chip_pressed_translation_z = 2131099896;
    public static final int mtrl_chip_text_size = 2131099897;
    /**
     * The exposed dropdown trio alternates: blank elevation 2131099898, literal offset 2131099899,
     * blank vertical padding 2131099900.
     */
    public static final int mtrl_exposed_dropdown_menu_popup_elevation;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131099899;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
    /**
     * The mtrl_extended_fab_ group has seventeen literals, 2131099901 to 2131099917. Names with
     * _icon sort right after their shorter base name.
     */
    public static final int mtrl_extended_fab_bottom_padding = 2131099901;
    public static final int mtrl_extended_fab_corner_radius = 2131099902;
    public static final int mtrl_extended_fab_disabled_elevation = 2131099903;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131099904;
    public static final int mtrl_extended_fab_elevation = 2131099905;
    public static final int mtrl_extended_fab_end_padding = 2131099906;
    public static final int mtrl_extended_fab_end_padding_icon = 2131099907;
    public static final int mtrl_extended_fab_icon_size = 2131099908;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131099909;
    public static final int mtrl_extended_fab_min_height = 2131099910;
    public static final int mtrl_extended_fab_min_width = 2131099911;
    public static final int mtrl_extended_fab_start_padding = 2131099912;
    public static final int mtrl_extended_fab_start_padding_icon = 2131099913;
    public static final int mtrl_extended_fab_top_padding = 2131099914;
    public static final int mtrl_extended_fab_translation_z_base = 2131099915;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131099916;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131099917;
    public static final int mtrl_fab_elevation = 2131099918;
    /**
     * Assigned 2131099919 in the static block, between the fab elevation and the hovered
     * translation literals.
     */
    public static final int mtrl_fab_min_touch_target;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131099920;
    public static final int mtrl_fab_translation_z_pressed = 2131099921;
    /**
     * The high and low ripple alpha sets each list default, focused, hovered and pressed in
     * alphabetical order. The large touch target value, 2131099926, sits between the two sets.
     */
    public static final int mtrl_high_ripple_default_alpha = 2131099922;
    public static final int mtrl_high_ripple_focused_alpha = 2131099923;
    public static final int mtrl_high_ripple_hovered_alpha = 2131099924;
    public static final int mtrl_high_ripple_pressed_alpha = 2131099925;
    public static final int mtrl_large_touch_target = 2131099926;
    public static final int mtrl_low_ripple_default_alpha = 2131099927;
    public static final int mtrl_low_ripple_focused_alpha = 2131099928;
    public static final int mtrl_low_ripple_hovered_alpha = 2131099929;
    public static final int mtrl_low_ripple_pressed_alpha = 2131099930;
    public static final int mtrl_min_touch_target_size = 2131099931;
    public static final int mtrl_navigation_elevation = 2131099932;
    public static final int mtrl_navigation_item_horizontal_padding = 2131099933;
    public static final int mtrl_navigation_item_icon_padding = 2131099934;
    public static final int mtrl_navigation_item_icon_size = 2131099935;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131099936;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131099937;
    public static final int mtrl_shape_corner_size_large_component = 2131099938;
    public static final int mtrl_shape_corner_size_medium_component = 2131099939;
    /**
     * Assigned 2131099940, after the medium component size at 2131099939, since medium sorts
     * before small.
     */
    public static final int mtrl_shape_corner_size_small_component;
    public static final int mtrl_snackbar_action_text_color_alpha = 2131099941;
    public static final int mtrl_snackbar_background_corner_radius = 2131099942;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131099943;
    public static final int mtrl_snackbar_margin = 2131099944;
    public static final int mtrl_switch_thumb_elevation = 2131099945;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131099946;
    public static final int mtrl_textinput_box_corner_radius_small = 2131099947;
    /**
     * The cutout padding and both stroke widths are blank and get 2131099948 to 2131099950. They
     * are the highest values the static block assigns.
     */
    public static final int mtrl_textinput_box_label_cutout_padding;
    public static final int mtrl_textinput_box_stroke_width_default;
    public static final int mtrl_textinput_box_stroke_width_focused;
    public static final int mtrl_textinput_end_icon_margin_start = 2131099951;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131099952;
    public static final int mtrl_textinput_start_icon_margin_end = 2131099953;
    /**
     * Last mtrl_ field, 2131099954. The notification_ values continue from 2131099955.
     */
    public static final int mtrl_toolbar_default_height = 2131099954;
    /**
     * The notification_ group fills 2131099955 to 2131099969 with literals only.
     */
    public static final int notification_action_icon_size = 2131099955;
    public static final int notification_action_text_size = 2131099956;
    public static final int notification_big_circle_margin = 2131099957;
    public static final int notification_content_margin_start = 2131099958;
    public static final int notification_large_icon_height = 2131099959;
    public static final int notification_large_icon_width = 2131099960;
    public static final int notification_main_column_padding_top = 2131099961;
    public static final int notification_media_narrow_margin = 2131099962;
    public static final int notification_right_icon_size = 2131099963;
    public static final int notification_right_side_padding_top = 2131099964;
    public static final int notification_small_icon_background_padding = 2131099965;
    public static final int notification_small_icon_size_as_large = 2131099966;
    public static final int notification_subtext_size = 2131099967;
    public static final int notification_top_pad = 2131099968;
    public static final int notification_top_pad_large_text = 2131099969;
    /**
     * Takes 2131099970 because "test" sorts before "tooltip" and after every notification_ name.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131099970;
    public static final int tooltip_corner_radius = 2131099971;
    public static final int tooltip_horizontal_padding = 2131099972;
    public static final int tooltip_margin = 2131099973;
    public static final int tooltip_precise_anchor_extra_offset = 2131099974;
    public static final int tooltip_precise_anchor_threshold = 2131099975;
    public static final int tooltip_vertical_padding = 2131099976;
    public static final int tooltip_y_offset_non_touch = 2131099977;
    /**
     * Largest value, 2131099978, which is 327 above the first. With two unused numbers in that
     * span, the 328 possible values hold exactly 326 fields.
     */
    public static final int tooltip_y_offset_touch = 2131099978;

    static {
        // Runs once, during class initialization, before any other class can read a blank final.
        // Changing a value assigned here needs only this class recompiled, since callers do not
        // inline it.
        design_appbar_elevation = 2131099742;
        design_bottom_navigation_active_item_max_width = 2131099743;
        design_bottom_navigation_active_item_min_width = 2131099744;
        design_bottom_navigation_height = 2131099747;
        design_bottom_navigation_icon_size = 2131099748;
        design_bottom_navigation_item_max_width = 2131099749;
        design_bottom_navigation_item_min_width = 2131099750;
        design_bottom_navigation_margin = 2131099751;
        design_bottom_navigation_shadow_height = 2131099752;
        design_bottom_sheet_peek_height_min = 2131099756;
        design_fab_size_mini = 2131099760;
        design_fab_size_normal = 2131099761;
        design_navigation_icon_size = 2131099766;
        design_snackbar_padding_vertical = 2131099780;
        design_snackbar_padding_vertical_2lines = 2131099781;
        design_tab_scrollable_min_width = 2131099784;
        design_tab_text_size_2line = 2131099786;
        design_textinput_caption_translate_y = 2131099787;
        // The mtrl_ assignments begin here. They follow the same ascending order as the
        // declarations, though Java does not require that order.
        mtrl_badge_horizontal_edge_offset = 2131099815;
        mtrl_badge_long_text_horizontal_padding = 2131099816;
        mtrl_badge_radius = 2131099817;
        mtrl_badge_text_horizontal_edge_offset = 2131099818;
        mtrl_badge_with_text_radius = 2131099820;
        mtrl_bottomappbar_fab_bottom_margin = 2131099822;
        // The calendar assignments cover the blanks from 2131099851 to 2131099876, each matching
        // the slot left between neighbouring literals.
        mtrl_calendar_bottom_padding = 2131099851;
        mtrl_calendar_content_padding = 2131099852;
        mtrl_calendar_day_height = 2131099854;
        mtrl_calendar_day_width = 2131099858;
        mtrl_calendar_days_of_week_height = 2131099859;
        mtrl_calendar_dialog_background_inset = 2131099860;
        mtrl_calendar_month_horizontal_padding = 2131099872;
        mtrl_calendar_month_vertical_padding = 2131099873;
        mtrl_calendar_navigation_bottom_padding = 2131099874;
        mtrl_calendar_navigation_height = 2131099875;
        mtrl_calendar_navigation_top_padding = 2131099876;
        // The final run assigns the dropdown, fab touch target, shape corner and text input
        // blanks, 2131099898 through 2131099950.
        mtrl_exposed_dropdown_menu_popup_elevation = 2131099898;
        mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131099900;
        mtrl_fab_min_touch_target = 2131099919;
        mtrl_shape_corner_size_small_component = 2131099940;
        mtrl_textinput_box_label_cutout_padding = 2131099948;
        mtrl_textinput_box_stroke_width_default = 2131099949;
        // After this assignment every blank final holds its value, and the class counts as
        // initialized for any code that reads them.
        mtrl_textinput_box_stroke_width_focused = 2131099950;
    }
}
