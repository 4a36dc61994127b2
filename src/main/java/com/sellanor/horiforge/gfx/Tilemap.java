/*
 * Splits an image into 8x8 tiles indexed by column, then row. Pixels past the last full tile are
 * dropped, so a sheet 130 pixels wide gives 16 columns.
 */
package com.sellanor.horiforge.gfx;

public class Tilemap {

    private final Img[][] images;

    public Tilemap(Img img) {
        images = new Img[img.width / 8][img.height / 8];
        for (int x = 0; x < images.length; x++)
            for (int y = 0; y < images[0].length; y++) {
                images[x][y] = img.subImage(x * 8, y * 8, 8, 8);
            }
    }

    public Img getImage(int x, int y) {
        return images[x][y];
    }

}
