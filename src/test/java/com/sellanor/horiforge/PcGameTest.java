/*
 * Runs the game's jobs on PC through its keyboard handler: start-up state, walking into walls and
 * water, running and stamina, portals, pickup, the inventory menu, wandering humans and resizing.
 * Keys go to the game's own keyDown and keyUp on the game thread, and movement gets real time
 * through Thread.sleep, so positions are checked within ranges. The start-up test has @Order(1),
 * and unannotated tests sort after it, so it sees the dream world and start position that start
 * captured before any other test moves the player.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.sellanor.horiforge.gui.GUIMenu;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.projectile.Entity;
import com.sellanor.horiforge.projectile.ItemEntity;
import com.sellanor.horiforge.projectile.Portal;
import com.sellanor.horiforge.projectile.human.HairModel;
import com.sellanor.horiforge.projectile.human.HeadModel;
import com.sellanor.horiforge.projectile.human.HumanMob;
import com.sellanor.horiforge.projectile.human.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The game's jobs on PC, driven through its keyboard handler. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PcGameTest {
	/**
	 * Green as Game.pixel reads it. It is the same in ABGR, where 0xFF00FFFF is yellow and
	 * 0xFF0000FF is red.
	 */
	static final int GREEN = 0xFF00FF00;
	static Horiforge game;
	static Player player;
	static Level dream;
	/**
	 * Captured in start, before any test teleports the player.
	 */
	static int startX, startY;

	@BeforeAll
	static void start() throws Exception {
		game = Game.start();
		player = game.getPlayer();
		dream = Game.level();
		startX = player.getX();
		startY = player.getY();
	}

	static void hold(int key) throws Exception {
		Game.run(() -> game.keyDown(key));
	}

	static void release(int key) throws Exception {
		Game.run(() -> game.keyUp(key));
	}

	/**
	 * Down and up go out as two separate posts to the game thread.
	 */
	static void press(int key) throws Exception {
		hold(key);
		release(key);
	}

	static Level enter(Level level, int x, int y) throws Exception {
		Game.run(() -> game.teleportTo(level, x, y));
		// Two frames let the level update once with the player in it, so targets such as
		// interactionTarget are set.
		Game.frames(2);
		return level;
	}

	static Tile wall() {
		// A grey wall with the dream floor under it.
		return new Tile.TileWall(Material.of(0xFF808080, 0, 1), Tile.walls, StdTiles.dreamFloor);
	}

	@Test
	@Order(1)
	void startGeneratesTheDreamWorldWithThePlayerInItsMiddle() throws Exception {
		assertEquals(64, dream.getWidth());
		assertEquals(64, dream.getHeight());
		// 512 is 32 tiles of 16 pixels, the middle of the 64-tile world.
		assertEquals(512, startX);
		assertEquals(512, startY);
		int grass = 0, water = 0, walls = 0;
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				Tile t = dream.getTile(x, y);
				if (t instanceof Tile.TileWall) walls++;
				else if (t.getMaterial().isLiquid()) water++;
				else if (t.getMaterial().getColor() == 0xFF6CAD18) grass++;
			}
		}
		assertTrue(grass > 0 && water > 0 && walls > 0, grass + " grass, " + water + " water, " + walls + " walls");
		assertTrue(Game.entities(dream).stream().anyMatch(e -> e instanceof Portal));

		var music = MusicManager.class.getDeclaredField("music");
		music.setAccessible(true);
		assertTrue(((Music) music.get(game.getMusicManager())).isPlaying(), "the music plays");

		boolean star = false;
		for (int x = 0; x < Horiforge.getWidth() && !star; x++)
			for (int y = 0; y < Horiforge.getHeight(); y++)
				star |= game.getEdge().get(x, y) != 0xFF000000;
		assertTrue(star, "the world edge has stars");

		// HUD: the full stamina bar, and the FPS counter in green, yellow or red.
		assertEquals(GREEN, Game.pixel(6, 6));
		// Green here only while the bar is full, as the running test shows once stamina drains.
		assertEquals(GREEN, Game.pixel(64, 10));
		boolean fps = false;
		// An 8 by 8 pixel area near the top-right corner, where any of the three counter colours
		// counts.
		for (int x = Horiforge.getWidth() - 34; x < Horiforge.getWidth() - 26; x++)
			for (int y = 4; y < 12; y++)
				fps |= List.of(GREEN, 0xFF00FFFF, 0xFF0000FF).contains(Game.pixel(x, y));
		assertTrue(fps, "the FPS counter is drawn");
	}

	@Test
	void walkingStopsAtWallsAndWater() throws Exception {
		Level level = Game.openLevel(8, 8);
		// Tile 4,1 covers pixels 64 to 79 across and 16 to 31 down, the row the player walks
		// along.
		level.setTile(4, 1, wall());
		Tile water = new Tile.TileFloor(Material.of(0xFF487CDA, 1, 1), Tile.groundFloors, StdTiles.dreamFloor);
		// Row 4 of water spans pixels 64 to 79 down, across the whole level.
		for (int x = 0; x < 8; x++) level.setTile(x, 4, water);
		enter(level, 19, 19);

		hold(Keys.D);
		Thread.sleep(2000);
		release(Keys.D);
		// Two seconds of walking must end against the wall, past x 40 but with the player's right
		// side short of 64.
		assertTrue(player.getX() > 40 && player.getX() + player.getWidth() < 64, "stopped before the wall: " + player.getX());
		assertEquals(19, player.getY());

		hold(Keys.DOWN);
		Thread.sleep(2000);
		release(Keys.DOWN);
		assertTrue(player.getY() > 40 && player.getY() + player.getHeight() < 64, "stopped before the water: " + player.getY());
	}

	@Test
	void runningDrainsStaminaWhichComesBackAfterwards() throws Exception {
		enter(Game.openLevel(64, 4), 19, 19);
		hold(Keys.RIGHT);
		hold(Keys.SHIFT_LEFT);
		Thread.sleep(500);
		float drained = player.getStamina();
		assertTrue(player.isRunning());
		// Half a second of running must drain more than 5 points below the maximum.
		assertTrue(drained < player.getMaxStamina() - 5, "stamina drains: " + drained);
		assertEquals(GREEN, Game.pixel(6, 6));
		assertNotEquals(GREEN, Game.pixel(64, 10), "the bar shows less than full");

		release(Keys.SHIFT_LEFT);
		// Walking on without Shift for 300 ms must ending running and start refilling stamina.
		Thread.sleep(300);
		release(Keys.RIGHT);
		assertFalse(player.isRunning());
		assertTrue(player.getStamina() > drained, "stamina comes back");
	}

	@Test
	void portalBuildsItsWorldAndTheReturnPortalLeadsBack() throws Exception {
		Level level = Game.openLevel(8, 8);
		Portal portal = level.addEntity(new Portal(48, 48, 4242L));
		enter(level, 50, 50);
		// A player at 50,50 is close enough to the portal at 48,48 to target it.
		assertSame(portal, player.interactionTarget);

		press(Keys.Z);
		assertTrue(Game.printed.toString().contains("test: " + WorldManager.getNameForWorld(4242L) + " (seed: 4242)"));
		Level world = Game.level();
		assertNotSame(level, world);
		assertEquals(128, world.getWidth());
		assertEquals(128, world.getHeight());
		List<Entity> entities = Game.entities(world);
		assertTrue(entities.stream().anyMatch(e -> e instanceof HumanMob), "humans");
		assertTrue(entities.stream().anyMatch(e -> e instanceof ItemEntity), "items");
		int walls = 0;
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++)
				if (world.getTile(x, y) instanceof Tile.TileWall) walls++;
		assertTrue(walls > 0, "terrain and ruins");

		// The player lands on the return portal.
		Game.frames(2);
		Entity back = player.interactionTarget;
		assertTrue(back instanceof Portal && back != portal);
		// The return portal sits at the player's position plus its draw offset.
		assertEquals(player.getX() + player.startX(), back.getX());
		assertEquals(player.getY() + player.startY(), back.getY());

		press(Keys.Z);
		assertSame(level, Game.level());
		assertEquals(50, player.getX());
		// The way back puts the player at 50,52, two pixels below where it entered.
		assertEquals(52, player.getY());
	}

	@Test
	void pickingUpFillsOnlyAnEmptyHand() throws Exception {
		Level level = enter(Game.openLevel(8, 8), 50, 50);
		Item first = new Item.Piece(StdTiles.dreamFloorMat), second = new Item.Piece(StdTiles.dreamFloorMat);
		Game.run(() -> {
			player.setLeftHand(null);
			player.setRightHand(null);
			level.addEntity(new ItemEntity(52, 52, first));
		});
		Game.frames(2);
		// The pickup target is set only after the level has updated with the item in range.
		assertNotNull(player.pickupTarget, "the panel offers the pickup");

		press(Keys.X);
		assertSame(first, player.getLeftHand());
		assertTrue(Game.entities(level).stream().noneMatch(e -> e instanceof ItemEntity));

		Game.run(() -> level.addEntity(new ItemEntity(52, 52, second)));
		Game.frames(2);
		// X fills only the left hand, and with it full the second item stays on the floor until C
		// takes it into the right hand.
		press(Keys.X);
		assertSame(first, player.getLeftHand(), "the left hand is full");
		press(Keys.C);
		assertSame(second, player.getRightHand());
	}

	@Test
	void inventoryMenuMovesTheSlotAndAppliesTheAction() throws Exception {
		Level level = enter(Game.openLevel(8, 8), 50, 50);
		Item left = new Item.Piece(StdTiles.dreamFloorMat), right = new Item.Piece(StdTiles.dreamFloorMat);
		Game.run(() -> {
			player.setLeftHand(left);
			player.setRightHand(right);
		});

		press(Keys.Z);
		assertTrue(game.getGuiScreen() instanceof GUIMenu);
		// From slot 0, left wraps to the last slot; X swaps the left hand into it.
		press(Keys.LEFT);
		// X swaps the left hand into the last slot, leaving the hand empty.
		press(Keys.X);
		assertNull(player.getLeftHand());
		assertSame(left, player.getItems().getItem(player.getItems().size() - 1));
		// LEFT moved the menu slot, not the player.
		assertEquals(50, player.getX(), "the player stands while the menu is open");

		// Down selects dropping; C drops the right hand at the player's feet.
		press(Keys.DOWN);
		press(Keys.C);
		assertNull(player.getRightHand());
		assertTrue(Game.entities(level).stream().anyMatch(e -> e instanceof ItemEntity && ((ItemEntity) e).getItem() == right));

		press(Keys.Z);
		assertNull(game.getGuiScreen());
	}

	@Test
	void humansWanderAndWallsStopThem() throws Exception {
		// One open tile with walls all around it.
		Level room = Game.openLevel(3, 3);
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++)
				if (x != 1 || y != 1) room.setTile(x, y, wall());
		HumanMob human = room.addEntity(new HumanMob(19, 19, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, HeadModel.head1, HairModel.none));
		boolean moved = Game.call(() -> {
			boolean m = false;
			// 3000 updates on the game thread, with bounds checked after every step so a single
			// step into a wall fails at once.
			for (int i = 0; i < 3000; i++) {
				room.update();
				m |= human.getXD() != 19 || human.getYD() != 19;
				assertTrue(human.getX() >= 16 && human.getX() + human.getWidth() < 32, "x " + human.getXD());
				assertTrue(human.getY() >= 16 && human.getY() + human.getHeight() < 32, "y " + human.getYD());
			}
			return m;
		});
		assertTrue(moved, "the human wanders");
	}

	@Test
	void resizingKeepsTheViewHeightAndFollowsTheAspectRatio() throws Exception {
		try {
			for (int[] size : new int[][]{{540, 540}, {1080, 540}}) {
				Game.run(() -> Gdx.graphics.setWindowedMode(size[0], size[1]));
				Game.frames(10);
				// The view stays 120 pixels high and its width follows the window's ratio: 540 by
				// 540 gives 120, and 1080 by 540 gives 240.
				int width = 120 * size[0] / size[1];
				assertEquals(120, Horiforge.getHeight());
				assertEquals(width, Horiforge.getWidth());
				assertEquals(120, game.getViewport().getWorldHeight(), 0.01);
				// A tolerance of 1 allows for the integer division in the expected width.
				assertEquals(width, game.getViewport().getWorldWidth(), 1);
			}
		} finally {
			// Restores the launcher's window size for later tests.
			Game.run(() -> Gdx.graphics.setWindowedMode(960, 540));
		}
	}
}
