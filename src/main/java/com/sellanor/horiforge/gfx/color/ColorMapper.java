/*
 * Maps one packed color to another; NONE returns its input and mul tints by ARGB.mul.
 */
package com.sellanor.horiforge.gfx.color;

@FunctionalInterface
public interface ColorMapper {
	int apply(int rgba);
	ColorMapper NONE = rgba -> rgba;

	static ColorMapper mul(int col) {
		return c -> ARGB.mul(c, col);
	}
}
