package com.sellanor.horiforge.procedure.noise;

import de.articdive.jnoise.generators.noisegen.opensimplex.FastSimplexNoiseGenerator;

/**
 * Seeded 3D simplex noise, roughly in [-1, 1]. The same seed always gives the same values.
 */
public class OpenSimplexNoise implements Noise {
    private final FastSimplexNoiseGenerator generator;

    public OpenSimplexNoise(long seed) {
        this.generator = FastSimplexNoiseGenerator.newBuilder().setSeed(seed).build();
    }

    @Override
    public double eval(double x, double y, double z) {
        return generator.evaluateNoise(x, y, z);
    }
}
