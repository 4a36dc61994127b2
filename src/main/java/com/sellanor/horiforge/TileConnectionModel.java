/*
 * Holds the tilemap whose pieces a tile assembles into its connection mask.
 */
package com.sellanor.horiforge;

import com.sellanor.horiforge.gfx.Tilemap;

public class TileConnectionModel {
    private final Tilemap tilemap;

    public TileConnectionModel(Tilemap tilemap) {
        this.tilemap = tilemap;
    }

    public Tilemap getTilemap() {
        return tilemap;
    }
}
