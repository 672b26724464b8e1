package imaging;

import java.nio.charset.Charset;

public final class CharsetUtils {

    public static final String DEFAULT_CHARSET = Charset.defaultCharset().name();

    public static final boolean isLegacyJapanese =
            "SJIS".equalsIgnoreCase(DEFAULT_CHARSET) || "EUC_JP".equalsIgnoreCase(DEFAULT_CHARSET);

}
