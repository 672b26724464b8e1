package util;

public class StringUtils {

    /**
     * Joins domain, url and path in that order. A null part is left out rather than written as
     * "null".
     */
    public static String buildUrl(String domain, String url, String path) {
        StringBuilder sb = new StringBuilder();
        if (domain != null) {
            sb.append(domain);
        }
        if (url != null) {
            sb.append(url);
        }
        if (path != null) {
            sb.append(path);
        }
        return sb.toString();
    }

}
