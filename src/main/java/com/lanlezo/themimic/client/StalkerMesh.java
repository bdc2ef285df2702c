package com.lanlezo.themimic.client;

import com.lanlezo.themimic.TheMimicMod;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The Stalker's static mesh, read once from a binary resource.
 *
 * Format: 4-byte magic, int triCount, then TRI_STRIDE floats per triangle.
 */
public final class StalkerMesh {
    public static final int TRI_STRIDE = 18; // floats per triangle
    private static float[] mesh;
    private StalkerMesh() {}

    /**
     * A failed load caches the empty array too, so the resource is not reread afterwards.
     */
    public static float[] get() { if (mesh == null) mesh = load(); return mesh; }

    private static float[] load() {
        try (InputStream in = StalkerMesh.class.getResourceAsStream("/assets/themimic/mesh/stalker.mmsh")) {
            if (in == null) return new float[0];
            DataInputStream d = new DataInputStream(new BufferedInputStream(in));
            byte[] magic = new byte[4]; d.readFully(magic);
            int tris = d.readInt();
            // Two triangles need 36 floats, or 144 bytes after the 8-byte header; a negative count
            // throws and yields an empty mesh.
            float[] arr = new float[tris * TRI_STRIDE];
            for (int i = 0; i < arr.length; i++) arr[i] = d.readFloat();
            return arr;
        } catch (Exception e) { TheMimicMod.LOGGER.error("mesh load failed", e); return new float[0]; }
    }
}
