/*
 * Color held as four float channels; toArgb scales each by 255, rounds, and packs alpha, red,
 * green and blue.
 */
package com.sellanor.horiforge.gfx.color;

public interface Col {
	float r(); float g(); float b(); float a();

	default int toArgb() {
		int a = Math.round(a() * 255f);
		int r = Math.round(r() * 255f);
		int g = Math.round(g() * 255f);
		int b = Math.round(b() * 255f);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
