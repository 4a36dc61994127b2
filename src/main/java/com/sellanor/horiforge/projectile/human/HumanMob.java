/*
 * A wandering human. Each direction query has a 1 in 50 chance of picking a random direction;
 * otherwise it keeps the last one. After an update that leaves the position unchanged, the
 * direction is cleared, so the mob stands still until the next random pick.
 */
package com.sellanor.horiforge.projectile.human;

import com.sellanor.horiforge.Direction;
import com.sellanor.horiforge.Level;

import java.util.Random;

public class HumanMob extends HumanBeing {

    private Direction currentDirection;

    public HumanMob(int x, int y, int outfit, int skin, int hairCol, HeadModel headModel, HairModel hairModel) {
        super(x, y, outfit, skin, hairCol, headModel, hairModel);
    }

    @Override
    protected Direction getWalkDirection(Level level) {
        // A new unseeded Random is created on each call.
        Random random = new Random();
        if (random.nextInt(50) == 0) {
            currentDirection = Direction.values()[random.nextInt(Direction.values().length)];
        }
        return currentDirection;
    }

    @Override
    public void update(Level level) {
        double ox = getXD();
        double oy = getYD();
        super.update(level);
        // An unchanged position means a wall blocked the move or there was no direction; clearing
        // the direction stops the mob from pushing against the wall.
        if (ox == getXD() && oy == getYD()) {
            currentDirection = null;
        }
    }
}
