/*
 * Mixin interface that lets other code call method_62904 on class_757, passing a class_2960 value.
 */
package com.lanlezo.themimic.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererInvoker {
    @Invoker("method_62904")
    void themimic$setPostProcessor(class_2960 postProcessor);
}
