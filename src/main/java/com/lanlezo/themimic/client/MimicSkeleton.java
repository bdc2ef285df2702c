/*
 * Reads a bone list (name, parent index, rest matrix, bind-inverse matrix) once from a JSON
 * resource into static arrays, then turns pose inputs into one skinning matrix per bone. pose
 * picks a single motion routine by priority, and each routine adds per-bone X/Y/Z rotation angles
 * into a sparse array through add. compose then walks the bones in index order, building each
 * global transform from its parent's, applying any rotation, and multiplying by the bind inverse.
 * All public entry points call ensure first, so loading happens lazily on first use.
 */
package com.lanlezo.themimic.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Loads the rig skeleton (per-bone parent, rest matrix and bind-inverse matrix) from a JSON resource
 * and builds procedural skinning matrices for the mimic's poses.
 */
public final class MimicSkeleton {
    private static String[] names;
    /**
     * Parent index per bone; the root must have a negative value, and compose needs every parent
     * index to be lower than its child's.
     */
    private static int[] parent;
    /**
     * Rest transform of each bone relative to its parent.
     */
    private static Matrix4f[] rest;
    /**
     * Bind-inverse per bone, multiplied on last so an unrotated rest pose gives the bind-pose
     * skinning.
     */
    private static Matrix4f[] bindInv;
    /**
     * Maps full bone names to array indices for add.
     */
    private static Map<String, Integer> byName;
    private static int n = 0;
    /**
     * Set before loading, so a missing resource or a parse failure is never retried and leaves the
     * bone count at 0.
     */
    private static boolean loaded = false;

    private MimicSkeleton() {}

    private static synchronized void ensure() {
        if (loaded) return;
        loaded = true;
        try (InputStream in = MimicSkeleton.class.getResourceAsStream("/assets/themimic/mesh/stalker_skeleton.json")) {
            // A missing resource just leaves n at 0, so pose returns an empty array.
            if (in == null) return;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray bones = root.getAsJsonArray("bones");
            n = bones.size();
            names = new String[n]; parent = new int[n];
            rest = new Matrix4f[n]; bindInv = new Matrix4f[n];
            byName = new HashMap<>();
            for (int i = 0; i < n; i++) {
                JsonObject b = bones.get(i).getAsJsonObject();
                names[i] = b.get("name").getAsString();
                parent[i] = b.get("parent").getAsInt();
                rest[i] = mat(b.getAsJsonArray("rest"));
                bindInv[i] = mat(b.getAsJsonArray("bindInv"));
                byName.put(names[i], i);
            }
        } catch (Exception e) { n = 0; }
    }

    /**
     * JOML's set(float[]) reads the 16 values in column-major order, so the JSON must store
     * matrices that way.
     */
    private static Matrix4f mat(JsonArray a) {
        float[] f = new float[16];
        for (int i = 0; i < 16; i++) f[i] = a.get(i).getAsFloat();
        return new Matrix4f().set(f);
    }

    public static int boneCount() { ensure(); return n; }

    /**
     * Bones absent from the skeleton are skipped without error; repeated calls on one bone sum
     * their angles, and a null slot means the bone is left unrotated.
     */
    private static void add(float[][] rot, String bone, float rx, float ry, float rz) {
        Integer i = byName.get("mixamorig:" + bone);
        if (i == null) return;
        if (rot[i] == null) rot[i] = new float[3];
        rot[i][0] += rx; rot[i][1] += ry; rot[i][2] += rz;
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    /**
     * Smoothstep easing, for example t = 0.25 gives 0.0625 * 2.5 = 0.15625, and t = 0.5 gives 0.5.
     */
    private static float smooth(float t) { return t * t * (3f - 2f * t); }

    /** emergeP in [0,1] overrides all other poses; values outside that range disable the emergence sequence. */
    public static Matrix4f[] pose(float time, float walkPhase, float moveAmount, boolean hunt, int poseType, float emergeP) {
        // Returns an empty array when loading failed; the early return also keeps add from using
        // byName before it is built.
        ensure();
        if (n == 0) return new Matrix4f[0];
        float[][] rot = new float[n][];

        // Exactly one branch runs, checked in priority order: emergence, hunt (amplitude raised to
        // at least 0.35), the fixed poses 1 to 4, walking above 0.06 movement, then idle.
        if (emergeP >= 0f && emergeP <= 1f) emerge(rot, emergeP, time);
        else if (hunt)        chase(rot, time, walkPhase, Math.max(moveAmount, 0.35f));
        else if (poseType == 1) { armsDown(rot); add(rot, "Spine", 0f, 0f, 0.38f); add(rot, "Neck", 0f, 0.5f, 0.15f); breathe(rot, time); } // lean left
        else if (poseType == 2) { armsDown(rot); add(rot, "Spine", 0f, 0f, -0.38f); add(rot, "Neck", 0f, -0.5f, -0.15f); breathe(rot, time); } // lean right
        else if (poseType == 3) { armsDown(rot); add(rot, "LeftUpLeg", -0.6f, 0f, 0f); add(rot, "RightUpLeg", -0.6f, 0f, 0f); add(rot, "LeftLeg", 1.0f, 0f, 0f); add(rot, "RightLeg", 1.0f, 0f, 0f); add(rot, "Spine", 0.45f, 0f, 0f); add(rot, "Neck", -0.6f, 0f, 0f); breathe(rot, time); } // crouch
        else if (poseType == 4) { armsDown(rot); add(rot, "Spine", -0.06f, 0f, 0f); }                       // slouch
        else if (moveAmount > 0.06f) walk(rot, walkPhase, moveAmount);
        else idle(rot, time);

        // Result has one skinning matrix per bone, in skeleton index order.
        return compose(rot);
    }

    private static void armsDown(float[][] rot) { add(rot, "LeftArm", 0f, 0f, 1.3f); add(rot, "RightArm", 0f, 0f, -1.3f); }

    /**
     * Slow sine offsets on the spine and opposed arm sway, layered on top of a static pose.
     */
    private static void breathe(float[][] rot, float t) {
        float br = (float) Math.sin(t * 0.10f) * 0.03f;
        add(rot, "Spine", br, 0f, 0f);
        float ia = (float) Math.sin(t * 0.06f) * 0.05f;
        add(rot, "LeftArm", ia, 0f, 0f); add(rot, "RightArm", -ia, 0f, 0f);
    }

    /** Idle: arms hang, breathing, slow head look-around. */
    private static void idle(float[][] rot, float t) {
        armsDown(rot);
        add(rot, "Neck", -0.15f, 0f, 0f);                  // loose resting nod
        float br = (float) Math.sin(t * 0.10f) * 0.03f;    // breath
        add(rot, "Spine", br, 0f, (float) Math.sin(t * 0.05f) * 0.05f);
        add(rot, "Spine1", br * 0.6f, 0f, 0f);
        add(rot, "Neck", 0f, (float) Math.sin(t * 0.033f) * 0.35f, 0f); // slow look-around
        float ia = (float) Math.sin(t * 0.06f) * 0.05f;    // subtle arm sway from breathing
        add(rot, "LeftArm", ia, 0f, 0f); add(rot, "RightArm", -ia, 0f, 0f);
    }

    /**
     * Example with ph = π/2 and amp = 1: hip swing is 0.5 on the left and -0.5 on the right, left
     * knee is max(0, sin(0.371)) * 0.75 ≈ 0.27, and right knee is clamped from a negative sine to
     * 0.
     */
    private static void walk(float[][] rot, float ph, float amp) {
        armsDown(rot);
        add(rot, "Neck", -0.12f, 0f, 0f);
        add(rot, "Spine", 0.10f, 0f, 0f);
        float sw = (float) Math.sin(ph) * 0.50f * amp;
        add(rot, "LeftUpLeg", sw, 0f, 0f); add(rot, "RightUpLeg", -sw, 0f, 0f);
        // Clamping at zero keeps the knees bending one way only; the right leg is the same curve
        // shifted by π.
        float kneeL = Math.max(0f, (float) Math.sin(ph - 1.2f)) * 0.75f * amp;
        float kneeR = Math.max(0f, (float) Math.sin(ph + Math.PI - 1.2f)) * 0.75f * amp;
        add(rot, "LeftLeg", kneeL, 0f, 0f); add(rot, "RightLeg", kneeR, 0f, 0f);
        add(rot, "LeftArm", -sw * 0.45f, 0f, 0f); add(rot, "RightArm", sw * 0.45f, 0f, 0f);
        add(rot, "Spine", Math.abs((float) Math.sin(ph)) * 0.04f, 0f, (float) Math.sin(ph) * 0.06f);
        add(rot, "Neck", 0.02f, 0f, (float)-Math.sin(ph) * 0.06f);
    }

    /** Charging hunt: forward lean with head down, arms raised and pumping, long stride, small head-turns. */
    private static void chase(float[][] rot, float t, float ph, float amp) {
        add(rot, "Spine", 0.55f, 0f, 0f);                  // forward lean
        add(rot, "Spine1", 0.12f, 0f, 0f);
        add(rot, "Neck", -0.42f, 0f, 0f);                  // head down/forward
        add(rot, "LeftArm", 0f, -1.30f, 0.25f);            // arms driven up & pumping
        add(rot, "RightArm", 0f, 1.30f, -0.25f);
        float sw = (float) Math.sin(ph) * 0.85f * amp;     // long hard stride
        add(rot, "LeftUpLeg", sw, 0f, 0f); add(rot, "RightUpLeg", -sw, 0f, 0f);
        float kneeL = Math.max(0f, (float) Math.sin(ph - 1.0f)) * 1.05f * amp; // deep knee drive
        float kneeR = Math.max(0f, (float) Math.sin(ph + Math.PI - 1.0f)) * 1.05f * amp;
        add(rot, "LeftLeg", kneeL, 0f, 0f); add(rot, "RightLeg", kneeR, 0f, 0f);
        float arm = (float) Math.sin(ph) * 0.18f;
        add(rot, "LeftArm", arm, 0f, 0f); add(rot, "RightArm", -arm, 0f, 0f);
        float tw = (float) Math.sin(t * 1.3f) * 0.09f;     // alert little head-turns
        add(rot, "Neck", 0f, tw, 0f);
        add(rot, "Spine", 0f, 0f, tw * 0.7f + (float) Math.sin(ph) * 0.07f); // body sway
    }

    /** Emergence envelope: p < 0.4 hunched and bent, 0.4..0.72 straighten up, then settle into a forward lean at p = 1. */
    private static void emerge(float[][] rot, float p, float t) {
        if (p < 0.40f) {
            // Hunched: bent at the waist, leaning forward.
            float k = smooth(p / 0.40f);
            add(rot, "Spine", lerp(0.90f, 0.75f, k), 0f, 0f);   // hunched forward bend
            add(rot, "Spine1", 0.35f, 0f, 0f);
            add(rot, "Neck", lerp(0.50f, 0.20f, k), 0f, 0f);    // craning forward
            // knees bent
            add(rot, "LeftUpLeg", -0.5f, 0f, 0f); add(rot, "RightUpLeg", -0.5f, 0f, 0f);
            add(rot, "LeftLeg", 0.9f, 0f, 0f); add(rot, "RightLeg", 0.9f, 0f, 0f);
            // arms braced out
            add(rot, "LeftArm", 0f, -0.9f, 1.9f); add(rot, "RightArm", 0f, 0.9f, -1.9f);
            // The shake grows from 0.4 to 1.4 times its base as k rises; the head turns opposite
            // to the spine by 1.5 times as much.
            float sh = (float) Math.sin(t * 2.2f) * 0.05f * (0.4f + k); add(rot, "Spine", 0f, sh, 0f);
            add(rot, "Neck", 0f, -sh * 1.5f, 0f);
        } else if (p < 0.72f) {
            // STRAIGHTEN: torso/head up to vertical, legs extend to stand, arms still bracing.
            float k = smooth((p - 0.40f) / 0.32f);
            add(rot, "Spine", lerp(0.75f, -0.30f, k), 0f, 0f);
            add(rot, "Spine1", lerp(0.35f, -0.10f, k), 0f, 0f);
            add(rot, "Neck", lerp(0.20f, -0.85f, k), 0f, 0f);
            add(rot, "LeftUpLeg", lerp(-0.5f, 0f, k), 0f, 0f); add(rot, "RightUpLeg", lerp(-0.5f, 0f, k), 0f, 0f);
            add(rot, "LeftLeg", lerp(0.9f, 0f, k), 0f, 0f); add(rot, "RightLeg", lerp(0.9f, 0f, k), 0f, 0f);
            add(rot, "LeftArm", 0f, lerp(-0.9f, 0.3f, k), lerp(1.9f, -0.55f, k));
            add(rot, "RightArm", 0f, lerp(0.9f, -0.3f, k), lerp(-1.9f, 0.55f, k));
        } else {
            // LOOM: full height, arms settle, lean forward.
            float k = smooth((p - 0.72f) / 0.28f);
            add(rot, "Spine", lerp(-0.30f, 0.42f, k), 0f, 0f); // lean forward in the hunt stance
            add(rot, "Spine1", lerp(-0.10f, 0.05f, k), 0f, 0f);
            add(rot, "Neck", lerp(-0.85f, -0.30f, k), 0f, 0f);
            add(rot, "LeftArm", 0f, lerp(0.3f, -1.35f, k), lerp(-0.55f, 0.20f, k)); // arms out/forward
            add(rot, "RightArm", 0f, lerp(-0.3f, 1.35f, k), lerp(0.55f, -0.20f, k));
        }
    }

    /**
     * Processes bones in index order, so a parent's final global matrix, rotation included, is
     * ready before any child reads it, and children inherit their ancestors' pose rotations.
     */
    private static Matrix4f[] compose(float[][] rot) {
        Matrix4f[] g = new Matrix4f[n], skin = new Matrix4f[n];
        Vector3f p = new Vector3f();
        for (int i = 0; i < n; i++) {
            // Root bones (negative parent) start from their own rest matrix.
            g[i] = (parent[i] >= 0) ? new Matrix4f(g[parent[i]]).mul(rest[i]) : new Matrix4f(rest[i]);
            float[] r = rot[i];
            if (r != null) {
                // rotate the bone about its own world-space origin
                g[i].getTranslation(p);
                // Builds T(p) · Rz · Ry · Rx · T(-p), so a point is rotated about X, then Y, then
                // Z around the bone's world origin rather than the model origin.
                Matrix4f w = new Matrix4f().translate(p).rotateZ(r[2]).rotateY(r[1]).rotateX(r[0]).translate(-p.x, -p.y, -p.z);
                // Pre-multiplying applies the rotation in world space after the rest hierarchy.
                g[i] = w.mul(g[i]);
            }
            skin[i] = new Matrix4f(g[i]).mul(bindInv[i]);
        }
        return skin;
    }
}
