/*
 * Lazily combines every pixel of a wrapped provider with one fixed color through a caller-supplied
 * operator, keeping the source size. The source pixel is the operator's first argument and the
 * color its second.
 */
package com.sellanor.horiforge.gfx;

import java.util.function.IntBinaryOperator;

public class MulColProvider implements ReifiedPixelProvider {

    private final ReifiedPixelProvider img;
    private final int color;
    private final IntBinaryOperator operator;

    public MulColProvider(ReifiedPixelProvider img, int color, IntBinaryOperator operator) {
        this.img = img;
        this.color = color;
        this.operator = operator;
    }

    @Override
    public int width() {
        return img.width();
    }

    @Override
    public int height() {
        return img.height();
    }

    @Override
    public int pixel(int index) {
        // The result is computed on each read and nothing is cached.
        return operator.applyAsInt(img.pixel(index), color);
    }

    @Override
    public int pixel(int x, int y) {
        return operator.applyAsInt(img.pixel(x, y), color);
    }

}
