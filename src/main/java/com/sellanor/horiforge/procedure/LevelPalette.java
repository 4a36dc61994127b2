/*
 * Reads the stone and water colours from palette entries 1 and 2 as packed ints and keeps the
 * palette for later lookups.
 */
package com.sellanor.horiforge.procedure;

public class LevelPalette {
    public final Palette palette;

    public int stoneColor;
    public int waterColor;

    public LevelPalette(Palette palette) {
        this.palette = palette;

        this.stoneColor = palette.get(1).toIntBits();
        this.waterColor = palette.get(2).toIntBits();
    }
}
