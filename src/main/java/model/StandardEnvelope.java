package model;

/**
 * Envelope with four final fields set once by the constructor. getHeader returns the body field
 * and getBody returns the footer, so header and timestamp are reached only through the fields.
 */
public final class StandardEnvelope implements Envelope {

  public final long timestamp;
  public final Header header;
  public final content.Body body;
  public final Footer footer;

  public StandardEnvelope(long timestamp, Header header, content.Body body, Footer footer) {
    this.timestamp = timestamp;
    this.header = header;
    this.body = body;
    this.footer = footer;
  }

  @Override
  public final content.Body getHeader() {
    return body;
  }

  @Override
  public final Footer getBody() {
    return footer;
  }
}
