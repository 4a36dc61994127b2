/*
 * Paints interface pieces into a Gfx2D: bevelled frames with a drop shadow, grids of 10-pixel
 * slots, and text from a monospace glyph sheet of 8-pixel tiles. Every shape is built from
 * fillRect calls with BlendModes.insert. Text is drawn glyph by glyph, and each glyph advances the
 * pen 8 pixels to the right.
 */
package com.sellanor.horiforge.gfx;

import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;

import java.util.Locale;

public class Gui {

    public static final int GrayLight = 0xFFcccccc;
    public static final int Gray = 0xFF929292;
    public static final int GrayDark = 0xFF5c5c5c;

    public static void drawFrame(Gfx2D g, int gx, int gy, int width, int height) {
        //shadow
        g.fillRect(ARGB.black100, gx + 1, gy + 1, width, height, BlendModes.insert);

        // These are the light outline pieces: the top, the inner top-left corner, the left edge,
        // then the bottom and right edges, each offset one pixel from the shadow rectangle.
        g.fillRect(GrayLight, gx + 1, gy, width, 1, BlendModes.insert);
        g.fillRect(GrayLight, gx + 1, gy + 1, 1, 1, BlendModes.insert);
        g.fillRect(GrayLight, gx, gy + 1, 1, height, BlendModes.insert);

        g.fillRect(GrayLight, gx + 1, gy + height + 1, width, 1, BlendModes.insert);
        g.fillRect(GrayLight, gx + width + 1, gy + 1, 1, height, BlendModes.insert);

        // A gray inner edge runs one pixel inside the light top and left edges.
        g.fillRect(Gray, gx + 2, gy + 1, width - 1, 1, BlendModes.insert);
        g.fillRect(Gray, gx + 1 + 1, gy + 1 + 1, 1, 1, BlendModes.insert);
        g.fillRect(Gray, gx + 1, gy + 1 + 1, 1, height - 1, BlendModes.insert);
    }

    public static void drawSlots(Gfx2D g, int gx, int gy, int countX, int countY) {
        // Each slot is 10 pixels per side including one grid line, so 3 by 2 slots span 30 by 20
        // pixels plus the outer line.
        int pixelWidth = countX * 10;
        int pixelHeight = countY * 10;
        g.fillRect(Gray, gx, gy, pixelWidth + 1, 1, BlendModes.insert);
        g.fillRect(Gray, gx, gy + 1, 1, pixelHeight, BlendModes.insert);

        for (int x = 0; x < countX; x++) {
            // A dark separator follows each column, so the last one forms the right border.
            g.fillRect(GrayDark, gx + 10 * (x + 1), gy + 1, 1, pixelHeight, BlendModes.insert);
        }

        for (int y = 0; y < countY; y++) {
            g.fillRect(GrayDark, gx + 1, gy + 10 * (y + 1), pixelWidth, 1, BlendModes.insert);
        }

    }

    /**
     * The glyph sheet is loaded once, when Gui is first initialised; a failed read ends the
     * process inside Img.read.
     */
    private static final Tilemap bukvi = new Tilemap(Img.read("monospace.png"));

    public static void bukvi(Gfx2D g, int gx, int gy, String bukvi) {
        // Uppercasing maps lowercase letters onto the uppercase glyphs.
        bukvi = bukvi.toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < bukvi.length(); i++) {
            int bukva = bukvi.charAt(i);
            // The character code picks a cell in a 16-column grid, so 'A' (65) is column 1, row 4.
            Img img = Gui.bukvi.getImage(bukva % 16, bukva / 16);
            g.draw(img, gx + i * 8, gy, BlendModes.insert);
        }
    }

    public static void bukviColored(Gfx2D g, int gx, int gy, String bukvi, int color) {
        bukvi = bukvi.toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < bukvi.length(); i++) {
            int bukva = bukvi.charAt(i);
            Img img = Gui.bukvi.getImage(bukva % 16, bukva / 16);
            for (int x = 0; x < img.width; x++) {
                for (int y = 0; y < img.height; y++) {
                    int pixel = img.pixel(x, y);
                    // Every non-transparent glyph pixel is written in the given color, replacing
                    // the glyph's own color; set drops any pixel that falls off the image.
                    if ((pixel & ~0xffffff) != 0) {
                        g.set(color, gx + i * 8 + x, gy + y);
                    }
                }
            }
        }
    }

}
