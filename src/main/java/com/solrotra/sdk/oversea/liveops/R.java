package com.solrotra.sdk.oversea.liveops;

public final class R {
   public static final class attr {
      public static final int buttonSize = 2130837567;
      public static final int circleCrop = 2130837581;
      public static final int colorScheme = 2130837597;
      public static final int imageAspectRatio = 2130837700;
      public static final int imageAspectRatioAdjust = 2130837701;
      public static final int scopeUris = 2130837804;
   }

   public static final class color {
      public static final int common_google_signin_btn_text_dark = 2130968649;
      public static final int common_google_signin_btn_text_dark_default = 2130968650;
      public static final int common_google_signin_btn_text_dark_disabled = 2130968651;
      public static final int common_google_signin_btn_text_dark_focused = 2130968652;
      public static final int common_google_signin_btn_text_dark_pressed = 2130968653;
      public static final int common_google_signin_btn_text_light = 2130968654;
      public static final int common_google_signin_btn_text_light_default = 2130968655;
      public static final int common_google_signin_btn_text_light_disabled = 2130968656;
      public static final int common_google_signin_btn_text_light_focused = 2130968657;
      public static final int common_google_signin_btn_text_light_pressed = 2130968658;
      public static final int common_google_signin_btn_tint = 2130968659;
   }

   public static final class drawable {
      public static final int btn_long_normal = 2131099744;
      public static final int btn_long_pressed = 2131099745;
      public static final int common_full_open_on_phone = 2131099957;
      public static final int common_google_signin_btn_icon_dark = 2131099958;
      public static final int common_google_signin_btn_icon_dark_focused = 2131099959;
      public static final int common_google_signin_btn_icon_dark_normal = 2131099960;
      public static final int common_google_signin_btn_icon_dark_normal_background = 2131099961;
      public static final int common_google_signin_btn_icon_disabled = 2131099962;
      public static final int common_google_signin_btn_icon_light = 2131099963;
      public static final int common_google_signin_btn_icon_light_focused = 2131099964;
      public static final int common_google_signin_btn_icon_light_normal = 2131099965;
      public static final int common_google_signin_btn_icon_light_normal_background = 2131099966;
      public static final int common_google_signin_btn_text_dark = 2131099967;
      public static final int common_google_signin_btn_text_dark_focused = 2131099968;
      public static final int common_google_signin_btn_text_dark_normal = 2131099969;
      public static final int common_google_signin_btn_text_dark_normal_background = 2131099970;
      public static final int common_google_signin_btn_text_disabled = 2131099971;
      public static final int common_google_signin_btn_text_light = 2131099972;
      public static final int common_google_signin_btn_text_light_focused = 2131099973;
      public static final int common_google_signin_btn_text_light_normal = 2131099974;
      public static final int common_google_signin_btn_text_light_normal_background = 2131099975;
      public static final int googleg_disabled_color_18 = 2131100022;
      public static final int googleg_standard_color_18 = 2131100023;
      public static final int ic_arrow_left_disabled = 2131100025;
      public static final int ic_arrow_left_normal = 2131100026;
      public static final int ic_arrow_right_disabled = 2131100027;
      public static final int ic_arrow_right_normal = 2131100028;
      public static final int ic_check_normal = 2131100029;
      public static final int ic_check_pressed = 2131100030;
   }

   public static final class id {
      public static final int adjust_height = 2131165211;
      public static final int adjust_width = 2131165212;
      public static final int auto = 2131165233;
      public static final int dark = 2131165323;
      public static final int icon_only = 2131165407;
      public static final int light = 2131165429;
      public static final int none = 2131165486;
      public static final int standard = 2131165852;
      public static final int wide = 2131166003;
   }

   public static final class integer {
      public static final int google_play_services_version = 2131230729;
   }

   public static final class string {
      public static final int common_google_play_services_enable_button = 2131427425;
      public static final int common_google_play_services_enable_text = 2131427426;
      public static final int common_google_play_services_enable_title = 2131427427;
      public static final int common_google_play_services_install_button = 2131427428;
      public static final int common_google_play_services_install_text = 2131427429;
      public static final int common_google_play_services_install_title = 2131427430;
      public static final int common_google_play_services_notification_channel_name = 2131427431;
      public static final int common_google_play_services_notification_ticker = 2131427432;
      public static final int common_google_play_services_unknown_issue = 2131427433;
      public static final int common_google_play_services_unsupported_text = 2131427434;
      public static final int common_google_play_services_update_button = 2131427435;
      public static final int common_google_play_services_update_text = 2131427436;
      public static final int common_google_play_services_update_title = 2131427437;
      public static final int common_google_play_services_updating_text = 2131427438;
      public static final int common_google_play_services_wear_update_text = 2131427439;
      public static final int common_open_on_phone = 2131427440;
      public static final int common_signin_button_text = 2131427441;
      public static final int common_signin_button_text_long = 2131427442;
      public static final int gcm_fallback_notification_channel_label = 2131427476;
   }

   public static final class styleable {
      public static final int[] LoadingImageView = new int[]{2130837581, 2130837700, 2130837701};
      public static final int LoadingImageView_circleCrop = 0;
      public static final int LoadingImageView_imageAspectRatio = 1;
      public static final int LoadingImageView_imageAspectRatioAdjust = 2;
      public static final int[] SignInButton = new int[]{2130837567, 2130837597, 2130837804};
      public static final int SignInButton_buttonSize = 0;
      public static final int SignInButton_colorScheme = 1;
      public static final int SignInButton_scopeUris = 2;
   }
}
