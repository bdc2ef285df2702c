/*
 * Record holding one int, ticks, tagged with the themimic:datamosh identifier; CODEC encodes ticks
 * through class_9135.field_49675 and rebuilds the record with its constructor.
 */
package com.lanlezo.themimic.net;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record DatamoshPayload(int ticks) implements class_8710 {
    public static final class_8710.class_9154<DatamoshPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("themimic", "datamosh"));

    public static final class_9139<class_2540, DatamoshPayload> CODEC =
            class_9139.method_56434(class_9135.field_49675, DatamoshPayload::ticks, DatamoshPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Returns the shared static ID, so every instance reports the same identifier whatever its
        // ticks.
        return ID;
    }
}
