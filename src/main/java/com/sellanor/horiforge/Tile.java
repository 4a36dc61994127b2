/*
 * Renders one 16×16 map cell for three kinds of tile: walls, stacked floors and an invisible
 * barrier, each reporting its floor, its material and whether it blocks. Walls and floors first
 * draw any floor beneath them, then clear a per-class scratch image and assemble a mask in it from
 * four quarter pieces placed at 8-pixel offsets, chosen by which neighbouring cells connect. The
 * mask is then multiplied by the material's texture, or by its colour with water noise for
 * liquids, and inserted into the target. Sheet regions, connection models and noise images are
 * built once during static initialisation.
 */
package com.sellanor.horiforge;

import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulColProvider;
import com.sellanor.horiforge.gfx.MulProvider;
import com.sellanor.horiforge.gfx.ReifiedPixelProvider;
import com.sellanor.horiforge.gfx.Tilemap;
import com.sellanor.horiforge.gfx.WaterNoiseProvider;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * The private constructor limits subclasses to classes nested in Tile, so every tile here is a
 * TileWall, a TileFloor or the barrier.
 */
public abstract class Tile {
    /**
     * Blocking tile drawn over an optional floor, which may be null; it joins only with walls
     * holding the very same connection model instance.
     */
    public static final class TileWall extends Tile {
        private final Material material;
        private final TileConnectionModel connectionModel;
        private final TileFloor floor;

        public TileWall(Material material, TileConnectionModel connectionModel, TileFloor floor) {
            this.material = material;
            this.connectionModel = connectionModel;
            this.floor = floor;
        }

        @Override public TileFloor floor() {
            return floor;
        }
        @Override public boolean isWall() {
            return true;
        }

        @Override public Material getMaterial() {
            return material;
        }

        /**
         * Scratch mask shared by every wall draw; each call overwrites it, so it carries nothing
         * between calls.
         */
        private static final Img img = Img.newImg(16, 16);

        @Override public void draw(Gfx2D g, int gx, int gy, Level level, int x, int y) {
            // The floor goes first so the wall mask is inserted on top of it.
            if (floor != null) floor.draw(g, gx, gy, level, x, y);

            // Zeroed so nothing from the previous wall's mask survives.
            Arrays.fill(img.pixels, 0);
            // The model is compared by reference, so a wall using walls beside one using
            // strictWalls shows an edge between them even when both have the same material.
            drawCT(connectionModel.getTilemap(), Gfx2D.toImg(img), 0, 0, level, x, y, (tx, ty) -> {
                Tile t = level.getTile(tx, ty);
                return t instanceof TileWall
                    && ((TileWall) t).connectionModel == connectionModel;
            });

            // Each mask pixel is combined with the material texture through ARGB::mul, so the mask
            // shapes and shades the texture.
            ReifiedPixelProvider provider = new MulProvider(img, material.getTexture(true), ARGB::mul);
            g.draw(provider, gx, gy, BlendModes.insert);
        }
    }
    /**
     * Floor resting on an optional lower floor; the chain of lower floors forms numbered layers,
     * with the bottom one at layer 0.
     */
    public static final class TileFloor extends Tile {
        private final Material material;
        private final TileConnectionModel connectionModel;
        private final TileFloor floor;
        /**
         * Depth in the chain, e.g. stone on dirt on grass gives grass 0, dirt 1 and stone 2.
         */
        private final int layer;

        public TileFloor(Material material, TileConnectionModel connectionModel, TileFloor floor) {
            this.material = material;
            this.connectionModel = connectionModel;
            this.floor = floor;
            this.layer = (floor == null? 0 : floor.layer + 1);
        }

        /**
         * Returns a copy on the given floor with its layer recomputed; passing the current floor
         * reference returns this unchanged.
         */
        public TileFloor withFloor(TileFloor floor) {
            if (floor == this.floor) {
                return this;
            }
            return new TileFloor(
                material,
                connectionModel,
                floor
            );
        }

        @Override public TileFloor floor() {
            return this;
        }
        /**
         * Walks down to the floor at the given absolute layer; a layer above this one, or below
         * the bottom (a negative value), yields the barrier's floor. Example: this.layer 2 and
         * layer 0 make layer -2, so the loop steps down twice.
         */
        public TileFloor floor(int layer) {
            if (layer > this.layer) return Tile.barrier.floor();
            layer -= this.layer;

            TileFloor floor = this;
            for (int i = 0; i > layer; i--) {
                floor = floor.floor;
                if (floor == null) {
                    return Tile.barrier.floor();
                }
            }
            return floor;
        }

        /**
         * Liquid floors block like walls; solid floors do not.
         */
        @Override public boolean isWall() {
            return material.isLiquid();
        }
        @Override public Material getMaterial() {
            return material;
        }

        @Override public void draw(Gfx2D g, int gx, int gy, Level level, int x, int y) {
            draw(g, gx, gy, level, x, y, this.layer);
        }

        /**
         * Scratch mask shared by every floor draw, separate from the wall one.
         */
        private static final Img img = Img.newImg(16, 16);

        /**
         * Draws this floor as though it sat at the given layer, so neighbours are compared at that
         * layer; the six-argument draw passes this.layer, and recursion passes one less for each
         * lower floor.
         */
        public void draw(Gfx2D g, int gx, int gy, Level level, int x, int y, int layer) {
            // The lower floor must finish before the mask below is cleared, because it reuses the
            // same scratch image; in the other order it would overwrite this floor's mask.
            if (floor != null) {
                floor.draw(g, gx, gy, level, x, y, layer - 1);
            }
            Arrays.fill(img.pixels, 0);
            // A neighbour connects when its floor at this same layer has an equal material. A wall
            // without a floor has none to connect.
            drawCT(connectionModel.getTilemap(), Gfx2D.toImg(img), 0, 0, level, x, y, (tx, ty) -> {
                TileFloor f = level.getTile(tx, ty).floor();
                // A missing layer maps to the barrier's floor, which connects only when its
                // material equals this one.
                return f != null && f.floor(layer).getMaterial().equals(material);
            });

            ReifiedPixelProvider provider;
            // Liquids use the material's flat colour instead of a texture, and the noise is keyed
            // to the cell's pixel position (x*16, y*16) and the material's fluidity.
            if (material.isLiquid()) {
                provider = new WaterNoiseProvider(
                    new MulColProvider(img, material.getColor(), ARGB::mul),
                    x * 16,
                    y * 16,
                    material.getFluidity()
                );
            } else {
                provider = new MulProvider(img, material.getTexture(false), ARGB::mul);
            }

            g.draw(provider, gx, gy, BlendModes.insert);
        }
    }

    /**
     * Blocking tile that draws nothing and reports a floor of its own material with no floor under
     * it.
     */
    private static final class Barrier extends Tile {
        private Barrier() {}

        @Override public TileFloor floor() {
            return floor;
        }
        @Override public boolean isWall() {
            return true;
        }
        @Override public Material getMaterial() {
            return floorMat;
        }

        @Override public void draw(Gfx2D g, int gx, int gy, Level level, int x, int y) {
        }

        private static final Material floorMat = Material.of(0, 0, 1);
        private static final TileFloor floor = new TileFloor(floorMat, groundFloors, null);
    }
    /**
     * Shared instance; TileFloor.floor(int) returns its floor whenever a requested layer does not
     * exist.
     */
    public static final Tile barrier = new Barrier();

    private Tile() {
    }

    public abstract TileFloor floor();
    public abstract boolean isWall();
    public abstract Material getMaterial();
    public abstract void draw(Gfx2D g, int gx, int gy, Level level, int x, int y);

    // Picks the four corner pieces (left-top, right-top, left-bottom, right-bottom) based on connecting neighbours
    public Img[] images(Tilemap base, int x, int y, BiPredicate<Integer, Integer> connectableWith) {
        // Each quarter depends on up to three neighbours: the one above or below, the one to that
        // side, and the diagonal between them, which is tested only when both of the others
        // connect.
        Img lt, rt, lb, rb;

        // Top-left example: above and left connect but the upper-left diagonal does not, giving
        // piece (1,4); above connects but left does not gives (0,1); neither gives (0,0). Right
        // quarters use column 2 where left ones use column 0.
        if (connectableWith.test(x, y-1)) {
            if (connectableWith.test(x - 1, y)) {
                if (connectableWith.test(x - 1, y - 1)) {
                    lt = base.getImage(1, 1);
                } else {
                    lt = base.getImage(1, 4);
                }
            } else {
                lt = base.getImage(0, 1);
            }
            if (connectableWith.test(x + 1, y)) {
                if (connectableWith.test(x + 1, y - 1)) {
                    rt = base.getImage(1, 1);
                } else {
                    rt = base.getImage(0, 4);
                }
            } else {
                rt = base.getImage(2, 1);
            }
        } else {
            if (connectableWith.test(x - 1, y)) {
                lt = base.getImage(1, 0);
            } else {
                lt = base.getImage(0, 0);
            }
            if (connectableWith.test(x + 1, y)) {
                rt = base.getImage(1, 0);
            } else {
                rt = base.getImage(2, 0);
            }
        }

        // The bottom half follows the top: row 2 replaces row 0 when below does not connect, and
        // inner corners come from row 3 instead of row 4.
        if (connectableWith.test(x, y + 1)) {
            if (connectableWith.test(x - 1, y + 0)) {
                if (connectableWith.test(x - 1, y + 1)) {
                    lb = base.getImage(1, 1);
                } else {
                    lb = base.getImage(1, 3);
                }
            } else {
                lb = base.getImage(0, 1);
            }
            if (connectableWith.test(x + 1, y + 0)) {
                if (connectableWith.test(x + 1, y + 1)) {
                    rb = base.getImage(1, 1);
                } else {
                    rb = base.getImage(0, 3);
                }
            } else {
                rb = base.getImage(2, 1);
            }
        } else {
            if (connectableWith.test(x - 1, y + 0)) {
                lb = base.getImage(1, 2);
            } else {
                lb = base.getImage(0, 2);
            }
            if (connectableWith.test(x + 1, y)) {
                rb = base.getImage(1, 2);
            } else {
                rb = base.getImage(2, 2);
            }
        }

        return new Img[]{lt, rt, lb, rb};
    }
    /**
     * Draws the pieces at 8-pixel offsets from (gx, gy); the tile classes pass their scratch mask
     * at (0,0), so the four pieces fill it as one 16×16 mask.
     */
    protected void drawCT(Tilemap base, Gfx2D g, int gx, int gy, Level level, int x, int y, BiPredicate<Integer, Integer> connectableWith) {
        Img[] imgs = images(base, x, y, connectableWith);
        g.draw(imgs[0], gx, gy, BlendModes.insert);
        g.draw(imgs[1], gx + 8, gy, BlendModes.insert);
        g.draw(imgs[2], gx, gy + 8, BlendModes.insert);
        g.draw(imgs[3], gx + 8, gy + 8, BlendModes.insert);
    }


    /**
     * Source for every region below; it must be declared first, since static fields initialise in
     * source order.
     */
    public static final Img tileset = Img.read("tiles");
    /**
     * Each model takes a 24×40 region of the sheet at its own x offset; images() indexes three
     * columns and five rows of pieces in it.
     */
    public static final TileConnectionModel walls = new TileConnectionModel(
        new Tilemap(tileset.subImage(16, 0, 24, 40))
    );
    public static final TileConnectionModel strictWalls = new TileConnectionModel(
        new Tilemap(tileset.subImage(88, 0, 24, 40))
    );
    public static final TileConnectionModel strictColumnWalls = new TileConnectionModel(
        new Tilemap(tileset.subImage(136, 0, 24, 40))
    );
    public static final TileConnectionModel groundFloors = new TileConnectionModel(
        new Tilemap(tileset.subImage(40, 0, 24, 40))
    );
    public static final TileConnectionModel strictFloors = new TileConnectionModel(
        new Tilemap(tileset.subImage(64, 0, 24, 40))
    );
    public static final TileConnectionModel roundFloors = new TileConnectionModel(
        new Tilemap(tileset.subImage(112, 0, 24, 40))
    );

    public static final Img dots = tileset.subImage(0, 16, 16, 16);
    public static final Img rareDots = tileset.subImage(0, 32, 16, 16);
    public static final Img whiteNoise = Img.newImg(16, 16);
    public static final Img blackNoise = Img.newImg(16, 16);
    public static final Img whiteSquare = Img.newImg(16, 16);
    static {
        // The noise is unseeded, so its pattern differs from run to run.
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        int colors = 40;
        int coef = 1;
        // A value in [0, 40) times coef; with coef 1 it stays between 0 and 39.
        Function<ThreadLocalRandom, Integer> rand = r -> r.nextInt(colors) * coef;
        for (int i = 0; i < whiteNoise.pixels.length; i++) {
            whiteSquare.pixels[i] = 0xFFFFFFFF;

            // White noise keeps each grey level between 216 and 255, e.g. a draw of 10 gives s=245
            // and pixel 0xFFF5F5F5; black noise uses the draw directly, 0 to 39.
            int s = 0xFF - rand.apply(rnd);
            whiteNoise.pixels[i] = 0xFF000000 | (s << 16) | (s << 8) | s;
            int ns = (rand.apply(rnd));
            blackNoise.pixels[i] = 0xFF000000 | ns << 16 | ns << 8 | ns;
        }
    }
}
