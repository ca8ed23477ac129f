// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: a flat plane in the
// scene with a tag, a size in metres and a position. The stand-in draws no plane, but it can tell
// where a ray from the camera (at the origin, looking down -z) meets it.
package com.asha.vrlib.plugins.hotspot;

import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.plugins.MDAbsPlugin;

public abstract class MDAbsHotspot extends MDAbsPlugin implements IMDHotspot {

    private final String tag;
    private final float width;
    private final float height;
    private final MDPosition position;

    protected MDAbsHotspot(String tag, float width, float height, MDPosition position) {
        this.tag = tag;
        this.width = width;
        this.height = height;
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Where the ray from the camera along (dirX, dirY, -1) meets this plane, as fractions of its
     * width (from the left) and height (from the top); null when it misses. The plane faces the
     * camera: the stand-in draws no rotation.
     */
    public float[] hitPoint(float dirX, float dirY) {
        if (position == null || position.getZ() >= 0 || width <= 0 || height <= 0) {
            return null;
        }
        float distance = -position.getZ();
        float u = (dirX * distance - (position.getX() - width / 2)) / width;
        float v = ((position.getY() + height / 2) - dirY * distance) / height;
        if (u < 0 || u > 1 || v < 0 || v > 1) {
            return null;
        }
        return new float[]{u, v};
    }
}
