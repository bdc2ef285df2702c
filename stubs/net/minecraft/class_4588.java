// Stand-in for Minecraft's VertexConsumer: keeps the transformed position of each vertex.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_4588 {
    public final List<Vector3f> vertices = new ArrayList<>();

    public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) { vertices.add(entry.pose.transformPosition(x, y, z, new Vector3f())); return this; }
    /**
     * Color, texture, overlay, light and normal calls are ignored; only positions are kept.
     */
    public class_4588 method_22915(float r, float g, float b, float a) { return this; }
    public class_4588 method_22913(float u, float v) { return this; }
    public class_4588 method_22922(int overlay) { return this; }
    public class_4588 method_60803(int light) { return this; }
    public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) { return this; }
}
