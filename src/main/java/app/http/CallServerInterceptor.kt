package app.http

import java.io.IOException
import java.net.ProtocolException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE
import okio.buffer

/** This is the last interceptor in the chain. It makes a network call to the server.  */
class CallServerInterceptor(private val forWebSocket: Boolean) : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val realChain = chain as RealInterceptorChain
    val exchange = realChain.exchange!!
    val request = realChain.request

    val requestBody = request.body
    // Taken before the headers are written, so the recorded send time includes header writing.
    val sentRequestMillis = System.currentTimeMillis()

    try {
      exchange.codec.writeRequestHeaders(request)
    } catch (e: IOException) {
      exchange.eventListener.requestFailed(exchange.call, e)
      exchange.trackFailure(e)
      throw e
    }

    // Ensures responseHeadersStart is reported at most once across the 100-continue and retry
    // paths.
    var invokeStartEvent = true
    var responseBuilder: Response.Builder? = null
    if (HttpMethod.permitsRequestBody(request.method) && requestBody != null) {
      // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
      // Continue" response before transmitting the request body. If we don't get that, return
      // what we did get (such as a 4xx response) without ever transmitting the request body.
      if ("100-continue".equals(request.headers["Expect"], ignoreCase = true)) {
        try {
          exchange.codec.flushRequest()
        } catch (e: IOException) {
          exchange.eventListener.requestFailed(exchange.call, e)
          exchange.trackFailure(e)
          throw e
        }
        // Returns null when the server answered 100, so the body is then written. Non-null means a
        // final response arrived and the body is never sent.
        responseBuilder = exchange.readResponseHeaders(true)
        exchange.responseHeadersStart()
        invokeStartEvent = false
      }
      if (responseBuilder == null) {
        // Write the request body if the "Expect: 100-continue" expectation was met.
        val bufferedRequestBody = exchange.createRequestBody(request).buffer()
        requestBody.writeTo(bufferedRequestBody)
        bufferedRequestBody.close()
      } else {
        // The request is marked done even though its body was never transmitted.
        exchange.call.messageDone(exchange, requestDone = true, responseDone = false, e = null)
        if (!exchange.connection.isMultiplexed) {
          // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
          // from being reused. Otherwise we're still obligated to transmit the request body to
          // leave the connection in a consistent state.
          exchange.codec.getConnection().noNewExchanges()
        }
      }
    } else {
      exchange.call.messageDone(exchange, requestDone = true, responseDone = false, e = null)
    }

    try {
      exchange.codec.finishRequest()
    } catch (e: IOException) {
      exchange.eventListener.requestFailed(exchange.call, e)
      exchange.trackFailure(e)
      throw e
    }
    if (responseBuilder == null) {
      // Cannot be null: with expectContinue false, readResponseHeaders never returns null.
      responseBuilder = exchange.readResponseHeaders(false)!!
      if (invokeStartEvent) {
        exchange.responseHeadersStart()
        invokeStartEvent = false
      }
    }
    var response = responseBuilder
            .request(request)
            .handshake(exchange.connection.handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
    var code = response.code
    // Only one unsolicited 100 is skipped. A second one would be returned as the response.
    if (code == 100) {
      // Server sent a 100-continue even though we did not request one. Try again to read the actual
      // response status.
      responseBuilder = exchange.readResponseHeaders(false)!!
      if (invokeStartEvent) {
        exchange.responseHeadersStart()
      }
      response = responseBuilder
              .request(request)
              .handshake(exchange.connection.handshake())
              .sentRequestAtMillis(sentRequestMillis)
              .receivedResponseAtMillis(System.currentTimeMillis())
              .build()
      code = response.code
    }

    response = if (forWebSocket && code == 101) {
      // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
      response.newBuilder().body(EMPTY_RESPONSE).build()
    } else {
      val builder = response.newBuilder()
      val body = try {
        val contentType = response.header("Content-Type")
        val contentLength = exchange.codec.reportedContentLength(response)
        val rawSource = exchange.codec.openResponseBody(response)
        val source = exchange.ResponseBodySource(rawSource, contentLength)
        RealResponseBody(contentType, contentLength, source.buffer())
      } catch (e: IOException) {
        exchange.eventListener.responseFailed(exchange.call, e)
        exchange.trackFailure(e)
        throw e
      }
      builder.body(body).build()
    }

    // A close request from either side stops further exchanges on this connection.
    if ("close".equals(response.request.headers["Connection"], ignoreCase = true) ||
            "close".equals(response.header("Connection"), ignoreCase = true)) {
      exchange.codec.getConnection().noNewExchanges()
    }

    // Only a positive declared length fails here. A null body counts as -1 and passes.
    if ((code == 204 || code == 205) && (response.body?.contentLength() ?: -1L) > 0L) {
      throw ProtocolException(
        "HTTP " + code + " had non-zero Content-Length: " + response.body?.contentLength())
    }
    return response
  }
}
