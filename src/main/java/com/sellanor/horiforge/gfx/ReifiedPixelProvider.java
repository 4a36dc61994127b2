package com.sellanor.horiforge.gfx;

/**
 * Read-only pixel source exposing its size, with pixels read by coordinate or by flat row-major
 * index x + y * width, as Img stores them.
 */
public interface ReifiedPixelProvider {

    int width();
    int height();
    int pixel(int index);
    int pixel(int x, int y);

}
