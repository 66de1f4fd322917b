package app.http

import okhttp3.Request
import okhttp3.Response
import app.connection.RealConnection
import okio.Sink
import okio.Source

/** Encodes HTTP requests and decodes HTTP responses.  */
interface ExchangeCodec {
    /** Returns the connection that carries this codec.  */
    fun getConnection(): RealConnection

    /** Returns a sink where the request body can be streamed. */
    fun createRequestBody(request: Request, contentLength: Long): Sink

    /** Writes the request headers. */
    fun writeRequestHeaders(request: Request)

    /**
     * Called before waiting on a 100-continue reply, so buffered headers reach the server first.
     */
    fun flushRequest()

    /**
     * Called once the body is written or skipped, and before the final response headers are read.
     */
    fun finishRequest()

    /**
     * Parses bytes of a response header from an HTTP transport.
     *
     * @param expectContinue true to return null if this is an intermediate response with a "100"
     *  response code. Otherwise this method never returns null.
     */
    fun readResponseHeaders(expectContinue: Boolean): Response.Builder?

    fun reportedContentLength(response: Response): Long

    /** Returns a source that reads the HTTP response body. */
    fun openResponseBody(response: Response): Source

    /** Cancels this exchange. */
    fun cancel()
}
