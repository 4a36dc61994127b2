/*
 * Holds child components and draws each at the same origin the container receives, so each child
 * places itself, usually through withOffset. The constructor skips null entries, but add appends
 * its arguments as given.
 */
package com.sellanor.horiforge.gui;

import com.sellanor.horiforge.gfx.Gfx2D;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GUIContainer implements GUIComponent, Iterable<GUIComponent> {
	/**
	 * A copy-on-write list lets children be added or removed, as click handlers do, while a draw
	 * loop is iterating an earlier snapshot.
	 */
	private final List<GUIComponent> components = new CopyOnWriteArrayList<>();

	public GUIContainer() {}

	public GUIContainer(GUIComponent... components) {
		for (GUIComponent component : components) {
			if (component != null) this.components.add(component);
		}
	}

	@Override
	public Iterator<GUIComponent> iterator() {
		return components.iterator();
	}

	public <T extends GUIComponent> void add(GUIComponent... components) {
		Collections.addAll(this.components, components);
	}

	public <T extends GUIComponent> void remove(T component) {
		components.remove(component);
	}

	@Override
	public void draw(Gfx2D g, int gx, int gy) {
		for (GUIComponent component : components) {
			component.draw(g, gx, gy);
		}
	}

	@Override
	public GUIComponent withOffset(int gx, int gy) {
		return GUIComponent.super.withOffset(gx, gy);
	}
}
