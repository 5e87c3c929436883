package com.jalmevan.shortcut.creator.dp.url;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class is a handler for loading URL files via HTTP connection. It contains suitable methods for loading input
 * stream data and constructing bitmaps out of it.
 */
class HttpUrlFileResolver {

    /**
     * The log tag which is used to tell the log view about the log tag.
     */
    private static final String LOG_TAG = "HttpUrlFileResolver";

    /**
     * The default HTTP connection timeout in ms after which the connection attempt is considered as failed.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * The maximum amount of redirects, which are sought to be followed.
     */
    private static final int MAX_REDIRECT_DEPTH = 5;

    /**
     * The default HTTP read timeout in ms after which the data request is considered as failed.
     */
    private static final int READ_TIMEOUT = 10000;

    /**
     * The default user agent string of Google Chrome Android used for HTTP connection.
     */
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 8.0.0; Android SDK built " +
            "for x86 Build/OSR1.170901.043) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/58.0.3029.125 Mobile Safari/537.36";

    /**
     * Private constructor to avoid instantiation.
     */
    private HttpUrlFileResolver() {
    }

    /**
     * The resolve method to load a resource's text from a target URI. This URI can be any kind of resource e.g. a file or a
     * downloadable image.
     *
     * @param target The target URI to the resource which is supposed to be read.
     * @return If the resource is available, the UrlContent is returned which comprises the content of the file and the
     * base URL. Otherwise null is returned.
     */
    static UrlContent resolveContent(String target) {
        UrlFile urlFile = resolve(target);
        if (urlFile == null) {
            Log.i(LOG_TAG, "Text resolution failed due to invalid input stream.");
            return null;
        }
        InputStream is = urlFile.getInputStream();
        // The reader uses the platform default charset, not a charset declared by the response.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String line;
        boolean successful = true;

        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so CRLF becomes LF and non-empty content
                // always ends with '\n'.
                sb.append(line).append('\n');
            }
        } catch (IOException ioe) {
            Log.i(LOG_TAG, "I/O failure occurred during input stream read.", ioe);
            successful = false;
        } finally {
            try {
                // The stream is closed whether or not reading failed.
                is.close();
            } catch (IOException ioe) {
                Log.i(LOG_TAG, "I/O failure occurred during closing of input stream to resolve text content.");
            }
        }
        if (successful) {
            // After a read error, partially read content is discarded and null is returned.
            return new UrlContent(sb.toString(), urlFile.getBaseURL());
        } else {
            return null;
        }
    }

    /**
     * This resolution method is used to create a bitmap from an image located at a target URI.
     *
     * @param target The target URI where the image is located.
     * @return The bitmap of the resource is returned if it is available. Otherwise null is returned.
     */
    static Bitmap resolveIcon(String target) {
        UrlFile urlFile = resolve(target);
        if (urlFile != null) {
            // decodeStream returns null if the data is not a decodable image, so null covers both
            // fetch and decode failure. The stream is closed once decoded.
            return LocalFileResolver.decodeAndClose(urlFile.getInputStream());
        }
        return null;
    }

    /**
     * Prepares the HTTP connection with configured timeouts and user agent string.
     *
     * @param urlConnection The HTTP connection which is to be prepared.
     * @return The origin HTTP connection with configured timeouts and user agent string included.
     * @throws IOException If an I/O exception occurred during connection preparation.
     */
    private static HttpURLConnection setupConnection(HttpURLConnection urlConnection) throws IOException {
        // setFollowRedirects is static and turns off automatic redirects for every
        // HttpURLConnection created later in the process. Redirects are followed by hand in
        // resolve so each hop is counted and its URL kept.
        HttpURLConnection.setFollowRedirects(false);
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
        urlConnection.setReadTimeout(READ_TIMEOUT);
        urlConnection.setRequestProperty("User-Agent", DEFAULT_USER_AGENT);
        // connect opens the connection here, and getResponseCode follows in resolve.
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * The resolve method to load a resource's metadata from a target URI. This URI can be any kind of resource e.g. a file
     * or a downloadable image. It follows a limited number of redirects.
     *
     * @param target The target URI to the resource which is supposed to be read.
     * @return The corresponding UrlFile or null if given URI is not http-URI, invalid or redirects too often.
     */
    private static UrlFile resolve(String target) {
        // Resolves an absolute http or https URI to an open input stream plus the final URL
        // reached. Every failure returns null and is only logged.
        String url = target;
        InputStream is = null;
        boolean successful;
        int attemptCounter = 0;
        URI uri;
        URL result = null;
        URLConnection urlConnection;
        try {
            uri = new URI(target);
            // Relative URIs are rejected. Non-HTTP schemes pass this check but fail the
            // HttpURLConnection test below; HTTPS connections are subclasses of it and pass.
            if (uri.isAbsolute()) {
                result = uri.toURL();
            } else {
                return null;
            }
            urlConnection = result.openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                return null;
            }
            HttpURLConnection httpURLConnection = setupConnection((HttpURLConnection) urlConnection);
            int response = httpURLConnection.getResponseCode();
            // Only 301, 302, 303, 307 and 308 count as redirects; every other code is treated as
            // final. getInputStream throws for error codes, which the IOException handler turns
            // into null.
            successful = !indicatesRedirection(response);
            if (successful) {
                is = httpURLConnection.getInputStream();
            } else {
                url = httpURLConnection.getHeaderField("Location");
            }

            // At most MAX_REDIRECT_DEPTH extra requests follow the first one, so up to 6 in total.
            // If the last hop still redirects, successful stays false and null is returned.
            while (!successful && attemptCounter < MAX_REDIRECT_DEPTH) {
                ++attemptCounter;
                if (indicatesRedirection(response)) {
                    // Location may be relative and is resolved against the current hop. result
                    // always holds the latest URL, which later serves as the base for relative
                    // icon paths.
                    result = new URL(result, url);
                    urlConnection = result.openConnection();
                    // A redirect to a non-HTTP scheme ends the lookup with null.
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        return null;
                    }
                    httpURLConnection = setupConnection((HttpURLConnection) urlConnection);
                    response = httpURLConnection.getResponseCode();
                    successful = !indicatesRedirection(response);
                    if (successful) {
                        Log.i(LOG_TAG, "Final text location: " + result.toExternalForm());
                        is = httpURLConnection.getInputStream();
                    } else {
                        url = httpURLConnection.getHeaderField("Location");
                    }
                } else {
                    return null;
                }
            }

            if (attemptCounter > 0) {
                Log.i(LOG_TAG, "Redirects occurred: " + attemptCounter);
            }
            if (!successful) {
                return null;
            }
        } catch (IllegalArgumentException iae) {
            Log.i(LOG_TAG, "Illegal argument leads to failure of URL file.");
            return null;
        } catch (MalformedURLException mue) {
            Log.i(LOG_TAG, "Malformed URL leads to failure of URL file.");
            return null;
        } catch (IOException ioe) {
            Log.i(LOG_TAG, "I/O failure leads to inability to read URL file.");
            return null;
        } catch (URISyntaxException e) {
            Log.i(LOG_TAG, "URI syntax invalidity leads to failure of URL file.");
            return null;
        }
        // Reaching here, is is non-null and result is the URL that produced it.
        return new UrlFile(is, result);
    }

    /**
     * Tells whether a particular response code refers to a redirect.
     *
     * @param responseCode The code of the response to be analyzed.
     * @return True if the response code indicates that the response shall be redirected.
     */
    private static boolean indicatesRedirection(int responseCode) {
        // 302 (moved temporarily), 301 (moved permanently), 303 (see other), 307 (temporary
        // redirect) and 308 (permanent redirect) count as redirects.
        return (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307 || responseCode == 308);
    }
}
