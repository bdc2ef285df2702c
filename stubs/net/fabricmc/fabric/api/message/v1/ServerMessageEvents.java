// Stand-in for Fabric API's ServerMessageEvents: ALLOW stops at the first listener that says no.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>(l -> (m, s, p) -> l.stream().allMatch(c -> c.allowChatMessage(m, s, p)));
    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>(l -> (m, s, p) -> l.forEach(c -> c.onChatMessage(m, s, p)));

    public interface AllowChatMessage { boolean allowChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params); }

    public interface ChatMessage { void onChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params); }
}
