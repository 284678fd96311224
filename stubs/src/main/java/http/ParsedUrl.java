// Stand-in for the URL parser http.ParsedUrl used by the book SDK (no registry serves it).
package http;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * An absolute URL split into scheme, host, port and the rest (path, query, fragment as written).
 */
public class ParsedUrl {
    private final String scheme;
    private final String host;
    private final int port;
    private final String rest;

    private ParsedUrl(String scheme, String host, int port, String rest) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.rest = rest;
    }

    /**
     * The parsed URL, or null when the text is not an absolute URL with a host.
     */
    public static ParsedUrl parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            if (uri.getScheme() == null || uri.getHost() == null) {
                return null;
            }
            String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                raw += "?" + uri.getRawQuery();
            }
            if (uri.getRawFragment() != null) {
                raw += "#" + uri.getRawFragment();
            }
            return new ParsedUrl(uri.getScheme().toLowerCase(), uri.getHost(), uri.getPort(), raw);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    /**
     * The explicit port, or -1 when the URL names none.
     */
    public int getPort() {
        return port;
    }

    /**
     * The same URL with another scheme; an explicit port is dropped when it was the old scheme's
     * default.
     */
    public ParsedUrl withScheme(String newScheme) {
        int p = port;
        if (("http".equals(scheme) && p == 80) || ("https".equals(scheme) && p == 443)) {
            p = -1;
        }
        return new ParsedUrl(newScheme, host, p, rest);
    }

    @Override
    public String toString() {
        return scheme + "://" + host + (port >= 0 ? ":" + port : "") + rest;
    }
}
