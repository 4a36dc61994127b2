/*
 * Fills a Level with tiles and entities, and each generator receives the floor tile to build on
 * and the level to change. The generic factory derives a palette and a Random from one seed. Each
 * call then lays terrain, stamps ruin structures, and scatters portals, crust pieces and humans in
 * three passes over every cell. Because the Random lives in the factory, repeated calls on one
 * generator continue its sequence and give different results. dream uses fixed noise seeds and
 * colours, so it gives the same tile layout for a given level size, and none leaves the level
 * untouched.
 */
package com.sellanor.horiforge.procedure;

import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.Material;
import com.sellanor.horiforge.Tile;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.procedure.noise.OpenSimplexNoise;
import com.sellanor.horiforge.projectile.ItemEntity;
import com.sellanor.horiforge.projectile.Portal;
import com.sellanor.horiforge.projectile.human.HairModel;
import com.sellanor.horiforge.projectile.human.HeadModel;
import com.sellanor.horiforge.projectile.human.HumanMob;

import java.util.Random;

public interface LevelGeneration {
    void generate(Tile.TileFloor voidTile, Level level);

    static LevelGeneration generic(long seed, double ScalaElevation, float ScalaDensity, double PortalElevation, float PortalDensity, double HumanElevation) {
        LevelPalette palette = new LevelPalette(PaletteGenerator.generatePalette(seed));
        Random rand = new Random(seed);
        // Every step below draws from rand in a fixed order. Adding, removing or reordering any
        // draw changes every later value, including the noise seeds of later calls.
        return (floor, level) -> {
            OpenSimplexNoise portalNoise = new OpenSimplexNoise(rand.nextLong());
            OpenSimplexNoise scalaNoise = new OpenSimplexNoise(rand.nextLong());
            OpenSimplexNoise structNoise = new OpenSimplexNoise(rand.nextLong());
            OpenSimplexNoise detailNoise = new OpenSimplexNoise(rand.nextLong());
            // unused, but still advances the random sequence
            new OpenSimplexNoise(rand.nextLong());
            // Ranges from 0.1 to 0.7 and sets how far below ScalaElevation the water threshold
            // sits.
            float ScalaWaterDiff = rand.nextFloat() * 0.6f + 0.1f;

            // Crust granularity is the floor's granularity plus a Gaussian offset with standard
            // deviation 0.1. It later limits how often pieces spawn.
            Material crust = Material.of(palette.stoneColor,
                    0f,
                    (float) (floor.getMaterial().getGranularity() + (float) rand.nextGaussian() * 0.1));
            Material waterMat = Material.of(palette.waterColor,
                    (float) (.8 + (float) rand.nextGaussian() * .2),
                    1);
            Tile wall = new Tile.TileWall(crust, Tile.walls, floor);
            Tile water = new Tile.TileFloor(waterMat, Tile.groundFloors, floor);

            int width = level.getWidth();
            int height = level.getHeight();
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    double baseNoise = scalaNoise.eval(
                            x / ScalaDensity,
                            y / ScalaDensity,
                            0
                    );
                    // Detail noise is sampled at half the base frequency and weighted by 0.1.
                    double detail = detailNoise.eval((x / (ScalaDensity * 2f)), (y / (ScalaDensity * 2f)), 0) * 0.1;
                    double noise = baseNoise + detail;
                    // Example with ScalaElevation 0 and ScalaWaterDiff 0.3: noise 0.25 gives wall,
                    // -0.35 gives water, and 0.1 leaves the existing tile.
                    if (noise >= ScalaElevation + 0.2) {
                        level.setTile(x, y, wall);
                    } else if (noise < ScalaElevation - ScalaWaterDiff) {
                        level.setTile(x, y, water);
                    }
                }
            }
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Structure noise reuses PortalDensity for its scale and samples the z=50
                    // slice.
                    double noise = structNoise.eval(
                            x / PortalDensity,
                            y / PortalDensity,
                            50
                    );
                    // A new threshold between 0.96 and 0.99 is drawn for each cell, so this loop
                    // takes width×height values from rand whatever the noise is.
                    double structureThreshold = 0.96 + rand.nextDouble() * 0.03;
                    if (noise > structureThreshold) {
                        // Ruins may overwrite tiles set by the terrain pass, and the next pass
                        // reads the result.
                        Structure.test_struct.place(level, crust, x, y);
                    }
                }
            }
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    Tile t = level.getTile(x, y);
                    // Wall cells, including ruin walls, and the first row and column never get
                    // portals, pieces or humans.
                    if (t.isWall() || y == 0 || x == 0) {
                        continue;
                    }
                    double noise = portalNoise.eval(
                            x / PortalDensity,
                            y / PortalDensity,
                            0
                    );
                    if (noise >= PortalElevation - 0.2) {
                        // Java applies + before ^, so this is (seed + 31) ^ (x + 31) ^ y. Seed 0
                        // at x=1, y=2 gives 31 ^ 32 ^ 2 = 61.
                        long ps = seed + 31 ^ (x + 31) ^ (y);
                        // Entity positions are tile coordinates multiplied by 16.
                        level.addEntity(new Portal(x * 16, y * 16, ps));
                    } else {
                        noise = portalNoise.eval(
                                x / PortalDensity,
                                y / PortalDensity,
                                78
                        );
                        // (noise + 1) / 2 maps the noise onto about 0..1. With crust granularity
                        // 2.5 the limit is 0.5, so cells with noise up to 0 qualify, and then only
                        // 30% of them. rand.nextFloat is drawn only when the first test passes.
                        if ((noise + 1) / 2 <= crust.getGranularity() / 5 && (rand.nextFloat() < 0.3f)) {
                            // Pieces are offset by 4 pixels inside the 16-pixel cell.
                            level.addEntity(new ItemEntity(x * 16 + 4, y * 16 + 4, new Item.Piece(crust)));
                        }
                    }
                    // Humans are tested on every non-wall cell, whether or not a portal or piece
                    // was placed there.
                    noise = portalNoise.eval(
                            x / PortalDensity,
                            y / PortalDensity,
                            4716
                    );
                    // The threshold is drawn within ±0.1 of HumanElevation on every visited cell.
                    // The nextFloat below is drawn only when the noise passes.
                    double humanChance = HumanElevation - 0.1 + rand.nextDouble() * 0.2;
                    if (noise >= humanChance && rand.nextFloat() < 0.8f) {
                        // Palette entries 3 to 5 give the three colours, with the top byte forced
                        // to 0xff, and the head and hair models are picked uniformly.
                        level.addEntity(new HumanMob(x * 16, y * 16, 0xff000000 | palette.palette.get(3).toIntBits(), 0xff000000 | palette.palette.get(4).toIntBits(),
                                0xff000000 | palette.palette.get(5).toIntBits(),
                                HeadModel.heads[rand.nextInt(HeadModel.heads.length)], HairModel.hairs[rand.nextInt(HairModel.hairs.length)]
                        ));
                    }
                }
            }
        };
    }

    LevelGeneration dream = (floor, level) -> {
        Material wallMat = Material.of(
                0xFFC9C5A8, 0, 1
        );
        Material grassMat = Material.of(
                0xFF6CAD18, 0, 1
        );
        Material waterMat = Material.of(
                0xFF487CDA, 1, 1
        );

        Tile.TileFloor grass = new Tile.TileFloor(grassMat, Tile.groundFloors, floor);
        // Water is layered over grass rather than over the floor passed in.
        Tile.TileFloor water = new Tile.TileFloor(waterMat, Tile.groundFloors, grass);

        OpenSimplexNoise grassNoise = new OpenSimplexNoise(51);
        OpenSimplexNoise scalaNoise = new OpenSimplexNoise(100);
        OpenSimplexNoise waterNoise = new OpenSimplexNoise(211);
        OpenSimplexNoise portalNoise = new OpenSimplexNoise(-151);

        OpenSimplexNoise detailNoise = new OpenSimplexNoise(300);

        int width = level.getWidth();
        int height = level.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double baseGrass = grassNoise.eval((float) x / 5, (float) y / 5, 0);
                double detail = detailNoise.eval((float) x / 8, (float) y / 8, 0) * 0.3;
                double noise = baseGrass + detail;

                // A cell becomes grass where base noise plus 0.3 times detail exceeds 0.45. Other
                // cells keep their tile.
                if (noise > 0.45) {
                    level.setTile(x, y, grass);
                }

                noise = scalaNoise.eval((float) x / 5.5f, (float) y / 5.5f, 0);
                if (noise > 0.65) {
                    // The wall keeps the cell's current floor, grass or the original, as its
                    // underlying floor.
                    level.setTile(x, y, new Tile.TileWall(wallMat, Tile.strictWalls, level.getTile(x, y).floor()));
                } else {
                    double waterValue = waterNoise.eval((float) x / 5, (float) y / 5, 0);
                    // Water replaces grass here, and cells that become wall or water never get a
                    // portal.
                    if (waterValue < -0.45) {
                        level.setTile(x, y, water);
                    } else {
                        // Sampled at ten times the coordinates, so portal noise changes much
                        // faster across cells than the terrain noise.
                        noise = portalNoise.eval(x * 10, y * 10, 0);

                        if (noise > 0.6) {
                            // The portal seed is the raw bit pattern of the noise value, so it
                            // depends only on the cell.
                            level.addEntity(new Portal(x * 16, y * 16, Double.doubleToRawLongBits(noise)));
                        }
                    }
                }
            }
        }
    };

    LevelGeneration none = (floor, level) -> {};
}
