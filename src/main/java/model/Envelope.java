package model;

/**
 * Gives access to a content.Body through getHeader and to a Footer through getBody.
 */
public interface Envelope {

  content.Body getHeader();

  Footer getBody();
}
