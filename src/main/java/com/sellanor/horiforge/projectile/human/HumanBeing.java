/*
 * A walking character whose subclass chooses a direction on each update. update turns that
 * direction into four facing flags and moves the entity only if every corner of its 10x10 box
 * stays off wall tiles. draw reads the same flags, together with a wall-clock animation counter,
 * to choose a body frame, a head view and a hair view. The constructor bakes the outfit colour
 * into the body frames and takes the head and hair providers from the models, so the colours are
 * fixed once the object is built.
 */
package com.sellanor.horiforge.projectile.human;

import com.badlogic.gdx.utils.TimeUtils;
import com.sellanor.horiforge.Direction;
import com.sellanor.horiforge.Horiforge;
import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.Tile;
import com.sellanor.horiforge.gfx.FlipProvider;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulColProvider;
import com.sellanor.horiforge.gfx.ReifiedPixelProvider;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.item.ItemsContainer;
import com.sellanor.horiforge.projectile.Entity;

public abstract class HumanBeing extends Entity {
    private final int outfit;
    private final int skin;
    private final int hairCol;
    private final HeadModel headModel;
    private final HairModel hairModel;
    private Item rightHand;
    private Item leftHand;
    /**
     * Holds the character's inventory, created with a capacity argument of 10.
     */
    private final ItemsContainer items = new ItemsContainer(10);
    private boolean running = false;

    public int getSkin() {
        return skin;
    }

    public int getOutfit() {
        return outfit;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public HumanBeing(int x, int y, int outfit, int skin, int hairCol, HeadModel headModel, HairModel hairModel) {
        super(x, y);
        this.outfit = outfit;
        this.skin = skin;
        this.hairCol = hairCol;
        this.headModel = headModel;
        this.hairModel = hairModel;

        // Body frames in the top row of tiles: front at x 0, walk at 16, side at 32, and two
        // side-walk frames at 48 and 64, each multiplied by the outfit colour.
        main = Img.imprint(new MulColProvider(tiles.subImage(0, 0, 16, 16), this.outfit, ARGB::mul));
        main_walk = Img.imprint(new MulColProvider(tiles.subImage(16, 0, 16, 16), this.outfit, ARGB::mul));
        // main_walk2 is the mirrored walk frame; vertical walking alternates between it and
        // main_walk.
        main_walk2 = Img.imprint(new MulColProvider(FlipProvider.flip(tiles.subImage(16, 0, 16, 16), true, false), this.outfit, ARGB::mul));

        main_side = Img.imprint(new MulColProvider(tiles.subImage(32, 0, 16, 16), this.outfit, ARGB::mul));
        main_side2 = Img.imprint(new MulColProvider(FlipProvider.flip(tiles.subImage(32, 0, 16, 16), true, false), this.outfit, ARGB::mul));
        main_side_walk_right = Img.imprint(new MulColProvider(tiles.subImage(48, 0, 16, 16), this.outfit, ARGB::mul));
        main_side_walk_right2 = Img.imprint(new MulColProvider(tiles.subImage(64, 0, 16, 16), this.outfit, ARGB::mul));
        // Walking left uses the mirrored frames.
        main_side_walk_left = Img.imprint(new MulColProvider(FlipProvider.flip(tiles.subImage(48, 0, 16, 16), true, false), this.outfit, ARGB::mul));
        main_side_walk_left2 = Img.imprint(new MulColProvider(FlipProvider.flip(tiles.subImage(64, 0, 16, 16), true, false), this.outfit, ARGB::mul));

        head = headModel.head(skin);
        head_side = headModel.head_side(skin);
        head_side2 = headModel.head_side2(skin);
        headBack = headModel.headBack(skin);

        hair = hairModel.hair(hairCol);
        hair_side = hairModel.hair_side(hairCol);
        hair_side2 = hairModel.hair_side2(hairCol);
        hairBack = hairModel.hairBack(hairCol);
    }

    public Item getRightHand() {
        return rightHand;
    }

    public Item getLeftHand() {
        return leftHand;
    }

    public void setRightHand(Item rightHand) {
        this.rightHand = rightHand;
    }

    public void setLeftHand(Item leftHand) {
        this.leftHand = leftHand;
    }

    public ItemsContainer getItems() {
        return items;
    }

    @Override
    public void update(Level level) {
        // A null direction means standing still; clearing all flags makes draw use the front idle
        // frame.
        Direction direction = getWalkDirection(level);
        if (direction == null) {
            right = false;
            left = false;
            up = false;
            down = false;
            return;
        } else {
            right = direction == Direction.RIGHT;
            down = direction == Direction.DOWN;
            left = direction == Direction.LEFT;
            up = direction == Direction.UP;
        }
        // Only a Player's running also needs stamina left; other humans run whenever running is
        // set.
        boolean canRun = running;
        if (this instanceof Player) {
            Player player = (Player) this;
            canRun = running && player.getStamina() > 0;
        }
        float speedMultiplier = canRun ? 1.8f : 1.0f;

        // Speed is 0.5 px per delta unit, or 0.9 when running; for example, delta 2 while running
        // moves 1.8 px.
        double newX = getXD() + direction.getVec().x * 0.5f * Horiforge.delta() * speedMultiplier;
        double newY = getYD() + direction.getVec().y * 0.5f * Horiforge.delta() * speedMultiplier;

        // Checks the four corners of the box at the new position; if any is a wall, the move is
        // cancelled on both axes. For example, newX 30.5 with width 10 tests columns 1 and 2.
        if (level.getTile((int) (newX / 16), (int) (newY / 16)).isWall()) return;
        if (level.getTile((int) ((newX + getWidth()) / 16), (int) (newY / 16)).isWall()) return;

        if (level.getTile((int) (newX / 16), (int) ((newY + getHeight()) / 16)).isWall()) return;
        if (level.getTile((int) ((newX + getWidth()) / 16), (int) ((newY + getHeight()) / 16)).isWall()) return;

        // The position is only written after all four corner checks pass.
        setX(newX);
        setY(newY);
    }

    @Override
    public void draw(Gfx2D g, int gx, int gy) {
        // Animation clock ticks every 25 ms, so each walk frame lasts 10 ticks, or 250 ms. It counts
        // within one 40-tick cycle, as the whole count overflows an int.
        int updates = (int) (TimeUtils.millis() / 25L % 40);

        ReifiedPixelProvider main;
        // Vertical walking alternates every 10 ticks: ticks 0 to 9 show main_walk2, ticks 10 to 19
        // show main_walk, and so on.
        if (up || down) {
            main = updates / 10 % 2 == 0 ? main_walk2 : main_walk;
        } else if (left) {
            // Over 40 ticks the side walk goes step, stand, second step, stand. default shares the
            // stand case so that main is always assigned.
            switch (updates / 10 % 4) {
                default:
                case 1:
                case 3:
                    main = main_side2;
                    break;
                case 0:
                    main = main_side_walk_left;
                    break;
                case 2:
                    main = main_side_walk_left2;
                    break;
            }
        } else if (right) {
            switch (updates / 10 % 4) {
                default:
                case 1:
                case 3:
                    main = main_side;
                    break;
                case 0:
                    main = main_side_walk_right;
                    break;
                case 2:
                    main = main_side_walk_right2;
                    break;
            }
        } else {
            main = this.main;
        }

        ReifiedPixelProvider head;
        ReifiedPixelProvider hair;

        // The head and hair view follows the same facing order: left, then right, then up; down
        // and idle both use the front view.
        if (left) {
            head = head_side2;
            hair = hair_side2;
        } else if (right) {
            head = head_side;
            hair = hair_side;
        } else if (up) {
            head = headBack;
            hair = hairBack;
        } else {
            head = this.head;
            hair = this.hair;
        }

        // Body, then head, then hair, so that hair covers head and head covers body; head and hair
        // sit one pixel lower than the body.
        g.draw(main, gx - 1, gy, BlendModes.insert);
        g.draw(head, gx - 1, gy + 1, BlendModes.insert);
        g.draw(hair, gx - 1, gy + 1, BlendModes.insert);
    }

    /**
     * The 10x10 box drives collision and intersection, even though the sprites are 16 pixels wide;
     * Portal.interact subtracts startX and startY when placing the player.
     */
    @Override
    public int getWidth() {
        return 10;
    }

    @Override
    public int getHeight() {
        return 10;
    }

    @Override
    public int startX() {
        return -2;
    }

    @Override
    public int startY() {
        return -4;
    }

    protected abstract Direction getWalkDirection(Level level);

    /**
     * A shared 128x128 sheet; HeadModel and HairModel cut their strips from it as well.
     */
    public static final Img tiles = Tile.tileset.subImage(0, 128, 128, 128);
    private final Img main;
    private final Img main_walk;
    private final Img main_walk2;
    private final Img main_side;
    private final Img main_side2;
    private final Img main_side_walk_right;
    private final Img main_side_walk_right2;
    private final Img main_side_walk_left;
    private final Img main_side_walk_left2;

    private final ReifiedPixelProvider head;
    private final ReifiedPixelProvider head_side;
    private final ReifiedPixelProvider head_side2;
    private final ReifiedPixelProvider headBack;

    private final ReifiedPixelProvider hair;
    private final ReifiedPixelProvider hair_side;
    private final ReifiedPixelProvider hair_side2;
    private final ReifiedPixelProvider hairBack;

    /**
     * Set by update and read by draw; at most one is true at a time.
     */
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
}
