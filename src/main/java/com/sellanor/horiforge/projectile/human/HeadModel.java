/*
 * Splits a 48x8 head strip into three 16x8 views: front, side and back. Each accessor returns a
 * new provider that multiplies its view by a skin colour through ARGB.mul. The left-facing side
 * view is the side provider flipped. The four presets come from column 0 of HumanBeing.tiles, in
 * rows starting at y 16, 24, 32 and 40.
 */
package com.sellanor.horiforge.projectile.human;

import com.sellanor.horiforge.gfx.FlipProvider;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulColProvider;
import com.sellanor.horiforge.gfx.ReifiedPixelProvider;
import com.sellanor.horiforge.gfx.color.ARGB;

public class HeadModel {

    private final Img img;

    private final Img head;
    private final Img head_side;
    private final Img headBack;

    /**
     * The image must be at least 48x8, because the views are cut at x offsets 0, 16 and 32.
     */
    public HeadModel(Img img) {
        this.img = img;
        head = img.subImage(0, 0, 16, 8);
        head_side = img.subImage(16, 0, 16, 8);
        headBack = img.subImage(32, 0, 16, 8);
    }

    public static final HeadModel head1 = new HeadModel(HumanBeing.tiles.subImage(0, 16, 48, 8));
    public static final HeadModel head2 = new HeadModel(HumanBeing.tiles.subImage(0, 24, 48, 8));
    public static final HeadModel head3 = new HeadModel(HumanBeing.tiles.subImage(0, 32, 48, 8));
    public static final HeadModel head4 = new HeadModel(HumanBeing.tiles.subImage(0, 40, 48, 8));

    public static final HeadModel[] heads = new HeadModel[] {
            head1, head2, head3, head4
    };

    public ReifiedPixelProvider head(int color) {
        return new MulColProvider(head, color, ARGB::mul);
    }

    public ReifiedPixelProvider head_side(int color) {
        return new MulColProvider(head_side, color, ARGB::mul);
    }

    /**
     * A flipped copy of the side view, used by HumanBeing for left-facing heads.
     */
    public ReifiedPixelProvider head_side2(int color) {
        return FlipProvider.flip(head_side(color), true, false);
    }

    public ReifiedPixelProvider headBack(int color) {
        return new MulColProvider(headBack, color, ARGB::mul);
    }
}
