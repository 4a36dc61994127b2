/*
 * Wraps another pixel provider and mirrors it horizontally, vertically or both. Each lookup reads
 * through to the wrapped source, so no pixels are copied, and the size is passed straight through.
 */
package com.sellanor.horiforge.gfx;

public final class FlipProvider implements ReifiedPixelProvider {
    private final ReifiedPixelProvider img;
    private final boolean x, y;

    private FlipProvider(ReifiedPixelProvider img, boolean x, boolean y) {
        this.img = img;
        this.x = x;
        this.y = y;
    }

    public static ReifiedPixelProvider flip(ReifiedPixelProvider img, boolean x, boolean y) {
        // With no axis set there is nothing to mirror, so the source itself is returned and no
        // wrapper layer is added.
        if (!x && !y) {
            return img;
        }
        return new FlipProvider(img, x, y);
    }

    @Override
    public int pixel(int gx, int gy) {
        if (x) {
            // Mirrors the column, so with width 16, column 0 reads source column 15.
            gx = width() - 1 - gx;
        }
        if (y) {
            gy = height() - 1 - gy;
        }
        return img.pixel(gx, gy);
    }

    @Override
    public int pixel(int index) {
        int x = index % width();
        // The flat index is split into a coordinate so that it goes through the same mirroring as
        // pixel(x, y).
        int y = index / width();
        return pixel(x, y);
    }

    @Override
    public int width() {
        return img.width();
    }

    @Override
    public int height() {
        return img.height();
    }

}
