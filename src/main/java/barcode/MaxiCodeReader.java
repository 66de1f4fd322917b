/*
 * Decodes a MaxiCode symbol from an image that holds nothing but the symbol. decode finds the box
 * around all black pixels, samples a 33-row by 30-column grid inside it, and scatters the sampled
 * modules into 144 six-bit codewords through CrashReporter.positionTable. After rsDecoder runs on
 * the first bytes, the low four bits of codeword 0 give the mode. The mode sets which further
 * correctErrors calls run and how long the codeword array is. DecodedBitStreamParser then turns
 * the codewords into text, and modes 2 and 3 put postcode, country and service fields first.
 */
package barcode;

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
import com.google.zxing.maxicode.DecodedBitStreamParser;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Objects;

import crash.CrashReporter;

import v4.ErrorCorrector;

public final class MaxiCodeReader implements Reader {

  /**
   * Shared empty array, because decode reports no points for the symbol.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  /**
   * Built once in the constructor and used by every decode call.
   */
  public final ErrorCorrector rsDecoder;

  public MaxiCodeReader() {
    this.rsDecoder = new ErrorCorrector(10);
  }

  /**
   * Nothing to clear, because decode writes no fields.
   */
  @Override
  public final void reset() {
  }

  @Override
  public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws ChecksumException, FormatException, NotFoundException {
    // The image is read only when the PURE_BARCODE key is present. Its value is never looked at,
    // and a null map counts as absent.
    if(hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.INSTANCE;
    }
    BitMatrix bits = image.getBlackMatrix();
    // The box starts inverted, with left at width and right at -1, so the first black pixel sets
    // all four edges. If no pixel is black, right stays below left.
    int left = bits.width;
    int top = bits.height;
    int right = -1;
    int bottom = -1;
    for(int y = 0; y < bits.height; y++) {
      // Each int in bits holds 32 pixels of a row, with bit i as column x*32+i.
      for(int x = 0; x < bits.rowSize; x++) {
        int theBits = bits.bits[y * bits.rowSize + x];
        if(theBits != 0) {
          if(y < top) {
            top = y;
          }
          if(y > bottom) {
            bottom = y;
          }
          int startX = x << 5;
          if(startX < left) {
            int bit = 0;
            // Counts up to the lowest set bit, which is the leftmost black pixel in this word. For
            // example, theBits 0b1000 stops at bit 3, so word x 2 gives column 67.
            while((theBits << (31 - bit)) == 0) {
              bit++;
            }
            if((startX + bit) < left) {
              left = startX + bit;
            }
          }
          if((startX + 31) > right) {
            int bit = 31;
            // Counts down from bit 31 to the highest set bit, which is the rightmost black pixel.
            // The unsigned shift keeps a set sign bit from looping.
            while(theBits >>> bit == 0) {
              bit--;
            }
            if((startX + bit) > right) {
              right = startX + bit;
            }
          }
        }
      }
    }
    // The box is held as left, top, width, height. For example, black pixels from column 10 to 309
    // give a width of 300.
    int[] i = (right >= left && bottom >= top) ? new int[] { left, top, right - left + 1, bottom - top + 1 } : null;
    if(i == null) {
      throw NotFoundException.INSTANCE;
    }
    int left2 = i[0];
    int top2 = i[1];
    int width = i[2];
    int height = i[3];
    // One int per row is enough because all 30 columns fit in 32 bits. col / 32 is therefore
    // always 0, and module c of row r is bit c of bitArray[r].
    int[] bitArray = new int[33];
    for(int rows = 0; rows < 33; rows++) {
      // Each row is sampled at the middle of its band. With height 330, row 0 reads y top+5 and
      // row 1 reads y top+15.
      int startY = top2 + (rows * height + (height / 2)) / 33;
      for(int col = 0; col < 30; col++) {
        // Odd rows are shifted right by half a module. With width 300, column 0 reads x left+5 on
        // row 0 and x left+10 on row 1.
        int startX = left2 + (col * width + (width / 2) + (((rows & 0x1) * width) / 2)) / 30;
        if(bits.get(startX, startY)) {
          bitArray[col / 32 + rows * 1] |= 1 << (col & 0x1f);
        }
      }
    }
    ErrorCorrector rsDecoder = this.rsDecoder;
    Objects.requireNonNull(rsDecoder);
    byte[] bytes = new byte[144];
    for(int row = 0; row < 33; row++) {
      int[] rowCheckTable = CrashReporter.positionTable[row];
      for(int col = 0; col < 30; col++) {
        // A negative table entry marks a cell that carries no data bit. An entry n from 0 up is
        // bit n of the 864-bit stream.
        if(rowCheckTable[col] >= 0 && (bitArray[col / 32 + row * 1] >>> (col & 0x1f) & 1) != 0) {
          int index = rowCheckTable[col] / 6;
          // Each codeword holds six bits, with the first bit highest. For example, entry 13 sets
          // the value 16 in bytes[2].
          bytes[index] = (byte) (bytes[index] | (1 << (5 - rowCheckTable[col] % 6) & 0xff));
        }
      }
    }
    // This call comes before bytes[0] is read, so the mode is taken from the bytes as this call
    // leaves them.
    rsDecoder.correctErrors(bytes, 0, 10, 10, 0);
    int correctedData = bytes[0] & 0xf;
    byte[] codewords;
    // Modes 2 to 4 give 94 codewords and mode 5 gives 78. Every other value of the four bits is
    // rejected.
    switch(correctedData) {
      case 2:
      case 3:
      case 4:
        // Mode 5 passes 68 and 56 where these calls pass 84 and 40. In both cases the two counts
        // add up to 124, the bytes from index 20 to the end.
        rsDecoder.correctErrors(bytes, 20, 84, 40, 1);
        rsDecoder.correctErrors(bytes, 20, 84, 40, 2);
        codewords = new byte[94];
        break;
      case 5:
        rsDecoder.correctErrors(bytes, 20, 68, 56, 1);
        rsDecoder.correctErrors(bytes, 20, 68, 56, 2);
        codewords = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }
    // Codewords 0 to 9 come from bytes 0 to 9, and the rest come from index 20 on, so bytes 10 to
    // 19 never reach the parser. For mode 5, bytes 20 to 87 fill codewords 10 to 77.
    System.arraycopy(bytes, 0, codewords, 0, 10);
    System.arraycopy(bytes, 20, codewords, 10, codewords.length - 10);
    StringBuilder result = new StringBuilder(144);
    switch(correctedData) {
      case 2:
      case 3:
        String postCode;
        if(correctedData == 2) {
          // getInt joins the listed one-based bit positions with the first one highest, so these
          // 30 positions give the numeric postcode.
          int pc = DecodedBitStreamParser.getInt(codewords, new byte[] { 33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2 });
          // The pattern pads the number to the encoded length, so length 5 with value 123 gives
          // "00123". A length above 10 is a format error.
          int pcLength = DecodedBitStreamParser.getInt(codewords, new byte[] { 39, 40, 41, 42, 31, 32 });
          if (pcLength > 10) throw FormatException.getFormatInstance();
          String pcdf = new DecimalFormat("0000000000".substring(0, pcLength)).format(pc);
          postCode = pcdf;
        } else {
          StringBuilder pcSixCharacters = new StringBuilder();
          // Each of the six 6-bit values indexes SETS[0]. For example, the value 1 picks its
          // second character.
          pcSixCharacters.append(DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(codewords, new byte[]{39, 40, 41, 42, 31, 32})));
          pcSixCharacters.append(DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(codewords, new byte[]{33, 34, 35, 36, 25, 26})));
          pcSixCharacters.append(DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(codewords, new byte[]{27, 28, 29, 30, 19, 20})));
          pcSixCharacters.append(DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(codewords, new byte[]{21, 22, 23, 24, 13, 14})));
          pcSixCharacters.append(DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(codewords, new byte[]{15, 16, 17, 18, 7, 8})));
          pcSixCharacters.append(DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(codewords, new byte[]{9, 10, 11, 12, 1, 2})));
          postCode = pcSixCharacters.toString();
        }
        DecimalFormat threeDigits = new DecimalFormat("000");
        // Country and service are 10-bit numbers padded to three digits, so 42 becomes "042".
        String country = threeDigits.format(DecodedBitStreamParser.getInt(codewords, new byte[] { 53, 54, 43, 44, 45, 46, 47, 48, 37, 38 }));
        String service = threeDigits.format(DecodedBitStreamParser.getInt(codewords, new byte[] { 55, 56, 57, 58, 59, 60, 49, 50, 51, 52 }));
        // In modes 2 and 3 the message starts at codeword 10, after the structured fields.
        result.append(DecodedBitStreamParser.getMessage(codewords, 10, 84));
        if(result.toString().startsWith("[)>\u001e01\u001d")) {
          result.insert(9, (postCode + '\u001d') + country + '\u001d' + service + '\u001d');
        } else {
          result.insert(0, (postCode + '\u001d') + country + '\u001d' + service + '\u001d');
        }
        break;
      case 4:
        // Modes 4 and 5 carry no structured fields, and their text begins at codeword 1.
        result.append(DecodedBitStreamParser.getMessage(codewords, 1, 93));
        break;
      case 5:
        result.append(DecodedBitStreamParser.getMessage(codewords, 1, 77));
        break;
      default:
    }
    String resultString1 = result.toString();
    // The mode number becomes the error-correction-level metadata, for example "5".
    String ecLevel = String.valueOf(correctedData);
    Result decoderResult = new Result(resultString1, codewords, NO_POINTS, BarcodeFormat.MAXICODE);
    if(ecLevel != null) {
      decoderResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return decoderResult;
  }
}
