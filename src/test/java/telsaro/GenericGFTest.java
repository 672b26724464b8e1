/*
 * Checks GenericGF's fields against codes that ZXing encodes itself. A valid Reed–Solomon
 * codeword, read as a polynomial, is zero at consecutive powers of the generator starting at
 * generatorBase, one power per error-correction codeword. QR Code's field passes on a QR codeword
 * and FIELD_256 fails on the same one. The Data Matrix field passes on a Data Matrix codeword. The
 * last two tests check that every nonzero element of six fields has an inverse and that 0 has
 * none.
 */
package telsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class GenericGFTest {
    // true when every syndrome of the code word (highest degree first) is zero in the field
    private static boolean syndromesVanish(GenericGF field, int[] codeword, int ecCount) {
        GaloisPoly poly = new GaloisPoly(field, codeword);
        for (int i = 0; i < ecCount; i++) {
            // expTable[i + generatorBase] is the generator raised to that power. A correct
            // codeword has each of these as a root.
            if (poly.evaluateAt(field.expTable[i + field.generatorBase]) != 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void qrCodeFieldChecksTheCodewordsOfAQrCodeThatZxingEncodes() throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 0);
        // A width and height of 0 with margin 0 give the smallest matrix, one bit per module,
        // which is the form BitMatrixParser reads.
        BitMatrix modules = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 0, 0, hints);
        // version 1-L: one block of 19 data and 7 error correction codewords, read off the modules
        Class<?> parser = Class.forName("com.google.zxing.qrcode.decoder.BitMatrixParser");
        Constructor<?> constructor = parser.getDeclaredConstructor(BitMatrix.class);
        // The parser class and its readCodewords method are not public, so reflection with
        // setAccessible reaches them.
        constructor.setAccessible(true);
        Method read = parser.getDeclaredMethod("readCodewords");
        read.setAccessible(true);
        byte[] bytes = (byte[]) read.invoke(constructor.newInstance(modules));
        int[] codeword = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed bytes, -128..127, into codeword values 0..255.
            codeword[i] = bytes[i] & 0xff;
        }
        assertEquals(26, codeword.length);
        assertTrue(syndromesVanish(GenericGF.QR_CODE_FIELD, codeword, 7));
        // The same codeword does not give zero syndromes in FIELD_256, so the check tells the two
        // fields apart.
        assertFalse(syndromesVanish(GenericGF.FIELD_256, codeword, 7));
    }

    @Test
    public void dataMatrixFieldChecksTheCodewordsOfADataMatrixThatZxingEncodes() {
        String data = HighLevelEncoder.encodeHighLevel("hello");
        // encodeECC200 returns the data followed by the error-correction characters, so their
        // count is all.length() minus data.length().
        String all = ErrorCorrection.encodeECC200(data, SymbolInfo.lookup(data.length()));
        int[] codeword = new int[all.length()];
        for (int i = 0; i < codeword.length; i++) {
            codeword[i] = all.charAt(i);
        }
        assertTrue(syndromesVanish(GenericGF.DATA_MATRIX_FIELD, codeword, all.length() - data.length()));
    }

    @Test
    public void everyNonzeroElementTimesItsInverseIsOne() {
        GenericGF[] fields = {GenericGF.FIELD_4096, GenericGF.FIELD_1024, GenericGF.FIELD_64, GenericGF.FIELD_16,
                GenericGF.FIELD_256_NONPRIMITIVE, GenericGF.FIELD_256};
        for (GenericGF field : fields) {
            // a runs over every nonzero element, from 1 to size − 1.
            for (int a = 1; a < field.size; a++) {
                assertEquals(field + " " + a, 1, field.multiply(a, field.inverse(a)));
            }
        }
    }

    @Test(expected = ArithmeticException.class)
    public void zeroHasNoInverse() {
        GenericGF.FIELD_16.inverse(0);
    }
}
