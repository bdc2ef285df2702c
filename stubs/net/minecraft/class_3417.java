// Stand-in for Minecraft's SoundEvents.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14823 = new class_3414("block.chest.close"), field_14982 = new class_3414("block.chest.open"),
            field_14993 = new class_3414("block.fire.ambient"), field_15026 = new class_3414("block.stone.break"),
            field_15074 = new class_3414("block.sand.break"), field_15197 = new class_3414("entity.item.pickup"),
            field_15203 = new class_3414("entity.elder_guardian.curse"), field_15215 = new class_3414("block.wood.break"),
            field_38068 = new class_3414("entity.warden.heartbeat"), field_38070 = new class_3414("entity.warden.listening"),
            field_38075 = new class_3414("entity.warden.roar");
}
