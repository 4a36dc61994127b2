/*
 * Overlays an animated water shimmer on a wrapped provider. For each non-zero pixel it samples 3D
 * OpenSimplex noise at the offset position and a time based on the frame count. The local noise
 * slope becomes a gray mask, which is combined with the pixel through ARGB.screen.
 */
package com.sellanor.horiforge.gfx;

import com.sellanor.horiforge.Horiforge;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.procedure.noise.Noise;
import com.sellanor.horiforge.procedure.noise.OpenSimplexNoise;

public class WaterNoiseProvider implements ReifiedPixelProvider {

    /**
     * The fixed seed makes every instance produce the same noise field.
     */
    private final Noise noise = new OpenSimplexNoise(93L);
    private final ReifiedPixelProvider base;
    private final int x, y;
    private final float fluidity;

    public WaterNoiseProvider(ReifiedPixelProvider base, int x, int y, float fluidity) {
        this.base = base;
        this.x = x;
        this.y = y;
        this.fluidity = fluidity;
    }

    @Override
    public int width() {
        return base.width();
    }

    @Override
    public int height() {
        return base.height();
    }

    @Override
    public int pixel(int index) {
        return pixel(index % width(), index / width());
    }

    @Override
    public int pixel(int x, int y) {
        int p = base.pixel(x, y);
        // Pixels equal to 0 are returned unchanged, and no noise is sampled for them.
        if (p == 0) return p;
        // Time advances with the total frame count, and higher fluidity makes it advance faster.
        float t = Horiforge.getTotalFrames() / 100f * fluidity;
        float s = 10;
        double n  = noise.eval((x + this.x) / s, (y + this.y) / s, t);
        double nx = noise.eval((x + this.x + 1) / s, (y + this.y) / s, t);
        double ny = noise.eval((x + this.x) / s, (y + this.y + 1) / s, t);
        // Edge strength is how much the noise changes one step to the right plus one step down.
        double edge = Math.abs(nx - n) + Math.abs(ny - n);
        // The gray level is a fluidity-based brightness minus the edge strength capped at 1:
        // fluidity 1 with edge 0.1 gives 51 - 25 = 26.
        int mask = ARGB.gray((int)(255 * fluidity / 5) - (int)(Math.min(edge, 1) * 255));
        return ARGB.screen(mask, p);
    }

    /**
     * Maps x, y and t each onto a circle of the given radius and samples noise at four points
     * built from those. The samples are then blended linearly by each coordinate's fraction of its
     * period.
     */
    double cyclicNoise(Noise noise, double x, double y, double t, double sizeX, double sizeY, double sizeT, double radius) {
        double x0 = radius * Math.cos(2 * Math.PI * x / sizeX);
        double x1 = radius * Math.sin(2 * Math.PI * x / sizeX);
        double y0 = radius * Math.cos(2 * Math.PI * y / sizeY);
        double y1 = radius * Math.sin(2 * Math.PI * y / sizeY);
        double t0 = radius * Math.cos(2 * Math.PI * t / sizeT);
        double t1 = radius * Math.sin(2 * Math.PI * t / sizeT);
        double n0 = noise.eval(x0, y0, t0);
        double n1 = noise.eval(x1, y0, t0);
        double n2 = noise.eval(x0, y1, t0);
        double n3 = noise.eval(x0, y0, t1);
        x /= sizeX;
        y /= sizeY;
        t /= sizeT;
        n0 = n0 * (1 - x) + n1 * x;
        n1 = n2 * (1 - y) + n3 * y;
        return n0 * (1 - t) + n1 * t;
    }
}
