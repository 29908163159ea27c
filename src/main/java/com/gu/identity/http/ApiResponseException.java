package com.gu.identity.http;

/**
 * Thrown when the API answers with a status outside 2xx: carries that status, and the answer's
 * body as the message.
 */
public class ApiResponseException extends Exception {
    private final int statusCode;

    public ApiResponseException(int statusCode, String body) {
        super(body);
        this.statusCode = statusCode;
    }

    public int statusCode() {
        return statusCode;
    }
}
