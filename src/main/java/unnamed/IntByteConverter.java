/*
 * Splits an int into four big-endian bytes, e.g. 0x01020304 gives {1, 2, 3, 4}.
 */
package unnamed;

/**
 * @注释 把4字节的int数字转换成网络传输字节序的字节数组
 */
public class IntByteConverter {
	/**
	 * 
	 * @param num 四字节的数字
	 * @return 四个大端模式字节的数组
	 */
	public static byte[] toBigEndianBytes(int num) {
		byte[] ret = new byte[4];
		// num % 256 keeps the low byte even for negative numbers once cast.
		ret[3] = (byte) (num % 256);
		num = num >> 8;
		ret[2] = (byte) (num % 256);
		num = num >> 8;
		ret[1] = (byte) (num % 256);
		num = num >> 8;
		ret[0] = (byte) (num % 256);
		return ret;
	}
}
