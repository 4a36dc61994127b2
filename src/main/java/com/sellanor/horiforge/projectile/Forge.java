/*
 * A motionless entity that draws one 16x16 tileset sprite tinted by its material's texture, and
 * does nothing when updated.
 */
package com.sellanor.horiforge.projectile;

import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.Material;
import com.sellanor.horiforge.Tile;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulProvider;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;

public class Forge extends Entity {
    private static final Img img = Tile.tileset.subImage(240, 112, 16, 16);

    private final Material material;

    public Forge(int x, int y, Material material) {
        super(x, y);
        this.material = material;
    }

    @Override
    public void draw(Gfx2D g, int gx, int gy) {
        // MulProvider combines the material texture with the sprite through ARGB.mul, so the
        // sprite's shading is kept while its colour comes from the material; the result is
        // inserted at the screen position.
        g.draw(new MulProvider(material.getTexture(true), img, ARGB::mul), gx, gy, BlendModes.insert);
    }

    @Override
    public void update(Level level) {

    }
}
