/*
 * Holds the shared plain white floor material and the floor tile built from it.
 */
package com.sellanor.horiforge;

public final class StdTiles {
   public static final Material dreamFloorMat = Material.of(0xFFFFFFFF, 0, 0);
   public static final Tile.TileFloor dreamFloor = new Tile.TileFloor(dreamFloorMat, Tile.strictFloors, null);
}
