// Stand-in for Minecraft's WriteView: keeps what an entity writes when saved.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11372 {
    final Map<String, Object> data = new HashMap<>();

    public void method_71465(String key, int value) { data.put(key, value); }
    public void method_71469(String key, String value) { data.put(key, value); }
    public void method_71472(String key, boolean value) { data.put(key, value); }
}
