package com.ralvaza.rzdq;

public final class R {
	
	public static final class xml {
		public static final int filepaths = 0x7f040000;
	}
	public static final class style {
		public static final int UnityThemeSelector = 0x7f050001;
		public static final int qk_game_style_loading = 0x7f050000;
		public static final int speed_recommend_isntall_style = 0x7f050a03;
	}
	public static final class string {
		public static final int app_name = 0x7f060000;
	}
	public static final class layout {
		public static final int float_window_big = 0x7f030a82;
		public static final int float_window_small = 0x7f030a83;
		public static final int qk_game_view_loading = 0x7f030000;
	}
	public static final class id {
		public static final int assistant_qpg_install = 0x7f070aa4;
		public static final int qk_img_loading = 0x7f070000;
		public static final int speed_cancel_rl = 0x7f070aa1;
		public static final int speed_qpg_layout = 0x7f070aa2;
		public static final int speed_qpg_led = 0x7f070aa7;
		public static final int speed_qpg_minus = 0x7f070aa6;
		public static final int speed_qpg_plus = 0x7f070aa5;
		public static final int speed_qpg_start = 0x7f070aa3;
		public static final int speed_small_float = 0x7f070aa8;
	}
	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int ic_launcher = 0x7f020001;
		public static final int qk_game_load01 = 0x7f020002;
		public static final int qk_game_load02 = 0x7f020003;
		public static final int qk_game_load03 = 0x7f020004;
		public static final int qk_game_load04 = 0x7f020005;
		public static final int qk_game_load05 = 0x7f020006;
		public static final int qk_game_load06 = 0x7f020007;
		public static final int qk_game_load07 = 0x7f020008;
		public static final int qk_game_load08 = 0x7f020009;
		public static final int qk_game_loadbg = 0x7f02000a;
		public static final int qk_game_loading = 0x7f02000b;
		public static final int speed_myassistant = 0x7f020a14;
		public static final int speed_qpg_minus = 0x7f020a15;
		public static final int speed_qpg_pause = 0x7f020a16;
		public static final int speed_qpg_play = 0x7f020a17;
		public static final int speed_qpg_plus = 0x7f020a18;
		public static final int speed_small_float = 0x7f020a19;
		public static final int unity_static_splash = 0x7f02000c;
	}
	public static final class attr {
	}
}
