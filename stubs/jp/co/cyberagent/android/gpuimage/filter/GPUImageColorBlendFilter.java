/*
 * Stand-in for GPUImage (see GPUImage): the colour blend, the hue and saturation of the second
 * bitmap over the lightness of the image, weighted by the second bitmap's opacity.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    @Override
    protected int blend(int base, int overlay) {
        float[] hsv = new float[3], tint = new float[3];
        Color.colorToHSV(base, hsv);
        Color.colorToHSV(overlay, tint);
        float weight = Color.alpha(overlay) / 255f;
        float[] mixed = {tint[0], hsv[1] + (tint[1] - hsv[1]) * weight, hsv[2]};
        if (weight == 0) mixed = hsv;
        return Color.HSVToColor(Color.alpha(base), mixed);
    }
}
