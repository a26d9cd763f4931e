// Stand-in (simulated watch) for Realtek's DataConverter: bytes as hex text.
package com.realsil.realteksdk.utility;

public class DataConverter {
    /** {0x01, (byte) 0xAB} gives "01AB"; null gives "". */
    public static String bytes2Hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                builder.append(String.format("%02X", b & 0xFF));
            }
        }
        return builder.toString();
    }
}
