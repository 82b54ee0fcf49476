package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the 144 codewords of a sampled 30x33 MaxiCode grid. The bit layout is the one of zxing's
 * own MaxiCode bit matrix parser (com.google.zxing.maxicode.decoder.BitMatrixParser), which the
 * library keeps package-private; it is reached here instead of keeping a second copy of its table.
 */
final class CodewordReader {

  private final BitMatrix bits;

  CodewordReader(BitMatrix bits) {
    this.bits = bits;
  }

  byte[] readCodewords() throws FormatException {
    try {
      Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
      Constructor<?> constructor = parser.getDeclaredConstructor(BitMatrix.class);
      constructor.setAccessible(true);
      Method read = parser.getDeclaredMethod("readCodewords");
      read.setAccessible(true);
      return (byte[]) read.invoke(constructor.newInstance(bits));
    } catch (ReflectiveOperationException e) {
      throw FormatException.getFormatInstance();
    }
  }
}
