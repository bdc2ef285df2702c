// Stand-in for Minecraft's MatrixStack.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f())); }

    public void method_22903() { stack.push(stack.peek().copy()); }
    public void method_22909() { stack.pop(); }
    /**
     * Rotates only the pose matrix; Minecraft's also rotates the normal matrix.
     */
    public void method_22907(Quaternionf rotation) { stack.peek().pose.rotate(rotation); }
    public class_4665 method_23760() { return stack.peek(); }

    public static final class class_4665 {
        final Matrix4f pose;

        class_4665(Matrix4f pose) { this.pose = pose; }

        class_4665 copy() { return new class_4665(new Matrix4f(pose)); }
    }
}
