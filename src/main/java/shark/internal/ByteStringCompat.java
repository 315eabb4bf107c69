/*
 * Encodes a Java string as UTF-8 into an okio ByteString.
 */
package shark.internal;

import okio.ByteString;

public class ByteStringCompat {
  public static ByteString a(String string) {
    return ByteString.encodeUtf8(string);
  }

}
