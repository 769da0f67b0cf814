// Replacement for Facebook's Graph API (see GraphRequest): the one method that the app uses.
package com.facebook;

public enum HttpMethod {
    GET
}
