/*
 * Places procedural structures into a Level. The structure provided stamps a ruin maze with the
 * maze's top-left corner at the given origin, building its walls and floors from the crust
 * material.
 */
package com.sellanor.horiforge.procedure;

import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.Material;
import com.sellanor.horiforge.Tile;

import java.util.Random;

public abstract class Structure {
    public abstract void place(Level level, Material crust, int ox, int oy);

    public static final Structure test_struct = new Structure() {

        @Override
        public void place(Level level, Material crust, int ox, int oy) {
            // Seeded from the level seed and the origin, so the same origin always gets the same
            // ruin. Because ^ is symmetric, origins (3,5) and (5,3) also share a seed.
            Random random = new Random(level.seed() ^ ox ^ (oy));

            // Each size is 10 plus a small Gaussian offset, truncated. 10.2 becomes 10 and then 11
            // in RuinMaze, while 9.8 becomes 9 and stays 9.
            int[][] maze = RuinMaze.generate((int) (random.nextGaussian() * .5f + 10), (int) (random.nextGaussian() * .5f + 10), random);


            for (int y = 0; y < maze.length; y++) {
                for (int x = 0; x < maze[0].length; x++) {
                    Tile base = level.getTile(ox + x, oy + y);
                    // The existing floor is reused when it is already crust. Otherwise a new crust
                    // floor is layered over it.
                    Tile.TileFloor floor = base.floor().getMaterial().equals(crust) ? base.floor() : new Tile.TileFloor(crust, Tile.strictFloors, base.floor());
                    if (maze[y][x] == 1) {
                        level.setTile(ox + x, oy + y, new Tile.TileWall(crust, Tile.strictColumnWalls, floor));
                    } else {
                        // Open maze cells become plain floor, which also replaces any wall or
                        // water already in the cell.
                        level.setTile(ox + x, oy + y, floor);
                    }
                }
            }
        }

        private void placeFloor(Level level, Material crust, int x, int y) {
            Tile t = level.getTile(x, y);
            if (t instanceof Tile.TileFloor && t.getMaterial().equals(crust)) return;
            Tile.TileFloor f = t.floor().getMaterial().equals(crust) ? t.floor() : new Tile.TileFloor(crust, Tile.strictFloors, t.floor());
            level.setTile(x, y, f);
        }

        private void placeWall(Level level, Material crust, int x, int y) {
            Tile t = level.getTile(x, y);
            if (t.getMaterial().equals(crust)) return;
            Tile.TileFloor f = t.floor().getMaterial().equals(crust) ? t.floor() : new Tile.TileFloor(crust, Tile.strictFloors, t.floor());
            level.setTile(x, y, new Tile.TileWall(crust, Tile.strictColumnWalls, f));
        }
    };
}
