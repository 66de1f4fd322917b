/*
 * Keeps an app log as encrypted lines in one text file per day under the cache directory, and
 * repackages the last seven days for export. The constructor loads or creates the AES key first;
 * every logging method then goes to logWithTag or logLine, which queue a DispatchTask on a
 * single-thread executor. dispatch prunes old day files, timestamps the line, encrypts it and
 * appends it to today's file. getDecryptedLogs reads each day file back, decrypts every line and
 * rewrites the plaintext into files sealed by the AndroidX EncryptedFile API, which
 * EncryptedFileSource can stream as a request body.
 */
package zenvafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import androidx.security.crypto.MasterKeys;

/**
 * Logger which encrypts log lines and keeps them in one file per day in the cache directory.
 */
public final class EncryptedFileLogger implements LogWriter {

  public final Context context;
  public EncryptedSharedPreferences preferences;
  /**
   * The same key must be reloaded on each run for lines written earlier to decrypt.
   */
  public final SecretKey key;
  /**
   * With a single thread, queued lines are written in the order they were submitted.
   */
  public ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * getLogFile and getDecryptedLogs both build day file names from this format, so a day maps to
   * the same yyyy-MM-dd.txt name in both directories.
   */
  public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
  public SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.getDefault());
  public Object lock = new Object();
  public static final int ZERO = 0;

  /**
   * Opens the encrypted preferences under a MasterKeys key, then loads or creates the log key. A
   * failure opening the preferences or generating a key propagates to the caller.
   */
  public EncryptedFileLogger(Context context) throws IOException, GeneralSecurityException {
    super();
    this.context = context;
    preferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create("file-logger-encrypted-preference",
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    preferences.edit();

    SecretKey key = null;
    String base64key = preferences.getString("file-logger-key", null);
    if (base64key == null) {
      // The AES key is created once and kept serialized in the encrypted preferences.
      KeyGenerator aesKeyGenerator = KeyGenerator.getInstance("AES");
      aesKeyGenerator.init(256);
      key = aesKeyGenerator.generateKey();
      try {
        // The key is Java-serialized and then Base64-encoded, so the else branch must read it back
        // through ObjectInputStream.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
        objectOut.writeObject(key);
        objectOut.close();

        base64key = Base64.encodeToString(byteOut.toByteArray(), Base64.DEFAULT);
      } catch (IOException e) {
        e.printStackTrace();
      }
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("file-logger-key", base64key);
      editor.apply();
    } else {
      // If reading fails, stored stays null and so does key. Every later encrypt call then fails
      // and returns null, and dispatch writes nothing.
      byte[] key1 = Base64.decode(base64key, Base64.DEFAULT);
      Serializable stored = null;
      try {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(key1);
        ObjectInputStream objectIn = new ObjectInputStream(byteIn);
        try {
          stored = (Serializable) objectIn.readObject();
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (ClassCastException e) {
        e.printStackTrace();
      }
      key = (SecretKey) stored;
    }
    this.key = key;
  }

  /**
   * Both entry points only enqueue work, so callers never wait on encryption or file I/O. The tag
   * and the message are joined with " : ".
   */
  public final void logWithTag(final String tag, final String log) {
    final String logLine = tag + " : " + log;
    executor.execute(new DispatchTask(this, logLine));
  }

  public final void logLine(final String line) {
    executor.execute(new DispatchTask(this, line));
  }

  public final void cleanOldLogs() {
    synchronized (lock) {
      long last = ZERO;
      if (System.currentTimeMillis() - last < DateUtils.DAY_IN_MILLIS) {
        return;
      }
    }

    // The seven getLogFile calls below create the directory before listFiles runs, so it lists an
    // existing directory. Every entry except the files for today and the six days before it is
    // deleted.
    File dir = context.getCacheDir();
    File file = new File(dir, "file-logs");
    Set<File> past = new HashSet<>();
    past.add(getLogFile(0));
    past.add(getLogFile(1));
    past.add(getLogFile(2));
    past.add(getLogFile(3));
    past.add(getLogFile(4));
    past.add(getLogFile(5));
    past.add(getLogFile(6));
    Set<File> listFiles = new HashSet<>(Arrays.asList(file.listFiles()));

    listFiles.removeAll(past);
    for (File toDelete : listFiles) {
      toDelete.delete();
    }
  }


  // Decrypts a line written by encrypt(); the first 16 bytes are the IV.
  public final String decrypt(String eStr) {
    try {

      // NO_WRAP matches encrypt. Any failure, such as input shorter than the 16-byte IV or a
      // different key, returns an error text that contains the input, so an unreadable line is
      // exported as that text.
      byte[] encrypted = Base64.decode(eStr, Base64.NO_WRAP);

      byte[] iv = Arrays.copyOfRange(encrypted, 0, 16);

      byte[] trimmed = Arrays.copyOfRange(encrypted, 16, encrypted.length);

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

      byte[] original = cipher.doFinal(trimmed);

      return new String(original, StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.getLocalizedMessage();
      return "<<<< ERROR WITH LOG MECHANISM ---> failed to decrypt line : <>" + eStr + "<> " + e.getLocalizedMessage();
    }
  }

  // Encrypts with a random IV and stores that IV in front of the ciphertext.
  public final String encrypt(String str) {
    try {
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

      byte[] original = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));

      // The output is the IV followed by the ciphertext. For example, a 20-byte UTF-8 line pads to
      // 32 bytes of ciphertext, making 48 bytes, which is 64 Base64 characters.
      byte[] newArray = new byte[original.length + iv.length];
      for (int i = 0; i < newArray.length; i++) {
        newArray[i] = (i < iv.length) ? iv[i] : original[i - iv.length];
      }
      return Base64.encodeToString(newArray, Base64.NO_WRAP);
    } catch (Exception e) {
      e.getLocalizedMessage();
      // On any failure this returns null, and dispatch then skips the line.
      return null;
    }
  }

  /**
   * Subtracts whole days from the current local time; callers use only the date.
   */
  public final Date dateDaysAgo(int daysAgo) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, -daysAgo);
    return c.getTime();
  }

  /**
   * Creates the directory and an empty day file as needed. A creation failure is ignored, and the
   * File is returned anyway.
   */
  public final File getLogFile(int daysAgo) {
    Date dayminus = dateDaysAgo(daysAgo);

    File dir = context.getCacheDir();
    File file = new File(dir, "file-logs");
    file.mkdirs();
    String dateStr = dateFormat.format(dayminus);
    String filename = dateStr + ".txt";
    File output = new File(file, filename);
    if (!output.exists()) {
      try {
        output.createNewFile();
      } catch (IOException e) {
      }
    }
    return output;
  }

  // Synchronized with dispatch: both name the day files through the one dateFormat, which is not
  // thread-safe, and a report must not read a day file while a line is appended to it.
  public final synchronized List<EncryptedFile> getDecryptedLogs() {
    try {
      MasterKey.Builder keyBuilder = new MasterKey.Builder(context);
      keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
      MasterKey masterKey = keyBuilder.build();

      File dir = context.getCacheDir();
      // The temp directory is emptied first so files from an earlier export do not linger.
      File file = new File(dir, "file-logs-temp");
      file.mkdirs();
      for (File toDelete : file.listFiles()) {
        toDelete.delete();
      }
      List<File> toEncrypt = new ArrayList<>();
      // Day i gets the same date-named file here as getLogFile(i) has in the log directory.
      for (int i = 0; i < 7; i++) {
        Date dayminus = dateDaysAgo(i);
        toEncrypt.add(new File(file, dateFormat.format(dayminus) + ".txt"));
      }

      List<EncryptedFile> encryptedFiles = new ArrayList<>();

      for (int i = 0; i < 7; i++) {
        File toEnc = toEncrypt.get(i);
        File logFile = getLogFile(i);

        // Streaming AEAD keyset stored in shared preferences, wrapped by the keystore master key.
        EncryptedFile.FileEncryptionScheme scheme = EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB;
        Context appContext = context.getApplicationContext();
        EncryptedFile encryptedFile = new EncryptedFile.Builder(appContext, toEnc, masterKey, scheme).build();

        encryptedFiles.add(encryptedFile);
        FileReader fileReader = new FileReader(logFile);
        try {
          OutputStream outputStream = encryptedFile.openFileOutput();
          BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
          try {
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            while (line != null) {
              String data = decrypt(line);

              if (data != null) {
                // Each decrypted line is written with a line break, so the sealed file holds
                // ordinary line-separated text.
                bufferedWriter.write(data);
                bufferedWriter.newLine();
              }

              line = bufferedReader.readLine();
            }
            bufferedWriter.flush();
          } finally {
            bufferedWriter.close();
          }
        } finally {
          fileReader.close();
        }
      }
      return encryptedFiles;
    } catch (IOException e) {
      e.getLocalizedMessage();
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
    return new ArrayList<>();
  }

  /**
   * Runs on the executor thread. The timestamped line ends in \n before it is encrypted, and the
   * Base64 text, which has no line breaks with NO_WRAP, gets its own \n. Each file line is
   * therefore one encrypted entry for getDecryptedLogs to read back. Any exception drops the line.
   */
  synchronized void dispatch(String logLine) {
    try {

      cleanOldLogs();
      File toWriteTo = getLogFile(ZERO);

      // Append mode keeps the lines already written for the day.
      FileOutputStream out = new FileOutputStream(toWriteTo, true);
      try {
        String nextLogLine = timestampFormat.format(new Date()) + "|  " + logLine + "\n";
        String encrypted = encrypt(nextLogLine);

        if (encrypted != null) {
          out.write((encrypted + "\n").getBytes());
          out.flush();
        }
      } finally {
        out.close();
      }
    } catch (Exception e) {
      e.getLocalizedMessage();
    }

  }

  /**
   * Holds the logger explicitly and calls dispatch on it from the executor thread.
   */
  private class DispatchTask implements Runnable {

    String str;
    EncryptedFileLogger mLogger;

    public DispatchTask(EncryptedFileLogger logger, String s) {
      str = s;
      mLogger = logger;
    }

    @Override
    public void run() {
      mLogger.dispatch(str);
    }

  }

  /**
   * All the methods from here on are aliases: one-argument forms go to logLine, two-argument forms
   * to logWithTag, and getLogs to getDecryptedLogs.
   */
  public final void write(String line) {
    logLine(line);
  }

  public final void log(String line) {
    logLine(line);
  }

  public final void log(String tag, String line) {
    logWithTag(tag, line);
  }

  public final void info(String line) {
    logLine(line);
  }

  public final void logStandard(String line) {
    logLine(line);
  }

  public final void debug(String tag, String line) {
    logWithTag(tag, line);
  }

  public final void logTagged(String tag, String line) {
    logWithTag(tag, line);
  }

  public final void logValue(String tag, String line) {
    logWithTag(tag, line);
  }

  public final void error(String tag, String line) {
    logWithTag(tag, line);
  }

  public final void logError(String tag, String line) {
    logWithTag(tag, line);
  }

  public final List<EncryptedFile> getLogs() {
    return getDecryptedLogs();
  }
}
