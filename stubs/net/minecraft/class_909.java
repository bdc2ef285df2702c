// Stand-in for Minecraft's BipedEntityRenderer, with its EntityRenderer and LivingEntityRenderer parts.
package net.minecraft;

public abstract class class_909<T extends class_1308, S extends class_10034, M extends class_572<S>> {
    protected final M model;

    protected class_909(class_5617.class_5618 ctx, M model, float shadowRadius) { this.model = model; }

    public abstract S method_55269();

    public abstract class_2960 method_3885(S state);

    /**
     * Only the yaw is copied to the state, while Minecraft's renderers fill in much more.
     */
    public void method_62366(T entity, S state, float tickDelta) { state.field_53446 = entity.method_36454(); }

    public void method_4054(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        queue.submitModel(model, matrices, class_12249.method_75994(method_3885(state)));
    }
}
