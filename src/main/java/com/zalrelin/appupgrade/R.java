package com.zalrelin.appupgrade;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int transparent;
        public static final int transparent_99000000;

        private color() {
        }

        static {
            transparent = 2131100378;
            transparent_99000000 = 2131100384;
        }
    }

    public static final class drawable {
        public static final int app_upgrade_awaken_bg = 2131230811;
        public static final int app_upgrade_dialog_bg = 2131230812;
        public static final int app_upgrade_dialog_btn_blue = 2131230813;
        public static final int app_upgrade_dialog_btn_green = 2131230814;
        public static final int app_upgrade_dialog_btn_write = 2131230815;
        public static final int app_upgrade_dialog_btn_yellow = 2131230816;

        private drawable() {
        }
    }

    public static final class id {
        public static final int empty = 2131427692;
        public static final int iv_bg = 2131427853;
        public static final int iv_bg_img = 2131427854;
        public static final int iv_bg_img_r = 2131427855;
        public static final int iv_book = 2131427856;
        public static final int ly_bg = 2131428527;
        public static final int tv_cancel;
        public static final int tv_commit;
        public static final int tv_content;
        public static final int tv_content_hint = 2131429384;
        public static final int tv_downloading;
        public static final int tv_size;
        public static final int tv_time;
        public static final int tv_title;
        public static final int tv_version;

        private id() {
        }

        static {
            tv_cancel = 2131429370;
            tv_commit = 2131429381;
            tv_content = 2131429383;
            tv_downloading = 2131429397;
            tv_size = 2131429515;
            tv_time = 2131429531;
            tv_title = 2131429535;
            tv_version = 2131429550;
        }
    }

    public static final class layout {
        public static final int activity_awaken;
        public static final int dialog_download_msg;
        public static final int dialog_downloading;

        private layout() {
        }

        static {
            activity_awaken = 2131623970;
            dialog_download_msg = 2131624073;
            dialog_downloading = 2131624074;
        }
    }

    public static final class mipmap {
        public static final int app_upgrade_awaken_top_img_of_bg = 2131755010;
        public static final int app_upgrade_corner_img_of_bg = 2131755011;
        public static final int app_upgrade_top_img_of_bg = 2131755012;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_upgrade_default_content_hint = 2131951703;
        public static final int app_upgrade_default_title;
        public static final int app_upgrade_size;
        public static final int app_upgrade_time = 2131951706;
        public static final int app_upgrade_tv_awaken = 2131951707;
        public static final int app_upgrade_tv_next_time = 2131951708;
        public static final int app_upgrade_tv_update = 2131951709;
        public static final int app_upgrade_version;

        private string() {
        }

        static {
            app_upgrade_default_title = 2131951704;
            app_upgrade_size = 2131951705;
            app_upgrade_version = 2131951710;
        }
    }

    public static final class style {
        public static final int Awaken_Dialog = 2132017182;

        private style() {
        }
    }
}
