/*
 * Builds a two-word zone name from a seed, deterministically, so the same seed always yields the
 * same name.
 */
package com.sellanor.horiforge;

import java.util.Random;

public class ZoneNameGenerator {
    /**
     * 68 adjectives; "Void" is also among the nouns, so "Void Void" is a possible name.
     */
    private static final String[] ADJECTIVES = {
        "Dream", "Mystic", "Crystal", "Eternal", "Lost", "Hidden", "Crimson", "Azure", "Golden", "Silver",
        "Ruby", "Ivory", "Ebony", "Void", "Divine", "Cursed", "Solar", "Lunar", "Cosmic", "Frost",
        "Blaze", "Storm", "Light", "Dark", "Pure", "Black", "White", "Red", "Blue", "Pale",
        "Deep", "Wide", "High", "Low", "Far", "Near", "Old", "New", "True", "Dead",
        "Live", "Bold", "Calm", "Wild", "Soft", "Hard", "Warm", "Cold", "Dry", "Wet",
        "Fast", "Slow", "Rich", "Poor", "Weak", "Strong", "Brave", "Timid", "Proud", "Clean",
        "Fresh", "Sweet", "Sour", "Loud", "Quiet", "Rough", "Young", "Aged"
    };

    /**
     * 76 nouns.
     */
    private static final String[] NOUNS = {
        "Realm", "World", "Abyss", "Peak", "Void", "Forest", "Cavern", "Temple", "Shrine", "Tower",
        "Spire", "Ruins", "Relic", "Haven", "Oasis", "River", "Lake", "Ocean", "Valley", "Cliff",
        "Nexus", "Core", "Soul", "Heart", "Gate", "Portal", "Path", "Road", "Land", "Zone",
        "Area", "Field", "Hill", "Cave", "Mine", "Town", "City", "Fort", "Keep", "Hall",
        "Room", "Door", "Wall", "Floor", "Roof", "Stone", "Rock", "Sand", "Dust", "Gold",
        "Iron", "Fire", "Water", "Air", "Life", "Death", "Fate", "Time", "Hope", "Fear",
        "Love", "Hate", "Joy", "Pain", "Mind", "Will", "Fist", "Hand", "Eye", "Face",
        "Head", "King", "Queen", "Lord", "Mage", "Thief"
    };

    /**
     * A fresh Random seeded with the given seed draws the adjective first and the noun second, so
     * swapping the draws would change every name. With 68 × 76 = 5168 combinations, distinct seeds
     * can share a name.
     */
    public static String generateZoneName(long seed) {
        Random rand = new Random(seed);
        String adj = ADJECTIVES[rand.nextInt(ADJECTIVES.length)];
        String noun = NOUNS[rand.nextInt(NOUNS.length)];
        return adj + " " + noun;
    }
}
