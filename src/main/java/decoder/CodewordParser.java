/*
 * Decodes through reflection and turns every failure, whether inside the parser or in reaching it,
 * into a FormatException, so callers handle a single exception type.
 */
package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns corrected MaxiCode data codewords into text for the given mode (2 to 5), through zxing's
 * package-private com.google.zxing.maxicode.decoder.DecodedBitStreamParser.
 */
final class CodewordParser {

  private CodewordParser() {
  }

  static DecoderResult decode(byte[] dataCodewords, int mode) throws FormatException {
    try {
      Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser");
      Method decode = parser.getDeclaredMethod("decode", byte[].class, int.class);
      // setAccessible is needed because both the class and its decode method are package-private
      // in zxing. The receiver is null because decode is static.
      decode.setAccessible(true);
      return (DecoderResult) decode.invoke(null, dataCodewords, mode);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof FormatException) {
        throw (FormatException) e.getCause();
      }
      throw FormatException.getFormatInstance();
    } catch (ReflectiveOperationException e) {
      throw FormatException.getFormatInstance();
    }
  }
}
