package com.galbevel.sdk;

public final class R {

    public static final class anim {
        public static final int evvenia_base_loading_img_rotate = 2130771968;
    }

    public static final class color {
        public static final int evvenia_base_color_alert_bg_ff = 2130837504;
        public static final int evvenia_base_color_alert_content = 2130837505;
        public static final int evvenia_base_color_toast_bg = 2130837506;
        public static final int evvenia_base_color_toast_bg_stroke = 2130837507;
        public static final int evvenia_base_color_toast_text = 2130837508;
        public static final int evvenia_base_color_web_backgroud = 2130837509;
        public static final int evvenia_base_loading_bg = 2130837510;
        public static final int evvenia_base_loading_text = 2130837511;
        public static final int evvenia_base_no_net_retry_tips = 2130837512;
        public static final int evvenia_base_webview_fail_bg = 2130837513;
    }

    public static final class dimen {
        public static final int evvenia_base_dimen_0 = 2130903040;
        public static final int evvenia_base_dimen_1 = 2130903041;
        public static final int evvenia_base_dimen_10 = 2130903042;
        public static final int evvenia_base_dimen_104 = 2130903043;
        public static final int evvenia_base_dimen_11 = 2130903044;
        public static final int evvenia_base_dimen_12 = 2130903045;
        public static final int evvenia_base_dimen_13 = 2130903046;
        public static final int evvenia_base_dimen_14 = 2130903047;
        public static final int evvenia_base_dimen_15 = 2130903048;
        public static final int evvenia_base_dimen_153 = 2130903049;
        public static final int evvenia_base_dimen_16 = 2130903050;
        public static final int evvenia_base_dimen_17 = 2130903051;
        public static final int evvenia_base_dimen_18 = 2130903052;
        public static final int evvenia_base_dimen_19 = 2130903053;
        public static final int evvenia_base_dimen_2 = 2130903054;
        public static final int evvenia_base_dimen_20 = 2130903055;
        public static final int evvenia_base_dimen_206 = 2130903056;
        public static final int evvenia_base_dimen_21 = 2130903057;
        public static final int evvenia_base_dimen_22 = 2130903058;
        public static final int evvenia_base_dimen_23 = 2130903059;
        public static final int evvenia_base_dimen_24 = 2130903060;
        public static final int evvenia_base_dimen_25 = 2130903061;
        public static final int evvenia_base_dimen_26 = 2130903062;
        public static final int evvenia_base_dimen_27 = 2130903063;
        public static final int evvenia_base_dimen_270 = 2130903064;
        public static final int evvenia_base_dimen_28 = 2130903065;
        public static final int evvenia_base_dimen_29 = 2130903066;
        public static final int evvenia_base_dimen_3 = 2130903067;
        public static final int evvenia_base_dimen_30 = 2130903068;
        public static final int evvenia_base_dimen_31 = 2130903069;
        public static final int evvenia_base_dimen_313 = 2130903070;
        public static final int evvenia_base_dimen_32 = 2130903071;
        public static final int evvenia_base_dimen_33 = 2130903072;
        public static final int evvenia_base_dimen_34 = 2130903073;
        public static final int evvenia_base_dimen_35 = 2130903074;
        public static final int evvenia_base_dimen_36 = 2130903075;
        public static final int evvenia_base_dimen_37 = 2130903076;
        public static final int evvenia_base_dimen_38 = 2130903077;
        public static final int evvenia_base_dimen_39 = 2130903078;
        public static final int evvenia_base_dimen_4 = 2130903079;
        public static final int evvenia_base_dimen_40 = 2130903080;
        public static final int evvenia_base_dimen_41 = 2130903081;
        public static final int evvenia_base_dimen_42 = 2130903082;
        public static final int evvenia_base_dimen_43 = 2130903083;
        public static final int evvenia_base_dimen_44 = 2130903084;
        public static final int evvenia_base_dimen_45 = 2130903085;
        public static final int evvenia_base_dimen_46 = 2130903086;
        public static final int evvenia_base_dimen_47 = 2130903087;
        public static final int evvenia_base_dimen_48 = 2130903088;
        public static final int evvenia_base_dimen_49 = 2130903089;
        public static final int evvenia_base_dimen_5 = 2130903090;
        public static final int evvenia_base_dimen_50 = 2130903091;
        public static final int evvenia_base_dimen_51 = 2130903092;
        public static final int evvenia_base_dimen_52 = 2130903093;
        public static final int evvenia_base_dimen_53 = 2130903094;
        public static final int evvenia_base_dimen_54 = 2130903095;
        public static final int evvenia_base_dimen_55 = 2130903096;
        public static final int evvenia_base_dimen_56 = 2130903097;
        public static final int evvenia_base_dimen_57 = 2130903098;
        public static final int evvenia_base_dimen_58 = 2130903099;
        public static final int evvenia_base_dimen_59 = 2130903100;
        public static final int evvenia_base_dimen_6 = 2130903101;
        public static final int evvenia_base_dimen_60 = 2130903102;
        public static final int evvenia_base_dimen_61 = 2130903103;
        public static final int evvenia_base_dimen_62 = 2130903104;
        public static final int evvenia_base_dimen_63 = 2130903105;
        public static final int evvenia_base_dimen_64 = 2130903106;
        public static final int evvenia_base_dimen_65 = 2130903107;
        public static final int evvenia_base_dimen_66 = 2130903108;
        public static final int evvenia_base_dimen_67 = 2130903109;
        public static final int evvenia_base_dimen_68 = 2130903110;
        public static final int evvenia_base_dimen_69 = 2130903111;
        public static final int evvenia_base_dimen_7 = 2130903112;
        public static final int evvenia_base_dimen_70 = 2130903113;
        public static final int evvenia_base_dimen_71 = 2130903114;
        public static final int evvenia_base_dimen_72 = 2130903115;
        public static final int evvenia_base_dimen_73 = 2130903116;
        public static final int evvenia_base_dimen_74 = 2130903117;
        public static final int evvenia_base_dimen_75 = 2130903118;
        public static final int evvenia_base_dimen_76 = 2130903119;
        public static final int evvenia_base_dimen_77 = 2130903120;
        public static final int evvenia_base_dimen_78 = 2130903121;
        public static final int evvenia_base_dimen_79 = 2130903122;
        public static final int evvenia_base_dimen_8 = 2130903123;
        public static final int evvenia_base_dimen_80 = 2130903124;
        public static final int evvenia_base_dimen_81 = 2130903125;
        public static final int evvenia_base_dimen_82 = 2130903126;
        public static final int evvenia_base_dimen_83 = 2130903127;
        public static final int evvenia_base_dimen_84 = 2130903128;
        public static final int evvenia_base_dimen_85 = 2130903129;
        public static final int evvenia_base_dimen_86 = 2130903130;
        public static final int evvenia_base_dimen_87 = 2130903131;
        public static final int evvenia_base_dimen_88 = 2130903132;
        public static final int evvenia_base_dimen_89 = 2130903133;
        public static final int evvenia_base_dimen_9 = 2130903134;
        public static final int evvenia_base_dimen_90 = 2130903135;
        public static final int evvenia_base_dimen_91 = 2130903136;
        public static final int evvenia_base_dimen_92 = 2130903137;
        public static final int evvenia_base_dimen_93 = 2130903138;
        public static final int evvenia_base_dimen_94 = 2130903139;
        public static final int evvenia_base_dimen_95 = 2130903140;
        public static final int evvenia_base_dimen_96 = 2130903141;
        public static final int evvenia_base_dimen_97 = 2130903142;
        public static final int evvenia_base_dimen_98 = 2130903143;
        public static final int evvenia_base_dimen_99 = 2130903144;
        public static final int evvenia_base_font_10 = 2130903145;
        public static final int evvenia_base_font_11 = 2130903146;
        public static final int evvenia_base_font_12 = 2130903147;
        public static final int evvenia_base_font_13 = 2130903148;
        public static final int evvenia_base_font_14 = 2130903149;
        public static final int evvenia_base_font_15 = 2130903150;
        public static final int evvenia_base_font_16 = 2130903151;
        public static final int evvenia_base_font_39 = 2130903152;
        public static final int evvenia_base_font_9 = 2130903153;
    }

    public static final class drawable {
        public static final int evvenia_base_drawable_toast_bg = 2130968577;
        public static final int evvenia_base_image_dialog_camera = 2130968578;
        public static final int evvenia_base_image_dialog_photo = 2130968579;
        public static final int evvenia_base_image_web_back = 2130968580;
        public static final int evvenia_base_image_web_next_nor = 2130968581;
        public static final int evvenia_base_image_web_next_sel = 2130968582;
        public static final int evvenia_base_image_web_previous_nor = 2130968583;
        public static final int evvenia_base_image_web_previous_sel = 2130968584;
        public static final int evvenia_base_image_web_refresh = 2130968585;
        public static final int evvenia_base_loading_bg = 2130968586;
        public static final int evvenia_base_net_loading = 2130968587;
        public static final int evvenia_base_webview_load_fail = 2130968588;
    }

    public static final class id {
        public static final int evvenia_base_detail_tv = 2131034112;
        public static final int evvenia_base_id_image_camera = 2131034113;
        public static final int evvenia_base_id_image_photo = 2131034114;
        public static final int evvenia_base_id_image_web_back = 2131034115;
        public static final int evvenia_base_id_image_web_next = 2131034116;
        public static final int evvenia_base_id_image_web_previous = 2131034117;
        public static final int evvenia_base_id_image_web_refresh = 2131034118;
        public static final int evvenia_base_webview_retry_tv = 2131034119;
    }

    public static final class layout {
        public static final int evvenia_base_layout_dialog_bottommenu = 2131099648;
        public static final int evvenia_base_loading = 2131099649;
        public static final int evvenia_base_webview_bottom = 2131099650;
        public static final int evvenia_base_webview_load_fail = 2131099651;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int evvenia_base_check_support_tips = 2131230721;
        public static final int evvenia_base_request_failure = 2131230722;
        public static final int evvenia_base_string_alert_cancel = 2131230723;
        public static final int evvenia_base_string_alert_confirm = 2131230724;
        public static final int evvenia_base_string_logining = 2131230725;
        public static final int evvenia_base_string_paying = 2131230726;
        public static final int evvenia_base_string_please_sure_window_permission = 2131230727;
        public static final int evvenia_base_toast_no_camera_permission = 2131230728;
        public static final int evvenia_base_webview_alert_continue = 2131230729;
        public static final int evvenia_base_webview_alert_msg = 2131230730;
        public static final int evvenia_base_webview_data_cancel = 2131230731;
        public static final int evvenia_base_webview_data_loading = 2131230732;
        public static final int evvenia_base_webview_not_content_retry = 2131230733;
        public static final int evvenia_base_webview_not_content_server = 2131230734;
        public static final int evvenia_base_webview_ssl_error = 2131230735;
        public static final int giantlib_app_name = 2131230839;
    }

    public static final class style {
        public static final int evvenia_base_AppThemeNoAnimation = 2131296268;
        public static final int evvenia_base_loading_main_dialog = 2131296269;
        public static final int evvenia_base_main_dialog = 2131296270;
        public static final int evvenia_base_notAnimation = 2131296271;
    }

    public static final class xml {
        public static final int giantsdk_provider_paths = 2131361792;
    }
}
