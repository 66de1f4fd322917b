/*
 * A tagged log line, or a plain line without a tag.
 */
package zenvafen;

/**
 * Where log lines go; EncryptedFileLogger writes them encrypted to the day's file.
 */
public interface LogWriter {
  void logWithTag(String tag, String log);

  void logLine(String line);
}
