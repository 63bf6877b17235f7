/*
 * Builds a color filter that rotates hue by concatenating a 4×5 rotation matrix onto a
 * ColorMatrix. The angle is given in degrees, clamped to −180..180 and converted to radians.
 */
package com.jalvedex.elephantimages.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class HueFilter {
	public static ColorFilter createHueFilter(float hueValues) {
		ColorMatrix matrix = new ColorMatrix();
		applyHueRotation(matrix, hueValues);
		return new ColorMatrixColorFilter(matrix);
	}
	
	public static void applyHueRotation(ColorMatrix m, float hue) {
        float limit = 180;

        // For example, 90 becomes 90/180·π = π/2, and 400 clamps to 180 and becomes π.
        hue = clamp(hue, limit) / limit * (float) Math.PI;
        // A zero angle leaves the matrix untouched, so createHueFilter then returns an identity
        // filter.
        if (hue == 0) { return; }

        float cosVal = (float) Math.cos(hue);
        float sinVal = (float) Math.sin(hue);
        // In every color row, these weights and the sine coefficients are set so the three color
        // coefficients sum to 1 at any angle, which keeps grays gray.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;

        // Four rows of five values, each holding the R, G and B coefficients, an alpha coefficient
        // and an offset; the last row passes alpha through unchanged.
        float[] mat = new float[] {
                        lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG),
                        lumB + cosVal * (-lumB)
                                        + sinVal * (1 - lumB),
                        0,
                        0,
                        lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f),
                        lumB + cosVal * (-lumB) + sinVal * (-0.283f),
                        0,
                        0,
                        lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG),
                        lumB + cosVal * (1 - lumB) + sinVal * (lumB),
                        0,
                        0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,
        };

        // postConcat applies the rotation after whatever m already does.
        m.postConcat(new ColorMatrix(mat));
	}
	
	/**
	 * Limits value to the range [−limit, limit].
	 */
	protected static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
}
}
