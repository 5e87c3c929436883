package com.jalmevan.shortcut.creator.dp.url;

import java.net.URL;

/**
 * Representation of a cloud resource as plain text content.
 */
class UrlContent {

    /**
     * A {@link String} containing the content of the file.
     */
    private final String content;

    /**
     * The URL of the {@link #content}.
     */
    private final URL baseURL;

    /**
     * Build a representation of a cloud resource from its text content.
     * @param content Content of the resource as plain text.
     * @param baseURL Base URL of the {@link #content}.
     */
    UrlContent(String content, URL baseURL) {
        // Content and its source URL are stored exactly as given, with no copying, validation or
        // null checks.
        this.content = content;
        this.baseURL = baseURL;
    }

    /**
     * Returns the {@link String} containing the content of the file.
     * @return {@link #content String}.
     */
    public String getContent() {
        return content;
    }

    /**
     * Returns the base URL of the {@link #content}.
     * @return {@link #baseURL URL}.
     */
    public URL getBaseURL() {
        // This returns the same URL object that was passed to the constructor.
        return baseURL;
    }

}
