package com.norvono.core.security;

import com.norvono.core.CoreUtilities;
import com.norvono.core.util.Base64;

import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Performs in-memory encryption of transient data.  Note that all of
 * the encrypted data is truly <strong>transient</strong>.  The key is
 * generated randomly when the class is loaded and is never stored, so
 * the encrypted data can only be decrypted by this class within the
 * current JVM.  You cannot persist the encryption.
 */
public final class TransientCipher {
  /** The cipher to use for encrypting data. */
  private final static Cipher ENCRYPT_CIPHER;

  /** The cipher to use for decrypting data. */
  private final static Cipher DECRYPT_CIPHER;
  /**
   * The logger is declared after the cipher fields but before the static block, so it is already
   * set if the block logs a failure.
   */
  private static final Logger LOGGER = CoreUtilities.getLogger(TransientCipher.class);

  /**
   * Initializes all of the class level variables.
   */
  static {
    Cipher tempCipher0 = null;
    Cipher tempCipher1 = null;
    Exception storedException = null;
    byte[] rawKeyData = null;
    try {
      // Get the keyData...
      SecureRandom keyCreator = new SecureRandom();
      // DESede takes a 24-byte key made up of three 8-byte DES keys.
      rawKeyData = new byte[24];
      keyCreator.nextBytes(rawKeyData);
      DESedeKeySpec keySpec = new DESedeKeySpec(rawKeyData);
      SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);

      // Initialize the ciphers!!!
      tempCipher0 = Cipher.getInstance("DESede");
      tempCipher0.init(javax.crypto.Cipher.ENCRYPT_MODE, key);

      tempCipher1 = Cipher.getInstance("DESede");
      tempCipher1.init(javax.crypto.Cipher.DECRYPT_MODE, key);
    } catch (Exception error) {
      // We failed...
      LOGGER.log(java.util.logging.Level.SEVERE, "Errors durring encryption setup.", error);
      // If setup fails, the class still loads, but the cipher that was not created stays null, so
      // later encrypt or decrypt calls fail with an exception at the point of use.
      storedException = error;
    } finally {
      // Erase the raw key data, and finish setting up the ciphers...
      if (rawKeyData != null) {
        // The key bytes are overwritten with zeros whether setup succeeded or failed; the
        // SecretKey object is kept inside the ciphers.
        for (int i = 0;i < rawKeyData.length;i++) {
          rawKeyData[i] = 0;
        }
      }

      // The final statics are assigned in finally, so each one gets exactly one value on every
      // path.
      ENCRYPT_CIPHER = tempCipher0;
      DECRYPT_CIPHER = tempCipher1;
    }
  }


  /**
   * Utility class basic implementation.
   */
  private TransientCipher() {
    // not to be initialized...
  }


  /**
   * Encrypts the specified char array using a transient encryption
   * mechanism.  The resulting byte array can only be decrypted using
   * this class in the current JVM.  In addition, all of the indicated
   * data from the char[] will be overwritten.
   *
   * @param data The text to encrypt using this mechanism.
   * @return An encrypted representation of the specified data.
   */
  public static byte[] encryptText(char[] data) {
    // Check the invariants...
    if (data == null) {
      // Nothing to do...
      return (null);
    } else {
      // The two ciphers are shared statics, and Cipher objects are not thread-safe, so each use
      // of a cipher is synchronized on that cipher.
      Exception storedException = null;
      try {
        // Convert the char array to bytes, two per character (high byte first)...
        byte[] buffer = new byte[data.length * 2];
        for (int i = 0;i < data.length;i++) {
          char curChar = data[i];
          // Each char is stored as two bytes, high byte first; for example, 'A' (0x0041) becomes
          // 0x00, 0x41. decryptText reverses this.
          buffer[2 * i] = (byte)((curChar & 0xff00) >> 8);
          buffer[2 * i + 1] = (byte)(curChar & 0x00ff);
        }

        // Pass it to the encryptData method...
        return (encryptData(buffer));
      } catch (RuntimeException error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw error;
      } catch (Exception error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw new RuntimeException(error);
      } finally {
        // The caller's array is erased even when encryption fails. The intermediate buffer is
        // erased by encryptData.
        eraseText(data);
      }
    }
  }


  /**
   * Encrypts the specified data using a transient encryption
   * mechanism.  The result of this encryption may only be decrypted
   * using this class in the current JVM.  The data will be
   * overwritten by this method to avoid security leaks.
   *
   * @param data The data to encrypt using this mechanism.
   * @return An encrypted representation of the specified data.
   */
  public static byte[] encryptData(byte[] data) {
    // Check the invariants...
    if (data == null) {
      return (null);
    } else {
      Exception storedException = null;
      try {
        // Convert the cipher data...
        synchronized (ENCRYPT_CIPHER) {
          return (ENCRYPT_CIPHER.doFinal(data));
        }
      } catch (RuntimeException error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw error;
      } catch (Exception error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw new RuntimeException(error);
      } finally {
        // The input is cleared in every case, so the caller cannot reuse the array after this
        // call.
        eraseData(data);
      }
    }
  }


  /**
   * Encrypts the specified text and returns a Base64 encoded
   * representation of the cipher.  The specified character
   * array is guaranteed to be "erased" by this method.  The data
   * computed by this method can only be decrypted by this class, and
   * only within the current JVM.
   *
   * @param data The text to encrypt.
   * @return The Base64 encoded representation of the resulting cipher.
   */
  public static String encryptText64(char[] data) {
    // Check the invariant...
    if (data == null) {
      return (null);
    } else {
      // We don't need to try anything because encryptText() handles
      // everything...
      return (Base64.encode(encryptText(data)));
    }
  }


  /**
   * Encrypts the specified data and returns a Base64 encoded
   * representation of the cipher.  The specified bytes are
   * guaranteed to be "erased" by this method.  The data computed by
   * this method can only be decrypted by this class, and only within
   * the current JVM.
   *
   * @param data The data to encrypt.
   * @return The Base64 encoded representation of the resulting cipher.
   */
  public static String encryptData64(byte[] data) {
    // Check the invariant...
    if (data == null) {
      return (null);
    } else {
      // We don't need to try anything because encryptData() handles
      // everything...
      return (Base64.encode(encryptData(data)));
    }
  }


  /**
   * Decrypts the specified encrtyped cipher data.  If the cipher data
   * was not generated by this class an IllegalArgumentException will
   * be thrown.
   *
   * @param cipher The encrypted cipher data to decrypt.
   * @return The resulting data.
   * @throws IllegalArgumentException If the cipher data could not be
   *                                  decrypted by this class.
   */
  public static byte[] decryptData(byte[] cipher) throws IllegalArgumentException {
    if (cipher == null) {
      return (null);
    } else {
      try {
        // DESede is asked for without naming a mode or padding, so the provider's default applies.
        // Cipher data from another JVM or from a different key usually fails the padding check.
        synchronized (DECRYPT_CIPHER) {
          return (DECRYPT_CIPHER.doFinal(cipher));
        }
      } catch (BadPaddingException error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw new IllegalArgumentException("The specified cipher data is not valid for decryption by this class.");
      } catch (RuntimeException error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw error;
      } catch (Exception error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw new RuntimeException(error);
      }
    }
  }


  /**
   * Decrypts the specified cipher data as text.  The intermediate
   * decrypted bytes are erased before this method returns.
   *
   * @param cipher The cipher to decrypt.
   * @return The decrypted cipher data.
   * @throws IllegalArgumentException If the data was not encrypted
   *                                  using the encryptText() method.
   */
  public static char[] decryptText(byte[] cipher) throws IllegalArgumentException {
    if (cipher == null) {
      return (null);
    } else {
      byte[] decryptedData = decryptData(cipher);
      Exception storedException = null;
      try {
        // Check the size to make sure it is a valid cipher...
        if ((decryptedData.length % 2) != 0) {
          // An odd length cannot have come from the two-bytes-per-char encoding in encryptText.
          throw new IllegalArgumentException("The specified data cannot be decrypted as text as it was not encoded by an encryptText() of this class.");
        } else {
          // Convert it to text...
          char[] textData = new char[decryptedData.length / 2];
          for (int i = 0;i < textData.length;i++) {
            // The & 0x00ff stops Java's signed bytes from sign-extending; without it a byte of
            // 0x80 or higher would set the upper bits.
            textData[i] = (char)((((decryptedData[2 * i] & 0x00ff)) <<
                                  8) | (decryptedData[2 * i + 1] & 0x00ff));
          }

          // Return the result...
          return (textData);
        }
      } catch (RuntimeException error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw error;
      } catch (Exception error) {
        LOGGER.log(Level.SEVERE, "Failed to encrypt the data.", error);
        throw new RuntimeException(error);
      } finally {
        // The plaintext bytes are erased; the returned char array belongs to the caller, who must
        // erase it.
        eraseData(decryptedData);
      }
    }
  }


  /**
   * Decrypts the specified Base64 encoded cipher.
   *
   * @param cipher64 The Base64 encoded cipher data to decrypt.
   * @return The decrypted cipher data.
   * @throws IllegalArgumentException If the data is not Base64 encoded
   *                                  correctly, or the data could not be
   *                                  decrypted.
   */
  public static byte[] decryptData64(String cipher64) throws IllegalArgumentException {
    // Decrypt it...
    return (decryptData(Base64.decode(cipher64)));
  }


  /**
   * Decrypts the specified Base64 encoded cipher data as text.
   *
   * @param cipher64 The Base64 encoded cipher to decrypt.
   * @return The decrypted cipher data.
   * @throws IllegalArgumentException If the data was not encrypted
   *                                  using the encryptText() method.
   */
  public static char[] decryptText64(String cipher64) throws IllegalArgumentException {
    // Pretty simple...
    return (decryptText(Base64.decode(cipher64)));
  }


  /**
   * Erases the specified character array.  The state of the
   * parameter's contents is undefined when this method returns.  If
   * the parameter is null, this method does nothing.
   *
   * @param data The character array to erase.
   */
  public static void eraseText(char[] data) {
    if (data == null) {
      return;
    } else {
      // Phaze them out...
      for (int i = 0;i < data.length;i++) {
        data[i] = 0;
      }
    }
  }


  /**
   * Erases the specified byte array.  The state of the
   * parameter's contents is undefined when this method returns.  If
   * the parameter is null, this method does nothing.
   *
   * @param data The byte array to erase.
   */
  public static void eraseData(byte[] data) {
    if (data == null) {
      return;
    } else {
      // Clear them all...
      for (int i = 0; i < data.length; i++) {
        data[i] = 0;
      }
    }
  }


  /**
   * main() method for testing transient encryption, provide a series
   * of strings to encrypt and manually verify them.
   *
   * @param args The (text) data to encrypt and decrypt.
   */
  public static void main(String[] args) {
    try {
      for (int i = 0;i < args.length;i++) {
        String cipher = encryptText64(args[i].toCharArray());

        System.out.println("\n\n================================");
        System.out.println(cipher);

        // Decrypting the same text right after encrypting it checks the full round trip within one
        // JVM.
        String text = new String(decryptText64(cipher));
        System.out.println(text);
      }
    } catch (Exception error) {
      error.printStackTrace();
    }
  }
}
