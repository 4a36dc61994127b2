/*
 * Holds an image as a flat row-major array of ARGB ints. Images are loaded from PNG resources,
 * with a cache keyed by file name. An image can also be copied, mapped pixel by pixel, cropped,
 * upscaled by nearest neighbour, or taken as a snapshot of any pixel provider. Other drawing code
 * writes the pixels array directly, so its length must be width times height, with width as the
 * row stride.
 */
package com.sellanor.horiforge.gfx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntUnaryOperator;

public class Img implements ReifiedPixelProvider {

    /**
     * Pixel (x, y) is stored at index x + y * width.
     */
    public final int[] pixels;
    public final int width;
    public final int height;

    protected Img(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public Img copy() {
        return new Img(Arrays.copyOf(this.pixels, this.pixels.length), this.width, this.height);
    }

    public Img mapInt(IntUnaryOperator mapper) {
        // Builds a new array and leaves this image unchanged.
        int[] pixels = Arrays.stream(this.pixels).map(mapper).toArray();
        return new Img(pixels, this.width, this.height);
    }

    public static Img read(String name) {
        try {
            return Img.readImage(name);
        } catch (IOException e) {
            // On failure the process exits; the throw after System.exit is never reached but gives
            // the method an end that does not return.
            e.printStackTrace(System.err);
            System.exit(1);
            throw new Error(e);
        }
    }

    public static Img readImage(String name) throws IOException {
        String filename = name.endsWith(".png") ? name : name + ".png";
        try {
            // The cache is checked under the ".png" name and then under the name as given, but a
            // loaded image is stored only under the ".png" form. A cached image is returned as the
            // same object, so writes to its pixels change what later readers get.
            Img img = resources.get(filename);
            if (img == null) {
                img = resources.get(name);
                if (img == null) {
                    try (InputStream in = Gdx.files.internal(filename).read()) {
                        img = readImage(in);
                    }
                    resources.put(filename, img);
                }
            }
            return img;
        } catch (IOException | IllegalArgumentException e) {
            // Wraps the failure with the file name appended, keeping the original stack trace.
            IOException ee = new IOException(e.getMessage() + " " + filename);
            ee.setStackTrace(e.getStackTrace());
            throw ee;
        }
    }

    public static final Map<String, Img> resources = new HashMap<>();

    public static Img readImage(InputStream in) throws IOException {
        Objects.requireNonNull(in, "Unknown resource");
        Pixmap pixmap = new Pixmap(new Gdx2DPixmap(in, 0));
        int w = pixmap.getWidth();
        int h = pixmap.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgba = pixmap.getPixel(x, y);
                int r = (rgba >> 24) & 0xff;
                int g = (rgba >> 16) & 0xff;
                int b = (rgba >> 8) & 0xff;
                int a = (rgba >> 0) & 0xff;
                // Pixmap pixels arrive as RGBA; the alpha byte moves from the lowest byte to the
                // highest to give ARGB.
                int argb = (a << 24) | (r << 16) | (g << 8) | b;
                pixels[x + y * w] = argb;
            }
        }
        // The Pixmap holds native memory, which is released here once the pixels have been copied.
        pixmap.dispose();
        return new Img(pixels, w, h);
    }

    public static Img newImg(int width, int height) {
        // The new array starts all zero, which is fully transparent black.
        return handle(new int[width * height], width, height);
    }

    /**
     * Wraps the given array without copying, so the caller and the image share it.
     */
    public static Img handle(int[] pixels, int width, int height) {
        return new Img(pixels, width, height);
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int pixel(int index) {
        return pixels[index];
    }

    @Override
    public int pixel(int x, int y) {
        return pixels[x + y * width];
    }

    public Img subImage(int x, int y, int w, int h) {
        // Check bounds
        if (x < 0 || y < 0 || x + w > width || y + h > height) {
            throw new IllegalArgumentException(
                    "Subimage out of bounds: " + x + "," + y + " " + w + "x" + h);
        }
        int[] sub = new int[w * h];
        int srcStride = this.width; // full image width
        int dstIndex = 0;

        for (int yy = 0; yy < h; yy++) {
            int srcPos = (y + yy) * srcStride + x;
            // Copies one row at a time, because the sub-rectangle is contiguous in the source only
            // within a row.
            System.arraycopy(pixels, srcPos, sub, dstIndex, w);
            dstIndex += w;
        }

        return new Img(sub, w, h);
    }


    public static Img imprint(ReifiedPixelProvider pixels) {
        int w = pixels.width(), h = pixels.height();
        Img img = Img.newImg(w, h);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) {
                int index = x + y * w;
                // Reads by flat index, so the provider must lay out its pixels with width as the
                // row stride.
                img.pixels[index] = pixels.pixel(index);
            }
        return img;
    }

    /**
     * Each source pixel becomes a scale-by-scale block. The target is written with row stride
     * width * scale, so it must be at least that wide and tall. With scale 3, target column 7
     * reads source column 2.
     */
    public void expandTo(Img screenImg, int scale) {
        int w = width() * scale;
        int h = height() * scale;
        int tw = width();
        for (int x = 0; x < w; x++) {
            int tx = x / scale;
            for (int y = 0; y < h; y++) {
                int ty = y / scale;
                screenImg.pixels[x + y * w] = pixels[tx + ty * tw];
            }
        }
    }

    public Img expand(int scale) {
        Img ret = Img.newImg(width() * scale, height() * scale);
        expandTo(ret, scale);
        return ret;
    }
}
