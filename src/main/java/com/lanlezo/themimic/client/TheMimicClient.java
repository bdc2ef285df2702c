/*
 * Client-side startup that registers the mimic's renderer and the datamosh effect, and listens for
 * datamosh payloads from the server. Each payload's tick count is handed to the effect through the
 * client's execute.
 */
package com.lanlezo.themimic.client;

import com.lanlezo.themimic.entity.ModEntities;
import com.lanlezo.themimic.net.DatamoshPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class TheMimicClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.MIMIC, MimicRenderer::new);
        DatamoshFx.register();
        ClientPlayNetworking.registerGlobalReceiver(DatamoshPayload.ID,
                (payload, context) -> context.client().execute(() -> DatamoshFx.trigger(payload.ticks())));
    }
}
