/*
 * Animates a twinkling star field in an off-screen image: each update ages the existing stars,
 * sometimes spawns a new one at a random pixel, then repaints the whole buffer black with every
 * live star on top. The constructor runs 1500 updates up front so the field starts already
 * populated; callers read single pixels with get or insert the whole buffer with draw.
 */
package com.sellanor.horiforge;

import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class WorldEdge {
    private final List<Star> stars = new ArrayList<>();
    private final Random random;

    private final int width, height;
    private final Img buf;

    public WorldEdge(long seed, int width, int height) {
        this.random = new Random(seed);
        this.width = width;
        this.height = height;
        this.buf = Img.newImg(width, height);

        for (int i = 0; i < 1500; i++) {
            update();
        }
    }

    public int get(int gx, int gy) {
        return buf.pixel(gx, gy);
    }

    /**
     * Static, so every WorldEdge advances one shared counter, and spawn timing depends on updates
     * made by all instances.
     */
    private static int updates = 0;
    public void update() {
        updates++;

        // Iterates a copy because dead stars are removed from the list inside the loop.
        for (Star star : new ArrayList<>(stars)) {
            // Brightness shrinks by 0.1% per update, so a star starting at 1 reaches the 0.005
            // removal threshold after about 5,300 updates.
            star.brightness -= 0.001f * Math.max(star.brightness, 0.005f);
            if (star.fading) {
                star.extraBr -= 0.003f;
            } else {
                // The glow grows by size/10 each update until Star.draw caps it at size and sets
                // fading; after that it falls by 0.003 each update.
                star.extraBr += star.size / 10f;
            }

            if (star.brightness <= 0.005f) {
                stars.remove(star);
            } else {
                star.clamp();
            }
        }

        // The spawn period is a Gaussian around 20 clamped to 1..40 and redrawn every update; a
        // star spawns only when the shared counter is a multiple of it.
        int c = (int) (random.nextGaussian() * 8 + 20);
        if (c < 1) c = 1;
        if (c > 40) c = 40;

        if (updates % c == 0) {
            int x = random.nextInt(width);
            int y = random.nextInt(height);
            // Size is a Gaussian around 0.6 clamped to 0.1..1.1 and sets both the glow's growth
            // rate and its cap.
            stars.add(new Star(
                x,
                y,
                clamp((float) (random.nextGaussian() * 0.2f + 0.6f), 0.1f, 1.1f)
            ));
        }
        draw0();
    }
    private void draw0() {
        Arrays.fill(buf.pixels, 0xFF000000);
        Gfx2D g = Gfx2D.toImg(buf);
        for (Star star : stars) {
            star.draw(g, star.x, star.y);
        }
    }
    public void draw(Gfx2D g, int gx, int gy) {
        g.draw(buf, gx, gy, BlendModes.insert);
    }

    static class Star {
        final int x, y;
        boolean fading = false;
        float brightness = 1, extraBr = 0;
        final float size;

        Star(int x, int y, float size) {
            this.x = x;
            this.y = y;
            this.size = size;
        }

        public void draw(Gfx2D g, int gx, int gy) {
            // Capping and the switch to fading happen here, so they rely on update repainting
            // after every step.
            if (extraBr > size) {
                extraBr = size;
                fading = true;
            }

            float brightness = this.brightness;
            // The glow dims with the star, and rays step one pixel outward per 0.4 of glow, e.g.
            // 0.9 gives rings at distances 1, 2 and 3 with values near 229, 127 and 25.
            float extraBr = this.extraBr * brightness;
            if (extraBr > 0) {
                int d = 1;
                for (float eb = extraBr; eb > 0; eb -= 0.4f) {
                    g.fillRect(ARGB.white((int)(eb * 0xFF)), gx + d, gy, 1, 1, BlendModes.normal);
                    g.fillRect(ARGB.white((int)(eb * 0xFF)), gx, gy + d, 1, 1, BlendModes.normal);
                    g.fillRect(ARGB.white((int)(eb * 0xFF)), gx - d, gy, 1, 1, BlendModes.normal);
                    g.fillRect(ARGB.white((int)(eb * 0xFF)), gx, gy - d, 1, 1, BlendModes.normal);
                    d++;
                }
            }
            g.fillRect(ARGB.white((int)(brightness * 0xFF)), gx, gy, 1, 1, BlendModes.normal);
        }

        public void clamp() {
            brightness = WorldEdge.clamp(brightness, 0.0f, 1.0f);
        }
    }

    /**
     * Returns max when v exceeds it, otherwise at least min.
     */
    static float clamp(float v, float min, float max) {
        return v > max ? max : Math.max(v, min);
    }
}
