/*
 * Turns an image into an h result by running detector qa.a_2 over the image's matrix and passing
 * the a_2 it returns to decoder pa.a_2. A first attempt calls the detector with false; if that
 * throws or yields no decoder result, a second attempt calls it with true. A failure on the second
 * attempt rethrows the first attempt's exception when there is one. The decoded fields, the points
 * from the successful attempt and, when present, byte segments and an error correction level are
 * packed into the h.
 */
package oa;

import net.ixrino.f2_2;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.List;
import java.util.Map;

import na.g_2;
import na.h;
import na.i_2;
import na.j_2;
import na.k_2;

import ra.e_2;

public final class b_2 implements g_2 {

    @Override
    public final h a(f2_2 image, Map<na.b_2, ?> hints) throws NotFoundException, FormatException {
        ra.b_2 matrix = image.d();
        e_2 decoderResult = null;
        j_2[] points = null;
        NotFoundException notFoundException = null;

        FormatException formatException = null;

        qa.a_2 detector = new qa.a_2(matrix);
        try {
            a_2 detectorResult = detector.a(false);

            points = (j_2[]) detectorResult.r;
            pa.a_2 decoder = new pa.a_2();
            decoderResult = decoder.a(detectorResult);

        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }

        // A null result without an exception also leads to the second attempt.
        if (decoderResult == null) {
            try {
                a_2 detectorResult = detector.a(true);

                points = (j_2[]) detectorResult.r;
                pa.a_2 decoder = new pa.a_2();
                decoderResult = decoder.a(detectorResult);
            } catch (NotFoundException | FormatException e) {
                // report the failure of the first attempt in preference to this one
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;

            }
        }

        if (hints != null) {
            k_2 resultPointCallback = (k_2) hints.get(na.b_2.NEED_RESULT_POINT_CALLBACK);
            if (resultPointCallback != null) {
                // The callback's a() takes no argument, so it is called once per point without the
                // point itself.
                for (j_2 point : points) {
                    resultPointCallback.a();
                }
            }
        }

        System.currentTimeMillis();

        h result = new h(decoderResult.c, decoderResult.a, points);

        List byteSegments = decoderResult.d;
        if (byteSegments != null) {
            // Metadata is attached only when the decoder produced it, so callers see no key rather
            // than a null value.
            result.b(i_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.e;
        if (ecLevel != null) {
            result.b(i_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public final void b() {

    }


}
