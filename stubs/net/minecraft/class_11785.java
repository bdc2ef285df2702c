// Stand-in for Minecraft's RenderCommandQueue: keeps what is submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11785 {
    public record Submission(class_1921 layer, class_572<?> model, class_4587.class_4665 entry, class_11659.Custom custom) {}

    public final List<Submission> submitted = new ArrayList<>();

    public void method_73483(class_4587 matrices, class_1921 layer, class_11659.Custom fn) { submitted.add(new Submission(layer, null, matrices.method_23760().copy(), fn)); }

    public void submitModel(class_572<?> model, class_4587 matrices, class_1921 layer) { submitted.add(new Submission(layer, model, matrices.method_23760().copy(), null)); }
}
