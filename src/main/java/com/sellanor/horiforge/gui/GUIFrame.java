/*
 * A fixed-size container whose draw renders only a frame of its width and height at the origin;
 * subclasses call it first and then paint their contents on top.
 */
package com.sellanor.horiforge.gui;

import com.sellanor.horiforge.gfx.Gfx2D;
import com.sellanor.horiforge.gfx.Gui;

public class GUIFrame extends GUIContainer {
	private final int width;
	private final int height;

	public GUIFrame(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(Gfx2D g, int gx, int gy) {
		Gui.drawFrame(g, gx, gy, width, height);
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
