/*
 * Feeds ZXing readers images binarized by ImageBinarizer. image paints each set module dark grey
 * and each clear one light grey, so the binarizer has to split two mid-range levels rather than
 * pure black and white. The tests read a 200-pixel and a 29-pixel QR code, and a Code 128 barcode
 * through getBlackRow. They also check that an image of one level throughout gives
 * NotFoundException from both getBlackMatrix and getBlackRow.
 */
package imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;

public class ImageBinarizerTest {
    private static BinaryBitmap image(BitMatrix code) {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Pixels are stored row by row at index y * width + x, as RGBLuminanceSource reads
                // them, with 0xff as full alpha.
                pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xff303030 : 0xffd0d0d0;
            }
        }
        LuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        return new BinaryBitmap(new ImageBinarizer(source));
    }

    @Test
    public void qrCodeReaderReadsAQrCodeThroughTheLargeImagePath() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("S2024-017", BarcodeFormat.QR_CODE, 200, 200);
        assertEquals("S2024-017", new QRCodeReader().decode(image(code)).getText());
    }

    @Test
    public void qrCodeReaderReadsAQrCodeThroughTheSmallImagePath() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("S2024-017", BarcodeFormat.QR_CODE, 29, 29);
        // Version 1 has 21 modules plus a 4-module quiet zone on each side, 29 in all, so a
        // 29-pixel image has one pixel per module.
        assertEquals(29, code.getWidth());
        // one pixel a module is too fine for the finder-pattern detector: read it as a pure code
        Map<DecodeHintType, Object> hints = Collections.singletonMap(DecodeHintType.PURE_BARCODE, true);
        assertEquals("S2024-017", new QRCodeReader().decode(image(code), hints).getText());
    }

    @Test
    public void rowsAreBinarizedForOneDimensionalReaders() throws Exception {
        BitMatrix code = new Code128Writer().encode("12345", BarcodeFormat.CODE_128, 200, 30);
        assertEquals("12345", new Code128Reader().decode(image(code)).getText());
    }

    @Test
    public void aFlatImageIsRefused() {
        // 900 = 30 × 30 pixels, all of the same value, leaving no contrast to threshold.
        ImageBinarizer binarizer = new ImageBinarizer(new RGBLuminanceSource(30, 30, new int[900]));
        assertThrows(NotFoundException.class, binarizer::getBlackMatrix);
        assertThrows(NotFoundException.class, () -> binarizer.getBlackRow(3, null));
    }
}
