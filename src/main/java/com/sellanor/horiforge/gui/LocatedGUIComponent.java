/*
 * Wraps a component and adds a fixed offset to every draw origin; click is not forwarded, so the
 * default no-op applies.
 */
package com.sellanor.horiforge.gui;

import com.sellanor.horiforge.gfx.Gfx2D;

class LocatedGUIComponent implements GUIComponent {
	private final GUIComponent c;
	private final int gx, gy;

	LocatedGUIComponent(GUIComponent c, int gx, int gy) {
		this.c = c;
		this.gx = gx;
		this.gy = gy;
	}

	@Override
	public void draw(Gfx2D g, int gx, int gy) {
		c.draw(g, gx + this.gx, gy + this.gy);
	}
}
