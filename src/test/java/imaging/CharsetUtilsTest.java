/*
 * Checks that CharsetUtils.isLegacyJapanese follows the platform's default encoding. The flag is a
 * static field and the encoding is fixed when a JVM starts, so each case starts a new JVM with its
 * own -Dfile.encoding. That JVM runs this class's main, which prints the flag, and the test
 * compares the printed text.
 */
package imaging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CharsetUtilsTest {
    public static void main(String[] args) {
        System.out.print(CharsetUtils.isLegacyJapanese);
    }

    private static String flagUnder(String encoding) throws Exception {
        // Joins the places both classes were loaded from, so that the child JVM finds CharsetUtils
        // and this test class.
        String classPath = new File(CharsetUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator
                + new File(CharsetUtilsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-Dfile.encoding=" + encoding, "-cp", classPath,
                CharsetUtilsTest.class.getName()).start();
        // The output is read before waitFor, so a full pipe cannot stall the child. Only true or
        // false is printed, so ASCII is enough to decode it.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
        process.waitFor();
        return out;
    }

    @Test
    public void onlyJapaneseLegacyPlatformCharsetsRaiseTheFlag() throws Exception {
        assertEquals("true", flagUnder("SJIS"));
        assertEquals("true", flagUnder("EUC_JP"));
        assertEquals("false", flagUnder("UTF-8"));
    }
}
