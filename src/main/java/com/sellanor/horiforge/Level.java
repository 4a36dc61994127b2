/*
 * Keeps a grid of tiles and the entities on it, draws the visible part and updates every entity
 * once per call. Tiles are stored row-major at x + y × width and drawn 16 pixels apart.
 */
package com.sellanor.horiforge;

import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.procedure.LevelGeneration;
import com.sellanor.horiforge.procedure.LevelPalette;
import com.sellanor.horiforge.projectile.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Level {
	private final long seed;
	private final int width;
	private final int height;

	private final Tile[] tiles;
	/**
	 * A copy-on-write list, so entities can be added or removed during update or drawing without
	 * disturbing the iteration in progress.
	 */
	private final Collection<Entity> entities = new CopyOnWriteArrayList<>();
	private final LevelPalette palette;

	public Level(final int width, int height, Tile.TileFloor floor, LevelGeneration generation, long seed, LevelPalette palette) {
		this.width = width;
		this.height = height;
		this.seed = seed;

		this.palette = palette;

		this.tiles = new Tile[width * height];

		// Every cell starts as the floor tile before the generator changes the level.
		Arrays.fill(this.tiles, floor);
		generation.generate(floor, this);
	}

	public LevelPalette getPalette() {
		return palette;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public <T extends Entity> T addEntity(T entity) {
		this.entities.add(entity);
		return entity;
	}

	public Tile getTile(int x, int y) {
		// Cells out of range read as Tile.barrier, so the map edges act as walls; setTile simply
		// ignores them.
		if (x >= 0 && x < getWidth()) {
			if (y >= 0 && y < getHeight())
				return this.tiles[x + y * this.width];
			return Tile.barrier;
		}
		return Tile.barrier;
	}

	public void setTile(int x, int y, Tile tile) {
		if (x >= 0 && x < this.width) {
			if (y >= 0 && y < this.height)
				this.tiles[x + y * this.width] = tile;
		}
	}

	public void draw(Gfx2D g, int gx, int gy, int screenW, int screenH) {
		// Only tiles that overlap the screen are drawn: with gx -414 and a width of 213, that is
		// columns 25 to 39.
		int startX = Math.max(0, -gx / 16);
		int endX = Math.min(getWidth(), (screenW - gx) / 16 + 1);
		int startY = Math.max(0, -gy / 16);
		int endY = Math.min(getHeight(), (screenH - gy) / 16 + 1);

		for (int x = startX; x < endX; x++)
			for (int y = startY; y < endY; y++)
				getTile(x, y).draw(g, gx + x * 16, gy + y * 16, this, x, y);

		// Entities entirely off screen are skipped, and the rest are sorted by Y so that those
		// with larger Y are drawn later, on top.
		entities.stream().filter(e -> !(e.getY() + gy <= -e.getHeight() || e.getX() + gx <= -e.getWidth()) && !(
				e.getY() - screenH + gy >= 0) && !(e.getX() - screenW + gx >= 0)).sorted(
				Comparator.comparingInt(Entity::getY)).forEach(entity -> entity.draw(g, gx + entity.getX() + entity.startX(), gy + entity.getY() + entity.startY()));
	}



	public void update() {
		for (Entity entity : entities) entity.update(this);
	}

	public Iterable<Entity> getIntersectedEntities(Entity entity) {
		List<Entity> ret = new ArrayList<>();
		// Builds a new list of the entities whose boxes intersect the given one, leaving that
		// entity out.
		for (Entity e : entities) {
			if (e == entity || !Pos.intersects(e.getX(), e.getY(), e.getWidth(), e.getHeight(), entity.getX(), entity.getY(), entity.getWidth(), entity.getHeight())) continue;
			ret.add(e);
		}
		return ret;
	}

	public void removeEntity(Entity entity) {
		this.entities.remove(entity);
	}

	public long seed() {
		return seed;
	}
}
