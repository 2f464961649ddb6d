/*
 * Packs variable-width codes into bytes in a 256-byte buffer and writes them out in chunks of at
 * most 255 bytes. With blocks set, codes fill each byte from the lowest bit up and every chunk is
 * preceded by a length byte. Otherwise codes fill each byte from the highest bit down with no
 * prefix. Call flush after the last writeBits to emit the partial chunk.
 */
package com.evtania.app.pdf.toolbox.codec;

import java.io.IOException;
import java.io.OutputStream;

class BitFile {
    boolean blocks = false;
    OutputStream output;
    byte[]  buffer;
    int     index;
    /**
     * Free bits in buffer[index]; 8 means that byte is still empty.
     */
    int     bitsLeft;

    public BitFile(OutputStream output, boolean blocks) {
        this.output = output;
        this.blocks = blocks;
        buffer = new byte[256];
        index = 0;
        bitsLeft = 8;
    }

    public void flush() throws IOException {
        // A partly filled byte counts as one more: index 2 with bitsLeft 3 writes 3 bytes.
        int numBytes = index + ((bitsLeft == 8) ? 0 : 1);
        if (numBytes > 0) {
            if (blocks) output.write(numBytes);
            output.write(buffer, 0, numBytes);
            buffer[0] = 0;
            index = 0;
            bitsLeft = 8;
        }
    }

    public void writeBits(int code, int count) throws IOException {
        int value;
        int bits = count;

        do {
            // 255 full bytes are ready either when byte 254 is exactly full or when a split has
            // already moved index to 255; the 256th array slot only takes that zeroing write.
            if (((index == 254) && (bitsLeft == 0)) || (index > 254)) {
                if (blocks) output.write(255);
                output.write(buffer, 0, 255);
                buffer[0] = 0;
                index = 0;
                bitsLeft = 8;
            }

            if (bits <= bitsLeft) {
                if (blocks) {
                    value = (code & ((1 << bits) - 1));
                    buffer[index] |= (byte) (value << (8 - bitsLeft));
                    bitsLeft -= bits;
                    bits = 0;
                } else {
                    value = (code & ((1 << bits) - 1));
                    buffer[index] |= (byte) (value << (bitsLeft - bits));
                    bitsLeft -= bits;
                    bits = 0;
                }
            } else {
                // With bitsLeft 3 and code 10110 over 5 bits, the low bits 110 fill the top of the
                // current byte, the code shifts right to 10, and that goes into the low bits of
                // the next byte.
                if (blocks) {
                    value = (code & ((1 << bitsLeft) - 1));
                    buffer[index] |= (byte) (value << (8 - bitsLeft));
                    code = code >> bitsLeft;
                    bits -= bitsLeft;
                    buffer[++index] = 0;
                    bitsLeft = 8;
                } else {
                    // This mode takes the high bits first: the same example puts 101 into the low
                    // 3 bits, then 10 into the top of the next byte.
                    value = (code >>> (bits - bitsLeft)) & ((1 << bitsLeft) - 1);
                    buffer[index] |= (byte) value;
                    bits -= bitsLeft;
                    buffer[++index] = 0;
                    bitsLeft = 8;
                }
            }
        } while (bits != 0);
    }
}
