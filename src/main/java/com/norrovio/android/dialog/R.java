package com.norrovio.android.dialog;

public final class R {
    public static final class attr {
    
        public static final int checkedTextMark=0x7f01004b;
        public static final int numberPickerDecrementButton=0x7f0100d7;
        public static final int numberPickerIncrementButton=0x7f0100d8;
        public static final int dialogBackground=0x7f010072;
        public static final int dialogDisabledTextColor=0x7f010073;
        public static final int dialogEditTextColor=0x7f010074;
        
    }
    public static final class drawable {
    
        public static final int brn_radio=0x7f08006e;
        public static final int brn_radio_active=0x7f08006f;

        public static final int btn_check_off_disable_focused_holo_dark = 0x7f080070;
        public static final int btn_check_off_disable_focused_holo_light = 0x7f080071;
        public static final int btn_check_off_disable_holo_dark = 0x7f080072;
        public static final int btn_check_off_disable_holo_light = 0x7f080073;
        public static final int btn_check_off_disabled_focused_holo_dark = 0x7f080074;
        public static final int btn_check_off_disabled_focused_holo_light = 0x7f080075;
        public static final int btn_check_off_disabled_holo_dark = 0x7f080076;
        public static final int btn_check_off_disabled_holo_light = 0x7f080077;
        public static final int btn_check_off_focused_holo_dark = 0x7f080078;
        public static final int btn_check_off_focused_holo_light = 0x7f080079;
        public static final int btn_check_off_holo_dark = 0x7f08007a;
        public static final int btn_check_off_holo_light = 0x7f08007b;
        public static final int btn_check_off_normal_holo_dark = 0x7f08007c;
        public static final int btn_check_off_normal_holo_light = 0x7f08007d;
        public static final int btn_check_off_pressed_holo_dark = 0x7f08007e;
        public static final int btn_check_off_pressed_holo_light = 0x7f08007f;
        public static final int btn_check_on_disable_focused_holo_light = 0x7f080080;
        public static final int btn_check_on_disable_holo_dark = 0x7f080081;
        public static final int btn_check_on_disable_holo_light = 0x7f080082;
        public static final int btn_check_on_disabled_focused_holo_dark = 0x7f080083;
        public static final int btn_check_on_disabled_focused_holo_light = 0x7f080084;
        public static final int btn_check_on_disabled_holo_dark = 0x7f080085;
        public static final int btn_check_on_disabled_holo_light = 0x7f080086;
        public static final int btn_check_on_focused_holo_dark = 0x7f080087;
        public static final int btn_check_on_focused_holo_light = 0x7f080088;
        public static final int btn_check_on_holo_dark = 0x7f080089;
        public static final int btn_check_on_holo_light = 0x7f08008a;
        public static final int btn_check_on_pressed_holo_dark = 0x7f08008b;
        public static final int btn_check_on_pressed_holo_light = 0x7f08008c;
        public static final int btn_checkbox_holo_dark = 0x7f08008d;
        public static final int btn_checkbox_holo_light = 0x7f08008e;
        public static final int btn_radio = 0x7f08008f;
        public static final int btn_radio_active = 0x7f080090;
        public static final int btn_radio_holo_dark = 0x7f080091;
        public static final int btn_radio_holo_light = 0x7f080092;
        public static final int btn_radio_off_disabled_focused_holo_dark = 0x7f080093;
        public static final int btn_radio_off_disabled_focused_holo_light = 0x7f080094;
        public static final int btn_radio_off_disabled_holo_dark = 0x7f080095;
        public static final int btn_radio_off_disabled_holo_light = 0x7f080096;
        public static final int btn_radio_off_focused_holo_dark = 0x7f080097;
        public static final int btn_radio_off_focused_holo_light = 0x7f080098;
        public static final int btn_radio_off_holo = 0x7f080099;
        public static final int btn_radio_off_holo_dark = 0x7f08009a;
        public static final int btn_radio_off_holo_light = 0x7f08009b;
        public static final int btn_radio_off_pressed_holo_dark = 0x7f08009c;
        public static final int btn_radio_off_pressed_holo_light = 0x7f08009d;
        public static final int btn_radio_on_disabled_focused_holo_dark = 0x7f08009e;
        public static final int btn_radio_on_disabled_focused_holo_light = 0x7f08009f;
        public static final int btn_radio_on_disabled_holo_dark = 0x7f0800a0;
        public static final int btn_radio_on_disabled_holo_light = 0x7f0800a1;
        public static final int btn_radio_on_focused_holo_dark = 0x7f0800a2;
        public static final int btn_radio_on_focused_holo_light = 0x7f0800a3;
        public static final int btn_radio_on_holo = 0x7f0800a4;
        public static final int btn_radio_on_holo_dark = 0x7f0800a5;
        public static final int btn_radio_on_holo_light = 0x7f0800a6;
        public static final int btn_radio_on_pressed_holo_dark = 0x7f0800a7;
        public static final int btn_radio_on_pressed_holo_light = 0x7f0800a8;

        public static final int ic_ab_back_holo_dark = 0x7f0800c8;
        public static final int ic_ab_back_holo_light = 0x7f0800c9;
        public static final int numberpicker_down_btn_holo_dark = 0x7f080120;
        public static final int numberpicker_down_btn_holo_light = 0x7f080121;
        public static final int numberpicker_down_disabled_focused_holo_dark = 0x7f080122;
        public static final int numberpicker_down_disabled_focused_holo_light = 0x7f080123;
        public static final int numberpicker_down_disabled_holo_dark = 0x7f080124;
        public static final int numberpicker_down_disabled_holo_light = 0x7f080125;
        public static final int numberpicker_down_focused_holo_dark = 0x7f080126;
        public static final int numberpicker_down_focused_holo_light = 0x7f080127;
        public static final int numberpicker_down_longpressed_holo_dark = 0x7f080128;
        public static final int numberpicker_down_longpressed_holo_light = 0x7f080129;
        public static final int numberpicker_down_normal_holo_dark = 0x7f08012a;
        public static final int numberpicker_down_normal_holo_light = 0x7f08012b;
        public static final int numberpicker_down_pressed_holo_dark = 0x7f08012c;
        public static final int numberpicker_down_pressed_holo_light = 0x7f08012d;
        public static final int numberpicker_selection_divider = 0x7f08012e;
        public static final int numberpicker_up_btn_holo_dark = 0x7f08012f;
        public static final int numberpicker_up_btn_holo_light = 0x7f080130;
        public static final int numberpicker_up_disabled_focused_holo_dark = 0x7f080131;
        public static final int numberpicker_up_disabled_focused_holo_light = 0x7f080132;
        public static final int numberpicker_up_disabled_holo_dark = 0x7f080133;
        public static final int numberpicker_up_disabled_holo_light = 0x7f080134;
        public static final int numberpicker_up_focused_holo_dark = 0x7f080135;
        public static final int numberpicker_up_focused_holo_light = 0x7f080136;
        public static final int numberpicker_up_longpressed_holo_dark = 0x7f080137;
        public static final int numberpicker_up_longpressed_holo_light = 0x7f080138;
        public static final int numberpicker_up_normal_holo_dark = 0x7f080139;
        public static final int numberpicker_up_normal_holo_light = 0x7f08013a;
        public static final int numberpicker_up_pressed_holo_dark = 0x7f08013b;
        public static final int numberpicker_up_pressed_holo_light = 0x7f08013c;

        public static final int outline_imageview = 0x7f08013d;
        public static final int spinner_inner_holo = 0x7f080148;
        public static final int spinner_outer_holo = 0x7f080149;
        
    }
    public static final class string {
    
        public static final int app_name=0x7f0f0026;
        public static final int cancel=0x7f0f0033;
        public static final int dialog_library_version=0x7f0f0069;
        public static final int ok=0x7f0f00bf;
        public static final int placeholder=0x7f0f00ca;
        public static final int progress_dialog_please_wait=0x7f0f00d1;
        public static final int progress_dialog_text=0x7f0f00d2;
        public static final int progress_dialog_title=0x7f0f00d3;
        public static final int title=0x7f0f0144;
        
    }
    public static final class color {
    
        public static final int percentage_progress_bar_grey=0x7f06007e;
        public static final int holo_blue=0x7f060064;
        public static final int holo_blue_transparent=0x7f060065;
        public static final int dialog_text_dark=0x7f06004e;
        public static final int dialog_text_dark_grey=0x7f06004f;
        public static final int dialog_text_grey=0x7f060050;
        public static final int dialog_text_halfdark_grey=0x7f060051;
        public static final int dialog_text_light=0x7f060052;
        public static final int dialog_background_dark=0x7f06004c;
        public static final int dialog_background_light=0x7f06004d;
        public static final int list_divider_dark=0x7f060066;
        public static final int list_divider_light=0x7f060067;
        
    }
    public static final class style {
    
        public static final int Custom_Theme_Dialog=0x7f1000a3;
        public static final int Custom_Theme_Dialog_Holo=0x7f1000a4;
        public static final int Custom_Theme_Dialog_Holo_Light=0x7f1000a5;
        public static final int Custom_Theme_Dialog_Light=0x7f1000a6;
        
    }
    public static final class id {
    
        public static final int botDivider = 0x7f09001e;
        public static final int bottomDivider = 0x7f090020;

        public static final int buttonDivider = 0x7f090022;

        public static final int checkable_text = 0x7f09002a;
        public static final int dayPicker = 0x7f09003e;
        public static final int decrement_button = 0x7f090040;
        public static final int headline = 0x7f09008c;
        public static final int image = 0x7f0900a2;
        public static final int imageDivider = 0x7f0900a3;
        public static final int image_view = 0x7f0900ab;
        public static final int increment_button = 0x7f0900ad;
        public static final int indicator = 0x7f0900ae;
        public static final int indicator2 = 0x7f0900af;
        public static final int list = 0x7f0900da;
        public static final int monthPicker = 0x7f090106;
        public static final int negativeButton = 0x7f090109;
        public static final int number1Picker = 0x7f09011b;
        public static final int number2Picker = 0x7f09011c;
        public static final int number_scroll_view = 0x7f09011d;
        public static final int positiveButton = 0x7f09012a;
        public static final int progress = 0x7f09012b;
        public static final int progressBar = 0x7f09012c;
        public static final int progressBarBackground = 0x7f09012e;
        public static final int progressText = 0x7f09012f;
        public static final int tableLayout1 = 0x7f090179;
        public static final int tableRowItemText = 0x7f090184;
        public static final int text = 0x7f090185;
        public static final int textview = 0x7f090190;
        public static final int topDivider = 0x7f0901a9;
        public static final int webview = 0x7f090200;
        public static final int yearPicker = 0x7f090204;
        
        public static final int linearLayout1=0x7f0900d4;
        public static final int linearLayout2=0x7f0900d5;
        public static final int linearLayout3=0x7f0900d6;
        
        public static final int relativeLayout1=0x7f090139;
        public static final int relativeLayout2=0x7f09013a;
        
        public static final int scrollView1=0x7f09014c;
    }
    public static final class layout {
    
        public static final int alert_dialog=0x7f0b001e;
        public static final int checkable_alert_dialog=0x7f0b0021;
        public static final int date_picker_dialog=0x7f0b0027;
        public static final int dual_number_picker_dialog=0x7f0b0037;
        public static final int fragment_progress_dialog=0x7f0b004a;
        public static final int image_dialog=0x7f0b004f;
        public static final int list_dialog=0x7f0b0058;
        public static final int list_dialog_item=0x7f0b0059;
        public static final int list_header=0x7f0b005a;
        public static final int list_layout=0x7f0b005b;
        public static final int multiple_choice_dialog=0x7f0b005d;
        public static final int multiple_choice_dialog_item=0x7f0b005e;
        public static final int number_picker=0x7f0b0074;
        public static final int number_picker_item=0x7f0b0075;
        public static final int percentage_progress_dialog=0x7f0b0078;
        public static final int progress_dialog=0x7f0b0079;
        public static final int single_choice_dialog=0x7f0b0087;
        public static final int single_choice_dialog_item=0x7f0b0088;
        public static final int table_layout_divider=0x7f0b008f;
        public static final int webview_dialog=0x7f0b009a;
        
    }
    public static final class anim {
    
        public static final int indicator_animation = 0x7f040016;
        public static final int indicator_two_animation = 0x7f040017;

    }
}
