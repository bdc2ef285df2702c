// Stand-in for Minecraft's EntityRendererFactory and its Context.
package net.minecraft;

public interface class_5617<T extends class_1308> {
    class_909<T, ?, ?> method_32166(class_5618 ctx);

    class class_5618 {
        public class_630 method_32167(class_5601 layer) { return new class_630(layer); }
    }
}
