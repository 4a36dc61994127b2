/*
 * Defines drawable inventory items that also expose a property map, with two concrete kinds, Piece
 * and Box, each tinted by its Material. Every item is drawn through draw. draw clears a shared 8×8
 * buffer, lets the subclass paint into it at origin 0,0, then inserts the buffer into the caller's
 * Gfx2D at the requested position. Sprites for pieces, boxes and hands are cut once, at class
 * load, from a 64×64 region of the shared tileset.
 */
package com.sellanor.horiforge.item;

import com.sellanor.horiforge.Material;
import com.sellanor.horiforge.Tile;
import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Img;
import com.sellanor.horiforge.gfx.MulProvider;
import com.sellanor.horiforge.gfx.Tilemap;
import com.sellanor.horiforge.gfx.color.ARGB;
import com.sellanor.horiforge.gfx.color.BlendModes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class Item {
	
	/**
	 * Shared by every item and cleared on each draw, so pixels of the previously drawn item never
	 * carry over.
	 */
	private final static Img buf = Img.newImg(8, 8);
	
	public final void draw(Gfx2D g, int gx, int gy) {
		Arrays.fill(buf.pixels, 0);
		// Subclasses always receive 0,0 rather than gx, gy. The buffer itself is placed at the
		// caller's position in the next step.
		draw0(Gfx2D.toImg(buf), 0, 0);
		g.draw(buf, gx, gy, BlendModes.insert);
	}
	
	protected abstract void draw0(Gfx2D g, int gx, int gy);
	
	public abstract Map<String, ?> getProperties();
	
	final static Tilemap items = new Tilemap(Tile.tileset.subImage(0, 64, 64, 64));
	final static Img
			piece = items.getImage(0, 0),
			box = items.getImage(5, 0);
	
	final static public Img
			rHand = items.getImage(0, 1),
			lHand = items.getImage(1, 1)
	;
	
	public static class Piece extends Item {
		private final Material material;
		
		public Piece(Material material) {
			this.material = material;
		}
		
		@Override
		public void draw0(Gfx2D g, int gx, int gy) {
			// The material texture and the piece sprite are combined through ARGB::mul and
			// inserted into the buffer.
			g.draw(new MulProvider(material.getTexture(false), piece, ARGB::mul), gx, gy, BlendModes.insert);
		}
		
		@Override
		public Map<String, ?> getProperties() {
			HashMap<String, String> map = new HashMap<>();
			// Values are strings produced by formatNumber, so a resistance of 0.5 is stored as
			// ".5".
			map.put("resis", formatNumber(material.getResistance()));
			map.put("gran", formatNumber(material.getGranularity()));
			return map;
		}
	}
	
	/**
	 * Rounds to one significant digit. A leading zero is dropped, so 0.5 becomes "0.5" and then
	 * ".5", while 0.97 rounds to "1" and 3.0 stays "3".
	 */
	static String formatNumber(float value) {
		String text = String.format("%.1g", value);
		if (text.startsWith("0.")) {
			return text.substring(1);
		}
		return text;
	}
	
	public static class Box extends Item {
		private final Material material;
		private final ItemsContainer items;
		
		public Box(Material material, int size) {
			this.material = material;
			this.items = new ItemsContainer(size);
		}
		
		@Override
		public void draw0(Gfx2D g, int gx, int gy) {
			g.draw(new MulProvider(material.getTexture(false), box, ARGB::mul), gx, gy, BlendModes.insert);
		}
		
		@Override
		public Map<String, ?> getProperties() {
			HashMap<String, Number> map = new HashMap<>();
			// Reports how many slots the container has, not how many of them are filled.
			map.put("size", items.size());
			return map;
		}
	}
}
