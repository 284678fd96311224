package com.solsabex.framework;

public final class R {
    public static final class attr {
        public static final int alpha = 2130772291;
        public static final int coordinatorLayoutStyle = 2130771969;
        public static final int fastScrollEnabled = 2130772474;
        public static final int fastScrollHorizontalThumbDrawable = 2130772477;
        public static final int fastScrollHorizontalTrackDrawable = 2130772478;
        public static final int fastScrollVerticalThumbDrawable = 2130772475;
        public static final int fastScrollVerticalTrackDrawable = 2130772476;
        public static final int font = 2130772337;
        public static final int fontProviderAuthority = 2130772330;
        public static final int fontProviderCerts = 2130772333;
        public static final int fontProviderFetchStrategy = 2130772334;
        public static final int fontProviderFetchTimeout = 2130772335;
        public static final int fontProviderPackage = 2130772331;
        public static final int fontProviderQuery = 2130772332;
        public static final int fontStyle = 2130772336;
        public static final int fontWeight = 2130772338;
        public static final int keylines = 2130772294;
        public static final int layoutManager = 2130772470;
        public static final int layout_anchor = 2130772297;
        public static final int layout_anchorGravity = 2130772299;
        public static final int layout_behavior = 2130772296;
        public static final int layout_dodgeInsetEdges = 2130772301;
        public static final int layout_insetEdge = 2130772300;
        public static final int layout_keyline = 2130772298;
        public static final int reverseLayout = 2130772472;
        public static final int spanCount = 2130772471;
        public static final int stackFromEnd = 2130772473;
        public static final int statusBarBackground = 2130772295;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131623936;
        public static final int notification_icon_bg_color = 2131624948;
        public static final int notification_material_background_media_default_color = 2131624949;
        public static final int primary_text_default_material_dark = 2131624956;
        public static final int ripple_material_light = 2131624973;
        public static final int secondary_text_default_material_dark = 2131624976;
        public static final int secondary_text_default_material_light = 2131624977;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131361948;
        public static final int compat_button_inset_vertical_material = 2131361949;
        public static final int compat_button_padding_horizontal_material = 2131361950;
        public static final int compat_button_padding_vertical_material = 2131361951;
        public static final int compat_control_corner_material = 2131361952;
        public static final int fastscroll_default_thickness = 2131362029;
        public static final int fastscroll_margin = 2131362030;
        public static final int fastscroll_minimum_range = 2131362031;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362050;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362051;
        public static final int item_touch_helper_swipe_escape_velocity = 2131362052;
        public static final int notification_action_icon_size = 2131362059;
        public static final int notification_action_text_size = 2131362060;
        public static final int notification_big_circle_margin = 2131362061;
        public static final int notification_content_margin_start = 2131361818;
        public static final int notification_large_icon_height = 2131362062;
        public static final int notification_large_icon_width = 2131362063;
        public static final int notification_main_column_padding_top = 2131361819;
        public static final int notification_media_narrow_margin = 2131361820;
        public static final int notification_right_icon_size = 2131362064;
        public static final int notification_right_side_padding_top = 2131361816;
        public static final int notification_small_icon_background_padding = 2131362065;
        public static final int notification_small_icon_size_as_large = 2131362066;
        public static final int notification_subtext_size = 2131362067;
        public static final int notification_top_pad = 2131362068;
        public static final int notification_top_pad_large_text = 2131362069;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130839122;
        public static final int notification_bg = 2130839123;
        public static final int notification_bg_low = 2130839124;
        public static final int notification_bg_low_normal = 2130839125;
        public static final int notification_bg_low_pressed = 2130839126;
        public static final int notification_bg_normal = 2130839127;
        public static final int notification_bg_normal_pressed = 2130839128;
        public static final int notification_icon_background = 2130839129;
        public static final int notification_template_icon_bg = 2130839475;
        public static final int notification_template_icon_low_bg = 2130839476;
        public static final int notification_tile_bg = 2130839130;
        public static final int notify_panel_notification_icon_bg = 2130839131;
        public static final int toast_background = 2130839392;
    }

    public static final class id {
        public static final int action0 = 2131822868;
        public static final int action_container = 2131822865;
        public static final int action_divider = 2131822872;
        public static final int action_image = 2131822866;
        public static final int action_text = 2131822867;
        public static final int actions = 2131822880;
        public static final int async = 2131820685;
        public static final int blocking = 2131820686;
        public static final int bottom = 2131820670;
        public static final int cancel_action = 2131822869;
        public static final int chronometer = 2131822876;
        public static final int common_status_bar = 2131820550;
        public static final int common_title_bar = 2131820551;
        public static final int end = 2131820673;
        public static final int end_padder = 2131822882;
        public static final int fl_inner = 2131822904;
        public static final int forever = 2131820687;
        public static final int icon = 2131820739;
        public static final int icon_group = 2131822881;
        public static final int info = 2131822877;
        public static final int italic = 2131820688;
        public static final int item_touch_helper_previous_elevation = 2131820563;
        public static final int left = 2131820613;
        public static final int line1 = 2131820566;
        public static final int line3 = 2131820567;
        public static final int main_anim_layer = 2131820569;
        public static final int main_container = 2131820570;
        public static final int main_subpage_container = 2131820571;
        public static final int media_actions = 2131822871;
        public static final int none = 2131820607;
        public static final int normal = 2131820603;
        public static final int notification_background = 2131822879;
        public static final int notification_main_column = 2131822874;
        public static final int notification_main_column_container = 2131822873;
        public static final int pull_to_refresh_image = 2131822905;
        public static final int pull_to_refresh_progress = 2131822906;
        public static final int pull_to_refresh_sub_text = 2131822908;
        public static final int pull_to_refresh_text = 2131822907;
        public static final int refresh_footer = 2131820577;
        public static final int refresh_header = 2131820578;
        public static final int right = 2131820614;
        public static final int right_icon = 2131822878;
        public static final int right_side = 2131822875;
        public static final int start = 2131820675;
        public static final int status_bar_latest_event_content = 2131822870;
        public static final int tag_transition_group = 2131820586;
        public static final int text = 2131820587;
        public static final int text2 = 2131820588;
        public static final int time = 2131822014;
        public static final int title = 2131820592;
        public static final int toast_image = 2131822795;
        public static final int toast_message = 2131822796;
        public static final int top = 2131820676;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558408;
        public static final int status_bar_notification_info_maxnum = 2131558417;
    }

    public static final class layout {
        public static final int activity_main = 2130968609;
        public static final int layout_toast_custom = 2130969161;
        public static final int layout_toast_default = 2130969162;
        public static final int notification_action = 2130969189;
        public static final int notification_action_tombstone = 2130969190;
        public static final int notification_media_action = 2130969191;
        public static final int notification_media_cancel_action = 2130969192;
        public static final int notification_template_big_media = 2130969193;
        public static final int notification_template_big_media_custom = 2130969194;
        public static final int notification_template_big_media_narrow = 2130969195;
        public static final int notification_template_big_media_narrow_custom = 2130969196;
        public static final int notification_template_custom_big = 2130969197;
        public static final int notification_template_icon_group = 2130969198;
        public static final int notification_template_lines_media = 2130969199;
        public static final int notification_template_media = 2130969200;
        public static final int notification_template_media_custom = 2130969201;
        public static final int notification_template_part_chronometer = 2130969202;
        public static final int notification_template_part_time = 2130969203;
        public static final int pull_to_refresh_header = 2130969210;
    }

    public static final class string {
        public static final int app_name = 2131296339;
        public static final int status_bar_notification_info_overflow = 2131296274;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427447;
        public static final int TextAppearance_Compat_Notification_Info = 2131427448;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427449;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427600;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427601;
        public static final int TextAppearance_Compat_Notification_Media = 2131427450;
        public static final int TextAppearance_Compat_Notification_Time = 2131427451;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427452;
        public static final int TextAppearance_Compat_Notification_Title = 2131427453;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427454;
        public static final int Widget_Compat_NotificationActionContainer = 2131427455;
        public static final int Widget_Compat_NotificationActionText = 2131427456;
        public static final int Widget_Support_CoordinatorLayout = 2131427725;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130772291};
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_alpha = 2;
        public static final int[] CoordinatorLayout = new int[]{2130772294, 2130772295};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = new int[]{2130772330, 2130772331, 2130772332, 2130772333, 2130772334, 2130772335};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772336, 2130772337, 2130772338};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772470, 2130772471, 2130772472, 2130772473, 2130772474, 2130772475, 2130772476, 2130772477, 2130772478};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
