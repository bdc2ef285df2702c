// Stand-in for Minecraft's GameRenderer: the active post effect, applied only when its JSON is on the classpath.
package net.minecraft;

import com.lanlezo.themimic.mixin.GameRendererInvoker;

public class class_757 implements GameRendererInvoker {
    class_2960 postProcessorId;

    private void method_62904(class_2960 id) {
        if (class_757.class.getResource("/assets/" + id.namespace() + "/post_effect/" + id.path() + ".json") != null) postProcessorId = id;
    }

    // What the GameRendererInvoker mixin adds to the real GameRenderer.
    @Override public void themimic$setPostProcessor(class_2960 id) { method_62904(id); }

    public void method_62905() { postProcessorId = null; }
    public class_2960 method_62906() { return postProcessorId; }
}
