// Stand-in for the WebRTC fork's RendererCommon (com.baijiayun), which no registry serves: the members the project calls.
package com.baijiayun;

import android.graphics.Matrix;

public class RendererCommon {
    /**
     * The 3x3 android.graphics.Matrix as a column-major 4x4 GL matrix, z left as identity.
     */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[] {
                values[0], values[3], 0, values[6],
                values[1], values[4], 0, values[7],
                0, 0, 1, 0,
                values[2], values[5], 0, values[8]};
    }
}
