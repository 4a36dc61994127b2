/*
 * A noise sampler over x, y and scale; adapt casts each to float, multiplies it by 100 and passes
 * all three to FastNoiseLite.GetNoise.
 */
package com.sellanor.horiforge.procedure.noise;

public interface Noise {
    double eval(double x, double y, double scale);
    static Noise adapt(FastNoiseLite fastNoiseLite) {
        return (x, y, scale) -> fastNoiseLite.GetNoise(((float) x) * 100, ((float) y) * 100, ((float) scale) * 100);
    }
}
