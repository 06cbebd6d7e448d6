/*
 * Blends two packed ARGB colors by a fraction t, interpolating red, green and blue in linear light
 * through the standard sRGB transfer curves, while alpha is interpolated directly.
 */
package unnamed;

/**
 * Simple color interpolator class that can be used for color animation
 */

public class ColorInterpolator {

    /**
     * A t of 0 yields start and a t of 1 yields end. For example, blending black 0xFF000000 with
     * white 0xFFFFFFFF at 0.5 gives a linear 0.5, which converts back to about 0.735; times 255
     * this rounds to 188, so the result is 0xFFBCBCBC rather than the 0xFF808080 of a plain
     * average.
     */
    public static int blendColor(float t, int start,int end ) {
        // Equal colors are returned as they are, and no conversion is done.
        if (start == end) {
            return start;
        }

        final float startA = ((start >> 24) & 0xff) / 255f;
        float startR = ((start >> 16) & 0xff) / 255f;
        float startG = ((start >> 8) & 0xff) / 255f;
        float startB = (start & 0xff) / 255f;

        final float endA = ((end >> 24) & 0xff) / 255f;
        float endR = ((end >> 16) & 0xff) / 255f;
        float endG = ((end >> 8) & 0xff) / 255f;
        float endB = (end & 0xff) / 255f;

        startR = srgbToLinear(startR);
        startG = srgbToLinear(startG);
        startB = srgbToLinear(startB);

        endR = srgbToLinear(endR);
        endG = srgbToLinear(endG);
        endB = srgbToLinear(endB);

        float a = startA + (endA - startA) * t;
        float r = linearToSrgb(startR + (endR - startR) * t) * 255f;
        float g = linearToSrgb(startG + (endG - startG) * t) * 255f;
        float b = linearToSrgb(startB + (endB - startB) * t) * 255f;

        return Math.round(a * 255f) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    public static float srgbToLinear(float srgb) {
        if (srgb <= 0.04045f) {
            return srgb / 12.92f;
        } else {
            return (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f);
        }
    }

    public static float linearToSrgb(float linear) {
        if (linear <= 0.0031308f) {
            return 12.92f * linear;
        } else {
            return (float) (1.055f * Math.pow(linear, 1.0f / 2.4f) - 0.055f);
        }
    }
}
