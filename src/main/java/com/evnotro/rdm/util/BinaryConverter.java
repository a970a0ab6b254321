package com.evnotro.rdm.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Converts between byte arrays, hexadecimal strings and primitive values.
 */
public class BinaryConverter {

	/**
	 * Digits are upper case, so every hex string built here uses A-F, and each byte always becomes
	 * exactly two characters.
	 */
	final static char[] HEXES = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Converts a byte to a String
	 * @param b  The input byte
	 */
	public static String convertToString(byte b)
	{
		StringBuilder out = new StringBuilder();
		// The shift keeps the sign of b, so the mask is what isolates the high nibble. For (byte)
		// 0xA5, which is -91, (b >> 4) is -6, and & 0x0F gives 10, so the result is "A5".
		out.append(HEXES[(b >> 4) & 0x0F]);
		out.append(HEXES[b & 0x0F]);
		return out.toString();
	}
	
	/**
	 * Converts a byte array to a String
	 * @param byteArray  The input Byte array 
	 */	
	public static String convertToString(byte[] byteArray)
	{
	    // Output is twice as long as the input; an empty array gives an empty string.
	    StringBuilder out = new StringBuilder();
		for (byte b : byteArray) 
		{
			out.append(HEXES[(b >> 4) & 0x0F]);
			out.append(HEXES[b & 0x0F]);
		}
		return out.toString();
	}
	
	/**
	 * Converts a byte to a boolean value
	 * @param b  The input byte
	 */	
	public static boolean convertToBoolean(byte b)
	throws RDMConversionException
	{
		byte[] byteArray = new byte[1];
		byteArray[0] = b;
		return convertToBoolean(byteArray);
	}
	
	/**
	 * Converts a byte array to a boolean value
	 * @param byteArray  The input Byte array 
	 */	
	public static boolean convertToBoolean(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			// The array must be exactly one byte long; readBoolean gives true for any nonzero
			// byte.
			din = process(byteArray, 1);
			return din.readBoolean();
		} catch (IOException x) {
			// Only the message is carried over, not the original exception.
			throw new RDMConversionException(x.getMessage());
		}		
	}
	
	/**
	 * Converts a byte array to a byte value
	 * @param byteArray  The input Byte array 
	 */	
	public static byte convertToByte(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			din = process(byteArray, 1);
			return din.readByte();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}		
	}

	/**
	 * Converts a byte array to a short value
	 * @param byteArray  The input Byte array 
	 */
	public static short convertToShort(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			// Needs exactly two bytes, most significant first, so {0x01, 0x02} gives 258.
			din = process(byteArray, 2);
			return din.readShort();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}		
	}

	/**
	 * Converts a byte array to an integer value
	 * @param byteArray  The input Byte array 
	 */
	public static int convertToInt(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			// Needs exactly four big-endian bytes; {0x00, 0x00, 0x01, 0x00} gives 256.
			din = process(byteArray, 4);
			return din.readInt();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}		
	}

	/**
	 * Converts a byte array to a long value
	 * @param byteArray  The input Byte array 
	 */
	public static long convertToLong(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			din = process(byteArray, 8);
			return din.readLong();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}		
	}

	/**
	 * Converts a byte array to a float value
	 * @param byteArray  The input Byte array 
	 */
	public static float convertToFloat(byte[] byteArray) 
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			// The four bytes are the IEEE 754 bit pattern of the float, high byte first.
			din = process(byteArray, 4);
			return din.readFloat();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/**
	 * Convert a byte array to a double value
	 * @param byteArray  The input Byte array 
	 */
	 
	public static double convertToDouble(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			din = process(byteArray, 8);
			return din.readDouble();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/**
	 * Converts a byte array to a date value
	 * @param byteArray  The input Byte array 
	 */
	public static int convertToDate(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			// A date is read exactly like an int, as four big-endian bytes.
			din = process(byteArray, 4);
			return din.readInt();
		} catch (IOException x)	 {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/**
	 * Converts a byte array to time value
	 * @param byteArray  The input Byte array 
	 */
	public static int convertToTime(byte[] byteArray)
	throws RDMConversionException
	{
		DataInputStream din;

		try {
			din = process(byteArray, 4);
			return din.readInt();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a byte array to a timestamp.  The 8 bytes are read
	 * as two ints and returned as int[2].
	 */
	public static int[] convertToTimestamp(byte[] byteArray)
	throws RDMConversionException
	{
		try {			
			int[] value = new int[2];

			// Bytes 0 to 3 become value[0] and bytes 4 to 7 become value[1], each big-endian.
			DataInputStream din = process(byteArray, 8);
			value[0] = din.readInt();
			value[1] = din.readInt();
			
			return value;
		} catch (IOException x)	 {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/**
	 * Converts a byte to a char array
	 * @param b  The input Byte 
	 */
	public static char [] convertToChar(byte b)
	{
		char [] ba = new char [2];
        // Gives the same two hex digits as convertToString(byte), high nibble first.
        ba[0] = HEXES[(b >> 4) & 0x0F];
        ba[1] = HEXES[b & 0x0F];
        return ba;
	}
	
	/*
	 * Convert a hexadecimal String to a byte array.
	 */
	public static byte[] convertFromString(String input)
	throws RDMConversionException
	{
		boolean toggle = true;
		byte b = 0;
		
		char[] inp = input.toCharArray();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		for (char c : inp)
		{
			// Character.digit accepts both upper and lower case hex digits, so "a5" and "A5" give
			// the same byte.
			int value = Character.digit(c, 16);
			if (value == -1) {
				throw new RDMConversionException("Invalid binary array: invalid hexadecimal character '" + c + "'");
			}

			if (toggle) {
				// The first character of each pair is the high nibble; the cast cuts the shifted
				// value to eight bits, so 'A' gives 0xA0.
				b = (byte) (value << 4);
			} else {
				// value is 0 to 15, so the OR only fills the low nibble. write keeps the low eight
				// bits of the sign-extended int, so "A5" writes 0xA5.
				bout.write(b | (byte) value);
			}
			
			toggle = !toggle;
		}	
		
		// toggle is false only when a high nibble is still waiting for its pair. An empty string
		// passes and gives an empty array.
		if (!toggle) {
			throw new RDMConversionException("Invalid binary array: odd number of characters");
		}
		
		return bout.toByteArray();
	}	
	
	
	/*
	 * Convert a boolean to a byte array.
	 */
	public static byte[] convertFromBoolean(boolean value)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			// writeBoolean writes a single byte: 1 for true and 0 for false.
			out.writeBoolean(value);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a byte to a byte array.
	 */
	public static byte[] convertFromByte(byte value)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			out.writeByte(value);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a short to a byte array.
	 */
	public static byte[] convertFromShort(short value)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			// Written high byte first, so 258 becomes {0x01, 0x02}; the convertTo methods read
			// this same order back.
			out.writeShort(value);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}
	
	/*
	 * Convert a int to a byte array.
	 */
	public static byte[] convertFromInt(int value)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			out.writeInt(value);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a long to a byte array.
	 */
	public static byte[] convertFromLong(long value)
	throws RDMConversionException 
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			out.writeLong(value);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a float to a byte array.
	 */
	public static byte[] convertFromFloat(float value)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			out.writeFloat(value);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a double to a byte array.
	 */
	 
	public static byte[] convertFromDouble(double value)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);
	
			out.writeDouble(value);
			out.flush();
	
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	/*
	 * Convert a date to byte array.
	 */
	public static byte[] convertFromDate(int date)
	throws RDMConversionException
	{
		return convertFromInt(date);
	}

	/*
	 * Convert a time to byte array.
	 */
	public static byte[] convertFromTime(int time)
	throws RDMConversionException
	{
		return convertFromInt(time);
	}

	/*
	 * Convert a timestamp, given as int[2], to a byte array.
	 */
	public static byte[] convertFromTimestamp(int[] timestamp)
	throws RDMConversionException
	{
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream (bout);

			// Only the first two elements are used, and the array needs at least two.
			// convertToTimestamp reads the eight bytes back.
			out.writeInt(timestamp[0]);
			out.writeInt(timestamp[1]);
			out.flush();
			
			return bout.toByteArray();
		} catch (IOException x) {
			throw new RDMConversionException(x.getMessage());
		}
	}

	private static void validate(byte[] input, int len)
	throws RDMConversionException 
	{
		// The length must match exactly; longer and shorter arrays get different messages.
		if (input.length > len)
			throw LengthTooLong();
		else if (input.length < len)
			throw LengthTooShort();
	}

	private static DataInputStream process(byte[] input, int len)
	throws IOException, RDMConversionException {
		// Because the length is checked first, the read that follows always has exactly the bytes
		// it needs.
		validate(input, len);

		return new DataInputStream(new ByteArrayInputStream(input));
	}
	
	private static RDMConversionException LengthTooLong() {
		return new RDMConversionException("Invalid binary array: length too long");
	}
	
	private static RDMConversionException LengthTooShort() {
		return new RDMConversionException("Invalid binary array: length too short");
	}
	
}
