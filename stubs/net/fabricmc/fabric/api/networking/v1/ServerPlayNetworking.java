// Stand-in for Fabric API's ServerPlayNetworking: only the local client's player is connected; its payloads
// are written and read back with the registered codec and handed to the client's receiver.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != player) return;
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.PLAY_S2C.codecs.get(payload.method_56479());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        ClientPlayNetworking.PlayPayloadHandler<class_8710> handler = (ClientPlayNetworking.PlayPayloadHandler<class_8710>) ClientPlayNetworking.RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(codec.decode(buf), () -> client);
    }
}
