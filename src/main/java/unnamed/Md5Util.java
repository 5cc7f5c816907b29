/*
 * Turns a string into its MD5 digest as uppercase hex, two characters per byte, 32 characters in
 * all.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    protected static MessageDigest md5Digest = null;
    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(Md5Util.class.getName()+"初始化失败，MessageDigest不支撑MD5Util。");
        }
    }

    public static String md5(String input){
        try{
            // Gets a new MessageDigest for each call. The bytes come from the platform default
            // charset, and any exception, a null input included, returns an empty string.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input.getBytes());
            return toHexString(md5.digest());
        }catch (Exception e){
            return "";
        }
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first: the byte 0x3C gives '3' then 'C'; masking after int promotion
            // keeps negative bytes in range.
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return sb.toString();
    }
}
