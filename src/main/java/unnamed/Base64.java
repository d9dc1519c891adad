/*
 * Converts between bytes and standard Base64 text, using the "+" and "/" alphabet with "="
 * padding. The static block fills encodeTable (value to character) and decodeTable (ASCII code to
 * value, -1 outside the alphabet) before either method can run. encode turns each 3-byte group
 * into 4 characters. decode first strips whitespace, then checks every character through
 * isBase64Char and rebuilds the bytes; only the final 4-character group may hold padding. Both
 * methods return null for null input, and decode also returns null for malformed text instead of
 * throwing.
 */
package unnamed;

public final class Base64 {
    /**
     * Indexed by character code, and its 128 entries cover ASCII only, so a character must be
     * checked to be below 128 before it is used as an index; isBase64Char does that check.
     */
    public static final byte[] decodeTable = new byte[128];
    public static final char[] encodeTable = new char[64];

    static {
        // Every slot starts at -1, so any character not assigned below, including '=', reads as
        // invalid.
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            // Lowercase letters follow the 26 uppercase ones, so 'a' maps to 26 and 'z' to 51.
            decodeTable[i] = (byte) ('Z' - 'A' + 1 + i - 'a');
        }

        for (int i = '9'; i >= '0'; i--) {
            // Digits follow both letter ranges, so '0' maps to 52 and '9' to 61.
            decodeTable[i] = (byte) ('Z' - 'A' + 1 + 'z' - 'a' + 1 + i - '0');
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }

        // j stays fixed at 26, so i runs from 0 to 25 and fills slots 26 to 51 with 'a' to 'z'.
        for (int i = 0, j = 26; i + j <= 51; i++) {
            encodeTable[i + j] = (char) ('a' + i);
        }

        for (int i = 0, j = 52; i + j <= 61; i++) {
            encodeTable[i + j] = (char) ('0' + i);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static String encode(byte[] raw) {
        StringBuilder encoded = new StringBuilder();
        if (raw == null) {
            return null;
        }

        int arrayOffset = 0;
        // Gives the number of '=' needed to pad the last group: length 4 gives (3-1)%3 = 2, length
        // 5 gives 1 and length 6 gives 0.
        int paddingCount = (3 - (raw.length % 3)) % 3;
        int rawLength = 8 * raw.length;
        int allMod = rawLength % 24;
        // allDiv ends up as the number of 4-character output groups, which is the byte count
        // divided by 3 and rounded up; an empty array gives 0 groups and an empty string.
        int allDiv = rawLength / 24;
        if (allMod != 0) {
            allDiv++;
        }

        char[] charArray = new char[allDiv * 4];
        for (int i = 0; i < allDiv; i++) {
            int byte0 = raw[arrayOffset++] & 0xFF;
            // Missing trailing bytes count as zero, so the bit arithmetic below stays the same;
            // the padding step then overwrites the characters those zeros produced.
            int byte1 = arrayOffset < raw.length ? (raw[arrayOffset++] & 0xFF) : 0;
            int byte2 = arrayOffset < raw.length ? (raw[arrayOffset++] & 0xFF) : 0;

            int currentOffset = i * 4;
            charArray[currentOffset++] = encodeTable[byte0 >> 2];
            // Each character carries 6 bits. For example, the bytes 0x4D 0x61 yield the values 19,
            // 22 and 4, which is "TWE"; with paddingCount 1 the last slot becomes '=', giving
            // "TWE=".
            charArray[currentOffset++] = encodeTable[((byte0 << 4) & 0x3F) | (byte1 >> 4)];
            charArray[currentOffset++] = encodeTable[((byte1 << 2) & 0x3F) | (byte2 >> 6)];
            charArray[currentOffset++] = encodeTable[byte2 & 0x3F];
            // only the last group can be incomplete
            if (i == allDiv - 1) {
                switch (paddingCount) {
                    case 1:
                        charArray[currentOffset - 1] = '=';
                        break;
                    case 2:
                        charArray[currentOffset - 1] = '=';
                        charArray[currentOffset - 2] = '=';
                        break;
                    default:
                        break;
                }
            }
        }

        encoded.append(new String(charArray));
        return encoded.toString();
    }

    public static byte[] decode(String encodedString) {
        if (encodedString == null) {
            return null;
        }

        // toCharArray returns a new array, so the whitespace filter packs it in place; after the
        // loop only the first validCharacterCount entries matter.
        char[] encodedStringCharArray = encodedString.toCharArray();
        int validCharacterCount = 0;
        if (encodedStringCharArray != null) {
            for (int i = 0, length = encodedStringCharArray.length; i < length; i++) {
                char character = encodedStringCharArray[i];

                boolean ignored = (character == ' ' || character == '\r' || character == '\n' || character == '\t');
                if (!ignored) {
                    encodedStringCharArray[validCharacterCount++] = encodedStringCharArray[i];
                }
            }
        }
        // Text whose non-whitespace length is not a multiple of 4 is rejected. Empty or
        // whitespace-only input passes this check and yields an empty array below.
        int validCharacterMod = validCharacterCount % 4;
        if (validCharacterMod != 0) {
            return null;
        }

        int decodedLength = 3 * (validCharacterCount / 4);
        if (decodedLength == 0) {
            return new byte[0];
        }

        byte[] decoded = new byte[decodedLength];
        int charArrayOffset = 0;
        // The loop decodes every group except the last, which is handled separately because only
        // it may contain '='. A '=' in an earlier group fails isBase64Char and returns null.
        int characterCount = validCharacterCount / 4;
        characterCount--;
        int decodedOffset = 0;

        for (int i = 0; i < characterCount; i++) {
            if (!isBase64Char(encodedStringCharArray[charArrayOffset])) {
                return null;
            }

            if (!isBase64Char(encodedStringCharArray[charArrayOffset + 1])) {
                return null;
            }

            if (!isBase64Char(encodedStringCharArray[charArrayOffset + 2])) {
                return null;
            }

            if (!isBase64Char(encodedStringCharArray[charArrayOffset + 3])) {
                return null;
            }

            // The four checks above ensure each character is below 128 and mapped before it is
            // used to index decodeTable.
            byte b0 = decodeTable[encodedStringCharArray[charArrayOffset++]];
            byte b1 = decodeTable[encodedStringCharArray[charArrayOffset++]];
            byte b2 = decodeTable[encodedStringCharArray[charArrayOffset++]];
            byte b3 = decodeTable[encodedStringCharArray[charArrayOffset++]];

            decoded[decodedOffset++] = (byte) ((b0 << 2) | (b1 >> 4));
            decoded[decodedOffset++] = (byte) (((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF));
            decoded[decodedOffset++] = (byte) ((b2 << 6) | b3);
        }
        if (!isBase64Char(encodedStringCharArray[charArrayOffset])) {
            return null;
        }

        if (!isBase64Char(encodedStringCharArray[charArrayOffset + 1])) {
            return null;
        }

        byte b0 = decodeTable[encodedStringCharArray[charArrayOffset++]];
        byte b1 = decodeTable[encodedStringCharArray[charArrayOffset++]];
        char c0 = encodedStringCharArray[charArrayOffset++];
        char c1 = encodedStringCharArray[charArrayOffset++];

        // Four data characters form a full 3-byte group, so decoded already has the right length.
        if (isBase64Char(c0) && isBase64Char(c1)) {
            byte b2 = decodeTable[c0];
            byte b3 = decodeTable[c1];

            decoded[decodedOffset++] = (byte) ((b0 << 2) | (b1 >> 4));
            decoded[decodedOffset++] = (byte) (((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF));
            decoded[decodedOffset++] = (byte) ((b2 << 6) | b3);
            return decoded;
        } else if (isPadding(c0) && isPadding(c1)) {
            // With "==" only 8 bits are kept, and the low 4 bits of b1 must be zero or the text is
            // rejected. For example, "TQ==" gives b0 19 and b1 16; 16&0xF is 0, so the result is
            // the single byte 77.
            if ((b1 & 0xF) != 0) {
                return null;
            }

            // The new array is one byte longer than the bytes already decoded, which drops the two
            // unused slots of the final group.
            byte b[] = new byte[decodedOffset + 1];
            System.arraycopy(decoded, 0, b, 0, decodedOffset);
            b[decodedOffset] = (byte) ((b0 << 2) | (b1 >> 4));
            return b;
        } else if (isBase64Char(c0) && isPadding(c1)) {
            byte b2 = decodeTable[c0];
            // With one '=' 16 bits are kept, and the low 2 bits of b2 must be zero. Tracing
            // "TWE=": b0 19, b1 22 and b2 4 give the bytes 77 and 97.
            if ((b2 & 0x3) != 0) {
                return null;
            }

            byte b[] = new byte[decodedOffset + 2];
            System.arraycopy(decoded, 0, b, 0, decodedOffset);
            b[decodedOffset++] = (byte) ((b0 << 2) | (b1 >> 4));
            b[decodedOffset] = (byte) (((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF));
            return b;
        } else {
            return null;
        }
    }

    public static boolean isPadding(char octect) {
        return octect == '=';
    }

    public static boolean isBase64Char(char octect) {
        // Characters at 128 or above are rejected before the lookup, so they never index past the
        // end of decodeTable.
        return octect < 128 && decodeTable[octect] != -1;
    }
}
