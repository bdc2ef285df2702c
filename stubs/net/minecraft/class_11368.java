// Stand-in for Minecraft's ReadView: reads back what a WriteView kept.
package net.minecraft;

import java.util.Map;

public class class_11368 {
    final Map<String, Object> data;

    public class_11368(class_11372 written) { data = written.data; }

    public int method_71424(String key, int fallback) { return data.get(key) instanceof Integer i ? i : fallback; }
    public String method_71428(String key, String fallback) { return data.get(key) instanceof String s ? s : fallback; }
    public boolean method_71433(String key, boolean fallback) { return data.get(key) instanceof Boolean b ? b : fallback; }
}
