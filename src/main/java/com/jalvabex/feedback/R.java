package com.jalvabex.feedback;

/** Resource IDs referenced by the feedback module. */
public final class R {

    private R() {
    }

    public static final class string {

        public static final int user_feedback_select_img_btn_text = 2131952978;
        public static final int user_feedback_contact_title = 2131952970;
        public static final int user_feedback_contact_edittext_hint = 2131952969;
        public static final int user_feedback_question_describe_title = 2131952977;
        public static final int user_feedback_question_describe_edittext_hint = 2131952976;
        public static final int user_feedback_submit = 2131952979;
        public static final int user_feedback_upload_img_title = 2131952983;
        public static final int user_feedback_title = 2131952982;
        public static final int user_feedback_edittext_process_limit = 2131952971;
        public static final int user_feedback_success_dialog_title = 2131952981;
        public static final int user_feedback_success_dialog_content = 2131952980;
        public static final int user_feedback_failed_dialog_content = 2131952972;
        public static final int user_feedback_failed_dialog_submit = 2131952973;
        public static final int user_feedback_failed_dialog_title = 2131952974;
        public static final int user_feedback_permissions_rationale = 2131952975;

        private string() {
        }
    }

    public static final class id {
        public static final int status_bar = 2131429198;
        public static final int header_bg = 2131427788;
        public static final int iv_back = 2131427851;
        public static final int upload_img_title = 2131429558;
        public static final int contact_title = 2131427580;
        public static final int describe_title = 2131427630;

        public static final int btn_select_img = 2131427508;
        public static final int iv_upload_img = 2131427954;
        public static final int iv_img = 2131427898;

        public static final int iv_del = 2131427877;

        public static final int tv_title = 2131429535;

        public static final int tv_text = 2131429529;
        public static final int tv_content = 2131429383;
        public static final int btn_resubmit = 2131427505;
        public static final int rv_img = 2131429027;

        public static final int et_describe = 2131427701;
        public static final int et_contact = 2131427700;
        public static final int tv_describe_process = 2131429392;
        public static final int tv_upload_img_process = 2131429546;
        public static final int btn_submit = 2131427509;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_feedback_success = 2131624077;
        public static final int dialog_feedback_failed = 2131624076;

        public static final int activity_user_feedback = 2131624014;

        public static final int item_user_feedback_select_img = 2131624268;
        public static final int item_user_feedback_img = 2131624267;

        private layout() {
        }
    }

    public static final class color {
        public static final int auxiliary_grey = 2131099715;
        public static final int white = 2131100403;
        public static final int auxiliary_red = 2131099719;
        public static final int black = 2131099733;
        public static final int feedback_background = 2131099825;
        public static final int feedback_head = 2131099826;
        public static final int feedback_theme_blue = 2131099828;
        public static final int feedback_title = 2131099829;
        public static final int auxiliary_gray = 2131099711;
        public static final int auxiliary_black = 2131099708;

        public static final int ripple = 2131100339;

        public static final int feedback_accent = 2131099824;
        public static final int auxiliary_light_gray = 2131099717;

        public static final int color_user_feedback_edit_limit = 2131099762;
        public static final int feedback_head_line = 2131099827;

        private color() {
        }
    }

    public static final class drawable {

        public static final int bg_user_feedback_dialog = 2131230929;
        public static final int ic_error = 2131231133;
        public static final int ic_done = 2131231122;
        public static final int bg_user_feedback_dialog_resubmit = 2131230930;

        public static final int ic_icon_photo_add = 2131231161;
        public static final int ic_del_add = 2131231112;

        public static final int ic_arrow = 2131231030;
        public static final int bg_user_feedback_edit_ripple = 2131230932;
        public static final int bg_user_feedback_edit = 2131230931;

        public static final int selector_user_feedback_submit = 2131231870;


        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int img_bookshelf_top_bg_min = 2131755036;

        private mipmap() {
        }
    }

    public static final class style {
        private style() {
        }

        public static final int MinorTextAppearance = 2132017450;

        public static final int MinorText14Appearance = 2132017446;

        public static final int TitleTextAppearance = 2132017824;

        public static final int TitleText16Appearance = 2132017821;

        public static final int ActivityStyle = 2132017160;

        public static final int ContentTextAppearance = 2132017422;

        public static final int ContentText14Appearance = 2132017417;
    }
}
