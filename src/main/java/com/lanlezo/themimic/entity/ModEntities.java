/*
 * Builds the mimic entity type from the MimicEntity constructor and registers it under the
 * "themimic:mimic" id, keeping the result in a static field.
 */
package com.lanlezo.themimic.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class ModEntities {

    /**
     * Stays null until register() has run, so any code that reads it must run after registration.
     */
    public static class_1299<MimicEntity> MIMIC;

    private ModEntities() {}

    public static void register() {
        class_5321<class_1299<?>> key = class_5321.method_29179(
                class_7923.field_41177.method_46765(),
                class_2960.method_60655("themimic", "mimic")
        );
        // The same key goes to the builder and to the registration, so the built type and its
        // registry entry share one id.
        MIMIC = class_2378.method_39197(class_7923.field_41177, key,
                class_1299.class_1300.method_5903(MimicEntity::new, class_1311.field_6302)
                        .method_17687(0.6f, 1.95f)
                        .method_27299(64)
                        .method_5905(key));
    }
}
