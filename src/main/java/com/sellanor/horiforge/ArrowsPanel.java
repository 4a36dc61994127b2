/*
 * Draws a four-button direction pad and turns touches on it into click characters. Its images are
 * cut from Joystick's shared controls sheet, and the left and up arrows are flipped copies of
 * right and down. render draws a 64x64 backing, then each button, and adds a grey arrow only while
 * that button is up. touchDown marks the buttons under the finger; touchUp releases all of them
 * and sends a click for each button under the release point. Nothing is drawn on PC or while no
 * gui screen is open.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.sellanor.horiforge.projectile.human.Player;

import java.util.Arrays;
import java.util.List;

public class ArrowsPanel extends AbstractPanel {
    private static final Texture controls = Joystick.controls;

    public static final TextureRegion button_panel_square = new TextureRegion(controls, 0, 96, 64, 64);
    public static final TextureRegion button = new TextureRegion(controls, 64, 96, 32, 32);
    public static final TextureRegion button_pressed = new TextureRegion(controls, 64, 128, 32, 32);
    public static final TextureRegion arrow_right = new TextureRegion(controls, 96, 96, 32, 32);
    public static final TextureRegion arrow_down = new TextureRegion(controls, 96, 128, 32, 32);
    /**
     * The copy takes the region's coordinates, so flipping it leaves arrow_right unchanged.
     */
    public static final TextureRegion arrow_left = new TextureRegion(arrow_right);
    public static final TextureRegion arrow_up = new TextureRegion(arrow_down);

    static {
        // Runs once at class load, after both copies exist, so each arrow is flipped exactly once.
        arrow_left.flip(true, false);
        arrow_up.flip(false, true);
    }

    private final float x,y;

    /**
     * Offsets of each 32x32 button inside the 64x64 backing: L (0,16), D (16,0), R (32,16), U
     * (16,32). The char is what Horiforge.click receives.
     */
    private final List<CButton> buttons = Arrays.asList(
            new CButton(button, button_pressed, 0,16, 'L'),
            new CButton(button, button_pressed, 16, 0, 'D'),
            new CButton(button, button_pressed, 32, 16, 'R'),
            new CButton(button, button_pressed, 16, 32, 'U')
    );

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public ArrowsPanel(float x, float y) {
        this.x = x;
        this.y = y;
    }


    public void render(SpriteBatch batch, Player player) {
        // The pad is hidden on PC, and also whenever no gui screen is open.
        if (Horiforge.getInstance().getGuiScreen() == null || Horiforge.getInstance().getPlatform().pc()) return;

        batch.setColor(Joystick.filter1);
        batch.draw(button_panel_square, getX(), getY());
        batch.setColor(Color.WHITE);

        for (CButton button:buttons) {
            batch.draw(button.getImg(), button.getX() + getX(), button.getY()+getY());
            if (!button.isDown()) {
                TextureRegion arrow;
                // Any name other than L, R or U falls to the down arrow.
                switch (button.name()) {
                    case 'D' :
                    default:
                        arrow = arrow_down;
                        break;
                    case 'L' :
                        arrow = arrow_left;
                        break;
                    case 'R' :
                        arrow = arrow_right;
                        break;
                    case 'U' :
                        arrow = arrow_up;
                        break;
                }
                // Greys the arrow; the colour is reset to white right after so the next button
                // image is not tinted.
                batch.setColor(new Color(0xa7a7a7ff));
                batch.draw(arrow, button.getX()+getX(), button.getY()+getY());
                batch.setColor(Color.WHITE);
            }
        }
        batch.setColor(Color.WHITE);
    }

    public boolean isInside(Vector3 v) {
        if (Horiforge.getInstance().getGuiScreen() == null) return false;
        // The whole 64x64 square counts as inside, although each button accepts touches only on
        // its inner 16x16.
        return (v.x >= getX() && v.x<getX()+64
        && v.y >= getY() && v.y < getY()+64);
    }

    public boolean touchDown(Vector3 screenCoord) {
        for (CButton button:buttons) if (button.isInside(screenCoord, this)) button.setDown(true);
        // Returns true whether or not a button was hit.
        return true;
    }
    public boolean touchUp(Vector3 screenCoord) {


        for (CButton button:buttons) {
            // Every button is released, even one pressed elsewhere, so sliding off a button before
            // lifting cancels its click.
            button.setDown(false);
            // A click fires for any button under the release point, even if touchDown never marked
            // it.
            if (button.isInside(screenCoord, this)) button.pressCompleted();
        }
        return true;
    }
}
