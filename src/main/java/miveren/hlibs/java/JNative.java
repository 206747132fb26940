/*
 * Joins two bytes, high byte first, into an unsigned 16-bit int.
 */
package miveren.hlibs.java;

public class JNative {

    public static int getInt(byte a, byte b) {
        // Masking stops sign extension: (byte)0x12 and (byte)0xFF give 0x12FF, which is 4863,
        // rather than a negative value.
        int uByte1 = a & 0xFF;
        int uByte2 = b & 0xFF;
        return (uByte1 << 8) | uByte2;
    }

}
