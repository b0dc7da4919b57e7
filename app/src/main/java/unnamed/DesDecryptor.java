/*
 * Decrypts Base64 text with DES under a Base64-encoded key and returns the plaintext as a string;
 * any failure is thrown to the caller.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesDecryptor {

    public static String decrypt(String text, String keyText) throws Exception {
        Cipher block = Cipher.getInstance("DES");
        
        Key key = createDesKey(keyText);
        block.init(Cipher.DECRYPT_MODE, key);

        byte[] cipher = Base64.decode(text, Base64.DEFAULT);

        byte[] plain = block.doFinal(cipher);

        // Bytes are decoded with the platform default charset, and trim strips leading and
        // trailing whitespace and control characters.
        return new String(plain, Charset.defaultCharset()).trim();
    }

    private static Key createDesKey(String keyText) throws Exception {
        byte[] keyBytes = Base64.decode(keyText, Base64.DEFAULT);
        // DESKeySpec needs at least 8 key bytes and uses only the first 8, throwing
        // InvalidKeyException when fewer are supplied.
        DESKeySpec spec = new DESKeySpec(keyBytes);
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }
}
