package com.jalmevan.shortcut.creator.dp.url;

import java.io.InputStream;
import java.net.URL;

/**
 * Representation of a cloud resource.
 */
class UrlFile {

    /**
     * Raw input stream including the data of the cloud resource.
     */
    private final InputStream inputStream;

    /**
     * The URL of the {@link #inputStream}.
     */
    private final URL baseURL;

    /**
     * Build a representation of a cloud resource from an {@link InputStream}.
     * @param inputStream Input stream of the cloud resource.
     * @param baseURL Base URL of the {@link #inputStream}.
     */
    UrlFile(InputStream inputStream, URL baseURL) {
        // The stream is only stored. This class never reads or closes it, so whoever consumes it
        // owns closing it.
        this.inputStream = inputStream;
        this.baseURL = baseURL;
    }

    /**
     * Returns the raw {@link InputStream} that contains the data of the file.
     * @return {@link #inputStream InputStream}.
     */
    public InputStream getInputStream() {
        // Every call returns the same stream. Reading consumes it, so its data can be read only
        // once.
        return inputStream;
    }

    /**
     * Returns the base URL of the {@link #inputStream}.
     * @return {@link #baseURL URL}.
     */
    public URL getBaseURL() {
        return baseURL;
    }

}
