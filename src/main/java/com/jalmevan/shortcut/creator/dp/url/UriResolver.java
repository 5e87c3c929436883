package com.jalmevan.shortcut.creator.dp.url;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.jalmevan.shortcut.creator.dp.R;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class can transform a shortlist URL to a full (non-relative) URL.
 */
public class UriResolver {

    /**
     * Do not create an instance of this class.
     */
    private UriResolver() {

    }

    /**
     * Tries to resolve a shortlist URI to a full (non-relative) URL.
     * Transforms to an appropriate URL if possible and valid.
     * @param activity Activity that serves as the context to spawns UI elements within.
     * @param uri URL that may be an intended relative URL.
     * @return Resolved URI or the raw URI if no resolve was applied due to the user preferences.
     */
    static String attemptResolveUri(Context activity, String uri) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Boolean enableDefaultScheme = preferences.getBoolean("enableDefaultUriScheme", true);
        String defaultScheme = preferences.getString("defaultUriScheme", activity.getString(R.string.pref_defaultUriScheme_choices_default));

        // With default schemes disabled, the input is returned untouched. Otherwise uri must be
        // non-null for Uri.parse.
        if (!enableDefaultScheme) return uri;

        Uri parsedUri = Uri.parse(uri);

        if (parsedUri.getScheme() == null) {
            if (uri.startsWith("//")) {
                if (isValidUrl(defaultScheme + ":" + uri) && isValidUri(defaultScheme + ":" + uri)) {
                    uri = defaultScheme + ":" + uri;
                }
            }
        }

        // The string is parsed again because the first pass may have added a scheme.
        parsedUri = Uri.parse(uri);

        if (parsedUri.getScheme() == null) {
            if (!isValidUrl(uri) && isValidUrl(defaultScheme + "://" + uri)
                    && isValidUri(defaultScheme + "://" + uri)) {
                uri = defaultScheme + "://" + uri;
            }
        }

        return uri;
    }

    private static boolean isValidUri(String uriString) {
        try {
            URI uri = new URI(uriString);
            return true;
        } catch (URISyntaxException ignored) {
            return false;
        }
    }

    private static boolean isValidUrl(String uriString) {
        // Both checks must agree. URLUtil.isValidUrl requires a recognised scheme prefix, so
        // scheme-less input fails here.
        return (Patterns.WEB_URL.matcher(uriString).matches() && URLUtil.isValidUrl(uriString));
    }

    public static boolean isFileUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        // The scheme comparison is case-sensitive, so only a lowercase "file" scheme counts.
        return (uri.getScheme() != null && uri.getScheme().equals("file"));
    }

}
