/*
 * A portal entity that sends the player to another level. It is built either with a fixed
 * destination level and arrival point, or with a seed alone, in which case the first interaction
 * generates the destination from that seed, picks an open arrival tile and places a return portal
 * there. All portals share one 16x16 image, rebuilt at most once per game frame by layering the
 * animation frames. When drawn to the screen, its magenta pixels are replaced by the world-edge
 * colour at that screen pixel.
 */
package com.sellanor.horiforge.projectile;

import com.sellanor.horiforge.Horiforge;
import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.Material;
import com.sellanor.horiforge.Tile;
import com.sellanor.horiforge.WorldEdge;
import com.sellanor.horiforge.WorldManager;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;
import com.sellanor.horiforge.procedure.LevelGeneration;
import com.sellanor.horiforge.procedure.LevelPalette;
import com.sellanor.horiforge.procedure.Palette;
import com.sellanor.horiforge.procedure.PaletteGenerator;
import com.sellanor.horiforge.projectile.human.Player;

import java.util.Arrays;
import java.util.Random;

public class Portal extends Entity {
    /**
     * Shared by every portal; renderFrame holds the frame count the image was last built for, so
     * the starting -1 forces a rebuild on the first draw.
     */
    private static final Img img = Img.newImg(16, 16);
    private static int renderFrame = -1;

    /**
     * A 112-pixel-wide strip holding seven 16x16 frames side by side.
     */
    private static final Img animation = Tile.tileset.subImage(16, 232, 112, 16);
    private static final Img[] frames = new Img[7];
    static {
        for (int i = 0; i < frames.length; i++) {
            frames[i] = animation.subImage(i * 16, 0, 16, 16);
        }
    }

    /**
     * Wraps the index onto the seven frames; for example, 9 gives frames[2].
     */
    private static Img frame(int frame) {
        return frames[frame % frames.length];
    }

    private int dx;
    private int dy;
    private Level destinationLevel;
    /**
     * Only read by portals built with the seed constructor; the fixed-destination constructor sets
     * it to 0.
     */
    private long seed;

    public Portal(int x, int y, int dx, int dy, Level destinationLevel) {
        super(x, y);
        this.dx = dx;
        this.dy = dy;
        this.destinationLevel = destinationLevel;
        seed = 0;
    }

    public Portal(int x, int y, long seed) {
        super(x, y);
        dx = 0;
        dy = 0;
        destinationLevel = null;
        this.seed = seed;
    }

    @Override
    public void draw(Gfx2D g, int gx, int gy) {
        if (Horiforge.getTotalFrames() != renderFrame) {
            renderFrame = Horiforge.getTotalFrames();
            Arrays.fill(img.pixels, 0);

            Gfx2D portalG = Gfx2D.toImg(img);
            // The animation advances one frame every 5 game frames.
            int currentFrame = renderFrame / 5;
            // Layers the six frames after the current one. The multiply colour rises with
            // distance: i - currentFrame runs from 1 to 6, so 255 - 50 * (7 - (i - currentFrame +
            // 1)) gives 5, 55, 105, 155, 205 and 255. The farthest frame is drawn last at full
            // brightness, over the darker ones.
            for (int i = currentFrame + 1; i < currentFrame + frames.length; i++) {
                Img frameImg = frame(i);
                int mulTo = ARGB.white(255 - 50 * (frames.length - (i - currentFrame + 1)));

                for (int x = 0; x < getWidth(); x++) {
                    for (int y = 0; y < getHeight(); y++) {
                        // Skips pixels outside the 16x16 image when the entity's size exceeds it.
                        if (x >= portalG.dst.width || y >= portalG.dst.height || x < 0 || y < 0) continue;

                        int i0 = x + y * portalG.dst.width;
                        int c = frameImg.pixel(x, y);
                        // magenta pixels mark the see-through area
                        if (c == 0 || c == 0xFFFF00FF) continue;

                        portalG.set(BlendModes.fastBlendNormal(ARGB.mul(c, mulTo), portalG.dst.pixels[i0]), x, y);
                    }
                }
            }

            // The current frame is copied on top without blending, and its magenta pixels are
            // kept, so the screen pass can still find them.
            Img frameImg = frame(currentFrame);

            for (int x = 0; x < getWidth(); x++) {
                for (int y = 0; y < getHeight(); y++) {
                    int c = frameImg.pixel(x, y);

                    if (c == 0) continue;

                    portalG.set(c, x, y);
                }
            }
        }

        // Screen pass: magenta pixels take the world-edge colour at that screen pixel, and other
        // pixels are blended over what is already drawn there.
        WorldEdge edge = Horiforge.getInstance().getEdge();
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                int X = x + gx;
                int Y = y + gy;
                int i = X + Y * g.dst.width;
                // The index is computed before this bounds check but is only used after it.
                if (X >= g.dst.width || Y >= g.dst.height || X < 0 || Y < 0) continue;
                int c = img.pixel(x, y);

                if (c == 0) continue;

                int ret;

                if (c == 0xFFFF00FF) {
                    ret = edge.get(X, Y);
                } else {
                    ret = BlendModes.fastBlendNormal(c, g.dst.pixels[i]);
                }

                g.set(ret, X, Y);
            }
        }
    }

    @Override
    public void update(Level level) {

    }

    @Override
    public boolean isInteractable() {
        return true;
    }

    @Override
    public void interact(Level originalLevel) {
        Player player = Horiforge.getInstance().getPlayer();

        // Only a seeded portal that has not been entered yet reaches this branch; once
        // destinationLevel is set, later entries reuse that level.
        if (destinationLevel == null) {
            long seed = this.seed;
            this.seed = 0;

            WorldManager.printWorldEntry(seed);

            Palette palette = PaletteGenerator.generatePalette(seed);

            // The floor colour is palette entry 0, and the last argument is drawn from a Gaussian
            // with mean 1.0 and standard deviation 0.5.
            Material fm = Material.of(palette.get(0).toIntBits(), 0.0f, (float) new Random(seed).nextGaussian(1.0, 0.5));
            Tile.TileFloor lFloor = new Tile.TileFloor(fm, Tile.groundFloors, null);

            // A fresh Random on the same seed makes the level parameters repeatable for a given
            // seed; for example, the first one lies in [-0.8, 0.8) and the third in [0.65, about
            // 0.98).
            Random rand = new Random(seed);

            destinationLevel = new Level(128, 128, lFloor, LevelGeneration.generic(
                            seed,
                            rand.nextDouble() * 1.6f - 0.8f,
                            (float)(rand.nextGaussian() * 0.5 + 5.5),
                            rand.nextDouble() / 3 + 0.65f,
                            (float)(rand.nextGaussian() * 0.1f + 0.1f),
                            rand.nextDouble() * 0.5 + 0.5
                    ),
                    seed,
                    new LevelPalette(palette)
            );

            Level dst = destinationLevel;

            // Tries up to 1024 random tiles for one that is not a wall, and converts the tile
            // coordinates to pixels by multiplying by 16.
            Random posRnd = new Random(seed);
            int att;

            for (att = 0; att < 1024; att++) {
                int sx = posRnd.nextInt(dst.getWidth());
                int sy = posRnd.nextInt(dst.getHeight());
                if (!dst.getTile(sx, sy).isWall()) {
                    dx = sx * 16;
                    dy = sy * 16;
                    break;
                }
            }
            // When every attempt hit a wall, att is 1024; one more random tile is then overwritten
            // with floor so there is always somewhere to arrive.
            if (att == 1024) {
                int sx = posRnd.nextInt(dst.getWidth());
                int sy = posRnd.nextInt(dst.getHeight());
                dst.setTile(sx, sy, lFloor);
                dx = sx * 16;
                dy = sy * 16;
            }

            // The return portal stands at the arrival point and leads back to this portal's
            // position in originalLevel.
            Portal returnPortal = new Portal(dx, dy, getX(), getY(), originalLevel);
            dst.addEntity(returnPortal);
        } else {
            WorldManager.printWorldEntry(destinationLevel.seed());
        }

        // Subtracting the player's start offsets places the player's box relative to the portal;
        // with HumanBeing's -2 and -4, a dx of 320 becomes 322.
        Horiforge.getInstance().teleportTo(destinationLevel, dx - player.startX(), dy - player.startY());
    }
}
