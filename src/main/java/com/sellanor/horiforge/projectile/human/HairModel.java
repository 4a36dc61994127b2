/*
 * Splits a 48x8 hair strip into three 16x8 views: front, side and back. Each accessor returns a
 * new provider that multiplies its view by a given colour through ARGB.mul. The left-facing side
 * view is the side provider flipped. The preset models are taken from column 80 of
 * HumanBeing.tiles, one row of 8 pixels each. The none model is built on a fresh image.
 */
package com.sellanor.horiforge.projectile.human;

import com.sellanor.horiforge.gfx.FlipProvider;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulColProvider;
import com.sellanor.horiforge.gfx.ReifiedPixelProvider;
import com.sellanor.horiforge.gfx.color.ARGB;

public class HairModel {
    private final Img img;

    private final Img hair;
    private final Img hair_side;
    private final Img hairBack;

    /**
     * The image must be at least 48x8, since the three views sit at x offsets 0, 16 and 32.
     */
    public HairModel(Img img) {
        this.img = img;
        hair = img.subImage(0, 0, 16, 8);
        hair_side = img.subImage(16, 0, 16, 8);
        hairBack = img.subImage(32, 0, 16, 8);
    }

    public static final HairModel none = new HairModel(Img.newImg(48, 8));
    public static final HairModel hair1 = new HairModel(HumanBeing.tiles.subImage(80, 0, 48, 8));
    public static final HairModel hair2 = new HairModel(HumanBeing.tiles.subImage(80, 8, 48, 8));
    public static final HairModel hair3 = new HairModel(HumanBeing.tiles.subImage(80, 16, 48, 8));
    public static final HairModel hair4 = new HairModel(HumanBeing.tiles.subImage(80, 24, 48, 8));
    public static final HairModel hair5 = new HairModel(HumanBeing.tiles.subImage(80, 32, 48, 8));
    public static final HairModel hair6 = new HairModel(HumanBeing.tiles.subImage(80, 40, 48, 8));

    /**
     * The hairs array lists the six presets first and none last.
     */
    public static final HairModel[] hairs = new HairModel[] {
            hair1, hair2, hair3, hair4, hair5, hair6, none
    };

    public ReifiedPixelProvider hair(int color) {
        return new MulColProvider(hair, color, ARGB::mul);
    }

    public ReifiedPixelProvider hair_side(int color) {
        return new MulColProvider(hair_side, color, ARGB::mul);
    }

    /**
     * A flipped copy of the side view; HumanBeing uses it when facing left.
     */
    public ReifiedPixelProvider hair_side2(int color) {
        return FlipProvider.flip(hair_side(color), true, false);
    }

    public ReifiedPixelProvider hairBack(int color) {
        return new MulColProvider(hairBack, color, ARGB::mul);
    }
}
