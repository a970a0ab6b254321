/*
 * Speaks a binary request protocol over one TCP socket opened to an RDMHostInfo's host and port.
 * Values pass through DataOutputStream and DataInputStream, so numbers travel big-endian. Byte
 * arrays and strings travel as a 4-byte length followed by the payload, and strings are UTF-8
 * encoded through UTF8. Output is buffered, so a request reaches the server only after flush.
 * Callers must send and receive values in the exact order the other side expects, since nothing in
 * the stream marks their types.
 */
package com.evnotro.rdm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class RPC {

    private static final int READ_CHUNK = 8192;

    /**
     * Set to null, along with both streams, by close.
     */
    Socket socket;
    DataInputStream in;
    DataOutputStream out;

    public RPC(RDMHostInfo hostinfo) throws UnknownHostException, IOException {
        socket = new Socket(hostinfo.host, hostinfo.port);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /**
     * Closing the socket also closes both streams; close errors are ignored, and a second call
     * only clears fields that are already null.
     */
    public void close() {
        if (socket != null) {
            // close the socket
            try {
                socket.close();
            } catch (IOException e) {
                // ignore the exception since we're cleaning up
            }

            // clear out socket
            socket = null;
        }

        // clear out input stream
        in = null;

        // clear out output stream
        out = null;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public byte getInt8() throws IOException {
        return in.readByte();
    }

    public short getInt16() throws IOException {
        return in.readShort();
    }

    public int getInt32() throws IOException {
        return in.readInt();
    }

    public long getInt64() throws IOException {
        return in.readLong();
    }

    public float getFloat() throws IOException {
        return in.readFloat();
    }

    public double getDouble() throws IOException {
        return in.readDouble();
    }

    /**
     * Reads a length-prefixed byte array and rejects a negative length. The payload is copied in
     * chunks of at most 8192 bytes, so the buffer grows only as bytes actually arrive rather than
     * to the declared length up front; a stream that ends early surfaces as IOException.
     */
    public byte[] getBytes() throws IOException {
        int size = in.readInt();

        if (size < 0) {
            throw new IOException("Invalid data length");
        }

        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(size, READ_CHUNK));
        byte chunk[] = new byte[Math.min(size, READ_CHUNK)];
        int remaining = size;

        try {
            while (remaining > 0) {
                int n = Math.min(remaining, chunk.length);
                in.readFully(chunk, 0, n);
                buf.write(chunk, 0, n);
                remaining -= n;
            }
        } catch (EOFException e) {
            throw new IOException("Insufficient data available");
        }

        return buf.toByteArray();
    }

    /**
     * Reads a length-prefixed payload into the caller's array and returns its length; it fails if
     * the declared length exceeds the array.
     */
    public int getBytes(byte bytes[]) throws IOException {
        int size = in.readInt();

        if (size < 0) {
            throw new IOException("Invalid data length");
        }

        if (size > bytes.length) {
            throw new IOException("Insufficient buffer supplied");
        }

        try {
            in.readFully(bytes, 0, size);
        } catch (EOFException e) {
            throw new IOException("Insufficient data available");
        }

        return size;
    }

    public String getString() throws IOException {
        return UTF8.convertFromUTF8(getBytes());
    }

    public void sendInt8(byte value) throws IOException {
        out.writeByte(value);
    }

    public void sendInt16(short value) throws IOException {
        out.writeShort(value);
    }

    public void sendInt32(int value) throws IOException {
        out.writeInt(value);
    }

    public void sendInt64(long value) throws IOException {
        out.writeLong(value);
    }

    public void sendFloat(float value) throws IOException {
        out.writeFloat(value);
    }

    public void sendDouble(double value) throws IOException {
        out.writeDouble(value);
    }

    /**
     * Writes the array length as a 4-byte int and then the bytes, the form that getBytes reads
     * back.
     */
    public void sendBytes(byte bytes[]) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Writes the ID as one byte per char (its low 8 bits) followed by CR LF, with no length
     * prefix.
     */
    public void sendFcnID(String fcnID) throws IOException {
        out.writeBytes(fcnID);
        out.writeByte('\r');
        out.writeByte('\n');
    }

    /**
     * UTF-8 encodes the string and sends it length-prefixed; getString reverses this.
     */
    public void sendString(String value) throws IOException {
        sendBytes(UTF8.convertToUTF8(value));
    }
}
