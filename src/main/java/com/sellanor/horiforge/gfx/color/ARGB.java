/*
 * Packs and unpacks 32-bit colors with alpha in the top byte, then red, green and blue, each
 * 0..255. Channel setters replace one byte and keep the other three, taking either an int 0..255
 * or a float 0..1, clamped either way. The blends mul and screen work channel by channel, each
 * with an exact divide-by-255 form and a shift-based Fast form.
 */
package com.sellanor.horiforge.gfx.color;

public final class ARGB {
	public static final int black = 0xFF000000;
	/**
	 * black(100) is 100 << 24 = 0x64000000, so the number is an alpha out of 255, not a
	 * percentage.
	 */
	public static final int black100 = black(100);
	public static final int black50 = black(50);
	public static final int white = 0xFFFFFFFF;
	public static final int white50 = white(50);
	public static final int white100 = white(100);

	/**
	 * Throws so the class is never instantiated, even through reflection.
	 */
	private ARGB() {
		throw new UnsupportedOperationException("Util class");
	}

	/**
	 * Clamps alpha to 0..255 before shifting it into the top byte, so black(300) gives 0xFF000000;
	 * the RGB bytes stay zero.
	 */
	public static int black(int alpha) {
		if (alpha < 0) alpha = 0;
		else if (alpha > 255) alpha = 255;
		return alpha << 24;
	}

	/**
	 * Values above 255 are capped before the shift; the low 24 bits are always 0xFFFFFF.
	 */
	public static int white(int alpha) {
		if (alpha > 255) alpha = 255;
		return (alpha << 24) | 0xFFFFFF;
	}

	/**
	 * Alpha is shifted in unchecked, so it is expected in 0..255.
	 */
	public static int red(int alpha) {
		return (alpha << 24) | 0xFF0000;
	}

	/**
	 * Repeats one clamped level into all three channels with full alpha, so gray(128) is
	 * 0xFF808080.
	 */
	public static int gray(int white) {
		if (white < 0) white = 0;
		else if (white > 255) white = 255;
		return 0xFF_00_00_00 | (white << 16) | (white << 8) | white;
	}


	/**
	 * Rounds first, then saturates, so out-of-range floats never spill into the neighbouring byte.
	 */
	private static int clampToInt255(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	public static int setAlpha(int argb, float alpha) {
		// 0.5f becomes 127.5, which rounds to 128 (0x80).
		int a = clampToInt255(alpha * 255.0f);
		// The mask clears the old byte so the OR cannot mix old and new bits.
		return (argb & 0x00FFFFFF) | (a << 24);
	}

	public static int setRed(int argb, float red) {
		int r = clampToInt255(red * 255.0f);
		return (argb & 0xFF00FFFF) | (r << 16);
	}

	public static int setGreen(int argb, float green) {
		int g = clampToInt255(green * 255.0f);
		return (argb & 0xFFFF00FF) | (g << 8);
	}

	public static int setBlue(int argb, float blue) {
		int b = clampToInt255(blue * 255.0f);
		return (argb & 0xFFFFFF00) | b;
	}

	public static int setAlpha(int argb, int alpha) {
		int a = Math.max(0, Math.min(255, alpha));
		return (argb & 0x00FFFFFF) | (a << 24);
	}

	public static int setRed(int argb, int red) {
		int r = Math.max(0, Math.min(255, red));
		return (argb & 0xFF00FFFF) | (r << 16);
	}

	public static int setGreen(int argb, int green) {
		int g = Math.max(0, Math.min(255, green));
		return (argb & 0xFFFF00FF) | (g << 8);
	}

	public static int setBlue(int argb, int blue) {
		int b = Math.max(0, Math.min(255, blue));
		return (argb & 0xFFFFFF00) | b;
	}

	/**
	 * The signed shift sign-extends, but the 0xFF mask drops that: 0xFF000000 >> 24 is -1, and -1
	 * & 0xFF is 255.
	 */
	public static int getAlphaInt(int argb) {
		return (argb >> 24) & 0xFF;
	}

	public static int getRedInt(int argb) {
		return (argb >> 16) & 0xFF;
	}

	public static int getGreenInt(int argb) {
		return (argb >> 8) & 0xFF;
	}

	public static int getBlueInt(int argb) {
		return argb & 0xFF;
	}

	/**
	 * Divides by 255, so 255 maps to exactly 1.0.
	 */
	public static float getAlphaFloat(int argb) {
		return getAlphaInt(argb) / 255.0f;
	}

	public static float getRedFloat(int argb) {
		return getRedInt(argb) / 255.0f;
	}

	public static float getGreenFloat(int argb) {
		return getGreenInt(argb) / 255.0f;
	}

	public static float getBlueFloat(int argb) {
		return getBlueInt(argb) / 255.0f;
	}

	/**
	 * Multiplies channels as fractions of 255 with rounding, (x*y + 127) / 255: 255*255 gives 255,
	 * and 128*128 gives 16511 / 255 = 64. The unsigned shift leaves alpha in 0..255 without a
	 * mask.
	 */
	public static int mul(int color1, int color2) {
		int a1 = color1 >>> 24;
		int r1 = (color1 >>> 16) & 0xFF;
		int g1 = (color1 >>> 8) & 0xFF;
		int b1 = color1 & 0xFF;

		int a2 = color2 >>> 24;
		int r2 = (color2 >>> 16) & 0xFF;
		int g2 = (color2 >>> 8) & 0xFF;
		int b2 = color2 & 0xFF;

		int a = (a1 * a2 + 127) / 255;
		int r = (r1 * r2 + 127) / 255;
		int g = (g1 * g2 + 127) / 255;
		int b = (b1 * b2 + 127) / 255;

		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public static int mulFast(int color1, int color2) {
		int a1 = color1 >>> 24;
		int r1 = (color1 >>> 16) & 0xFF;
		int g1 = (color1 >>> 8) & 0xFF;
		int b1 = color1 & 0xFF;

		int a2 = color2 >>> 24;
		int r2 = (color2 >>> 16) & 0xFF;
		int g2 = (color2 >>> 8) & 0xFF;
		int b2 = color2 & 0xFF;

		// Approximates division by 255 with shifts, where t = x*y + 128 and the result is (t + (t
		// >>> 8)) >>> 8. For 255*255, t = 65153 and (65153 + 254) >>> 8 = 255; for 128*128 this
		// gives 64, as mul does.
		int a = (a1 * a2 + 128 + ((a1 * a2 + 128) >>> 8)) >>> 8;
		int r = (r1 * r2 + 128 + ((r1 * r2 + 128) >>> 8)) >>> 8;
		int g = (g1 * g2 + 128 + ((g1 * g2 + 128) >>> 8)) >>> 8;
		int b = (b1 * b2 + 128 + ((b1 * b2 + 128) >>> 8)) >>> 8;

		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Inverts the color channels, multiplies them and inverts back, so the result is never darker
	 * than either input: 128 and 128 give 255 - 16256/255 = 192. Alpha is multiplied as in mul.
	 */
	public static int screen(int color1, int color2) {
		int a1 = color1 >>> 24;
		int r1 = (color1 >>> 16) & 0xFF;
		int g1 = (color1 >>> 8) & 0xFF;
		int b1 = color1 & 0xFF;

		int a2 = color2 >>> 24;
		int r2 = (color2 >>> 16) & 0xFF;
		int g2 = (color2 >>> 8) & 0xFF;
		int b2 = color2 & 0xFF;

		int a = (a1 * a2 + 127) / 255;
		int r = 255 - ((255 - r1) * (255 - r2) + 127) / 255;
		int g = 255 - ((255 - g1) * (255 - g2) + 127) / 255;
		int b = 255 - ((255 - b1) * (255 - b2) + 127) / 255;

		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	public static int screenFast(int color1, int color2) {
		int a1 = color1 >>> 24;
		int r1 = (color1 >>> 16) & 0xFF;
		int g1 = (color1 >>> 8) & 0xFF;
		int b1 = color1 & 0xFF;

		int a2 = color2 >>> 24;
		int r2 = (color2 >>> 16) & 0xFF;
		int g2 = (color2 >>> 8) & 0xFF;
		int b2 = color2 & 0xFF;

		int alpha = (a1 * a2 + 128 + ((a1 * a2 + 128) >>> 8)) >>> 8;
		// Same inverted product as screen, divided by 255 with the shift approximation used in
		// mulFast.
		int r = 255 - (((255 - r1) * (255 - r2) + 128 + (((255 - r1) * (255 - r2) + 128) >>> 8)) >>> 8);
		int g = 255 - (((255 - g1) * (255 - g2) + 128 + (((255 - g1) * (255 - g2) + 128) >>> 8)) >>> 8);
		int b = 255 - (((255 - b1) * (255 - b2) + 128 + (((255 - b1) * (255 - b2) + 128) >>> 8)) >>> 8);

		return (alpha << 24) | (r << 16) | (g << 8) | b;
	}

}
