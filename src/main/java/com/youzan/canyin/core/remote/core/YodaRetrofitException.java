package com.youzan.canyin.core.remote.core;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Unchecked wrapper delivered through the Observable's error channel; kind tells callers which
 * branch produced it.
 */
public class YodaRetrofitException extends RuntimeException {

    public static YodaRetrofitException fromHttp(String url, HttpException exception, Request request) {
        // Example: a 404 response with reason "Not Found" gives the message "404 Not Found".
        String message = exception.response().code() + " " + exception.response().message();
        // No cause is attached for HTTP errors, so getThrowable returns null for this kind.
        return new YodaRetrofitException(message, url, Kind.HTTP, null, request);
    }

    public static YodaRetrofitException fromIo(IOException exception, Request request) {
        // URL is always null for this kind; only the request carries it.
        return new YodaRetrofitException(exception.getMessage(), null, Kind.IO, exception, request);
    }

    public static YodaRetrofitException fromTimeout(String url, Throwable exception, Request request) {
        return new YodaRetrofitException(exception.getMessage(), url, Kind.TIME_OUT, exception, request);
    }

    public static YodaRetrofitException fromUnexpected(String url, Throwable exception, Request request) {
        return new YodaRetrofitException(exception.getMessage(), url, Kind.UNEXPECTED, exception, request);
    }

    public static YodaRetrofitException fromParseError(String url, YodaJsonParseException exception, Request request) {
        // Message comes from the parse exception, which in turn forwards its cause's message.
        return new YodaRetrofitException(exception.getMessage(), url, Kind.PARSE_ERROR, exception, request);
    }


    /**
     * Identifies the event kind which triggered a {@link YodaRetrofitException}.
     */
    public enum Kind {
        /**
         * An http error response was received.
         */
        HTTP,
        /**
         * An {@link IOException} occurred while communicating to the server.
         */
        IO,
        /**
         * Failed to parse json from server.
         */
        PARSE_ERROR,
        /**
         * The request timed out.
         */
        TIME_OUT,
        /**
         * Any other error that occurred while attempting to execute a request.
         */
        UNEXPECTED
    }

    private final String url;
    private final Kind kind;
    /**
     * Non-final unlike the other fields, but only assigned in the constructor.
     */
    private Request request;
    private final Throwable cause;

    /**
     * Constructs a new {@code YodaRetrofitException}.
     */
    YodaRetrofitException(String message, String url, Kind kind, Throwable exception,
                          Request request) {
        // Passing the exception to super as well keeps getCause consistent with getThrowable.
        super(message, exception);
        this.url = url;
        this.kind = kind;
        this.request = request;
        this.cause = exception;
    }

    /**
     * The request URL which produced the error.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Event kind which triggered this error.
     */
    public Kind getKind() {
        return kind;
    }

    /**
     * The request which produced this error.
     */
    public Request getRequest() {
        return request;
    }

    /**
     * Same value as getCause; null for HTTP errors.
     */
    public Throwable getThrowable() {
        return cause;
    }
}
