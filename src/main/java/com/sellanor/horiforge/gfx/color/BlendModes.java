package com.sellanor.horiforge.gfx.color;

public final class BlendModes {
	private BlendModes() {
		throw new UnsupportedOperationException("Util class");
	}

	/**
	 * The source replaces the destination.
	 */
	public static final BlendFunction insert = (src, dst) -> src;
	/**
	 * The source is drawn over the destination by its alpha.
	 */
	public static final BlendFunction normal = BlendModes::fastBlendNormal;

	/**
	 * Source-over for straight (not premultiplied) ARGB. Alpha combines as
	 * as + ad * (255 - as) / 255, and each channel is the alpha-weighted mean of both.
	 */
	public static int fastBlendNormal(int src, int dst) {
		int as = src >>> 24;
		if (as == 0xFF) return src;
		if (as == 0) return dst;
		int ad = (dst >>> 24) * (255 - as) / 255;
		int a = as + ad;

		int r = (((src >> 16) & 0xFF) * as + ((dst >> 16) & 0xFF) * ad) / a;
		int g = (((src >> 8) & 0xFF) * as + ((dst >> 8) & 0xFF) * ad) / a;
		int b = ((src & 0xFF) * as + (dst & 0xFF) * ad) / a;

		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
