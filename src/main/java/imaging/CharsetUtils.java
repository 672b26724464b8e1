/*
 * Records the JVM's default charset name once, when the class loads, and whether that name is
 * Shift_JIS or EUC-JP, compared ignoring case.
 */
package imaging;

import java.nio.charset.Charset;

public final class CharsetUtils {

    public static final String DEFAULT_CHARSET = Charset.defaultCharset().name();

    public static final boolean isLegacyJapanese =
            "Shift_JIS".equalsIgnoreCase(DEFAULT_CHARSET) || "EUC-JP".equalsIgnoreCase(DEFAULT_CHARSET);

}
