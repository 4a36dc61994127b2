/*
 * A drawable GUI element drawn at a given origin; withOffset wraps it to shift that origin, and
 * click does nothing by default.
 */
package com.sellanor.horiforge.gui;

import com.sellanor.horiforge.gfx.Gfx2D;

public interface GUIComponent {
	void draw(Gfx2D g, int gx, int gy);
	default GUIComponent withOffset(int gx, int gy) {
		return new LocatedGUIComponent(this, gx, gy);
	}

	default void click(char name) {}
}
