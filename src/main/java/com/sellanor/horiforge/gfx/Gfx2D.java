/*
 * Draws into one Img by writing its pixel array directly. It can set single pixels with or without
 * bounds checks, and can draw whole providers or fill rectangles, clipped to the image and merged
 * through a blend function.
 */
package com.sellanor.horiforge.gfx;

import com.sellanor.horiforge.gfx.color.BlendFunction;

public final class Gfx2D {

    public final Img dst;

    public static Gfx2D toImg(Img dst) {
        return new Gfx2D(dst);
    }

    private Gfx2D(Img dst) {
        this.dst = dst;
    }

    /**
     * Sets a pixel on the image to the ARGB value.
     * */

    public void set(int col, int gx, int gy) {
        // Out-of-range coordinates are ignored, so a write never wraps into a neighbouring row of
        // the flat array.
        if (gx < 0 || gx >= dst.width) return;
        if (gy < 0 || gy >= dst.height) return;
        dst.pixels[gx + gy * dst.width] = col;
    }

    public int get(int gx, int gy) {
        if (gx < 0 || gx >= dst.width) return 0;
        if (gy < 0 || gy >= dst.height) return 0;
        return dst.pixel(gx, gy);
    }

    /**
     * There is no bounds check, so the caller must keep both coordinates inside the image.
     */
    public void setUnchecked(int col, int gx, int gy) {
        dst.pixels[gx + gy * dst.width] = col;
    }

    /**
     * Draws an image on the image.
     * */

    public void draw(ReifiedPixelProvider img, int gx, int gy, BlendFunction blend) {
        int iw = img.width(), ih = img.height();
        // Clips the source range to the destination: with gx = -3, source width 8 and destination
        // width 100, source columns 3 to 7 land on destination columns 0 to 4.
        int startX = Math.max(0, -gx);
        int startY = Math.max(0, -gy);
        int maxX = Math.min(iw, dst.width - gx);
        int maxY = Math.min(ih, dst.height - gy);
        for (int ix = startX; ix < maxX; ix++) {
            int dstX = ix + gx;
            for (int iy = startY; iy < maxY; iy++) {
                int dstY = iy + gy;
                int index = dstX + dstY * dst.width;
                // Reads by flat index, using the source width as the row stride.
                int col = img.pixel(ix + iy * iw);
                // Only pixels with a non-zero alpha byte are blended, so fully transparent source
                // pixels leave the destination untouched.
                if ((col & ~0xffffff) != 0) dst.pixels[index] = blend.blend(col, dst.pixels[index]);
            }
        }
    }



    /**
     * Fills a rect with ARGB color on the image.
     * */

    public void fillRect(int color, int gx, int gy, int width, int height, BlendFunction blend) {
        // Uses the same clipping as draw, but every covered pixel is blended, with no transparency
        // skip.
        int startX = Math.max(0, -gx);
        int startY = Math.max(0, -gy);
        int maxX = Math.min(width, dst.width - gx);
        int maxY = Math.min(height, dst.height - gy);
        for (int ix = startX; ix < maxX; ix++) {
            int dstX = ix + gx;
            for (int iy = startY; iy < maxY; iy++) {
                int dstY = iy + gy;
                int index = dstX + dstY * dst.width;
                dst.pixels[index] = blend.blend(color, dst.pixels[index]);
            }
        }
    }

}
