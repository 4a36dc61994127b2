/*
 * Lazily merges two providers pixel by pixel through a binary operator. The image pixel is the
 * left argument and the mask pixel the right.
 */
package com.sellanor.horiforge.gfx;

import java.util.function.IntBinaryOperator;

public class MulProvider implements ReifiedPixelProvider {

    private final ReifiedPixelProvider img, mask;
    private final IntBinaryOperator operator;
    private final int width, height;

    public MulProvider(ReifiedPixelProvider img, ReifiedPixelProvider mask, IntBinaryOperator operator) {
        this.img = img;
        this.mask = mask;
        this.operator = operator;
        // The size is the overlap of both sources, so an 8x16 image with a 16x8 mask gives 8x8.
        this.width = Math.min(img.width(), mask.width());
        this.height = Math.min(img.height(), mask.height());
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int pixel(int index) {
        // The same flat index is passed to both sources.
        return operator.applyAsInt(img.pixel(index), mask.pixel(index));
    }

    @Override
    public int pixel(int x, int y) {
        return operator.applyAsInt(img.pixel(x, y), mask.pixel(x, y));
    }
}
