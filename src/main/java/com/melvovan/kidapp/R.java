package com.melvovan.kidapp;

public final class R {
    public static final class attr {
    }
    public static final class id {
        public static final int ll = 2131099649;
        public static final int my_login = 2131099648;
        public static final int et = 2131099650;
        public static final int my_pay = 2131099651;
        public static final int login_out = 2131099652;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class mipmap {
        public static final int app_icon = 2130837504;
        public static final int app_icon_round = 2130837505;
    }

    public static final class string {
        public static final int AUTH_REQUIRE_TITLE = 2130968576;
        public static final int CHOOSE_IMAGE = 2130968577;
        public static final int DOWNLOAD_STARTED = 2130968578;
        public static final int EXTERNAL_WRITE_PERMISSION_LACK = 2130968579;
        public static final int INVALID_URL = 2130968580;
        public static final int LOADING = 2130968581;
        public static final int PASSWORD = 2130968582;
        public static final int SAVE_IMAGE = 2130968583;
        public static final int USERNAME = 2130968584;
        public static final int app_name = 2130968585;
        public static final int game_view_content_description = 2130968586;
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131034113;
        public static final int UnityThemeSelector = 2131034112;
        public static final int UnityThemeSelector_Translucent = 2131034114;
    }
}
