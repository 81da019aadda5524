package com.fendetia.facesdk.net;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a failed request up to two times. Requests that carry an entity are
 * only retried when the server sent no response.
 */
final class RequestRetryHandler implements HttpRequestRetryHandler {
    public boolean retryRequest(IOException exception, int retryCount, HttpContext context) {
        // Failures 1 and 2 are retried; the third gives up.
        if (retryCount > 2) {
            return false;
        }

        // The server never answered, so even requests with an entity are retried.
        if (exception instanceof NoHttpResponseException) {
            return true;
        }

        // A missing request attribute gives null, which counts as retryable.
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        return !(request instanceof HttpEntityEnclosingRequest);
    }

}
