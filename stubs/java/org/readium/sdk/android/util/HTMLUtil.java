// Stand-in for the Readium SDK's HTMLUtil (native library, not served): injects markup into an HTML head.
package org.readium.sdk.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HTMLUtil {
    private static final Pattern HEAD = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML = Pattern.compile("<html(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);

    private HTMLUtil() {
    }

    /** Puts inject first in the head; a document without a head gets one after its html tag. */
    public static String htmlByInjectingIntoHead(String html, String inject) {
        Matcher head = HEAD.matcher(html);
        if (head.find()) {
            return html.substring(0, head.end()) + inject + html.substring(head.end());
        }
        Matcher htmlTag = HTML.matcher(html);
        if (htmlTag.find()) {
            return html.substring(0, htmlTag.end()) + "<head>" + inject + "</head>" + html.substring(htmlTag.end());
        }
        return inject + html;
    }
}
