// Stand-in for Minecraft's MobEntity: navigation, look control and the mob's own tick.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected int field_6194;
    final class_1408 navigation = new class_1408(this);
    final class_1333 lookControl = new class_1333(this);

    protected class_1308(class_1299<?> type, class_1937 world) { super(type, world); }

    public static class_5132.class_5133 method_26828() { return new class_5132.class_5133(); }

    public class_1408 method_5942() { return navigation; }
    public class_1333 method_5988() { return lookControl; }

    protected void method_5958(class_3218 world) {}

    @Override
    public void method_5773() {
        super.method_5773();
        navigation.tick();
        if (method_5805() && world instanceof class_3218 sw) method_5958(sw);
    }
}
