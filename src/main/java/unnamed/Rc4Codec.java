/*
 * Implements the RC4 stream cipher: initState mixes a key into a 256-entry permutation, and
 * xorStream walks that permutation to XOR a keystream into bytes in place. rc4Crypt joins them
 * with the fixed CHARSET key and a fresh state on every call, so the same call both encrypts and
 * decrypts.
 */
package unnamed;

/**
 * RC4加密解密算法
 * 解密时使用相同的密钥来解密
 * 该算法为可逆算法，加密后进行解密操作即可得到加密前的信息
 */
public class Rc4Codec {

    private static final String CHARSET = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK";

    /**
     * 用rc4算法加密字节数组
     * @param data 需要加密的字节数组
     * @return 加密后的字节数组(PS:可能为空)
     */
    public static byte[] rc4Crypt(byte[] data){
        byte[] result = null;
        if(null != data){
            Rc4State state = initState(CHARSET);
            if(null != state) {
                // Works on the caller's array: the data bytes are overwritten and the same array
                // is returned.
                result = xorStream(data, state);
            }
        }
        return result;
    }

    /**
     * 根据当前的密钥流处理数据流
     *
     * @param data
     *          需要处理的数据流
     * @return
     *          需要处理后的数据流
     */
    public static byte[] xorStream(byte[] data, Rc4State state) {
        if(null == data || null == state){
            return null;
        }
        // Indices resume from the state and are stored back at the end, so passing data in several
        // calls with one state gives the same bytes as one call.
        int i = state.iIndex;
        int j = state.jIndex;
        for (int n = 0; n < data.length; n++) {
            // Every sum wraps with % 256 and box entries stay in 0..255, so indices never leave
            // the array; e.g. j 250 plus sbox[i] 10 gives 4.
            i = (i + 1) % 256;
            j = (j + state.sbox[i]) % 256;
            int k = state.sbox[i];
            state.sbox[i] = state.sbox[j];
            state.sbox[j] = k;
            k = (state.sbox[i] + state.sbox[j]) % 256;
            // XOR with the same keystream byte undoes itself, which is why decryption is the same
            // operation.
            data[n] = (byte) (data[n] ^ state.sbox[k]);
        }
        state.iIndex = i;
        state.jIndex = j;
        return data;
    }

    /**
     * 初始化起始状态
     *
     * @param key
     *          密钥
     * @return
     *          初始化后的状态，失败时为空
     */
    public static Rc4State initState(String key) {
        Rc4State state = null;
        if(null != key) {
            Rc4State initial = new Rc4State();
            // 赋初值
            for (int i = 0; i < 256; i++)
                initial.sbox[i] = i;
            initial.iIndex = 0;
            initial.jIndex = 0;
            try {
                // Key schedule: each char code, even one above 255, is added and the sum wrapped,
                // and the key repeats through i % key.length(); an empty key divides by zero here,
                // and the catch turns that into a null state.
                for (int i = 0, j = 0; i < 256; i++) {
                    // 打乱顺序
                    j = (j + ((int) key.charAt(i % key.length()) + initial.sbox[i])) % 256;
                    int k = initial.sbox[i];
                    initial.sbox[i] = initial.sbox[j];
                    initial.sbox[j] = k;
                }
                state = initial;
            }
            catch (Exception e) {
                // 密钥无效时返回空
            }
        }
        return state;
    }

    /**
     * 保存状态
     *
     */
    public static class Rc4State {
        /**
         * 状态坐标
         */
        public int iIndex;
        public int jIndex;
        /**
         * 密钥流
         */
        public int[] sbox = new int[256];
    }
}
