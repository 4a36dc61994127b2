package com.sellanor.horiforge.projectile;

import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.gfx.Gfx2D;

/**
 * Anything placed in a level. The position is kept in pixels as double, so small steps add up;
 * getX and getY give its int part.
 */
public abstract class Entity {
    private double x, y;

    public Entity(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return (int) x;
    }

    public int getY() {
        return (int) y;
    }

    public double getXD() {
        return x;
    }

    public double getYD() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void teleport(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * One 16 px tile unless overridden.
     */
    public int getWidth() {
        return 16;
    }

    public int getHeight() {
        return 16;
    }

    /**
     * Draw offset from the position, added by Level.draw.
     */
    public int startX() {
        return 0;
    }

    public int startY() {
        return 0;
    }

    public boolean isInteractable() {
        return false;
    }

    public void interact(Level level) {
    }

    public abstract void draw(Gfx2D g, int gx, int gy);

    public abstract void update(Level level);
}
