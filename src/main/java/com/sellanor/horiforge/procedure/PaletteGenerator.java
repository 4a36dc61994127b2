/*
 * Builds a seeded palette of HSL colours. One random base hue and one harmony mode are fixed per
 * palette, and each new index gets its hue from the harmony rule plus random saturation and
 * lightness. Palette creates the colours on demand, and each colour it creates draws two values
 * from the shared Random.
 */
package com.sellanor.horiforge.procedure;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

public class PaletteGenerator {

    public enum Harmony {
        ANALOGOUS,    // похожие оттенки
        COMPLEMENTARY, // контрастные цвета
        TRIADIC       // 3 контрастных цвета
    }

    public static Palette generatePalette(long seed) {
        Random rnd = new Random(seed);
        float baseHue = rnd.nextFloat() * 360f;
        Harmony mode = Harmony.values()[rnd.nextInt(Harmony.values().length)];

        return new Palette(i -> {
            float hue = adjustHue(baseHue, mode, i);
            float sat = 0.4f + rnd.nextFloat() * 0.4f;      // насыщенность 0.4 - 0.8
            float light = 0.35f + rnd.nextFloat() * 0.50f;   // яркость 0.35 - 0.85
            return hslToColor(hue, sat, light);
        });
    }

    private static float adjustHue(float baseHue, Harmony mode, int index) {
        return switch (mode) {
            // Offsets start at -30 and step by 20. Adding 360 keeps the sum non-negative before %,
            // so base 10 at index 0 gives 340.
            case ANALOGOUS -> (baseHue + (-30 + index * 20) + 360) % 360;
            case COMPLEMENTARY -> (baseHue + (index % 2 == 0 ? 0 : 180)) % 360;
            // Cycles through three hues spaced 120 degrees apart.
            case TRIADIC -> (baseHue + index * 120) % 360;
        };
    }

    public static Color hslToColor(float hue, float saturation, float lightness) {
        // This is the usual HSL-to-RGB method: c is chroma, x the middle component and m the
        // offset added to every channel. Hue 0, saturation 1 and lightness 0.5 give c=1, x=0, m=0,
        // which is pure red. Hue is expected in 0..360, and values of 360 or more take the last
        // branch.
        float c = (1 - Math.abs(2 * lightness - 1)) * saturation;
        float x = c * (1 - Math.abs((hue / 60) % 2 - 1));
        float m = lightness - c / 2;

        float r = 0, g = 0, b = 0;
        if (hue < 60) {
            r = c;
            g = x;
        } else if (hue < 120) {
            r = x;
            g = c;
        } else if (hue < 180) {
            g = c;
            b = x;
        } else if (hue < 240) {
            g = x;
            b = c;
        } else if (hue < 300) {
            r = x;
            b = c;
        } else {
            r = c;
            b = x;
        }

        return new Color(
                clamp(r + m),
                clamp(g + m),
                clamp(b + m),
                1f
        );
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(1, v));
    }
}
