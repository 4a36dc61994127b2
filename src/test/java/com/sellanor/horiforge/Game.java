package com.sellanor.horiforge;

import com.badlogic.gdx.Gdx;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.lwjgl3.Lwjgl3Launcher;
import com.sellanor.horiforge.procedure.LevelGeneration;
import com.sellanor.horiforge.procedure.LevelPalette;
import com.sellanor.horiforge.procedure.PaletteGenerator;
import com.sellanor.horiforge.projectile.Entity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the game as Lwjgl3Launcher starts it, on a background thread, and drives it from the tests.
 * One game per JVM: surefire gives each test class its own.
 */
final class Game {
	/** What the game printed since it started. */
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static synchronized Horiforge start(String... args) throws InterruptedException {
		if (Horiforge.getInstance() == null) {
			PrintStream console = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				@Override public void write(int b) {
					console.write(b);
					synchronized (printed) { printed.write(b); }
				}
			}, true));
			Thread thread = new Thread(() -> Lwjgl3Launcher.main(args), "game");
			thread.setDaemon(true);
			thread.start();
		}
		long end = System.currentTimeMillis() + 60_000;
		while (Horiforge.getTotalFrames() < 3) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the game did not start");
			Thread.sleep(20);
		}
		return Horiforge.getInstance();
	}

	/** Runs the call on the game's thread, between two frames, and returns its result. */
	static <T> T call(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	static void run(Runnable run) throws Exception {
		call(() -> {
			run.run();
			return null;
		});
	}

	static void frames(int count) throws InterruptedException {
		int target = Horiforge.getTotalFrames() + count;
		long end = System.currentTimeMillis() + 30_000;
		while (Horiforge.getTotalFrames() < target && System.currentTimeMillis() < end) Thread.sleep(5);
	}

	/** An open level of the dream floor with nothing in it. */
	static Level openLevel(int width, int height) {
		return new Level(width, height, StdTiles.dreamFloor, LevelGeneration.none, 7L, new LevelPalette(PaletteGenerator.generatePalette(7L)));
	}

	/** The level the player is in. */
	static Level level() throws Exception {
		return (Level) field("level");
	}

	/** A pixel of the last frame's image, after updateTexture repacked it as ABGR. */
	static int pixel(int x, int y) throws Exception {
		return call(() -> Gfx2D.toImg((Img) field("display")).get(x, y));
	}

	private static Object field(String name) throws Exception {
		var field = Horiforge.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(Horiforge.getInstance());
	}

	/** Every entity in the level, found through an entity that covers all of it. */
	static List<Entity> entities(Level level) {
		Entity all = new Entity(0, 0) {
			@Override public int getWidth() { return level.getWidth() * 16; }
			@Override public int getHeight() { return level.getHeight() * 16; }
			@Override public void draw(Gfx2D g, int gx, int gy) {}
			@Override public void update(Level level) {}
		};
		List<Entity> list = new ArrayList<>();
		level.getIntersectedEntities(all).forEach(list::add);
		return list;
	}

	private Game() {
	}
}
