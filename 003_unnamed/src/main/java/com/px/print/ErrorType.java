package com.px.print;

/**
 * Kind of an ApiException: a business error reported by the server's reply.
 */
public enum ErrorType {
    BUSINESS
}
