package com.galtara.bxcg;

/**
 * Wrapper class for accessing project resources.
 */
public final class R {
    private R() {}

    /**
     * Drawable resources.
     */
    public static final class drawable {
        private drawable() {}

        public static int bg_tips = 2131165358;
        public static int clock = 2131165369;
        public static int red = 2131165661;
        public static int rounded_bg = 2131165664;
        public static int spts = 2131165689;
        public static int spts_nine = 2131165690;
    }

    /**
     * Raw resources.
     */
    public static final class raw {
        private raw() {}

        public static int sdk_config = 2131689474;
    }

    /**
     * String resources.
     */
    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
        public static int bugly_id = 2131755040;
        public static int wx_app_id = 2131755224;
    }

    /**
     * Mipmap resources.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    /**
     * Layout resources.
     */
    public static final class layout {
        private layout() {}

        public static int dialog_loading = 2131427375;
        public static int tips = 2131427639;
        public static int tips_alt = 2131427640;
        public static int tips_glide = 2131427641;
        public static int tips_shape = 2131427642;
    }

    /**
     * ID resources.
     */
    public static final class id {
        private id() {}

        public static int background_image = 2131230806;
        public static int rl_reward_tip = 2131231737;
        public static int tv_get_reward = 2131232008;
        public static int tv_watch_video = 2131232016;
    }
}
