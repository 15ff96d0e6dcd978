// Stand-in for Oracle's HO obfuscator: a reversible obfuscation (each byte
// XOR 0x5A, then Base64), so the result holds no ':'.
package oracle.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class HO {
    public static String tho(String clear) {
        byte[] bytes = clear.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x5A;
        }
        return Base64.getEncoder().encodeToString(bytes);
    }
}
