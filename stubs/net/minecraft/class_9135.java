// Stand-in for Minecraft's PacketCodecs.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_2540, Integer> field_49675 = new class_9139<>() {
        public Integer decode(class_2540 buf) { return buf.readInt(); }
        public void encode(class_2540 buf, Integer value) { buf.writeInt(value); }
    };
}
