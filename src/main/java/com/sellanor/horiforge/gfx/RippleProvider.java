/*
 * Distorts a wrapped provider with a water-ripple simulation kept in two int height buffers.
 * disturb writes a disc of height into the current buffer. update computes the other buffer from
 * the current one and then swaps them. pixel shifts each read by the current height at that point.
 */
package com.sellanor.horiforge.gfx;

public class RippleProvider implements ReifiedPixelProvider {

    private final ReifiedPixelProvider base;
    private final int w, h;
    private final int[] rippleMap1; // ripple buffer, alternates with rippleMap2
    private final int[] rippleMap2; // ripple buffer, alternates with rippleMap1
    private boolean flip = false;   // which buffer is current
    private final float damping = 0.985f; // how quickly ripples fade

    public RippleProvider(ReifiedPixelProvider base) {
        this.base = base;
        this.w = base.width();
        this.h = base.height();
        this.rippleMap1 = new int[w * h];
        this.rippleMap2 = new int[w * h];
    }

    @Override
    public int width() { return w; }

    @Override
    public int height() { return h; }

    @Override
    public int pixel(int index) {
        int x = index % w, y = index / w;
        return pixel(x, y);
    }

    @Override
    public int pixel(int x, int y) {
        // read displaced coordinates
        int idx = y * w + x;
        int[] ripple = flip ? rippleMap2 : rippleMap1;
        int v = ripple[idx];
        // A height of 48 shifts the read by 3 pixels right and down, so (10, 10) samples (13, 13);
        // negative heights shift it up and left.
        int dx = v >> 4;
        int dy = (v >> 4);

        // Clamping keeps displaced reads inside the source.
        int sx = clamp(x + dx, 0, w - 1);
        int sy = clamp(y + dy, 0, h - 1);
        return base.pixel(sx, sy);
    }

    /**
     * Call once per frame to update ripple propagation
     */
    public void update() {
        int[] curr = flip ? rippleMap2 : rippleMap1;
        int[] next = flip ? rippleMap1 : rippleMap2;

        // Border rows and columns are skipped, so the neighbours i-1, i+1, i-w and i+w always
        // exist, and border heights are never changed here.
        for (int y = 1; y < h - 1; y++) {
            int yw = y * w;
            for (int x = 1; x < w - 1; x++) {
                int i = yw + x;
                // next still holds the frame before curr, so half the neighbour sum minus that
                // older value moves the wave on. Neighbours 100, 0, 0, 0 with an older value of 0
                // give 50, which damping brings to 49.
                int newVal =
                        (curr[i - 1] + curr[i + 1] + curr[i - w] + curr[i + w]) / 2
                                - next[i];
                // The cast truncates toward zero, so small heights fade to nothing.
                newVal = (int)(newVal * damping);
                next[i] = newVal;
            }
        }
        flip = !flip; // swap buffers
    }

    /**
     * Trigger a ripple at (x,y) with given power
     */
    public void disturb(int x, int y, int radius, int power) {
        int[] curr = flip ? rippleMap2 : rippleMap1;
        for (int j = -radius; j <= radius; j++) {
            int py = y + j;
            if (py < 0 || py >= h) continue;
            for (int i = -radius; i <= radius; i++) {
                int px = x + i;
                if (px < 0 || px >= w) continue;
                // Only points inside the circle are set, and they are overwritten rather than
                // added to.
                if (i * i + j * j <= radius * radius) {
                    curr[py * w + px] = power;
                }
            }
        }
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }
}
