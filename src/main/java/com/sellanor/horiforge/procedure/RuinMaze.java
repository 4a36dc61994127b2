/*
 * Produces a ruin layout as a grid indexed [y][x], where 1 is wall and 0 is open. First a maze is
 * carved by recursive backtracking on odd cells. Then most corridors are filled back in, and
 * rooms, collapsed walls, widened passages and side tunnels are opened on top. Every pass draws
 * from the one Random in order, so the same Random state yields the same grid.
 */
package com.sellanor.horiforge.procedure;

import java.util.Random;

class RuinMaze {

    public static int[][] generate(int w, int h, Random random) {
        // Sizes are raised to at least 4 and then made odd, so the minimum is 5 and a request of
        // 10 becomes 11. Odd sizes leave a wall border around the carved cells.
        w = Math.max(w, 4);
        h = Math.max(h, 4);

        if (w % 2 == 0) w++;
        if (h % 2 == 0) h++;

        int[][] m = new int[h][w];

        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                m[y][x] = 1;

        // Carving starts at (1,1) and steps by 2, so it only visits cells with odd coordinates.
        carve(m, 1, 1, random);

        // With chance 0.8 per cell, most open interior cells, corridor links included, turn back
        // into wall.
        breakCorridors(m, 0.8, random);
        addRooms(m, 4, 2, 4, random);
        collapseWalls(m, 0.12, random);
        widenPassages(m, 0.08, random);
        addSideTunnels(m, 0.09, random);

        return m;
    }


    private static void carve(int[][] m, int x, int y, Random random) {
        m[y][x] = 0;

        int[] dirs = {0, 1, 2, 3};
        shuffle(dirs, random);

        for (int d : dirs) {
            int dx = (d == 0 ? 2 : d == 1 ? -2 : 0);
            int dy = (d == 2 ? 2 : d == 3 ? -2 : 0);

            int nx = x + dx;
            int ny = y + dy;

            // A neighbour two steps away is taken only if it lies inside the border and is still
            // wall, so each cell is carved at most once.
            if (ny > 0 && ny < m.length - 1 &&
                nx > 0 && nx < m[0].length - 1 &&
                m[ny][nx] == 1) {

                m[y + dy / 2][x + dx / 2] = 0;
                carve(m, nx, ny, random);
            }
        }
    }


    private static void breakCorridors(int[][] m, double chance, Random random) {
        for (int y = 1; y < m.length - 1; y++) {
            for (int x = 1; x < m[0].length - 1; x++) {

                if (m[y][x] == 0 && random.nextDouble() < chance) {
                    m[y][x] = 1;
                }
            }
        }
    }

    private static void addRooms(int[][] m, int count, int minR, int maxR, Random random) {

        for (int i = 0; i < count; i++) {

            // Centres lie from 2 up to length-3, so with width 11, cx is 2..8.
            int cx = 2 + (int) (random.nextDouble() * (m[0].length - 4));
            int cy = 2 + (int) (random.nextDouble() * (m.length - 4));

            // Gives radius 2, 3 or 4.
            int r = minR + (int) (random.nextDouble() * (maxR - minR + 1));

            for (int y = -r; y <= r; y++) {
                for (int x = -r; x <= r; x++) {

                    int px = cx + x;
                    int py = cy + y;

                    // Row and column 0 are always kept, but room cells can reach the last row and
                    // column. With width 11, cx 8 and radius 4, the room reaches x=10.
                    if (px > 0 && py > 0 && px < m[0].length && py < m.length &&
                        x * x + y * y <= r * r) {

                        m[py][px] = 0;
                    }
                }
            }
        }
    }

    private static void collapseWalls(int[][] m, double chance, Random random) {

        for (int y = 1; y < m.length - 1; y++) {
            for (int x = 1; x < m[0].length - 1; x++) {

                // Opens about 12% of the interior walls.
                if (m[y][x] == 1 && random.nextDouble() < chance) {
                    m[y][x] = 0;
                }
            }
        }
    }

    private static void widenPassages(int[][] m, double chance, Random random) {

        for (int y = 1; y < m.length - 1; y++) {
            for (int x = 1; x < m[0].length - 1; x++) {

                // Cells opened to the right or below are visited later in the same scan and can be
                // widened again. Border cells can be opened because x + 1 is at most the last
                // column.
                if (m[y][x] == 0 && random.nextDouble() < chance) {

                    if (random.nextDouble() < 0.5 && x + 1 < m[0].length) {
                        m[y][x + 1] = 0;
                    }

                    if (random.nextDouble() < 0.5 && y + 1 < m.length) {
                        m[y + 1][x] = 0;
                    }
                }
            }
        }
    }

    private static void addSideTunnels(int[][] m, double chance, Random random) {

        for (int y = 1; y < m.length - 1; y++) {
            for (int x = 1; x < m[0].length - 1; x++) {

                if (m[y][x] == 0 && random.nextDouble() < chance) {

                    // Directions 0..3 map to right, left, down and up. The neighbour of an
                    // interior cell is always inside the array, possibly on the border.
                    int dir = (int) (random.nextDouble() * 4);

                    int dx = dir == 0 ? 1 : dir == 1 ? -1 : 0;
                    int dy = dir == 2 ? 1 : dir == 3 ? -1 : 0;

                    int nx = x + dx;
                    int ny = y + dy;

                    if (m[ny][nx] == 1) {
                        m[ny][nx] = 0;
                    }
                }
            }
        }
    }

    private static void shuffle(int[] arr, Random random) {
        // Each position is swapped with a random index over the whole array, and the resulting
        // order decides which neighbour carve tries first.
        for (int i = 0; i < arr.length; i++) {
            int r = (int) (random.nextDouble() * arr.length);
            int t = arr[i];
            arr[i] = arr[r];
            arr[r] = t;
        }
    }
}
