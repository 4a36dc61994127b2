/*
 * Player inventory menu: a top bar with the item row, two hand frames, and an action panel. click
 * takes one-letter codes: L and R move through item slots with wrap-around, U and D cycle three
 * actions, and B and C apply the chosen action to the left or right hand. Action 0 swaps the hand
 * with the selected slot, 1 drops the hand item into the level, and 2 toggles an info panel.
 * ActionFrame is an inner class, so it reads selectedAction and infoFrame directly.
 */
package com.sellanor.horiforge.gui;

import com.sellanor.horiforge.Horiforge;
import com.sellanor.horiforge.Level;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Gui;
import com.sellanor.horiforge.gfx.color.BlendModes;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.item.ItemsContainer;
import com.sellanor.horiforge.projectile.ItemEntity;
import com.sellanor.horiforge.projectile.human.Player;

import java.util.Map;

public class GUIMenu extends GUIContainer {
	private final Level level;
	private int selectedItem = 0;
	private int selectedAction = 0;
	/**
	 * Number of actions; selectedAction cycles through 0..2.
	 */
	private final int ACTIONS = 3;
	/**
	 * Non-null exactly while the info panel is shown; either hand's info action removes it.
	 */
	private GUIComponent infoFrame = null;
	private final Player player;

	private Item selectedItem() {
		return player.getItems().getItem(selectedItem);
	}

	public GUIMenu(Level level, Player player) {
		this.level = level;
		this.player = player;
		// Layout follows the screen size: the two hand frames sit side by side near the centre,
		// and the action frame sits below them.
		this.add(
				new GUIFrame(Horiforge.getWidth() - 2, 4 * 5),
				new HandFrame(8 * 2, 4 * 5, player, true).withOffset(Horiforge.getWidth() / 2 - 30, Horiforge.getHeight() / 4 - 10),
				new HandFrame(8 * 2, 4 * 5, player, false).withOffset(Horiforge.getWidth() / 2 - 16 + 30, Horiforge.getHeight() / 4 - 10),
				new ActionFrame(76, 3 * 10, player).withOffset(Horiforge.getWidth() / 2 - 30 - 8, Horiforge.getHeight() / 4 + 10)
		);
	}

	@Override
	public void click(char name) {
		switch (name) {
			case 'L':
				selectedItem--;
				// Moving left from slot 0 wraps to the last slot.
				if (selectedItem < 0) selectedItem = player.getItems().size() - 1;
				break;
			case 'R':
				selectedItem++;
				selectedItem %= player.getItems().size();
				break;
			case 'U':
				selectedAction--;
				// Adding ACTIONS wraps -1 to 2.
				if (selectedAction < 0) selectedAction += ACTIONS;
				break;
			case 'D':
				selectedAction++;
				selectedAction %= ACTIONS;
				break;
			case 'B':
				if (selectedAction == 0) {
					// The hand takes the selected slot's item, and the slot takes the old hand
					// item, possibly null, so nothing is lost.
					Item item = player.getLeftHand();
					player.setLeftHand(selectedItem());
					player.getItems().setItem(selectedItem, item);
				}
				else if (selectedAction == 1) {
					Item item = player.getLeftHand();
					// An empty hand has nothing to drop, so state is left as is.
					if (item == null) return;
					player.setLeftHand(null);
					// The dropped item appears in the level 2 pixels right of and below the
					// player's position.
					level.addEntity(new ItemEntity(player.getX() + 2, player.getY() + 2, item));
				}
				else if (selectedAction == 2) {
					if (infoFrame == null) {
						// The panel captures the hand item at the moment it opens; later changes
						// to the hand do not update it.
						infoFrame = new InfoFrame(76, 3 * 20, player.getLeftHand()).withOffset(Horiforge.getWidth() / 2 - 30 - 8, Horiforge.getHeight() / 4 - 10);
						add(infoFrame);
					} else {
						remove(infoFrame);
						infoFrame = null;
					}
				}
				break;
			// Same three actions as B, applied to the right hand.
			case 'C':
				if (selectedAction == 0) {
					Item item = player.getRightHand();
					player.setRightHand(selectedItem());
					player.getItems().setItem(selectedItem, item);
				}
				else if (selectedAction == 1) {
					Item item = player.getRightHand();
					if (item == null) return;
					player.setRightHand(null);
					level.addEntity(new ItemEntity(player.getX() + 2, player.getY() + 2, item));
				}
				else if (selectedAction == 2) {
					if (infoFrame == null) {
						infoFrame = new InfoFrame(76, 3 * 20, player.getRightHand()).withOffset(Horiforge.getWidth() / 2 - 30 - 8, Horiforge.getHeight() / 4 - 10);
						add(infoFrame);
					} else {
						remove(infoFrame);
						infoFrame = null;
					}
				}
				break;
		}
	}

	@Override
	public void draw(Gfx2D g, int gx, int gy) {
		super.draw(g, gx, gy);

		ItemsContainer ic = player.getItems();
		
		// Each slot is 10 pixels wide, so this centres the row: a 160-wide screen with 5 slots
		// gives Gx = gx + 6 + (80 - 30) - 5 = gx + 51.
		int Gx = gx + 6 + (Horiforge.getWidth() / 2 - (ic.size() + 1) * 5) - 5;
		for (int i = 0; i < ic.size(); i++) {
			Item item = ic.getItem(i);
			if (item == null) continue;
			item.draw(g, Gx + i * 5 * 2 + 2, gy + 6 + 2);
		}

		// Three white pixels (-1 is 0xFFFFFFFF) above the selected slot form a small marker: two
		// on one row and one centred below them.
		g.fillRect(-1, Gx + selectedItem * 5 * 2 + 4, gy + 6 - 3, 1, 1, BlendModes.insert);
		g.fillRect(-1, Gx + selectedItem * 5 * 2 + 6, gy + 6 - 3, 1, 1, BlendModes.insert);
		g.fillRect(-1, Gx + selectedItem * 5 * 2 + 5, gy + 6 - 2, 1, 1, BlendModes.insert);

		// Slot outlines are drawn after the items, so they sit on top.
		Gui.drawSlots(g, Gx, gy + 6, ic.size(), 1);

		if (selectedAction == 0) {
			// The ">" cursor beside the row shows that the swap action is selected.
			Gui.bukvi(g, Gx - 8, gy + 7, ">");
		}
	}

	/**
	 * Shows the item in one hand plus the button that acts on it.
	 */
	public static class HandFrame extends GUIFrame {
		private final Player player;
		private final boolean right;

		public HandFrame(int width, int height, Player player, boolean right) {
			super(width, height);
			this.player = player;
			this.right = right;
		}

		@Override
		public void draw(Gfx2D g, int gx, int gy) {
			super.draw(g, gx, gy);
			Item item = right ? player.getRightHand() : player.getLeftHand();
			if (item != null) {
				item.draw(g, gx + 6, gy + 11);
			}
			// The right hand is labelled C; the left is labelled X on a pc platform, otherwise B.
			Gui.bukvi(g, gx + 5, gy + 2, right ? "C" : Horiforge.getInstance().getPlatform().pc() ? "X" : "B");
		}
	}

	public class ActionFrame extends GUIFrame {
		private final Player player;

		public ActionFrame(int width, int height, Player player) {
			super(width, height);
			this.player = player;
		}

		@Override
		public void draw(Gfx2D g, int gx, int gy) {
			// Hidden during the swap action and while the info panel covers the same spot.
			if (selectedAction == 0 || infoFrame != null) return;
			super.draw(g, gx, gy);
			Gui.bukvi(g, gx + 5 + 8, gy + 4, "put");
			Gui.bukvi(g, gx + 5 + 8, gy + 4 + 10, "info");
			// Action 1 puts the cursor on the "put" row (offset 0) and action 2 on the "info" row
			// (offset 10).
			Gui.bukvi(g, gx + 5, gy + 4 + 10 * (selectedAction - 1), ">");
		}
	}

	/**
	 * Lists the item's class name and then one row per property, 8 pixels apart, with "void" for
	 * an empty hand.
	 */
	public static class InfoFrame extends GUIFrame {
		private final Item item;
		private final Map<String, ?> properties;

		public InfoFrame(int width, int height, Item item) {
			super(width, height);
			this.item = item;
			// Properties are read once here, and only when there is an item, so draw never touches
			// a null map.
			properties = item == null ? null : item.getProperties();
		}

		@Override
		public void draw(Gfx2D g, int gx, int gy) {
			super.draw(g, gx, gy);
			if (item == null) {
				Gui.bukvi(g, gx + 6 + 10, gy + 6, "void");
				return;
			}
			item.draw(g, gx + 6, gy + 6);
			Gui.bukvi(g, gx + 6 + 10, gy + 6, item.getClass().getSimpleName());
			int i=0;
			for (Map.Entry<String, ?> entry : properties.entrySet()) {
				String name = entry.getKey();
				Gui.bukvi(g, gx+6, gy+6+10+8*i, name);
				String val = String.valueOf(entry.getValue());
				// Right-aligns the value assuming 8 pixels per character: in a 76-wide frame, "12"
				// starts at gx + 76 - 2 - 16 = gx + 58.
				Gui.bukvi(g, gx+getWidth() - 2 - val.length() * 8, gy+6+10+8*i, val);
				i++;
			}
		}
	}
}
