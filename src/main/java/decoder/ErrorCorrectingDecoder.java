/*
 * Decodes a MaxiCode symbol with ZXing, correcting codewords from a BitMatrix with Reed-Solomon
 * over the 64-element MaxiCode field before CodewordParser reads them. The first 20 codewords, 10
 * data and 10 check, are corrected as one block, and codeword 0's low 4 bits give the symbol size.
 * The codewords from index 20 onward are corrected as two interleaved halves.
 */
package decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import java.util.Map;

public final class ErrorCorrectingDecoder {

  public static final int NO_INTERLEAVE = 0;//无交织

  public static final int ODD_PARTITION = 1;//奇数位（从 1 计）

  public static final int EVEN_PARTITION = 2; //偶数位（从 1 计）

  public final ReedSolomonDecoder rsDecoder;

  public ErrorCorrectingDecoder() {
    this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }


  /**
   * Corrects in place the codewords from start through dataCodewords + ecCodewords positions. With
   * ODD_PARTITION or EVEN_PARTITION only even or odd offsets from start are taken, and half the
   * check count is passed. For example, 84 data and 40 check codewords give a 62-element array
   * with 20 check codewords. A decode failure becomes ChecksumException.
   */
  public final void correctErrors(
          byte[] codewordBytes,
          int start,
          int dataCodewords,
          int ecCodewords,
          int partitionShift) throws ChecksumException {

    int totCodewords = dataCodewords + ecCodewords;

    int[] codewordsInts = new int[totCodewords / (partitionShift == NO_INTERLEAVE ? 1 : 2)];

    int index = 0;
    for (int i = 0; i < totCodewords; i++) {
      if (partitionShift == NO_INTERLEAVE || (i % 2) == (partitionShift - 1)) {
        codewordsInts[index++] = codewordBytes[i + start] & 0xFF;
      }
    }

    try {
      rsDecoder.decode(codewordsInts, ecCodewords / (partitionShift == NO_INTERLEAVE ? 1 : 2));
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }

    // Writes back only data positions of the chosen parity; i / 2 maps offset i to its slot in the
    // half-size array.
    for (int i = 0; i < dataCodewords; i++) {
      if (partitionShift == NO_INTERLEAVE || (i % 2) == (partitionShift - 1)) {
        codewordBytes[i + start] = (byte) codewordsInts[i / (partitionShift == NO_INTERLEAVE ? 1 : 2)];
      }
    }
  }

  public DecoderResult decode(BitMatrix bits) throws ChecksumException, FormatException {
    return decodeWithHints(bits, null);
  }

  public DecoderResult decodeWithHints(BitMatrix bits, Map<DecodeHintType,?> hints)
          throws FormatException, ChecksumException {
    final byte[] codewords = new CodewordReader(bits).readCodewords();

    correctErrors(codewords, 0, 10, 10, NO_INTERLEAVE);

    final int symbolSize = codewords[0] & 0x0F;

    final byte[] dataCodewords;

    // Sizes 2 to 4 carry 84 data codewords and size 5 carries 68, so with the first 10 the output
    // holds 94 or 78 bytes; any other size is a format error.
    switch (symbolSize) {
      case 2:
      case 3:
      case 4:
        correctErrors(codewords, 20, 84, 40, ODD_PARTITION);
        correctErrors(codewords, 20, 84, 40, EVEN_PARTITION);
        dataCodewords = new byte[94];
        break;
      case 5:
        correctErrors(codewords, 20, 68, 56, ODD_PARTITION);
        correctErrors(codewords, 20, 68, 56, EVEN_PARTITION);
        dataCodewords = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }


    // Copies indices 0–9 and then data from index 20, leaving out the primary block's check
    // codewords at 10–19.
    System.arraycopy(codewords, 0, dataCodewords, 0, 10);
    System.arraycopy(codewords, 20, dataCodewords, 10, dataCodewords.length - 10);

    return CodewordParser.decode(dataCodewords, symbolSize);
  }
}
