package com.android.databinding.library;

/**
 * Databinding support Library resources
 */
public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {
                2130968845,
                2130968846,
                2130968847,
                2130968848,
                2130968849,
                2130968850
        };

        @SuppressWarnings("unused")
        public static final int FontFamily_fontProviderAuthority = 0;
        @SuppressWarnings("unused")
        public static final int FontFamily_fontProviderCerts = 1;
        @SuppressWarnings("unused")
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        @SuppressWarnings("unused")
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        @SuppressWarnings("unused")
        public static final int FontFamily_fontProviderPackage = 4;
        @SuppressWarnings("unused")
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130968843,
                2130968851,
                2130968852,
                2130968853,
                2130969203
        };

        @SuppressWarnings("unused")
        public static final int FontFamilyFont_android_font = 0;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_android_fontWeight = 1;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_android_fontStyle = 2;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_android_ttcIndex = 3;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_font = 5;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_fontStyle = 6;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_fontVariationSettings = 7;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_fontWeight = 8;
        @SuppressWarnings("unused")
        public static final int FontFamilyFont_ttcIndex = 9;
    }


    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131820845;

        public static final int TextAppearance_Compat_Notification_Info = 2131820846;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131820848;

        public static final int TextAppearance_Compat_Notification_Time = 2131820851;

        public static final int TextAppearance_Compat_Notification_Title = 2131820853;

        public static final int Widget_Compat_NotificationActionContainer = 2131821022;

        public static final int Widget_Compat_NotificationActionText = 2131821023;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131756327;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493201;

        public static final int notification_action_tombstone = 2131493202;

        public static final int notification_template_custom_big = 2131493209;

        public static final int notification_template_icon_group = 2131493210;

        public static final int notification_template_part_chronometer = 2131493214;

        public static final int notification_template_part_time = 2131493215;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class id {

        private id() {
        }

        public static final int dataBinding;

        static {
            dataBinding = 2131296514;
        }


        public static final int action_container = 2131296288;

        public static final int action_divider = 2131296290;

        public static final int action_image = 2131296291;

        public static final int action_text = 2131296297;

        public static final int actions = 2131296298;

        public static final int async = 2131296320;

        public static final int blocking = 2131296355;

        public static final int chronometer = 2131296466;

        public static final int forever = 2131296632;

        public static final int icon = 2131296672;

        public static final int icon_group = 2131296673;

        public static final int info = 2131296738;

        public static final int italic = 2131296755;

        public static final int line1 = 2131296802;

        public static final int line3 = 2131296804;

        public static final int normal = 2131296986;

        public static final int notification_background = 2131296990;

        public static final int notification_main_column = 2131296991;

        public static final int notification_main_column_container = 2131296992;

        public static final int right_icon = 2131297120;

        public static final int right_side = 2131297121;

        public static final int text = 2131297254;

        public static final int text2 = 2131297263;

        public static final int time = 2131297290;

        public static final int title = 2131297294;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131232896;

        public static final int notification_bg = 2131232897;

        public static final int notification_bg_low = 2131232898;

        public static final int notification_bg_low_normal = 2131232899;

        public static final int notification_bg_low_pressed = 2131232900;

        public static final int notification_bg_normal = 2131232901;

        public static final int notification_bg_normal_pressed = 2131232902;

        public static final int notification_icon_background = 2131232903;

        public static final int notification_template_icon_bg = 2131232904;

        public static final int notification_template_icon_low_bg = 2131232905;

        public static final int notification_tile_bg = 2131232906;

        public static final int notify_panel_notification_icon_bg = 2131232907;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165268;

        public static final int compat_button_inset_vertical_material = 2131165269;

        public static final int compat_button_padding_horizontal_material = 2131165270;

        public static final int compat_button_padding_vertical_material = 2131165271;

        public static final int compat_control_corner_material = 2131165272;

        public static final int notification_action_icon_size = 2131165406;

        public static final int notification_action_text_size = 2131165407;

        public static final int notification_big_circle_margin = 2131165408;

        public static final int notification_content_margin_start = 2131165409;

        public static final int notification_large_icon_height = 2131165410;

        public static final int notification_large_icon_width = 2131165411;

        public static final int notification_main_column_padding_top = 2131165412;

        public static final int notification_media_narrow_margin = 2131165413;

        public static final int notification_right_icon_size = 2131165414;

        public static final int notification_right_side_padding_top = 2131165415;

        public static final int notification_small_icon_background_padding = 2131165416;

        public static final int notification_small_icon_size_as_large = 2131165417;

        public static final int notification_subtext_size = 2131165418;

        public static final int notification_top_pad = 2131165419;

        public static final int notification_top_pad_large_text = 2131165420;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099828;

        public static final int notification_icon_bg_color = 2131099829;

        public static final int ripple_material_light = 2131099851;

        public static final int secondary_text_default_material_light = 2131099853;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968843;

        public static final int fontProviderAuthority = 2130968845;

        public static final int fontProviderCerts = 2130968846;

        public static final int fontProviderFetchStrategy = 2130968847;

        public static final int fontProviderFetchTimeout = 2130968848;

        public static final int fontProviderPackage = 2130968849;

        public static final int fontProviderQuery = 2130968850;

        public static final int fontStyle = 2130968851;

        public static final int fontWeight = 2130968853;
    }
}
