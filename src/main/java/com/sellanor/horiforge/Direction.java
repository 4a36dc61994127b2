/*
 * Maps four directions to unit step vectors; UP is (0,-1), so these vectors treat y as growing
 * downward.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.math.Vector2;

public enum Direction {
    UP(new Vector2(0, -1)),
    DOWN(new Vector2(0,  1)),
    RIGHT(new Vector2(1, 0)),
    LEFT(new Vector2(-1, 0));

    private final Vector2 vec;

    Direction(Vector2 vec) {
        this.vec = vec;
    }

    public Vector2 getVec() {
        return vec;
    }
}
