package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.client.methods.HttpGet;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

import java.net.URI;

/**
 * Task for executing a single HTTP request.
 *
 */
public class HttpRequestTask implements Runnable {

    /**
     * Session needed to execute the HTTP request
     */
    protected final RestConnection session;

    /**
     * Prefetching cursor the request belongs to
     */
    protected final PrefetchingCursor context;

    /**
     * HTTP GET message describing the request
     */
    protected final HttpGet request;

    /**
     * Format the response is interpreted in
     */
    protected final ResultFormat handler;

    /**
     * Response returned by the request
     */
    protected ApiResponse response;

    /**
     * Error thrown while processing the response.
     */
    protected Exception error;

    /**
     * true if the task has finished generating its response.
     */
    protected volatile boolean done;

    /**
     * Constructor for subclasses that supply no request.
     */
    protected HttpRequestTask(RestConnection session, PrefetchingCursor context) {
        this.session = session;
        this.context = context;
        this.request = null;
        this.handler = null;
        done = false;
        response = null;
        error = null;
    }

    /**
     * Constructor
     */
    public HttpRequestTask(RestConnection session, PrefetchingCursor context, HttpGet request, ResultFormat handler) {
        this.session = session;
        this.context = context;
        this.request = request;
        this.handler = handler;
        done = false;
        response = null;
        error = null;
    }

    @Override
    public void run() {
        // Quick check of the volatile flag; execute repeats it under the lock so the request runs
        // at most once.
        if (!done)
            execute();
    }

    protected synchronized void execute() {
        if (done)
            return;

        try {
            // When the cursor reports isEmpty2, no request is sent, response stays null and the
            // task still counts as done.
            if(!context.isEmpty2())
                response = session.executeGet(request, handler, "");
        }
        catch (Exception ex) {
            // Failures are kept for getError instead of being thrown from run.
            error = ex;
        }

        // Written last, so a thread that reads done as true also sees response and error.
        done = true;
    }

    public URI getUri() {
        // request is null for tasks built with the protected constructor.
        return request.getURI();
    }

    public ApiResponse getResponse() {
        return response;
    }

    public Exception getError() {
        return error;
    }

}
