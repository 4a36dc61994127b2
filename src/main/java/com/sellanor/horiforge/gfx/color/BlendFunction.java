/*
 * Combines a source and a destination color into one int; mapBefore returns a new function that
 * runs the mapper on the source only, then calls this blend with the destination unchanged.
 */
package com.sellanor.horiforge.gfx.color;

public interface BlendFunction {
	int blend(int src, int dst);

	default BlendFunction mapBefore(ColorMapper colorMapper) {
		return (src, dst) -> {
			src = colorMapper.apply(src);
			return blend(src, dst);
		};
	}
}
