package com.jalmevan.shortcut.creator.dp.url;

import android.util.Log;
import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class serves methods to determine the favicon location from a specified URL and to generate a pretty form of the
 * corresponding domain to give a nice default name.
 */

class FavResolver {

    private static final String LOG_TAG = "FavResolver";
    /**
     * Group 1 of these attribute patterns includes the surrounding quotes, which callers strip
     * with substring. Values must be quoted, directly follow "=", and contain none of the
     * characters ( ) | > or the enclosing quote, so such values never match.
     */
    private static final Pattern ATTR_PATTERN_CONTENT = Pattern.compile("content=(\"([^(\"|>)]*)\"|'([^('|>)]*)')");
    private static final Pattern ATTR_PATTERN_HREF = Pattern.compile("href=(\"([^(\"|>)]*)\"|'([^('|>)]*)')");
    private static final Pattern ATTR_PATTERN_SIZES = Pattern.compile("sizes=(\"([^(\"|>)]*)\"|'([^('|>)]*)')");
    /**
     * Tag patterns are case-sensitive and need the exact quoted value. The closing quote keeps
     * "apple-touch-icon" from matching "apple-touch-icon-precomposed".
     */
    private static final Pattern TAG_PATTERN_LINK_APPLE_TI =
            Pattern.compile("<link[^>]*(rel=(\"apple-touch-icon\"|'apple-touch-icon'))+[^>]*>");
    private static final Pattern TAG_PATTERN_LINK_APPLE_TI_PREC =
            Pattern.compile("<link[^>]*(rel=(\"apple-touch-icon-precomposed\"|'apple-touch-icon-precomposed'))+[^>]*>");
    private static final Pattern TAG_PATTERN_LINK_ICON = Pattern.compile("<link[^>]*(rel=(\"icon\"|'icon'))+[^>]*>");
    private static final Pattern TAG_PATTERN_LINK_SHORTCUT_ICON =
            Pattern.compile("<link[^>]*(rel=(\"shortcut icon\"|'shortcut icon'))+[^>]*>");
    private static final Pattern TAG_PATTERN_META_ITEMPROP_IMAGE =
            Pattern.compile("<meta[^>]*(itemprop=(\"image\"|'image'))+[^>]*>");
    private static final Pattern TAG_PATTERN_META_MS_TI =
            Pattern.compile("<meta[^>]*(name=(\"msapplication-TileImage\"|'msapplication-TileImage'))+[^>]*>");
    private static final Pattern TAG_PATTERN_META_PROPERTY_OGIMAGE =
            Pattern.compile("<meta[^>]*(property=(\"og:image\"|'og:image'))+[^>]*>");

    /**
     * Private constructor to avoid instantiation.
     */
    private FavResolver() {
    }

    /**
     * The extraction method is used to extract the exact favicon's location from the source of the webpage.
     *
     * @param htmlSourceCode             The underlying HTML source code which is used for the extraction.
     * @param tagPattern                 The pattern used to search the dedicated tag.
     * @param attributePatternForLinking The pattern used to search the dedicated attribute for linking (content or href).
     * @return If a favicon's location is found, the location will be returned. If not, null will be returned.
     */
    private static String extractBestMatch(String htmlSourceCode, Pattern tagPattern, Pattern attributePatternForLinking) {
        /*
         * Perform a regex term search to find the according tag in the source code and extract attributes
         * subsequently.
         */
        Matcher tagMatcher = tagPattern.matcher(htmlSourceCode);
        // -2 means no sized candidate yet. The first usable tag becomes the fallback, and any tag
        // with a larger positive square size replaces it. Example: an unsized tag, then sizes
        // "32x32", then "16x16" gives the 32 one.
        int currentSize = -2;
        String bestMatch = null;

        while (tagMatcher.find()) {
            Matcher attrMatcher = attributePatternForLinking.matcher(tagMatcher.group(0));
            if (attrMatcher.find()) {
                String linking = attrMatcher.group(1);
                // group(1) always carries both quotes, so an empty value "" has length 2 and is
                // rejected.
                if (linking != null && linking.length() > 2) {
                    String potentialMatch = linking.substring(1, linking.length() - 1);
                    // SVG links are skipped even if they declare a size.
                    if (!FormatUtility.hasIllegalExtensionForIcon(potentialMatch)) {
                        if (currentSize == -2 && bestMatch == null) {
                            bestMatch = potentialMatch;
                        }
                        // Only the first sizes attribute of the same tag is read. Values like
                        // "any" or "16x16 32x32" decode to -1 and leave currentSize unchanged.
                        Matcher sizesAttrMatcher = ATTR_PATTERN_SIZES.matcher(tagMatcher.group(0));
                        if (sizesAttrMatcher.find()) {
                            String sizes = sizesAttrMatcher.group(1);
                            if (sizes != null && sizes.length() > 2) {
                                sizes = sizes.substring(1, sizes.length() - 1);
                                int decSizes = FormatUtility.decodeSizes(sizes);
                                if (decSizes > 0) {
                                    if (decSizes > currentSize) {
                                        currentSize = decSizes;
                                        bestMatch = potentialMatch;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return bestMatch;
    }

    /**
     * The resolve method which is used to determine the icon's location of the favicon's. Among the tags of one kind it
     * prefers the largest icon declared by a sizes attribute.
     *
     * @param url The URL of the website which the icon is supposed to be determined for.
     * @return If it can be found a favicon's location will be returned as string. Otherwise null will be returned.
     */
    static String resolveFavIcon(String url) {
        // Both a failed fetch and a missing body end the lookup with null.
        UrlContent urlContent = HttpUrlFileResolver.resolveContent(url);
        String htmlSourceCode;
        if (urlContent == null) {
            htmlSourceCode = null;
        } else {
            htmlSourceCode = urlContent.getContent();
        }
        if (htmlSourceCode == null) {
            return null;
        }

        /*
         * Try several tag kinds in order of preference and take the first one which yields a match.
         */
        String potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_LINK_APPLE_TI_PREC, ATTR_PATTERN_HREF);

        if (potentialMatch == null) {
            potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_LINK_APPLE_TI, ATTR_PATTERN_HREF);
        }
        if (potentialMatch == null) {
            potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_META_ITEMPROP_IMAGE, ATTR_PATTERN_CONTENT);
        }
        if (potentialMatch == null) {
            potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_META_PROPERTY_OGIMAGE, ATTR_PATTERN_CONTENT);
        }
        if (potentialMatch == null) {
            potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_META_MS_TI, ATTR_PATTERN_CONTENT);
        }
        if (potentialMatch == null) {
            potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_LINK_ICON, ATTR_PATTERN_HREF);
        }
        if (potentialMatch == null) {
            potentialMatch = extractBestMatch(htmlSourceCode, TAG_PATTERN_LINK_SHORTCUT_ICON, ATTR_PATTERN_HREF);
        }
        // No tag kind produced a candidate.
        if (potentialMatch == null) {
            return potentialMatch;
        }

        /*
         * If a file name was found, try to make a URL from it. This makes sure converting relative URL to a valid external
         * form.
         */
        try {
            // The base URL is the final one after redirects, so a relative href resolves against
            // the page actually served.
            return new URL(urlContent.getBaseURL(), potentialMatch).toExternalForm();
        } catch (MalformedURLException e) {
            Log.i(LOG_TAG, "MalformedURLException occurred during generating external form of URL.", e);
        }
        // If resolution fails, the extracted string is returned as-is and may still be relative.
        return potentialMatch;
    }

    /**
     * The resolve method to determine a pretty form of the domain name from the target url. It is used as a default
     * name for the favorite.
     *
     * @param url The URL which the domain name is supposed to be determined for.
     * @return If it can be found a prettified domain name will be returned as string. Otherwise null will be returned.
     */
    static String resolveFavName(String url) {
        String domainName;
        try {
            // getHost gives only the host part; the port, path and query are dropped.
            domainName = new URL(url).getHost();
        } catch (MalformedURLException mue) {
            Log.i(LOG_TAG, "Target URL is malformed, so clean name extraction failed.");
            return null;
        }
        // Numeric IP hosts have no name to derive.
        if (Patterns.IP_ADDRESS.matcher(domainName).matches()) {
            return null;
        }
        String[] parts = domainName.split("\\.");
        // A single-label or empty host splits into one part and yields null.
        if (parts.length <= 1) {
            return null;
        }

        // The second-to-last label is taken, e.g. labels [www, github, com] give "github". With
        // labels [news, co, uk] it is "co", which clean upper-cases to "CO".
        String name = parts[parts.length - 2];

        // An empty label before the last dot, as in a host ending "..com", gives an empty name.
        if (name.length() == 0) {
            return null;
        }
        return CleanNameUtility.clean(name);
    }
}
