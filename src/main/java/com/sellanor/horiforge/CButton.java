/*
 * A panel button with normal and pressed images, an offset inside its panel and a name char that
 * pressCompleted passes to Horiforge.click.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class CButton {
    private final TextureRegion img,img_pressed;
    private boolean down = false;
    private final float x,y;

    public char name() {
        return name;
    }

    private final char name;

    public CButton(TextureRegion img, TextureRegion img_pressed, float x, float y, char name) {
        this.img = img;
        this.img_pressed = img_pressed;
        this.x = x;
        this.y = y;
        this.name = name;
    }

    public TextureRegion getImg() {
        return down ? img_pressed:img;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isInside(Vector3 v, AbstractPanel panel) {
        // Only the 16x16 centre of the 32x32 image counts as a hit. For offset (16,0) on a panel
        // at (100,50), x must be in [124,140) and y in [58,74).
        return (v.x >= getX()+panel.getX() + 8 && v.x<getX() + 16 +panel.getX()+ 8
                && v.y >= getY()+ panel.getY() + 8 && v.y < getY()+ 16 + panel.getY()+ 8);
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public void pressCompleted() {
        Horiforge.getInstance().click(name);
    }
}
