/*
 * Static entry points for UTF-8 conversion. Encoding runs a UTF16State over the chars until it has
 * no more bytes, and decoding runs a UTF8State over the bytes until it has no more chars;
 * malformed input ends either call with IOException.
 */
package com.evnotro.rdm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UTF8 {

    private static byte[] convertToUTF8(UTF16State st) throws IOException {
        ByteArrayOutputStream outst = new ByteArrayOutputStream();
        while (st.more()) {
            outst.write(st.nextByte());
        }
        return outst.toByteArray();
    }

    public static byte[] convertToUTF8(char v) throws IOException {
        return convertToUTF8(new UTF16State(v));
    }

    public static byte[] convertToUTF8(String s) throws IOException {
        return convertToUTF8(new UTF16State(s.toCharArray()));
    }

    public static String convertFromUTF8(final byte[] b) throws IOException {
        StringBuilder sb = new StringBuilder();
        UTF8State state = new UTF8State(b);
        while (state.more()) {
            sb.append(state.nextChar());
        }
        return sb.toString();
    }
}
