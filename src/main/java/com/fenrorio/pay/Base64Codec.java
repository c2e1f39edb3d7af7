/*
 * Converts bytes to and from standard Base64 text with '=' padding, using two lookup tables filled
 * by the static blocks before any call. encode turns the input three bytes at a time into four
 * table characters, then pads the last one or two leftover bytes. decode strips spaces, tabs and
 * line breaks in place and requires a multiple of four characters. It decodes every group but the
 * last in a loop and treats the last group separately, because only that group may carry padding.
 * Invalid input makes decode return null rather than throw.
 */
package com.fenrorio.pay;

/** Base64编解码，用于签名
 */
final public class Base64Codec {

    static private char PAD_CHAR = '=';
    /**
     * Sizing with ASCII_LIMIT, which is declared further down, works because it is a compile-time
     * constant. Entries left at -1 by the static block mark characters outside the alphabet.
     */
    static private byte[] DECODE_TABLE = new byte[Base64Codec.ASCII_LIMIT];
    static private char[] ENCODE_TABLE = new char[Base64Codec.ENCODE_TABLE_SIZE];
    final private static int ASCII_LIMIT = 128;
    final private static int ENCODE_TABLE_SIZE = 64;
    final private static int BITS_PER_BLOCK = 24;
    final private static int BITS_PER_BYTE = 8;
    final private static int BITS_PER_TWO_BYTES = 16;
    final private static int BYTE_GROUP_SIZE = 4;
    /**
     * As a byte mask, -128 selects only the top bit, so it tests whether a byte is negative.
     */
    final private static int SIGN_BIT_MASK = -128;

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isBase64Char(char c) {
        // The range check comes first, so any char of 128 or above is rejected without indexing
        // past the table.
        return ((c < ASCII_LIMIT) && (DECODE_TABLE[c] != -1));    // 判断是否是Base64规范中的字符
    }

    /**
     * 对数据进行Base64编码
     *
     * @param data 待编码的数据
     * @return 对data经过Base64编码后的结果
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int lengthInStorageBits = BITS_PER_BYTE * data.length;//待编码数据的比特数
        if (lengthInStorageBits == 0) {
            return "";
        }
        int lessThanFullBlock = 0;
        // Example: 5 bytes are 40 bits, one full 24-bit block plus 16 bits left, so the result has
        // 4 * (1 + 1) = 8 characters.
        if ((lengthInStorageBits % BITS_PER_BLOCK) != 0) {
            lessThanFullBlock = 1;
        }
        // 编码结果所占的字符数
        int storageSize = BYTE_GROUP_SIZE * ((lengthInStorageBits / BITS_PER_BLOCK) + lessThanFullBlock);
        char[] resultCharArray = new char[storageSize];
        int srcIndex = 0;
        int destIndex = 0;
        int fullBlockCount = lengthInStorageBits / BITS_PER_BLOCK;
        byte byte0, byte1, byte2;
        for (int i = 0; i < fullBlockCount; i++) {
            byte0 = data[srcIndex++];
            byte1 = data[srcIndex++];
            byte2 = data[srcIndex++];
            byte byteA = (byte) (byte0 & 0x03);
            byte byteB = (byte) (byte1 & 0x0f);
            byte byteC = (byte) (byte2 & 0x3f);
            // Java shifts a negative byte arithmetically, copying its sign bit in, and the XOR
            // clears those copied bits. Example: 0xF0 (-16) >> 2 gives -4, and -4 ^ 0xc0 leaves
            // 0x3C, or 60, the plain top six bits.
            byte byte3 = (byte0 & SIGN_BIT_MASK) == 0 ? (byte) (byte0 >> 2)
                    : (byte) ((byte0 >> 2) ^ 0xc0);
            // The same correction clears four copied sign bits here, and six for byte2 below.
            byte byte4 = (byte1 & SIGN_BIT_MASK) == 0 ? (byte) (byte1 >> 4)
                    : (byte) ((byte1 >> 4) ^ 0xf0);
            byte byte5 = (byte2 & SIGN_BIT_MASK) == 0 ? (byte) (byte2 >> 6)
                    : (byte) ((byte2 >> 6) ^ 0xfc);
            resultCharArray[destIndex++] = ENCODE_TABLE[byte3];
            // Each index joins the low bits of one byte with the high bits of the next, so every
            // index stays within 0 to 63.
            resultCharArray[destIndex++] = ENCODE_TABLE[byte4 | (byteA << 4)];
            resultCharArray[destIndex++] = ENCODE_TABLE[(byteB << 2) | byte5];
            resultCharArray[destIndex++] = ENCODE_TABLE[byteC];
        }
        // 不足一组时剩余的比特数
        int remainderBits = lengthInStorageBits % BITS_PER_BLOCK;
        // Two leftover bytes give three characters, the third built from byte1's low four bits
        // with two zero bits below, plus one pad.
        if (remainderBits == BITS_PER_TWO_BYTES)
        {
            byte0 = data[srcIndex++];
            byte1 = data[srcIndex++];
            byte a = (byte)(byte0 & 0x03);
            byte b = (byte)(byte1 & 0x0f);
            byte byte3 = (byte0 & SIGN_BIT_MASK) == 0 ? (byte) (byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
            byte byte4 = (byte1 & SIGN_BIT_MASK) == 0 ? (byte) (byte1 >> 4) : (byte) ((byte1 >> 4) ^ 0xf0);
            resultCharArray[destIndex++] = ENCODE_TABLE[byte3];
            resultCharArray[destIndex++] = ENCODE_TABLE[byte4 | (a << 4)];
            resultCharArray[destIndex++] = ENCODE_TABLE[(b << 2)];
            resultCharArray[destIndex++] = PAD_CHAR;
        }
        else if (remainderBits == BITS_PER_BYTE) {
            byte0 = data[srcIndex++];
            byte a = (byte)(byte0 & 0x03);
            byte byte3 = ((byte0 & SIGN_BIT_MASK) == 0) ? (byte) (byte0 >> 2) : (byte) ((byte0 >> 2) ^ 0xc0);
            resultCharArray[destIndex++] = ENCODE_TABLE[byte3];
            resultCharArray[destIndex++] = ENCODE_TABLE[a << 4];
            resultCharArray[destIndex++] = PAD_CHAR;
            resultCharArray[destIndex++] = PAD_CHAR;
        }
        return new String(resultCharArray);
    }

    /**
     * 对字符串中的数据进行解码
     *
     * @param encoded 待解码的数据
     * @return 对data经过Base64解码后的结果
     */
    public static byte[] decode(String encoded) {
        if (encoded == null)
        {
            return null;
        }
        char[] base64Data = encoded.toCharArray();
        // 移除所有空白字符
        int len = stripWhitespace(base64Data);
        if (len % BYTE_GROUP_SIZE != 0) {
            return null;// 长度不是GROUP_SIZE的倍数, 则数据无效.
        }
        int numberQuadruple = len / BYTE_GROUP_SIZE;
        if (numberQuadruple == 0)
        {
            // Empty or all-whitespace input yields an empty array, not null.
            return new byte[0];
        }
        byte[] decodedData = null;
        byte b1 = 0, b2, b3, b4;
        char d1, d2, d3, d4;
        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // Sized for full groups; when the last group is padded, a shorter copy is returned
        // instead.
        decodedData = new byte[(numberQuadruple) * 3];

        // Stops one group short, so the last group, the only place padding is allowed, is handled
        // after the loop.
        for (; i < numberQuadruple - 1; i++) {
            d1 = base64Data[dataIndex++];// 第1个字节
            d2 = base64Data[dataIndex++];// 第2个字节
            d3 = base64Data[dataIndex++];// 第3个字节
            d4 = base64Data[dataIndex++];// 第4个字节
            if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3) || !isBase64Char(d4)) {
                return null;
            }
            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            // Four 6-bit values make three bytes, split 6+2, 4+4 and 2+6 bits.
            decodedData[encodedIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }
        // 第i组处理
        d1 = base64Data[dataIndex++];
        d2 = base64Data[dataIndex++];
        if (!isBase64Char(d1) || !isBase64Char(d2)) {
            return null;
        }
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        d3 = base64Data[dataIndex++];// 第3个字节
        d4 = base64Data[dataIndex++];// 第4个字节
        if (!isBase64Char(d3) || !isBase64Char(d4))
        {
            // Two pads leave one byte; for example, values 16 and 16 give (16 << 2) | (16 >> 4) =
            // 65.
            if (isPadChar(d3) && isPadChar(d4))// 第3、4个都为填充字符
            {
                // The low four bits of the second value don't reach the output and must be zero,
                // so non-canonical input is rejected.
                if ((b2 & 0xf) != 0) // 判断前面的有效bit是否为0
                {
                    return null;
                }
                // encodedIndex equals i * 3 here, the first free slot after the copied full
                // groups.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                return tmp;
            }
            else if (!isPadChar(d3) && isPadChar(d4)) // 前3个为有效字符，第4个字符为填充字符
            {
                b3 = DECODE_TABLE[d3];
                // Only the top four bits of the third value reach the output, so its low two bits
                // must be zero.
                if ((b3 & 0x3) != 0) // 判断前面的有效bit是否为0
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            }
            else
            {
                // A pad in third place followed by a data character, or any character outside the
                // alphabet, makes the input invalid.
                return null;
            }
        }// end if 第3、4个都为有效字符
        else
        {
            // the last block of data
            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

            return decodedData;
        }
    }

    /**
     * 清除用于Base64解码字符数组中无效字符（如空格等）
     *
     * @param data 原始的待BASE64解码字符数组
     * @return 清除无效字符后的字符数组长度
     */
    private static int stripWhitespace(char[] data) {
        // Kept characters are moved toward the front; positions from newSize onward keep stale
        // characters that the caller ignores.
        int newSize = 0;
        if (data == null)
        {
            return newSize;
        }
        int len = data.length;
        for (int i = 0; i < len; i++)
        {
            if (!isWhitespace(data[i]))// 如果不是无效字符，则拷贝字符
            {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    /**
     * 初始化Base64解码索引表, 如果解码字符的索引值为-1，则说明该字符非法
     */
    static {
        // Filling every entry with -1 first means any character not assigned below stays invalid,
        // including '='.
        for (int i = 0; i < ASCII_LIMIT; i++)// 初始化为-1
        {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--)// A-Z对应0-25
        {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--)// a-z对应26-51
        {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

    }

    /**
     * 初始化Base64编码索引表
     */
    static {
        // Builds the inverse of DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]] == c for every
        // alphabet character.
        int i = 0, j = 0;
        // A-Z
        for (i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        // a-z
        for (i = 0, j = 26; i + j <= 51; i++)
            ENCODE_TABLE[i + j] = (char) ('a' + i);

        // 0-9
        for (i = 0, j = 52; i + j <= 61; i++)
            ENCODE_TABLE[i + j] = (char) ('0' + i);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

}
