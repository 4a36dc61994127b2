/*
 * Tests drawing on small images whose expected pixels can be worked out by hand: clipping at image
 * edges, alpha compositing of the normal blend mode, and the colours of a world edge's sky.
 */
package com.sellanor.horiforge.gfx;

import com.sellanor.horiforge.WorldEdge;
import com.sellanor.horiforge.gfx.color.BlendModes;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class Gfx2DTest {
	static Img numbered(int width, int height) {
		Img img = Img.newImg(width, height);
		// Distinct opaque values from 0xFF000001 up, so none equals the 0 expected of untouched
		// pixels.
		for (int i = 0; i < img.pixels.length; i++) img.pixels[i] = 0xFF000001 + i;
		return img;
	}

	@Test
	void drawingClipsAtEveryEdge() {
		Img src = numbered(3, 3);
		Img dst = Img.newImg(4, 4);
		Gfx2D g = Gfx2D.toImg(dst);
		// At (-1,-1) only source rows and columns 1 and 2 fit, landing at 0 and 1.
		g.draw(src, -1, -1, BlendModes.insert);
		assertEquals(src.pixel(1, 1), dst.pixel(0, 0));
		assertEquals(src.pixel(2, 2), dst.pixel(1, 1));
		assertEquals(0, dst.pixel(2, 2));
		// At (3,2) only source column 0, rows 0 and 1, fit.
		g.draw(src, 3, 2, BlendModes.insert);
		assertEquals(src.pixel(0, 0), dst.pixel(3, 2));
		assertEquals(src.pixel(0, 1), dst.pixel(3, 3));
		assertEquals(0, dst.pixel(2, 3));

		Img filled = Img.newImg(4, 4);
		// The 4 by 4 rectangle at (-2,-2) covers only rows and columns 0 and 1.
		Gfx2D.toImg(filled).fillRect(-1, -2, -2, 4, 4, BlendModes.insert);
		assertEquals(-1, filled.pixel(1, 1));
		assertEquals(0, filled.pixel(2, 1));
		assertEquals(0, filled.pixel(1, 2));
	}

	@Test
	void normalBlendingDrawsTheSourceOverByItsAlpha() {
		Img dst = Img.newImg(4, 1);
		dst.pixels[0] = 0xFF000000;
		dst.pixels[1] = 0xFF000000;
		dst.pixels[2] = 0xFF123456;
		Img src = Img.handle(new int[]{0x80FFFFFF, 0xFF00FF00, 0x00FFFFFF, 0x80FF0000}, 4, 1);
		Gfx2D.toImg(dst).draw(src, 0, 0, BlendModes.normal);
		assertEquals(0xFF808080, dst.pixels[0]);
		assertEquals(0xFF00FF00, dst.pixels[1], "an opaque source replaces");
		assertEquals(0xFF123456, dst.pixels[2], "a clear source leaves the destination");
		assertEquals(0x80FF0000, dst.pixels[3], "over a clear destination the source stays as it is");
		// By the usual over formula, alpha is 128 + 128 × 127/255 ≈ 191 (0xBF) and colour is 255 ×
		// 128/191 ≈ 171 (0xAA).
		assertEquals(0xBFAAAAAA, BlendModes.fastBlendNormal(0x80FFFFFF, 0x80000000), "alpha and colour combine by weight");
	}

	@Test
	void starsAreBlendedOverTheBlackSky() {
		WorldEdge edge = new WorldEdge(42L, 60, 40);
		boolean star = false;
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				int c = edge.get(x, y);
				assertEquals(0xFF, c >>> 24, "the sky stays opaque");
				assertEquals(c & 0xFF, (c >> 16) & 0xFF);
				star |= c != 0xFF000000;
			}
		}
		assertTrue(star);
	}
}
