/*
 * Reads shorts from a ByteBuffer region: readShort returns the short at offset + i, or 0 once i
 * reaches length; construction also creates AppUtils.instance if absent.
 */
package app.util;

import java.nio.ByteBuffer;

public abstract class ByteBufferTable {
    public ByteBuffer buffer;
    public int length;
    public int offset;
    public int position;

    public ByteBufferTable() {
        if (AppUtils.instance == null) {
            AppUtils.instance = new AppUtils();
        }
    }

    public final int readShort(int i) {
        return i < this.length ? this.buffer.getShort(this.offset + i) : 0;
    }
}
