/*
 * Reads a Data Matrix symbol from a bitmap's black matrix and wraps the decoded text, raw bytes
 * and metadata in a Result. With the PURE_BARCODE hint it treats the image as holding only the
 * symbol and samples modules straight from the bounding box of its black pixels. Otherwise a
 * Detector supplies four corner candidates. The reader picks the two sides with the fewest
 * transitions as the solid L, works out the fourth corner and samples a square or rectangular
 * grid. Either grid is handed to resultCache.b, whose DecoderResult supplies the result fields; in
 * pure mode the result points are empty.
 */
package datamatrix;

import net.ixrino.BitmapSource;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import na.BarcodeFormat;
import na.DecodeHintType;
import na.Reader;
import na.Result;
import na.ResultMetadataType;
import na.ResultPoint;

import o0.CrashReporter;

import ra.BitMatrix;
import ra.DecoderResult;

import t9.c_2;

import cyveto.Detector;

import y4.GridResult;

/**
 * Keeps no state apart from resultCache, which every decode call on this instance uses; reset has
 * nothing to clear.
 */
public final class DataMatrixReader implements Reader {

  /**
   * Used as the result points in pure mode, where no corner positions are tracked.
   */
  public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  public final c_2 resultCache = new c_2(5);

  @Override
  public Result decode(BitmapSource image, Map<DecodeHintType, ?> hints)
      throws ChecksumException, FormatException, NotFoundException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the hint key matters; its value is never read. A null hints map takes
    // the detector path.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getBlackMatrix());
      decoderResult = resultCache.b(bits);
      points = EMPTY_POINTS;
    } else {
      Detector detector = new Detector(image.getBlackMatrix());
      // Only the first four detected points are used, as corners A, B, C and D, with A–B, A–C, B–D
      // and C–D treated as the four sides.
      ResultPoint[] cornerPoints = detector.rectangleDetector.detect();
      ResultPoint pointA = cornerPoints[0];
      ResultPoint pointB = cornerPoints[1];
      ResultPoint pointC = cornerPoints[2];
      ResultPoint pointD = cornerPoints[3];

      // The two sides with the fewest transitions form the solid "L" of the symbol.
      List<Detector.ResultPointsAndTransitions> transitions = new ArrayList<>(4);
      transitions.add(detector.transitionsBetween(pointA, pointB));
      transitions.add(detector.transitionsBetween(pointA, pointC));
      transitions.add(detector.transitionsBetween(pointB, pointD));
      transitions.add(detector.transitionsBetween(pointC, pointD));
      Collections.sort(transitions, new Detector.ResultPointsAndTransitionsComparator());
      Detector.ResultPointsAndTransitions lSideOne = transitions.get(0);
      Detector.ResultPointsAndTransitions lSideTwo = transitions.get(1);

      // The corner shared by both sides of the "L" is counted twice.
      HashMap<ResultPoint, Integer> pointCount = new HashMap<>();
      Detector.increment(pointCount, lSideOne.from);
      Detector.increment(pointCount, lSideOne.to);
      Detector.increment(pointCount, lSideTwo.from);
      Detector.increment(pointCount, lSideTwo.to);

      ResultPoint firstEnd = null;
      ResultPoint sharedCorner = null;
      ResultPoint secondEnd = null;
      for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
        ResultPoint point = entry.getKey();
        if (entry.getValue().intValue() == 2) {
          sharedCorner = point;
        } else if (firstEnd == null) {
          firstEnd = point;
        } else {
          secondEnd = point;
        }
      }
      // A point counted twice becomes the shared corner, and the others fill the two ends in map
      // order. For example, sides A–B and C–D share no point, so all four count once, sharedCorner
      // stays null and this throws; two identical sides count both points twice and leave firstEnd
      // null. Passing this check means pointCount holds exactly three corners.
      if (firstEnd == null || sharedCorner == null || secondEnd == null) {
        throw NotFoundException.r;
      }

      ResultPoint[] corners = {firstEnd, sharedCorner, secondEnd};
      // orderBestPatterns reorders the array, after which index 1 is taken as the corner between
      // the other two.
      ResultPoint.orderBestPatterns(corners);
      ResultPoint bottomRight = corners[0];
      ResultPoint bottomLeft = corners[1];
      ResultPoint topLeft = corners[2];

      // The fourth corner is the one that lies on neither side of the "L".
      ResultPoint topRight = pointA;
      // pointCount holds exactly the three L corners here, so when A is one of them the fourth
      // corner is whichever of B, C or D is absent, with D taken when B and C are both present.
      if (pointCount.containsKey(pointA)) {
        if (!pointCount.containsKey(pointB)) {
          topRight = pointB;
        } else if (!pointCount.containsKey(pointC)) {
          topRight = pointC;
        } else {
          topRight = pointD;
        }
      }

      int transitionsTop = detector.transitionsBetween(topLeft, topRight).transitions;
      int transitionsRight = detector.transitionsBetween(bottomRight, topRight).transitions;
      // A side's transition count is rounded up to even and 2 is added to give its module count.
      // For example, 17 transitions gives 18 + 2 = 20, and 16 also gives 18.
      int dimensionTop = ((transitionsTop & 1) == 1 ? transitionsTop + 1 : transitionsTop) + 2;
      int dimensionRight = ((transitionsRight & 1) == 1 ? transitionsRight + 1 : transitionsRight) + 2;

      BitMatrix bits;
      // The symbol counts as square when neither side exceeds the other by a ratio of 7/4. With 20
      // and 30, 80 < 210 and 120 < 140, so the square branch runs; with 20 and 36, 144 < 140 fails
      // and the rectangular branch runs.
      if (dimensionTop * 4 < dimensionRight * 7 && dimensionRight * 4 < dimensionTop * 7) {
        // Square symbol: move the top right corner out along both neighbouring sides.
        float dimension = Math.min(dimensionRight, dimensionTop);
        // corrTop is the bottom side's length divided by the smaller module count. candidateOne
        // moves topRight that far onward along the unit direction from topLeft. candidateTwo moves
        // it along the right side, scaled from the left side's length.
        float corrTop = CrashReporter.round(ResultPoint.distance(bottomLeft, bottomRight)) / dimension;
        int normTop = CrashReporter.round(ResultPoint.distance(topLeft, topRight));
        ResultPoint candidateOne = new ResultPoint(
            (topRight.x - topLeft.x) / normTop * corrTop + topRight.x,
            corrTop * ((topRight.y - topLeft.y) / normTop) + topRight.y);
        float corrRight = CrashReporter.round(ResultPoint.distance(bottomLeft, topLeft)) / dimension;
        int normRight = CrashReporter.round(ResultPoint.distance(bottomRight, topRight));
        ResultPoint candidateTwo = new ResultPoint(
            (topRight.x - bottomRight.x) / normRight * corrRight + topRight.x,
            corrRight * ((topRight.y - bottomRight.y) / normRight) + topRight.y);
        // If neither candidate is valid, topRight stays unchanged. A valid candidateOne wins when
        // candidateTwo is invalid, or when the gap between its transition counts from topLeft and
        // from bottomRight is no larger. Otherwise a valid candidateTwo is kept.
        if (!detector.isValid(candidateOne)) {
          if (!detector.isValid(candidateTwo)) {
            candidateTwo = null;
          }
        } else if (!detector.isValid(candidateTwo)
            || Math.abs(detector.transitionsBetween(topLeft, candidateOne).transitions
                - detector.transitionsBetween(bottomRight, candidateOne).transitions)
            <= Math.abs(detector.transitionsBetween(topLeft, candidateTwo).transitions
                - detector.transitionsBetween(bottomRight, candidateTwo).transitions)) {
          candidateTwo = candidateOne;
        }
        if (candidateTwo != null) {
          topRight = candidateTwo;
        }
        // The larger corrected side count plus one, rounded up to even, sets both grid dimensions.
        // For example, counts 17 and 18 give 19, then 20.
        int dimensionCorrected = Math.max(detector.transitionsBetween(topLeft, topRight).transitions,
            detector.transitionsBetween(bottomRight, topRight).transitions) + 1;
        if ((dimensionCorrected & 1) == 1) {
          dimensionCorrected++;
        }
        bits = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, topRight,
            dimensionCorrected, dimensionCorrected);
      } else {
        // Rectangular symbol: each side keeps its own dimension.
        float corrTop = (float) CrashReporter.round(ResultPoint.distance(bottomLeft, bottomRight)) / dimensionTop;
        int normTop = CrashReporter.round(ResultPoint.distance(topLeft, topRight));
        ResultPoint candidateOne = new ResultPoint(
            (topRight.x - topLeft.x) / normTop * corrTop + topRight.x,
            corrTop * ((topRight.y - topLeft.y) / normTop) + topRight.y);
        float corrRight = (float) CrashReporter.round(ResultPoint.distance(bottomLeft, topLeft)) / dimensionRight;
        int normRight = CrashReporter.round(ResultPoint.distance(bottomRight, topRight));
        ResultPoint candidateTwo = new ResultPoint(
            (topRight.x - bottomRight.x) / normRight * corrRight + topRight.x,
            corrRight * ((topRight.y - bottomRight.y) / normRight) + topRight.y);
        if (!detector.isValid(candidateOne)) {
          if (!detector.isValid(candidateTwo)) {
            candidateTwo = null;
          }
        } else if (detector.isValid(candidateTwo)) {
          // Each candidate is scored by how far its two side counts stray from the estimated
          // dimensions, and ties go to candidateOne. With dimensions 18 and 32, counts 17 and 31
          // score 2 while 16 and 33 score 3, so candidateOne wins.
          int diffOne = Math.abs(dimensionTop - detector.transitionsBetween(topLeft, candidateOne).transitions)
              + Math.abs(dimensionRight - detector.transitionsBetween(bottomRight, candidateOne).transitions);
          int diffTwo = Math.abs(dimensionTop - detector.transitionsBetween(topLeft, candidateTwo).transitions)
              + Math.abs(dimensionRight - detector.transitionsBetween(bottomRight, candidateTwo).transitions);
          if (diffOne <= diffTwo) {
            candidateTwo = candidateOne;
          }
        } else {
          candidateTwo = candidateOne;
        }
        if (candidateTwo != null) {
          topRight = candidateTwo;
        }
        int correctedTop = detector.transitionsBetween(topLeft, topRight).transitions;
        int correctedRight = detector.transitionsBetween(bottomRight, topRight).transitions;
        // Here each side's count is only rounded up to even, with nothing added, and width and
        // height are sampled separately.
        if ((correctedTop & 1) == 1) {
          correctedTop++;
        }
        if ((correctedRight & 1) == 1) {
          correctedRight++;
        }
        bits = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, topRight,
            correctedTop, correctedRight);
      }
      // The corners are passed in the same order as to sampleGrid, and the result's points come
      // from this GridResult's points field.
      GridResult gridResult = new GridResult(bits,
          new ResultPoint[]{topLeft, bottomLeft, bottomRight, topRight}, 9);
      decoderResult = resultCache.b(bits);
      points = (ResultPoint[]) gridResult.points;
    }
    Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.DATA_MATRIX);
    List<byte[]> byteSegments = decoderResult.byteSegments;
    // Byte segments and the error-correction level are attached only when the decoder reported
    // them.
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.ecLevel;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Works only when the symbol is upright and unskewed. The extreme black pixels bound it, the
   * module width comes from the first black run, and each module is read at its centre. For
   * example, a box from x 10 to 109 with module size 5 gives 100 / 5 = 20 columns, sampled at x
   * 12, 17, …, 107.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.r;
    }

    int moduleSize = moduleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    // A box narrower or shorter than one module divides to zero and fails here.
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.r;
    }

    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module.
    int nudge = moduleSize >> 1;
    top += nudge;
    left += nudge;

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        if (image.get(left + x * moduleSize, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * The module size is the length of the black run going right from the top-left black pixel along
   * its row. A run that reaches the image's right edge throws, and so does a run of zero length.
   */
  private static int moduleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
    int width = image.width;
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    while (x < width && image.get(x, y)) {
      x++;
    }
    if (x == width) {
      throw NotFoundException.r;
    }

    int moduleSize = x - leftTopBlack[0];
    if (moduleSize == 0) {
      throw NotFoundException.r;
    }
    return moduleSize;
  }

}
