/*
 * Stand-in for Blurry's internal blur (jp.wasabeef:blurry up to 3.0.0, the public form the app
 * calls; the served 4.0.1 keeps these classes package-private): the size of the result, the blur
 * radius and the sampling.
 */
package jp.wasabeef.blurry.internal;

public class BlurFactor {
    public int width;
    public int height;
    public int radius = 25;
    public int sampling = 1;
}
