/*
 * Gives smooth 3D value noise in 0..1 that repeats every size units on each axis. Random values
 * from 0 to 255 sit on a size³ lattice. eval blends the eight corners of the surrounding cube with
 * a quintic fade, and each grad method calls eval twice to estimate slope.
 */
package com.sellanor.horiforge.procedure;

import java.util.Random;

public class ValueNoise3D {
    private final int[] perm;
    private final int size;

    public ValueNoise3D(int seed, int size) {
        this.size = size;
        // size must be positive, because with zero every lookup fails in floorMod with
        // ArithmeticException.
        this.perm = new int[size * size * size];
        Random rand = new Random(seed);
        for (int i = 0; i < perm.length; i++) perm[i] = rand.nextInt(256);
    }

    private static float fade(float t) {
        // Computes 6t⁵ − 15t⁴ + 10t³, which maps 0 to 0, 0.5 to 0.5 and 1 to 1 with zero slope at
        // both ends. It maps 0.25 to about 0.104.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    private int index(int x, int y, int z) {
        // floorMod also wraps negative coordinates, so x = -1 with size 8 maps to 7.
        return (Math.floorMod(x, size) + Math.floorMod(y, size) * size + Math.floorMod(z, size) * size * size);
    }

    public float eval(float x, float y, float z) {
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        int zi = (int) Math.floor(z);
        float xf = x - xi;
        float yf = y - yi;
        float zf = z - zi;

        // Can be negative when xi is negative, and index wraps it again with floorMod.
        int xi1 = (xi + 1) % size;
        int yi1 = (yi + 1) % size;
        int zi1 = (zi + 1) % size;

        // Получение значений в 8 вершинах куба
        float v000 = perm[index(xi, yi, zi)] / 255f;
        float v100 = perm[index(xi1, yi, zi)] / 255f;
        float v010 = perm[index(xi, yi1, zi)] / 255f;
        float v110 = perm[index(xi1, yi1, zi)] / 255f;
        float v001 = perm[index(xi, yi, zi1)] / 255f;
        float v101 = perm[index(xi1, yi, zi1)] / 255f;
        float v011 = perm[index(xi, yi1, zi1)] / 255f;
        float v111 = perm[index(xi1, yi1, zi1)] / 255f;

        // Кривые сглаживания
        float u = fade(xf);
        float v = fade(yf);
        float w = fade(zf);

        // Интерполяция по X
        float x00 = lerp(v000, v100, u);
        float x10 = lerp(v010, v110, u);
        float x01 = lerp(v001, v101, u);
        float x11 = lerp(v011, v111, u);

        // Интерполяция по Y
        float y0 = lerp(x00, x10, v);
        float y1 = lerp(x01, x11, v);

        // Интерполяция по Z
        return lerp(y0, y1, w);
    }

    // Градиент по X (производная по x)
    public float gradX(float x, float y, float z) {
        float dx = 0.01f;
        float f1 = eval(x + dx, y, z);
        float f0 = eval(x, y, z);
        // The difference is not divided by the 0.01 step, so it is about one hundredth of the true
        // slope, and gradY and gradZ do the same.
        return f1 - f0;
    }

    // Градиент по Y (производная по y)
    public float gradY(float x, float y, float z) {
        float dy = 0.01f;
        float f1 = eval(x, y + dy, z);
        float f0 = eval(x, y, z);
        return f1 - f0;
    }

    // Градиент по Z (производная по z)
    public float gradZ(float x, float y, float z) {
        float dz = 0.01f;
        float f1 = eval(x, y, z + dz);
        float f0 = eval(x, y, z);
        return f1 - f0;
    }
}
