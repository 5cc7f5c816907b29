package com.seldevex.ads;

public final class R {
	public static final class id{
		public static final int inter_main_image = 0x7f0a00bf;
		public static final int inter_btn_close = 0x7f0a00c0;
	}
	public static final class layout{
		public static final int layout_interstitial_view = 0x7f030030;
	}
	public static final class drawable{
		public static final int default_close = 0x7f020092;
	}
	public static final class string{
		public static final int app_name = 0x7f050053;
	}
}
