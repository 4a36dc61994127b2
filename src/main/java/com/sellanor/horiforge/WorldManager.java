/*
 * Caches one display name per world seed in a static map, generating it from the seed on first
 * request unless registerWorld stored a name first; registerWorld also replaces any name already
 * there.
 */
package com.sellanor.horiforge;

import java.util.HashMap;
import java.util.Map;

public class WorldManager {
    private static final Map<Long, String> worldNames = new HashMap<>();

    public static String getNameForWorld(long seed) {
        return worldNames.computeIfAbsent(seed, ZoneNameGenerator::generateZoneName);
    }

    public static void registerWorld(long seed, String name) {
        worldNames.put(seed, name);
    }

    public static void printWorldEntry(long seed) {
        String name = getNameForWorld(seed);
        System.out.println("test: " + name + " (seed: " + seed + ")");
    }
}
