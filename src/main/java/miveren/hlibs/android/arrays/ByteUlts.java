/*
 * Wraps byte payloads in a small frame and reads them back. The frame is a five-byte header ('y',
 * then PROTOCOL_VERSION as two little-endian bytes, then the payload length as two little-endian
 * bytes), followed by the payload. packagesByte writes the frame, detectProtocol and getLenght
 * read the header, and unpackageByte extracts the payload. getLostbyte returns whatever follows
 * the payload, with trailing zeros stripped.
 */
package miveren.hlibs.android.arrays;

public class ByteUlts {
    public static int PROTOCOL_VERSION = 1;

    public static String getString(byte[] b) {
        String result = "";
        try {
            result = new String(b, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean detectProtocol(byte[] binary) {
        // Reads indexes 0 to 2, so an array shorter than three bytes throws.
        return (binary[0] == 'y' && binary[1] == (byte) PROTOCOL_VERSION && binary[2] == (byte) (PROTOCOL_VERSION >>> 8));
    }

    public static int getLenght(byte[] l) {
        if (l[0] == 0 && l[1] == 0 && l[2] == 0 && l[3] == 0 && l[4] == 0) return 0;
        if (detectProtocol(l)) {
            // Little-endian length: header bytes 0x2C and 0x01 at indexes 3 and 4 give 0x012C =
            // 300.
            return ((l[4] & 0xFF) << 8) + (l[3] & 0xFF);
        } else return 0;
    }

    public static byte[] getLostbyte(byte[] b) {
        int data_size = getLenght(b) + 5;
        // If b is shorter than the header plus the declared payload, the size comes out negative
        // and allocation throws.
        byte[] binary = new byte[b.length - data_size];
        System.arraycopy(b, data_size, binary, 0, binary.length);
        return trimEnd(binary);
    }

    public static byte[] trimEnd(byte[] b) {
        int i = b.length - 1;
        while (i >= 0 && b[i] == 0) {
            --i;
        }
        i++;
        // The index stays 0 when the array is empty or all zeros, and an empty array is returned.
        if (i == 0 || i == -1) return new byte[0];

        byte[] newbinary = new byte[i];
        System.arraycopy(b, 0, newbinary, 0, i);
        return newbinary;
    }

    public static byte[] unpackageByte(byte[] b) {
        if (detectProtocol(b)) {
            // The declared length is used, not b.length, so a zero-padded receive buffer yields
            // just the payload.
            byte[] binary = new byte[getLenght(b)];
            System.arraycopy(b, 5, binary, 0, binary.length);
            return binary;
        } else {
            return null;
        }
    }

    public static byte[] packagesByte(byte[] b) {
        int data_size = b.length;
        // One byte beyond the header and payload stays zero. Lengths above 65535 keep only their
        // low 16 bits in the header.
        byte[] binary = new byte[b.length + 6];
        binary[0] = 'y';
        binary[1] = (byte) PROTOCOL_VERSION;
        binary[2] = (byte) (PROTOCOL_VERSION >>> 8);
        binary[3] = (byte) (data_size);
        binary[4] = (byte) (data_size >>> 8);
        System.arraycopy(b, 0, binary, 5, b.length);
        return binary;
    }
}
