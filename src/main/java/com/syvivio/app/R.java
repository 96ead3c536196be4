package com.syvivio.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f040002;
        public static int syvivio_bg = 0x7f040017;
        public static int syvivio_purple = 0x7f040018;
        public static int white = 0x7f040020;
    }

    public static final class dimen {
        private dimen() {}

        public static int exo_styled_progress_bar_height = 0x7f050024;
        public static int exo_styled_progress_dragged_thumb_size = 0x7f050025;
        public static int exo_styled_progress_enabled_thumb_size = 0x7f050026;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f06006d;
        public static int ic_launcher_foreground = 0x7f06006e;
        public static int ic_live_audio = 0x7f06006f;
        public static int ic_live_favorite = 0x7f060070;
        public static int ic_live_favorite_outline = 0x7f060071;
        public static int ic_live_list = 0x7f060072;
        public static int ic_live_next = 0x7f060073;
        public static int ic_live_pause = 0x7f060074;
        public static int ic_live_play = 0x7f060075;
        public static int ic_live_previous = 0x7f060076;
        public static int ic_live_subtitles = 0x7f060077;
        public static int ic_nx_add = 0x7f060078;
        public static int ic_nx_back = 0x7f060079;
        public static int ic_nx_brightness = 0x7f06007a;
        public static int ic_nx_cc = 0x7f06007b;
        public static int ic_nx_check = 0x7f06007c;
        public static int ic_nx_episodes = 0x7f06007d;
        public static int ic_nx_fit = 0x7f06007e;
        public static int ic_nx_forward10 = 0x7f06007f;
        public static int ic_nx_lock = 0x7f060080;
        public static int ic_nx_next = 0x7f060081;
        public static int ic_nx_pip = 0x7f060082;
        public static int ic_nx_play = 0x7f060083;
        public static int ic_nx_replay10 = 0x7f060084;
        public static int ic_nx_settings = 0x7f060085;
        public static int ic_nx_share = 0x7f060086;
        public static int ic_nx_speed = 0x7f060087;
        public static int ic_nx_star = 0x7f060088;
        public static int ic_nx_timer = 0x7f060089;
        public static int ic_nx_trailer = 0x7f06008a;
        public static int ic_nx_volume = 0x7f06008b;
        public static int nex_player_button_bg = 0x7f06008c;
        public static int nex_space_home = 0x7f06008d;
        public static int nex_space_login = 0x7f06008e;
        public static int nex_space_profile = 0x7f06008f;
        public static int nex_space_splash = 0x7f060090;
        public static int nx_chip_bg = 0x7f06009e;
        public static int nx_icon_bg = 0x7f06009f;
        public static int nx_pill_bg = 0x7f0600a0;
        public static int nx_pill_purple_bg = 0x7f0600a1;
        public static int nx_play_bg = 0x7f0600a2;
        public static int nx_shade_bottom = 0x7f0600a3;
        public static int nx_shade_top = 0x7f0600a4;
        public static int nx_skip_bg = 0x7f0600a5;
        public static int tv_banner = 0x7f0600a6;
    }

    public static final class id {
        private id() {}

        public static int nx_actions = 0x7f080090;
        public static int nx_back = 0x7f080091;
        public static int nx_bottom = 0x7f080092;
        public static int nx_cc = 0x7f080093;
        public static int nx_center = 0x7f080094;
        public static int nx_episodes = 0x7f080095;
        public static int nx_ffwd = 0x7f080096;
        public static int nx_fit = 0x7f080097;
        public static int nx_lock = 0x7f080098;
        public static int nx_next = 0x7f080099;
        public static int nx_pip = 0x7f08009a;
        public static int nx_player_view = 0x7f08009b;
        public static int nx_quality = 0x7f08009c;
        public static int nx_rew = 0x7f08009d;
        public static int nx_settings = 0x7f08009e;
        public static int nx_sleep = 0x7f08009f;
        public static int nx_speed = 0x7f0800a0;
        public static int nx_subtitle = 0x7f0800a1;
        public static int nx_time_left = 0x7f0800a2;
        public static int nx_title = 0x7f0800a3;
        public static int nx_top = 0x7f0800a4;
    }

    public static final class layout {
        private layout() {}

        public static int nx_player_controls = 0x7f0a001c;
        public static int nx_player_view = 0x7f0a001d;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0b0000;
    }

    public static final class raw {
        private raw() {}

        public static int nex_intro = 0x7f0d0000;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e0001;
    }

    public static final class style {
        private style() {}

        public static int ExoStyledControls_Button = 0x7f0f000c;
        public static int NxPill = 0x7f0f0025;
        public static int Theme_SyviVio = 0x7f0f0030;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;
        public static int network_security_config = 0x7f110002;
        public static int update_paths = 0x7f110003;
    }
}
