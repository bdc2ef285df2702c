// Stand-in for Minecraft's PacketByteBuf.
package net.minecraft;

import java.nio.ByteBuffer;

public class class_2540 {
    /**
     * Capacity is fixed at 1024 bytes, unlike Minecraft's growing buffer.
     */
    final ByteBuffer bytes = ByteBuffer.allocate(1024);
    int readerIndex;

    public void writeInt(int v) { bytes.putInt(v); }
    public int readInt() { readerIndex += 4; return bytes.getInt(readerIndex - 4); }
}
