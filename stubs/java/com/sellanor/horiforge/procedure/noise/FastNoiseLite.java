// Stand-in for the outside FastNoiseLite noise library, which no package registry serves. It holds
// only the member that the project calls and samples the project's OpenSimplexNoise.
package com.sellanor.horiforge.procedure.noise;

public class FastNoiseLite {
    private final Noise noise = new OpenSimplexNoise(1337);

    /**
     * Noise.adapt multiplies by 100 before sampling, so the point is divided by 100 here.
     */
    public float GetNoise(float x, float y, float z) {
        return (float) noise.eval(x / 100, y / 100, z / 100);
    }
}
