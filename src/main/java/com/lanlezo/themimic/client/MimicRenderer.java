package com.lanlezo.themimic.client;

import com.lanlezo.themimic.entity.MimicEntity;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7833;
import net.minecraft.class_909;

import org.joml.Matrix4f;

public class MimicRenderer extends class_909<MimicEntity, MimicRenderState, class_572<MimicRenderState>> {

    /** Default disguise skin, used when no impersonated player's skin is available. */
    private static final class_2960 DISGUISE = class_2960.method_60655("themimic", "textures/entity/mimic_disguise.png");
    /** The true mimic skin. */
    private static final class_2960 TRUE = class_2960.method_60655("themimic", "textures/entity/mimic_true.png");
    /** Stalker-phase skin. */
    private static final class_2960 STALKER = class_2960.method_60655("themimic", "textures/entity/mimic_stalker.png");
    /** Fully-black texture used for the rigged mesh. */
    private static final class_2960 BLACK = class_2960.method_60655("themimic", "textures/entity/mimic_black.png");

    public MimicRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_572<>(ctx.method_32167(class_5602.field_27577)), 0.5f);
    }

    @Override
    public MimicRenderState method_55269() {
        return new MimicRenderState();
    }

    @Override
    public void method_62366(MimicEntity mimic, MimicRenderState state, float tickDelta) {
        super.method_62366(mimic, state, tickDelta);
        state.revealed = mimic.isRevealed();
        state.stalkerForm = mimic.isStalkerForm();
        state.impUuid = mimic.getImpUuid();
        // Walk cycle for the rigged-mesh renderer (ties the leg swing to real movement speed).
        state.walkPhase = mimic.field_42108.method_48572(tickDelta) * 0.6F;
        // Idle/walk blend for the rigged mesh, scaled so real walking reaches the full swing.
        state.moveAmount = Math.min(1.0F, mimic.field_42108.method_48570(tickDelta) * 2.2F);
        state.stalkPose = mimic.getStalkPose();
        // Emergence: -1 normally; during the rise, 0..1 progress out of the ground.
        int rt = mimic.getRevealT();
        // Progress grows as rt falls: rt equal to EMERGE_TICKS with tickDelta 0 gives 0, and rt 1
        // with tickDelta 1 gives 1.
        state.emergeP = rt > 0 ? 1.0F - (rt - tickDelta) / MimicEntity.EMERGE_TICKS : -1.0F;
    }

    @Override
    public void method_4054(MimicRenderState state, class_4587 matrices,
            class_11659 queue, class_12075 camera) {
        // emergeP is non-negative only while a rise is under way, so emergence uses the rig even
        // before the revealed flag is set.
        if (state.stalkerForm || state.revealed || state.emergeP >= 0.0F) {
            // Stalker, revealed and emerging phases all use the animated rig.
            renderMesh(state, matrices, queue);
        } else {
            // Disguise phase: the vanilla player model.
            super.method_4054(state, matrices, queue, camera);
        }
    }

    /** Rigged-mesh renderer: rest-space vertices skinned on the CPU. */
    private void renderMesh(MimicRenderState state, class_4587 matrices,
            class_11659 queue) {
        float[] mesh = RiggedMesh.get();
        if (mesh.length == 0) return;
        class_310 mc = class_310.method_1551();
        // World time for idle loops, wrapped to keep float precision.
        float t = mc.field_1687 != null
                ? (float) (mc.field_1687.method_75260() & 0xFFFFFL) : 0.0F;
        Matrix4f[] skin = MimicSkeleton.pose(t, state.walkPhase, state.moveAmount,
                state.revealed, state.stalkPose, state.emergeP);
        // An empty pose draws nothing at all, not even the vanilla model.
        if (skin.length == 0) return;

        matrices.method_22903();
        // Counter the entity's body yaw so the skeleton pose drives orientation.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-state.field_53446));
        // Skinning is done CPU-side, so the mesh is drawn at full-bright light.
        final int light = 0xF000F0;
        class_1921 layer = class_12249.method_75994(BLACK);
        // Each triangle is 3 vertices of 14 floats; the third is emitted twice to form a quad.
        // The mesh is submitted in chunks of 800 triangles.
        final int stride = RiggedMesh.TRI_STRIDE, vstride = RiggedMesh.V_STRIDE;
        // chunk is a whole number of triangles, so no triangle is split across two submissions.
        final int chunk = 800 * stride;
        for (int base = 0; base < mesh.length; base += chunk) {
            final int b0 = base, b1 = Math.min(mesh.length, base + chunk);
            queue.method_73529(0).method_73483(matrices, layer, (entry, vc) -> {
                // The i + stride <= b1 test skips a trailing partial triangle if the mesh length
                // is not a multiple of stride.
                for (int i = b0; i + stride <= b1; i += stride) {
                    skinVtx(vc, entry, mesh, i, light, skin);
                    skinVtx(vc, entry, mesh, i + vstride, light, skin);
                    skinVtx(vc, entry, mesh, i + vstride * 2, light, skin);
                    // Repeating the third vertex makes a degenerate quad, so triangles can go
                    // through a quad-based layer.
                    skinVtx(vc, entry, mesh, i + vstride * 2, light, skin);
                }
            });
        }
        matrices.method_22909();
    }

    /** Blend-skin one vertex on the CPU: position via its 4 bone matrices, normal rotated only. */
    private static void skinVtx(class_4588 vc, class_4587.class_4665 entry,
            float[] m, int o, int light, Matrix4f[] skin) {
        float px = m[o], py = m[o + 1], pz = m[o + 2];
        float nx = m[o + 3], ny = m[o + 4], nz = m[o + 5];
        float ox = 0, oy = 0, oz = 0, rnx = 0, rny = 0, rnz = 0;
        for (int k = 0; k < 4; k++) {
            // Vertex layout: 0-2 position, 3-5 normal, then four (bone index, weight) pairs at
            // 6+2k and 7+2k.
            float w = m[o + 7 + k * 2];
            // Zero-weight slots are skipped, so their bone index need not be valid. Weights are
            // not renormalized here, so a set not summing to 1 scales the position.
            if (w <= 0) continue;
            Matrix4f a = skin[(int) m[o + 6 + k * 2]];
            ox += w * (a.m00() * px + a.m10() * py + a.m20() * pz + a.m30());
            oy += w * (a.m01() * px + a.m11() * py + a.m21() * pz + a.m31());
            oz += w * (a.m02() * px + a.m12() * py + a.m22() * pz + a.m32());
            // Normals use only the 3x3 part, without translation, and are not renormalized after
            // blending.
            rnx += w * (a.m00() * nx + a.m10() * ny + a.m20() * nz);
            rny += w * (a.m01() * nx + a.m11() * ny + a.m21() * nz);
            rnz += w * (a.m02() * nx + a.m12() * ny + a.m22() * nz);
        }
        // The vertex colour is black, and the UV samples the centre of the black texture.
        vc.method_56824(entry, ox, oy, oz).method_22915(0.0F, 0.0F, 0.0F, 1.0F).method_22913(0.5F, 0.5F)
                .method_22922(class_4608.field_21444).method_60803(light)
                .method_60831(entry, rnx, rny, rnz);
    }

    @Override
    public class_2960 method_3885(MimicRenderState state) {
        // Revealed wins over stalker form when both flags are set.
        if (state.revealed) return TRUE;
        if (state.stalkerForm) return STALKER;
        // Disguise phase: use the impersonated player's own skin when they are online.
        if (state.impUuid != null) {
            class_634 nh = class_310.method_1551().method_1562();
            if (nh != null) {
                class_640 entry = nh.method_2871(state.impUuid);
                // Falls back to DISGUISE when the impersonated player is not in the client's
                // player list.
                if (entry != null) return entry.method_52810().comp_1626().comp_3627();
            }
        }
        return DISGUISE;
    }
}
