package com.sellanor.horiforge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.sellanor.horiforge.gui.GUIMenu;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.projectile.ItemEntity;
import com.sellanor.horiforge.projectile.human.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The game's jobs as on a phone: the mouse, as the desktop backend hands it on, stands in for touch. */
class MobileGameTest {
	static Horiforge game;
	static Player player;

	@BeforeAll
	static void start() throws Exception {
		game = Game.start("mobile");
		player = game.getPlayer();
	}

	/** The window position of a point of the 120-pixel-high view, y growing downwards. */
	static int[] screen(float x, float y) {
		Vector3 v = game.getViewport().project(new Vector3(x, y, 0));
		return new int[]{(int) v.x, Gdx.graphics.getHeight() - 1 - (int) v.y};
	}

	static void touchDown(int[] at) throws Exception {
		Game.run(() -> {
			Gdx.input.setCursorPosition(at[0], at[1]);
			game.touchDown(at[0], at[1], 0, 0);
		});
	}

	static void touchUp(int[] at) throws Exception {
		Game.run(() -> {
			Gdx.input.setCursorPosition(at[0], at[1]);
			game.touchUp(at[0], at[1], 0, 0);
		});
	}

	static void tap(float x, float y) throws Exception {
		int[] at = screen(x, y);
		touchDown(at);
		touchUp(at);
	}

	/** The centre of a control panel button at the given offset of its panel. */
	static void tapButton(AbstractPanel panel, float x, float y) throws Exception {
		tap(panel.getX() + x + 16, panel.getY() + y + 16);
	}

	@Test
	void joystickAppearsWhereThePressBeganAndDraggingWalks() throws Exception {
		Game.run(() -> game.teleportTo(Game.openLevel(32, 32), 250, 250));
		int[] press = screen(100, 60);
		touchDown(press);
		assertNotNull(game.getJoystick());

		Game.run(() -> Gdx.input.setCursorPosition(press[0] + 150, press[1]));
		assertEquals(Direction.RIGHT, game.getJoystick().getDirection(), "the stick stays where the press began");
		Thread.sleep(500);
		assertTrue(player.getX() > 255, "dragging right walks right: " + player.getX());
		assertEquals(250, player.getY());

		touchUp(new int[]{press[0] + 150, press[1]});
		assertNull(game.getJoystick());
		int x = player.getX();
		Thread.sleep(200);
		assertEquals(x, player.getX(), "released, the player stands");

		touchDown(press);
		Game.run(() -> game.touchCancelled(press[0], press[1], 0, 0));
		assertNull(game.getJoystick(), "a cancelled touch removes the stick too");
	}

	@Test
	void onScreenButtonsActLikeTheKeys() throws Exception {
		Level level = Game.openLevel(8, 8);
		Item item = new Item.Piece(StdTiles.dreamFloorMat), kept = new Item.Piece(StdTiles.dreamFloorMat);
		Game.run(() -> {
			game.teleportTo(level, 50, 50);
			level.addEntity(new ItemEntity(52, 52, item));
			player.setLeftHand(kept);
			player.setRightHand(null);
		});
		Game.frames(2);
		ControlPanel buttons = Game.call(() -> new ControlPanel(0, 0));
		ArrowsPanel arrows = Game.call(() -> new ArrowsPanel(0, 0));

		// C picks up into the right hand.
		tapButton(buttons, 0, 32);
		assertSame(item, player.getRightHand());

		// A opens the menu; the arrow pad moves the slot, wrapping from 0 to the last; B swaps the
		// left hand into it; A closes the menu.
		tapButton(buttons, 0, 0);
		assertTrue(game.getGuiScreen() instanceof GUIMenu);
		assertNull(game.getJoystick(), "a press on the panels makes no joystick");
		tapButton(arrows, 0, 16);
		tapButton(buttons, 16, 16);
		assertNull(player.getLeftHand());
		assertSame(kept, player.getItems().getItem(player.getItems().size() - 1));
		tapButton(buttons, 0, 0);
		assertNull(game.getGuiScreen());
	}
}
