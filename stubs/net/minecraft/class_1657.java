// Stand-in for Minecraft's PlayerEntity: profile, 36-slot inventory and messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    final GameProfile profile;
    public final List<class_1799> inventory = new ArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) { super(null, world); this.profile = profile; uuid = profile.id(); }

    public GameProfile method_7334() { return profile; }

    public boolean method_7270(class_1799 stack) {
        for (class_1799 s : inventory) {
            // Every item stacks to 64 here, where Minecraft uses each item's own maximum stack
            // size.
            int n = Math.min(stack.count, 64 - s.count);
            if (s.item == stack.item && n > 0) { s.count += n; stack.count -= n; }
        }
        while (stack.count > 0 && inventory.size() < 36) {
            int n = Math.min(stack.count, 64);
            inventory.add(new class_1799(stack.item, n));
            stack.count -= n;
        }
        return stack.count == 0;
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 item = new class_1542(world, x, y + 1.3, z, stack);
        world.method_8649(item);
        return item;
    }

    public abstract void method_7353(class_2561 message, boolean overlay);
}
