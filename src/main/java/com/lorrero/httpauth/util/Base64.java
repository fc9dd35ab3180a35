package com.lorrero.httpauth.util;

public class Base64
{


    /**
     * The array index is the 6-bit value: A-Z are 0-25, a-z are 26-51, digits are 52-61, then '+'
     * is 62 and '/' is 63.
     */
    private static char[] alphabet = new char[64];

    private static byte[] decodeTable;

    static
    {
        int i=0;

        for (char ch = 'A'; ch <= 'Z'; ++ch)
        {
            alphabet[i++] = ch;
        }

        for (char ch = 'a'; ch <= 'z'; ++ch)
        {
            alphabet[i++] = ch;
        }

        for (char ch = '0'; ch <= '9'; ++ch)
        {
            alphabet[i++] = ch;
        }

        alphabet[i++] = '+';
        alphabet[i++] = '/';

        // Covers ASCII only. Characters outside the alphabet hold 0xFF; the others hold their
        // 6-bit value.
        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; ++i)
        {
            decodeTable[i] = (byte) 0xFF;
        }

        for (i = 0; i < 64; ++i)
        {
            decodeTable[alphabet[i]] = (byte) i;
        }

    }


/**
     * Encodes a byte array as a char array.
     *
     * @param data
     *            Byte array to encode
     *
     * @return char array containing the encoded byte array
     */
    public static char[] encode( byte[] data )
    {
        // Null data throws NullPointerException, and empty data yields an empty array.
        return encodeLength( data, data.length );
    }


/**
     * Encodes a byte array. The char array is allocated based on the specified
     * length and is filled from offset 0.
     *
     * @param data
     *            Byte array to encode
     * @param length
     *            Specified length of data for encoding
     *
     * @return char array containing the encoded byte array and filled from
     *         offset 0.
     */
    public static char[] encodeLength( byte[] data, int length )
    {

        // number of output characters without '=' padding
        int outputLength = (length * 4 + 2) / 3;
        // Output is always whole 4-char groups. For example, 2 bytes give outputLength 3 and one
        // group, so one '=' is appended.
        int numGroups = (length + 2) / 3;

        char[] resultData = new char[numGroups * 4];

        int inIndex = 0;
        int outIndex = 0;

        while (inIndex < length)
        {
            int b1, b2, b3;

            // Missing trailing bytes of the last group are taken as zero. A length beyond
            // data.length throws ArrayIndexOutOfBoundsException.
            b1 = data[inIndex++] & 0xFF;

            if (inIndex < length)
            {
                b2 = data[inIndex++] & 0xFF;
            }
            else
            {
                b2 = 0;
            }

            if (inIndex < length)
            {
                b3 = data[inIndex++] & 0xFF;
            }
            else
            {
                b3 = 0;
            }

            int e1, e2, e3, e4;

            e1 = (b1 >>> 2) & 0x3F;
            e2 = ((b1 & 3) << 4) | ((b2 >>> 4) & 15);
            e3 = ((b2 & 15) << 2) | ((b3 >>> 6) & 3);
            e4 = b3 & 0x3F;

            resultData[outIndex++] = alphabet[e1];
            resultData[outIndex++] = alphabet[e2];
            // outIndex is checked before it is incremented, so only the last group's third and
            // fourth chars can become '='. For example, 1 byte gives 2 chars plus "==".
            resultData[outIndex] = (outIndex < outputLength) ? alphabet[e3] : '=';
            outIndex++;
            resultData[outIndex] = (outIndex < outputLength) ? alphabet[e4] : '=';
            outIndex++;

        }

        return resultData;
    }


public static String encodeString(String data)
    {
        // Uses the platform default charset, so non-ASCII input can encode differently across
        // platforms.
        return new String(encode(data.getBytes()));
    }

}
