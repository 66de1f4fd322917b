/*
 * Streams a file sealed with the AndroidX EncryptedFile API as a text/plain OkHttp request body,
 * decrypting it through openFileInput and copying it to the sink in 2048-byte chunks.
 */
package zenvafen;

import okio.BufferedSink;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import androidx.security.crypto.EncryptedFile;

public final class EncryptedFileSource extends RequestBody {

  public final EncryptedFile encryptedFile;

  public EncryptedFileSource(EncryptedFile daysToEnc) {
    encryptedFile = daysToEnc;
  }

  @Override
  public MediaType contentType() {
    return MediaType.get("text/plain");
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {

    // If the sink is already closed, nothing is written; a failure to open the encrypted file is
    // rethrown as an IOException.
    if (sink.isOpen()) {

      byte[] buffer = new byte[2048];
      int bytesRead;

      final FileInputStream s;
      try {
        s = encryptedFile.openFileInput();
      } catch (GeneralSecurityException e) {
        throw new IOException("failed to open encrypted file");
      }
      try {
        while ((bytesRead = s.read(buffer)) > 0) {
          sink.write(buffer, 0, bytesRead);
        }
      } finally {
        s.close();
      }
    }

  }
}
