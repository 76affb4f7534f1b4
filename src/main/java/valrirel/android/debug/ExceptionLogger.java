package valrirel.android.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import valrirel.Copyright;
import valrirel.io.IoUtils;
import valrirel.reflect.ErrorHandler;
import valrirel.time.DateUtil;

/**
 * <p>
 * Provides a simple interface for gathering and recording information about
 * Java Exceptions
 * </p>
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class ExceptionLogger implements ErrorHandler {
  /**
   * Lives in the app's private files directory. openFileOutput, openFileInput, deleteFile and
   * hasLogFile all resolve this same name.
   */
  private static final String FILE_NAME = "exception.txt";
  private final AlertDialog dialog;
  private final Context context;
  private final Object tag;

  public ExceptionLogger(final Context context, final Object tag) {
    // Built once here and shown by reportException, so the context must be one that can host a
    // dialog.
    dialog = new AlertDialog.Builder(context)
        .setMessage("Unexpected Exception")
        .setPositiveButton("OK", null)
        .create();
    this.context = context;
    this.tag = tag;
  }

  /**
   * Appends the message to the log file
   *
   * @param message
   */
  private synchronized void writeToFile(final String message) {
    // Synchronized with readLog on this instance, so a read never sees a half-written entry from
    // this logger.
    PrintStream out = null;
    try {
      // MODE_APPEND keeps earlier entries.
      out = new PrintStream(context.openFileOutput(FILE_NAME, Context.MODE_APPEND));
      // Both %T conversions read the same long argument as milliseconds. The date prints as
      // year-month-day and the time as hours:minutes:seconds.
      out.format("> %1$TF %1$TT [ERROR] %2$s - %3$s\n", Long.valueOf(DateUtil.localNow()), tag, message);
      out.flush();
    }
    catch (final Exception e) {
      // Silently ignore this exception
    }
    finally {
      // Runs even when the write fails, so the stream is not left open.
      IoUtils.closeQuietly(out);
    }
  }

  /**
   * Implement the ErrorHandler interface
   *
   * @param t
   */
  @Override
  public final void handle(final Object t) {
    // Throws ClassCastException for anything that is not a Throwable.
    reportException((Throwable) t);
  }
  /**
   * Called when something unexpected has been thrown - This will create a new
   * entry in the log file, and update the display
   *
   * @param t
   *          Throwable to report
   */
  public final void reportException(final Throwable t) {

    final String message = Log.getStackTraceString(t);
    // Written before the dialog is shown, so the entry is kept even if showing fails.
    writeToFile(message);

    dialog.setMessage("Error\n" + message);
    // Must run on the UI thread, as for any dialog.
    dialog.show();
  }
  /**
   * Gets a value indicating whether a log file exists
   */
  public final boolean hasLogFile() {
    // Only checks existence, and any error reads as false.
    boolean result = false;
    try {
      final File root = context.getFilesDir();
      final File logFile = new File(root, FILE_NAME);
      result = logFile.exists();
    }
    catch (final Throwable t) {
      // Silently ignore this one
    }
    return result;
  }
  /**
   * Reads the log file from the file system, and returns a copy of the data
   * stored within, or null if it cannot be read
   */
  public final synchronized String readLog() {
    BufferedReader reader = null;
    try {
      final StringBuilder builder = new StringBuilder(256);
      String line;
      reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILE_NAME)));
      while ((line = reader.readLine()) != null) {
        // Every line gets a newline, including a last line that had none.
        builder.append(line).append("\n");
      }
      // Marks the end of the copy; an empty file returns just "[-]\n".
      builder.append("[-]\n");
      return builder.toString();
    }
    catch (final FileNotFoundException e) {
      // No file found, just return null from this
      return null;
    }
    catch (final Exception e) {
      // Any other read failure also returns null, so null does not tell a missing file from an
      // unreadable one.
      return null;
    }
    finally {
      IoUtils.closeQuietly(reader);
    }
  }
  /**
   * Deletes the log file on the disk
   */
  public final void clearLog() {
    // deleteFile returns false when the file is already absent.
    context.deleteFile(ExceptionLogger.FILE_NAME);
  }
}
