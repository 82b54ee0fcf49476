package barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import decoder.ErrorCorrectingDecoder;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 *
 */
public final class MaxiCodeReader implements Reader {

  public static final int MATRIX_WIDTH = 30;
  public static final int MATRIX_HEIGHT = 33;
  public static final ResultPoint[] EMPTY_RESULT_ARRAY = new ResultPoint[0];

  public final ErrorCorrectingDecoder decoder = new ErrorCorrectingDecoder();

  /**
   * Locates and decodes a MaxiCode in a pure image.
   *
   * @return the decoded result
   * @throws NotFoundException if a MaxiCode cannot be found
   * @throws FormatException if a MaxiCode cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public Result decode(
      BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Only pure images are handled. Without a PURE_BARCODE hint, and always when hints are null,
    // decoding fails with NotFoundException.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = extractPureBits(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decodeWithHints(bits, hints);
    Result result = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(),
        EMPTY_RESULT_ARRAY,
        BarcodeFormat.MAXICODE);
    // The error correction level is attached as metadata only when the decoder reports one.
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public Result decode(
      BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    // Hints are null here, so this overload always throws NotFoundException.
    return decode(image, null);
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Samples a code from a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    // The array holds left, top, width and height. Null means no dark pixels were found.
    int[] enclosingRectangle = image.getEnclosingRectangle();
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
    for (int y = 0; y < MATRIX_HEIGHT; y++) {
      // Integer division samples the middle of each of the 33 rows. A height of 66 gives offset 1
      // for row 0 and 65 for row 32.
      int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
      // Odd rows add half a cell. A width of 60 gives offset 1 for x 0 on even rows and 2 on odd
      // rows.
      for (int x = 0; x < MATRIX_WIDTH; x++) {
        // odd rows are shifted by half a module
        int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
        if (image.get(ix, iy)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

}
