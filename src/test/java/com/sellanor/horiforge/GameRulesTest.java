/*
 * Checks game rules inside the running game started once per class by Game.start. These cover
 * world generation, portal travel, tile drawing, level bounds, entity overlap, movement and
 * stamina, the inventory menu, and item and texture details. Work that reads or changes game state
 * runs on the game thread through Game.call or Game.run, so it falls between two frames. Tests
 * that patch shared static images restore them in finally blocks so later draws are unaffected.
 */
package com.sellanor.horiforge;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.TimeUtils;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.Tilemap;
import com.sellanor.horiforge.gui.GUIComponent;
import com.sellanor.horiforge.gui.GUIMenu;
import com.sellanor.horiforge.item.Item;
import com.sellanor.horiforge.procedure.LevelGeneration;
import com.sellanor.horiforge.procedure.LevelPalette;
import com.sellanor.horiforge.procedure.PaletteGenerator;
import com.sellanor.horiforge.projectile.Entity;
import com.sellanor.horiforge.projectile.ItemEntity;
import com.sellanor.horiforge.projectile.Portal;
import com.sellanor.horiforge.projectile.human.HairModel;
import com.sellanor.horiforge.projectile.human.HeadModel;
import com.sellanor.horiforge.projectile.human.HumanBeing;
import com.sellanor.horiforge.projectile.human.HumanMob;
import com.sellanor.horiforge.projectile.human.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** The rules that the game's jobs rest on, inside a running game. */
class GameRulesTest {
	static Horiforge game;
	static Player player;

	@BeforeAll
	static void start() throws Exception {
		game = Game.start();
		player = game.getPlayer();
	}

	/**
	 * Compares tile by tile the class, the material and the floor's material, then the portal and
	 * item positions. Height is taken from a, and reads outside b come back as barrier tiles.
	 */
	static void assertSameWorld(Level a, Level b) {
		assertEquals(a.getWidth(), b.getWidth());
		for (int x = 0; x < a.getWidth(); x++) {
			for (int y = 0; y < a.getHeight(); y++) {
				Tile ta = a.getTile(x, y), tb = b.getTile(x, y);
				assertEquals(ta.getClass(), tb.getClass());
				assertEquals(ta.getMaterial(), tb.getMaterial());
				assertEquals(ta.floor().getMaterial(), tb.floor().getMaterial());
			}
		}
		assertEquals(placed(a, Portal.class), placed(b, Portal.class));
		assertEquals(placed(a, ItemEntity.class), placed(b, ItemEntity.class));
	}

	static List<String> placed(Level level, Class<? extends Entity> kind) {
		// Positions become sorted "x,y" strings, so the order of entities in the level does not
		// matter.
		return Game.entities(level).stream().filter(kind::isInstance).map(e -> e.getX() + "," + e.getY()).sorted().collect(Collectors.toList());
	}

	@Test
	void theDreamWorldComesOutTheSameEveryTime() throws Exception {
		// Seeds 1 and 2 differ, yet the worlds must match, so the dream layout is expected not to
		// depend on the seed.
		Level[] worlds = Game.call(() -> new Level[]{
				new Level(64, 64, StdTiles.dreamFloor, LevelGeneration.dream, 1L, new LevelPalette(PaletteGenerator.generatePalette(1L))),
				new Level(64, 64, StdTiles.dreamFloor, LevelGeneration.dream, 2L, new LevelPalette(PaletteGenerator.generatePalette(2L)))});
		assertSameWorld(worlds[0], worlds[1]);
		// At least one portal, so the portal comparison is not between two empty lists.
		assertFalse(placed(worlds[0], Portal.class).isEmpty());
	}

	@Test
	void aPortalSeedAlwaysGivesTheSameWorldAndASecondUseGoesBackThere() throws Exception {
		Level level = Game.openLevel(4, 4);
		Portal first = new Portal(16, 16, 99L), twin = new Portal(16, 16, 99L);
		// Everything runs in one call, so no frame update moves the player between the three
		// interactions.
		Level[] worlds = Game.call(() -> {
			first.interact(level);
			Level a = Game.level();
			int x = player.getX(), y = player.getY();
			// A second portal with the same seed must build a new Level with the same layout.
			twin.interact(level);
			Level b = Game.level();
			// Using the first portal again must return to its own world and to the spot it put the
			// player before.
			first.interact(level);
			assertEquals(x, player.getX());
			assertEquals(y, player.getY());
			return new Level[]{a, b, Game.level()};
		});
		assertNotSame(worlds[0], worlds[1]);
		assertSameWorld(worlds[0], worlds[1]);
		assertSame(worlds[0], worlds[2]);
		String entry = "test: " + WorldManager.getNameForWorld(99L) + " (seed: 99)";
		// printed holds all output since the game started, and split with limit -1 keeps trailing
		// empty parts, so the part count minus one is the number of entries. Three are expected,
		// one per interact, and this relies on no other test in this JVM using seed 99.
		assertEquals(3, Game.printed.toString().split(java.util.regex.Pattern.quote(entry), -1).length - 1);
	}

	@Test
	void cornerPiecesFollowTheConnectingNeighbours() throws Exception {
		// The column,row pairs below reach columns 0 to 2 and rows 0 to 4 of this image.
		Tilemap base = new Tilemap(Img.newImg(24, 40));
		// Pieces as column,row for left-top, right-top, left-bottom, right-bottom.
		assertPieces(base, (x, y) -> false, "0,0 2,0 0,2 2,2");
		assertPieces(base, (x, y) -> true, "1,1 1,1 1,1 1,1");
		// Only the top-left diagonal neighbour is missing, so only the left-top piece changes, to
		// the inner corner at 1,4.
		assertPieces(base, (x, y) -> x != -1 || y != -1, "1,4 1,1 1,1 1,1");
		assertPieces(base, (x, y) -> x != 1 || y != 1, "1,1 1,1 1,1 0,3");
		// Only neighbours on the same row connect, so the top pieces come from row 0 and the
		// bottom ones from row 2, all in column 1.
		assertPieces(base, (x, y) -> y == 0, "1,0 1,0 1,2 1,2");
		assertPieces(base, (x, y) -> x == 0, "0,1 2,1 0,1 2,1");
	}

	static void assertPieces(Tilemap base, BiPredicate<Integer, Integer> connects, String pieces) {
		// The barrier is imaged at 0,0, so the predicate's coordinates are offsets from the tile.
		// assertSame then requires the exact Img objects from the tilemap, not equal pixels.
		Img[] images = Tile.barrier.images(base, 0, 0, connects);
		String[] expected = pieces.split(" ");
		for (int i = 0; i < 4; i++) {
			String[] cr = expected[i].split(",");
			assertSame(base.getImage(Integer.parseInt(cr[0]), Integer.parseInt(cr[1])), images[i], pieces + ", piece " + i);
		}
	}

	@Test
	void floorLayersCountFromTheBottomAndRunOffIntoTheBarrier() throws Exception {
		Tile.TileFloor bottom = new Tile.TileFloor(Material.of(0xFF000001, 0, 1), Tile.strictFloors, null);
		Tile.TileFloor middle = new Tile.TileFloor(Material.of(0xFF000002, 0, 1), Tile.strictFloors, bottom);
		Tile.TileFloor top = new Tile.TileFloor(Material.of(0xFF000003, 0, 1), Tile.strictFloors, middle);
		// floor(0) is the lowest layer, and each index up moves one layer toward the top.
		assertSame(bottom, top.floor(0));
		assertSame(middle, top.floor(1));
		assertSame(top, top.floor(2));
		// An index past the top layer or below zero gives the barrier's floor instead of failing.
		assertSame(Tile.barrier.floor(), top.floor(3));
		assertSame(Tile.barrier.floor(), top.floor(-1));
	}

	@Test
	void aFloorBesideAWallWithoutAFloorStillDraws() throws Exception {
		Level level = Game.openLevel(3, 3);
		// The wall is built with a null floor beside floor tiles, and the test passes if drawing
		// the whole 48 by 48 pixel level does not throw.
		level.setTile(1, 1, new Tile.TileWall(StdTiles.dreamFloorMat, Tile.walls, null));
		Game.run(() -> level.draw(Gfx2D.toImg(Img.newImg(48, 48)), 0, 0, 48, 48));
	}

	@Test
	void theBrightestTrailingPortalLayerIsOpaque() throws Exception {
		Field framesField = Portal.class.getDeclaredField("frames"), renderFrame = Portal.class.getDeclaredField("renderFrame");
		framesField.setAccessible(true);
		renderFrame.setAccessible(true);
		Img[] frames = (Img[]) framesField.get(null);
		Img drawn = Game.call(() -> {
			// The current frame leaves its first pixel to the trailing layers.
			Img current = frames[Horiforge.getTotalFrames() / 5 % frames.length];
			int saved = current.pixels[0];
			current.pixels[0] = 0;
			// renderFrame is set to -1 before the draw and again in finally, around the patch of
			// the shared frame.
			renderFrame.setInt(null, -1);
			Img img = Img.newImg(16, 16);
			try {
				new Portal(0, 0, 1L).draw(Gfx2D.toImg(img), 0, 0);
			} finally {
				current.pixels[0] = saved;
				renderFrame.setInt(null, -1);
			}
			return img;
		});
		// Only the trailing layers can fill pixel 0, and the brightest of them must show fully
		// white and opaque.
		assertEquals(0xFFFFFFFF, drawn.pixels[0]);
	}

	@Test
	void aHumanWalkingLeftStillFacesLeftWhileItStandsAndTakesBothSteps() throws Exception {
		// The standing side frame gets a red pixel and the second step a green one, at the front of their top rows.
		int[] sheet = HumanBeing.tiles.pixels, saved = sheet.clone();
		HumanMob human = Game.call(() -> {
			// Clears the top row from x 32 to 79, then marks x 47 red and x 79 green, the last
			// columns of two 16-pixel frames.
			for (int x = 32; x < 80; x++) sheet[x] = x == 47 ? 0xFFFF0000 : x == 79 ? 0xFF00FF00 : 0;
			try {
				return new HumanMob(0, 0, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000, HeadModel.head1, HairModel.none);
			} finally {
				// The sheet is restored right after construction, so the checks rely on the mob
				// taking its images when it is built.
				System.arraycopy(saved, 0, sheet, 0, sheet.length);
			}
		});
		human.left = true;
		Img standing = drawnInPhase(human, 1);
		// Facing left mirrors the frame, so the marked last column lands at x 0 and not at x 15.
		assertEquals(0xFFFF0000, standing.pixel(0, 0));
		assertNotEquals(0xFFFF0000, standing.pixel(15, 0));
		assertEquals(0xFF00FF00, drawnInPhase(human, 2).pixel(0, 0));
	}

	/** Draws the human in the given 250 ms phase of its four-phase walk cycle. */
	static Img drawnInPhase(HumanMob human, int phase) {
		Img drawn;
		long before, after;
		// Redraws until the draw starts and ends in the same 250 ms window and that window's phase
		// matches. For example, 1250 ms gives window 5, and 5 % 4 is phase 1.
		do {
			drawn = Img.newImg(16, 16);
			before = TimeUtils.millis() / 250;
			human.draw(Gfx2D.toImg(drawn), 1, 0);
			after = TimeUtils.millis() / 250;
		} while (before != after || before % 4 != phase);
		return drawn;
	}

	@Test
	void itemInfoRoundsToOneDigitAndDropsOnlyALeadingZero() {
		Map<String, ?> info = new Item.Piece(Material.of(0xFF808080, 0, 0.5f, 0.97f)).getProperties();
		// 0.5 keeps one digit and drops its leading zero, while 0.97 rounds to 1 and shows no
		// decimals.
		assertEquals(".5", info.get("resis"));
		assertEquals("1", info.get("gran"));
	}

	@Test
	void outsideTheLevelIsABarrierAndCannotBeWritten() throws Exception {
		Level level = Game.openLevel(4, 3);
		// Points just past each edge of the 4 by 3 level and its outer corner 4,3. Writes there
		// are ignored and reads give the barrier, which is a wall.
		for (int[] at : new int[][]{{-1, 0}, {0, -1}, {4, 0}, {0, 3}, {4, 3}}) {
			level.setTile(at[0], at[1], StdTiles.dreamFloor);
			assertSame(Tile.barrier, level.getTile(at[0], at[1]));
			assertTrue(level.getTile(at[0], at[1]).isWall());
		}
		// The last inside tile keeps its floor, so the outside writes did not land inside the
		// level.
		assertSame(StdTiles.dreamFloor, level.getTile(3, 2));
	}

	@Test
	void entitiesIntersectOnlyWhereTheyOverlap() throws Exception {
		Level level = Game.openLevel(4, 4);
		Item item = new Item.Piece(StdTiles.dreamFloorMat);
		// a covers x and y from 16 to 31.
		ItemEntity a = level.addEntity(new ItemEntity(16, 16, item));
		// Starts at x 32 and only touches a's right edge, since 32 < 16 + 16 is false.
		level.addEntity(new ItemEntity(32, 16, item));
		// Covers y 0 to 15 and only touches a's top edge.
		level.addEntity(new ItemEntity(16, 0, item));
		// Overlaps a by the one pixel at 31,31.
		ItemEntity overlapping = level.addEntity(new ItemEntity(31, 31, item));
		List<Entity> hit = new ArrayList<>();
		level.getIntersectedEntities(a).forEach(hit::add);
		assertEquals(List.of(overlapping), hit, "touching is no overlap, and an entity does not meet itself");
	}

	@Test
	void runningIsFasterDrainsStaminaToAStopAndStaminaComesBack() throws Exception {
		Level level = Game.openLevel(40, 4);
		Game.run(() -> {
			game.teleportTo(level, 19, 19);
			// The key is held so that update moves the player right. Game.frames(2) then lets the
			// game register it before the manual updates.
			game.keyDown(Keys.RIGHT);
		});
		Game.frames(2);
		try {
			Game.run(() -> {
				player.setRunning(false);
				double x = player.getXD();
				player.update(level);
				double walk = player.getXD() - x;
				player.setRunning(true);
				float stamina = player.getStamina();
				x = player.getXD();
				player.update(level);
				// Running moves 1.8 times the walking step. The 40-tile-wide level leaves room to
				// the right, so no step is cut short by the edge.
				assertEquals(1.8 * walk, player.getXD() - x, 1e-4);
				assertTrue(player.getStamina() < stamina);

				// The cap bounds the loop if stamina never runs out.
				for (int i = 0; i < 1_000_000 && player.isRunning(); i++) player.update(level);
				assertEquals(0, player.getStamina());
				assertFalse(player.isRunning(), "no stamina left ends the run");
				x = player.getXD();
				player.update(level);
				assertEquals(walk, player.getXD() - x, 1e-4);
				assertTrue(player.getStamina() > 0, "stamina comes back");
			});
		} finally {
			// Releases the key even if an assertion fails, so later tests do not inherit it.
			Game.run(() -> game.keyUp(Keys.RIGHT));
		}
	}

	@Test
	void menuWrapsBothWaysAndTogglesInfoAndDropsOnlyAHeldItem() throws Exception {
		Level level = Game.openLevel(8, 8);
		Item item = new Item.Piece(StdTiles.dreamFloorMat);
		Game.run(() -> {
			game.teleportTo(level, 50, 50);
			player.setLeftHand(item);
			GUIMenu menu = new GUIMenu(level, player);
			int last = player.getItems().size() - 1;
			// From slot 0, L wraps to the last slot and R wraps back to slot 0, where B puts the
			// left hand's item.
			menu.click('L');
			menu.click('R');
			menu.click('B');
			assertSame(item, player.getItems().getItem(0), "right from the last slot wraps to the first");
			assertNull(player.getLeftHand());

			int components = count(menu);
			// U from the first action wraps to info, and B opens it as one more component.
			menu.click('U');
			menu.click('B');
			assertEquals(components + 1, count(menu), "up from the first action wraps to info");
			menu.click('C');
			assertEquals(components, count(menu), "either hand closes the info");

			// Two steps down select dropping. The first B, with an empty left hand, must place
			// nothing.
			menu.click('D');
			menu.click('D');
			menu.click('B');
			assertTrue(Game.entities(level).stream().noneMatch(e -> e instanceof ItemEntity), "an empty hand drops nothing");
			player.setLeftHand(item);
			menu.click('B');
			assertNull(player.getLeftHand());
			// The dropped item lands at 52,52 for a player at 50,50.
			assertEquals(List.of("52,52"), placed(level, ItemEntity.class));
			assertNull(player.getItems().getItem(last));
		});
	}

	static int count(GUIMenu menu) {
		int n = 0;
		// The menu is iterated to count its components.
		for (GUIComponent ignored : menu) n++;
		return n;
	}

	@Test
	void wallTexturesKeepTheirColourWhereTheNoiseIsClear() throws Exception {
		Img texture = Img.imprint(Material.of(0xFF336699, 0, 0).getTexture(true));
		// Every pixel of the imprinted wall texture must keep the material's colour.
		for (int pixel : texture.pixels) assertEquals(0xFF336699, pixel);
	}
}
