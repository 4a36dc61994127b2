/*
 * Holds colours by index and creates missing ones lazily from the supplied function.
 */
package com.sellanor.horiforge.procedure;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

public class Palette {

    private final IntFunction<Color> next;
    private final List<Color> colors = new ArrayList<>();

    Palette(IntFunction<Color> next) {
        this.next = next;
    }

    public Palette insert(List<Color> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        return this;
    }

    /**
     * Fills every index from the current size up to the requested one in ascending order, so the
     * n-th colour the function makes always lands at index n.
     */
    public Color get(int index) {
        int i;
        while ((i = colors.size()) <= index) {
            colors.add(next.apply(i));
        }
        return colors.get(index);
    }
}
