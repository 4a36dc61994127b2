/*
 * The human the user controls, with fixed colours and the first head and hair models. Each
 * direction query first refreshes the interaction and pickup targets from the entities touching
 * the player, then reads the joystick on mobile or the PC direction otherwise. Stamina drains
 * while the player runs and moves, refills while the player is not running or is idle, and running
 * is switched off when it reaches zero. HumanBeing.update reads stamina to decide whether the
 * player may run.
 */
package com.sellanor.horiforge.projectile.human;

import com.sellanor.horiforge.Direction;
import com.sellanor.horiforge.Horiforge;
import com.sellanor.horiforge.Joystick;
import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.Platform;
import com.sellanor.horiforge.projectile.Entity;
import com.sellanor.horiforge.projectile.ItemEntity;

public class Player extends HumanBeing {

    /**
     * Both targets are replaced on every direction query; null means nothing suitable is touching
     * the player.
     */
    public ItemEntity pickupTarget = null;
    public Entity interactionTarget = null;

    private float stamina = 100;
    private float maxStamina = 100;

    public Player(int x, int y) {
        super(x, y, 0xFF722B00, 0xFFFFF300, 0xFF4D1D00, HeadModel.head1, HairModel.hair1);
    }

    public float getStamina() {
        return stamina;
    }

    public float getMaxStamina() {
        return maxStamina;
    }

    @Override
    protected Direction getWalkDirection(Level level) {
        updateInteractionTarget(level);
        updatePickupTarget(level);

        Direction direction = null;
        Horiforge horiforge = Horiforge.getInstance();
        if (horiforge.getPlatform() == Platform.MOBILE) {
            Joystick joystick = horiforge.getJoystick();
            if (joystick != null) {
                direction = joystick.getDirection();
            }
        } else {
            direction = horiforge.getPcDirection();
        }

        // Drains 0.5 per delta unit, so a full 100 lasts 200 units of running. Refill is 0.2 per
        // unit, so refilling from 0 to 100 takes 500 units.
        if (direction != null && isRunning() && stamina > 0) {
            stamina -= 0.5 * Horiforge.delta();
            if (stamina < 0) stamina = 0;
        } else if (!isRunning() || direction == null) {
            stamina += 0.2f * Horiforge.delta();
            if (stamina > maxStamina) stamina = maxStamina;
        }

        // At zero stamina running is switched off; since running then becomes false, the next
        // query takes the refill branch.
        if (stamina <= 0) setRunning(false);

        return direction;
    }

    private void updateInteractionTarget(Level level) {
        // The first interactable entity in the level's intersection list wins.
        for (Entity entity : level.getIntersectedEntities(this)) {
            if (entity.isInteractable()) {
                interactionTarget = entity;
                return;
            }
        }
        interactionTarget = null;
    }

    private void updatePickupTarget(Level level) {
        for (Entity entity : level.getIntersectedEntities(this)) {
            if (entity instanceof ItemEntity) {
                pickupTarget = ((ItemEntity) entity);
                return;
            }
        }
        pickupTarget = null;
    }
}
