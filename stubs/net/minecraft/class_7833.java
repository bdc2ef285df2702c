// Stand-in for Minecraft's RotationAxis.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40716 = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));

    Quaternionf rotationDegrees(float deg);
}
