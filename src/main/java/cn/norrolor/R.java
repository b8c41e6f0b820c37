package cn.norrolor;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int blue_100 = 2131034146;
        public static int blue_50 = 2131034147;
        public static int blue_500 = 2131034148;
        public static int blue_600 = 2131034149;
        public static int blue_700 = 2131034150;
        public static int ink_400 = 2131034171;
        public static int ink_600 = 2131034172;
        public static int ink_900 = 2131034173;
        public static int line = 2131034174;
        public static int purple_500 = 2131034197;
        public static int purple_700 = 2131034198;
        public static int success = 2131034205;
        public static int surface = 2131034206;
        public static int warning = 2131034215;
        public static int white = 2131034216;
        private color() {}
    }

    public static final class drawable {
        public static int bg_app_gradient = 2131165264;
        public static int bg_badge = 2131165265;
        public static int bg_card = 2131165266;
        public static int bg_input = 2131165267;
        public static int bg_login_gradient = 2131165268;
        public static int bg_photo_tile = 2131165269;
        public static int bg_primary_button = 2131165270;
        public static int bg_secondary_button = 2131165271;
        public static int bg_status = 2131165272;
        public static int ic_launcher_background = 2131165287;
        public static int ic_launcher_foreground = 2131165288;
        public static int ic_lp_album = 2131165289;
        public static int ic_lp_calendar = 2131165290;
        public static int ic_lp_camera = 2131165291;
        public static int ic_lp_clean = 2131165292;
        public static int ic_lp_desktop = 2131165293;
        public static int ic_lp_document = 2131165294;
        public static int ic_lp_edit = 2131165295;
        public static int ic_lp_image = 2131165296;
        public static int ic_lp_logout = 2131165297;
        public static int ic_lp_message = 2131165298;
        public static int ic_lp_more = 2131165299;
        public static int ic_lp_order = 2131165300;
        public static int ic_lp_phone = 2131165301;
        public static int ic_lp_qr = 2131165302;
        public static int ic_lp_refresh = 2131165303;
        public static int ic_lp_search = 2131165304;
        public static int ic_lp_service = 2131165305;
        public static int ic_lp_sparkle = 2131165306;
        public static int ic_lp_star = 2131165307;
        public static int ic_lp_stats = 2131165308;
        public static int ic_lp_upload = 2131165309;
        public static int ic_lp_user = 2131165310;
        public static int ic_lp_wallet = 2131165311;
        public static int ic_wechat_qr = 2131165312;
        public static int privacy_agreement = 2131165325;
        public static int user_agreement = 2131165329;
        private drawable() {}
    }

    public static final class id {
        public static int btnClose = 2131230785;
        public static int btnLogin = 2131230786;
        public static int checkBox = 2131230789;
        public static int chooseDirBtn = 2131230792;
        public static int etCode = 2131230805;
        public static int imageView = 2131230818;
        public static int openCameraBtn = 2131230838;
        public static int photoIv = 2131230840;
        public static int previewIv = 2131230842;
        public static int recyclerView = 2131230846;
        public static int selectAllCb = 2131230864;
        public static int statusText = 2131230876;
        public static int tvCurrentActivityId = 2131230903;
        public static int uploadAllBtn = 2131230907;
        public static int uploadSelectedBtn = 2131230908;
        public static int uploadTodayBtn = 2131230909;
        private id() {}
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int dialog_image_preview = 2131427359;
        public static int item_photo = 2131427360;
        public static int item_photo_uri = 2131427361;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131558428;
        private string() {}
    }

    public static final class style {
        public static int Theme_OTGCameraReaderApp = 2131624202;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int device_filter = 2131755010;
        private xml() {}
    }
}
