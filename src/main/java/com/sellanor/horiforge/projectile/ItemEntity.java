/*
 * A motionless entity that holds one Item, draws it by handing the screen position to the item,
 * and exposes it through getItem.
 */
package com.sellanor.horiforge.projectile;

import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.item.Item;

public class ItemEntity extends Entity {
    private final Item item;

    public ItemEntity(int x, int y, Item item) {
        super(x, y);
        this.item = item;
    }

    @Override
    public void draw(Gfx2D g, int gx, int gy) {
        item.draw(g, gx, gy);
    }

    @Override
    public void update(Level level) {

    }

    public Item getItem() {
        return item;
    }
}
