/*
 * Draws the A, B and C action buttons at the right screen edge and previews what each would act
 * on. render draws the backing and buttons. For C and B it draws the right- or left-hand item, or
 * a tinted empty hand while a pickup target exists, into one shared 16x16 Img. For A it draws the
 * interaction target the same way. updateBufTexture copies that Img into the button's own texture
 * before it is shown; without a preview, a tinted letter icon is drawn instead. Touch handling
 * matches ArrowsPanel. All textures and the Img are static, so class loading needs Horiforge's
 * instance and a GL context.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulColProvider;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.projectile.human.Player;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class ControlPanel extends AbstractPanel {
    /**
     * Read once at class load, so the A and B icons are chosen for the platform then.
     */
    private static final Platform platform = Horiforge.getInstance().getPlatform();
    private static final Texture controls = Joystick.controls;

    public static final TextureRegion button_A = new TextureRegion(controls, 64, 0, 32, 32);
    public static final TextureRegion button_A_pressed = new TextureRegion(controls, 64, 32, 32, 32);
    /**
     * PC and touch builds use different icons for A, as B does below.
     */
    public static final TextureRegion A = platform.pc() ? new TextureRegion(controls, 128, 128, 32, 32) : new TextureRegion(controls, 64, 64, 32, 32);

    public static final TextureRegion button_B = new TextureRegion(controls, 96, 0, 32, 32);
    public static final TextureRegion button_B_pressed = new TextureRegion(controls, 96, 32, 32, 32);
    public static final TextureRegion B = platform.pc() ? new TextureRegion(controls, 128, 96, 32, 32) : new TextureRegion(controls, 96, 64, 32, 32);

    public static final TextureRegion button_C = new TextureRegion(controls, 128, 0, 32, 32);
    public static final TextureRegion button_C_pressed = new TextureRegion(controls, 128, 32, 32, 32);
    public static final TextureRegion C = new TextureRegion(controls, 128, 64, 32, 32);

    /**
     * The 48x64 backing, the same area isInside accepts.
     */
    public static final TextureRegion button_panel = new TextureRegion(controls, 0, 32, 48, 64);

    private final float x,y;

    /**
     * Button offsets inside the panel: A at (0,0), B at (16,16), C at (0,32).
     */
    private final List<CButton> buttons = Arrays.asList(
            new CButton(button_A, button_A_pressed, 0,0, 'A'),
            new CButton(button_B, button_B_pressed, 16, 16, 'B'),
            new CButton(button_C, button_C_pressed, 0, 32, 'C')
    );

    @Override
    public float getX() {
        // x is an offset from the right edge. With x = 0 and a width of 320, the 48-wide panel
        // starts at 272 and ends exactly at the edge.
        return Horiforge.getWidth() - 48 + x;
    }

    @Override
    public float getY() {
        return y;
    }

    public ControlPanel(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void render(SpriteBatch batch, Player player) {
        batch.setColor(Horiforge.getInstance().getPlatform().pc() ? Joystick.filter : Joystick.filter1);
        batch.draw(button_panel, getX(), getY());
        batch.setColor(Color.WHITE);

        for (CButton button:buttons) {
            batch.draw(button.getImg(), button.getX() + getX(), button.getY()+getY());
        }
        // While a gui screen is open, all three previews give way to the letter icons.
        boolean gui = Horiforge.getInstance().getGuiScreen() != null;

        Item right = player.getRightHand();
        if ((right != null || player.pickupTarget != null) && !gui) {
            // All three previews share buf16, so it is zeroed first; otherwise the previous
            // picture would show through.
            Arrays.fill(buf16.pixels, 0);
            Gfx2D g = Gfx2D.toImg(buf16);
            if (right == null) {
                // With an empty hand and a pickup target, the hand sprite is shown, multiplied by
                // the player's outfit colour and placed 4 pixels in.
                g.draw(new MulColProvider(Item.rHand, player.getOutfit(), ARGB::mul), 4, 4, BlendModes.insert);
            } else {
                right.draw(g, 4, 4);
            }
            // The upload must happen before the next preview overwrites buf16; each button owns
            // its texture, so its image survives until the batch draws it.
            updateBufTexture(texbufC);
            batch.setColor(Joystick.filterO);
            // The 16x16 preview sits at (8,40), the centre of C's 32x32 button at (0,32).
            batch.draw(texbufC, 8 + getX(), 40 + getY());
            batch.setColor(Color.WHITE);
        } else {
            batch.setColor(new Color(0xb3b39aff));
            batch.draw(C, 0 + getX(), 32 + getY());
            batch.setColor(Color.WHITE);
        }
        Item left = player.getLeftHand();
        if ((left != null || player.pickupTarget != null) && !gui) {
            Arrays.fill(buf16.pixels, 0);
            Gfx2D g = Gfx2D.toImg(buf16);
            if (left == null) {
                g.draw(new MulColProvider(Item.lHand, player.getOutfit(), ARGB::mul), 4, 4, BlendModes.insert);
            } else {
                left.draw(g, 4, 4);
            }
            updateBufTexture(texbufB);
            batch.setColor(Joystick.filterO);
            batch.draw(texbufB, 25 + getX(), 24 + getY());
            batch.setColor(Color.WHITE);
        } else {
            batch.setColor(new Color(0xb39d9aff));
            batch.draw(B, 16 + getX(), 16 + getY());
            batch.setColor(Color.WHITE);
        }

        if (player.interactionTarget != null && !gui) {
            Arrays.fill(buf16.pixels, 0);
            Gfx2D g = Gfx2D.toImg(buf16);
            // The interaction target draws at the buffer origin, not 4 pixels in like hand items.
            player.interactionTarget.draw(g, 0, 0);
            updateBufTexture(texbufA);
            batch.setColor(Joystick.filterO);
            // (8,8) centres the preview on A's button at (0,0).
            batch.draw(texbufA, 8 + getX(), 8 + getY());
            batch.setColor(Color.WHITE);
        } else {
            batch.setColor(new Color(0x9ab39eff));
            batch.draw(A, 0 + getX(), 0 + getY());
            batch.setColor(Color.WHITE);
        }




    }

    /**
     * Scratch image shared by the three previews, holding ARGB ints.
     */
    private static final Img buf16 = Img.newImg(16,16);
    private static final Texture texbufA = new Texture(16, 16, Pixmap.Format.RGBA8888);

    private static final Texture texbufC = new Texture(16, 16, Pixmap.Format.RGBA8888);

    private static final Texture texbufB = new Texture(16, 16, Pixmap.Format.RGBA8888);

    /**
     * 16 x 16 pixels x 4 bytes = 1024 bytes, exactly one RGBA upload.
     */
    private static final ByteBuffer buffer = BufferUtils.newByteBuffer(16 * 4 * 16);

    public void updateBufTexture(Texture texbuf) {
        // Resets position to 0 so each call writes from the start.
        buffer.clear();

        // ARGB pixels to RGBA bytes
        for (int i = 0; i < buf16.pixels.length; i++) {
            int c = buf16.pixels[i];
            // For example, 0x80FF2010 gives a 0x80, r 0xFF, g 0x20 and b 0x10, which are written
            // as bytes FF 20 10 80.
            int a = (c >>> 24) & 0xFF;
            int r = (c >>> 16) & 0xFF;
            int g = (c >>> 8) & 0xFF;
            int b = (c) & 0xFF;

            buffer.put((byte) r)
                    .put((byte) g)
                    .put((byte) b)
                    .put((byte) a);
        }

        // Sets the limit to the 1024 bytes written and the position back to 0, so GL reads them
        // from the start.
        buffer.flip();

        // Binding makes glTexSubImage2D replace this texture's full 16x16 level 0 in place.
        texbuf.bind();
        Gdx.gl.glTexSubImage2D(Gdx.gl.GL_TEXTURE_2D, 0, 0, 0, 16, 16, Gdx.gl.GL_RGBA, Gdx.gl.GL_UNSIGNED_BYTE, buffer);
    }

    public boolean isInside(Vector3 v) {
        // The whole 48x64 panel counts as inside, although each button accepts touches only on its
        // inner 16x16.
        return (v.x >= getX() && v.x<getX() + 48
                && v.y >= getY() && v.y < getY() + 64);
    }

    public boolean touchDown(Vector3 screenCoord) {
        for (CButton button:buttons) if (button.isInside(screenCoord, this)) button.setDown(true);
        return true;
    }
    public boolean touchUp(Vector3 screenCoord) {


        for (CButton button:buttons) {
            // As in ArrowsPanel, every button is released and only buttons under the release point
            // fire.
            button.setDown(false);
            if (button.isInside(screenCoord, this)) button.pressCompleted();
        }
        return true;
    }
}
