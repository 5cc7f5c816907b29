/*
 * Decrypts Base64 text with DES in ECB mode without padding, building the DES key from the bytes
 * of the key string.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto {
    /**
     * des 解密
     */
    public static String decryptBase64(String key, String data) {
        // Any failure in decoding or decryption leaves this empty string as the result instead of
        // throwing.
        String resultString = "";
        try {
            byte[] resultBytes;
            if (System.getProperty("os.name") != null && (System.getProperty("os.name").equalsIgnoreCase("sunos")
                    || System.getProperty("os.name").equalsIgnoreCase("linux"))) {
                // The Base64 input is read without line wraps or padding characters.
                resultBytes = desDecrypt(key, Base64.decode(data, Base64.NO_WRAP | Base64.NO_PADDING));
            } else {
                resultBytes = desDecrypt(key, Base64.decode(data, Base64.NO_WRAP | Base64.NO_PADDING));
            }
            // The decrypted bytes become a String in the platform default charset.
            resultString = new String(resultBytes);
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * With NoPadding, the input length must be a multiple of 8 bytes and no padding bytes are
     * stripped from the output; any failure is rethrown wrapped in a plain Exception.
     */
    public static byte[] desDecrypt(String secretKey, byte[] sourceBytes)
            throws Exception {
        try {
            // DESKeySpec uses the first 8 bytes of the key and throws if there are fewer.
            DESKeySpec dks = new DESKeySpec(secretKey.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, key);
            // 正式执行解密操作
            return cipher.doFinal(sourceBytes);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }
}
