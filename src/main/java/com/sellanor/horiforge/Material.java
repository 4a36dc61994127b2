/*
 * Describes a tile material by colour and physical values, and builds its procedural texture from
 * shared noise and square sources. The values are fixed at construction, and equality covers all
 * four fields.
 */
package com.sellanor.horiforge;

import com.sellanor.horiforge.gfx.MulColProvider;
import com.sellanor.horiforge.gfx.MulProvider;
import com.sellanor.horiforge.gfx.ReifiedPixelProvider;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;

import java.util.Objects;

public class Material {
	private final int color;
	private final float fluidity;
	private final float resistance;
	private final float granularity;

	private Material(int color, float fluidity, float resistance, float granularity) {
		this.color = color;
		// Negative fluidity is clamped to 0, so it can never make a liquid.
		this.fluidity = Math.max(fluidity, 0f);
		this.resistance = resistance;
		this.granularity = granularity;
	}

	public static Material of(int color, float fluidity, float granularity) {
		// Resistance defaults to 1.
		return new Material(color, fluidity, 1, granularity);
	}
	public static Material of(int color, float fluidity, float resistance, float granularity) {
		return new Material(color, fluidity, resistance, granularity);
	}

	public int getColor() {
		return color;
	}
	public float getResistance() {
		return resistance;
	}

	public boolean isLiquid() {
		// Fluidity above 0.01 counts as liquid; exactly 0.01 does not.
		return fluidity > 0.01f;
	}
	public float getFluidity() {
		return fluidity;
	}
	public float getGranularity() {
		return granularity;
	}
	/**
	 * Walls multiply white noise by the colour, while floors combine black noise with the colour
	 * by screen. Granularity sets the noise level as an 8-bit value, so 0.5 gives 127.
	 */
	public ReifiedPixelProvider getTexture(boolean wall) {
		if(wall) {
			return new MulColProvider(
					new MulProvider(
							new MulColProvider(Tile.whiteNoise, ARGB.white((int) (granularity * 255)), ARGB::mul),
							Tile.whiteSquare,
							BlendModes::fastBlendNormal
					),
					color,
					ARGB::mul
			);
		}
		return new MulColProvider(
				new MulProvider(
						new MulColProvider(Tile.blackNoise, ARGB.white((int) (granularity * 255)), ARGB::mul),
						Tile.whiteSquare,
						BlendModes::fastBlendNormal
				),
				color,
				ARGB::screen
		);
	}

	@Override public boolean equals(Object o) {
		// Float.compare treats NaN as equal to itself and 0.0 and -0.0 as different, which keeps
		// equals consistent with hashCode.
		if(o == null || getClass() != o.getClass()) return false;
		Material material = (Material) o;
		return color == material.color && Float.compare(fluidity, material.fluidity) == 0 && Float.compare(resistance, material.resistance) == 0 && Float.compare(granularity, material.granularity) == 0;
	}

	@Override public int hashCode() {
		return Objects.hash(color, fluidity, resistance, granularity);
	}
}
