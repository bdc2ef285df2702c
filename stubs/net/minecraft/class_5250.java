// Stand-in for Minecraft's MutableText: literal text with its formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    final String text;
    final List<class_124> formats = new ArrayList<>();

    class_5250(String text) { this.text = text; }

    public class_5250 method_27692(class_124 f) { formats.add(f); return this; }
    public class_5250 method_27695(class_124... fs) { formats.addAll(List.of(fs)); return this; }

    @Override public String getString() { return text; }
    @Override public String toString() { return formats.isEmpty() ? text : text + " " + formats; }
}
