package welvirex.englishstories;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads server_url + fileName into imageDir under fileName, then tells the handler with the
 * given what: "Thread Completed fileName", or "Thread Failed fileName" when anything went wrong.
 */
public class LongThread implements Runnable {
  private int what;
  private String fileName;
  private Handler handler;
  private Context context;

  public LongThread(int what, String fileName, Handler handler, Context context) {
    this.what = what;
    this.fileName = fileName;
    this.handler = handler;
    this.context = context;
  }

  @Override
  public void run() {
    File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
    String result = "Thread Completed ";
    File part = null;
    try (InputStream in = new URL(context.getString(R.string.server_url) + fileName).openStream()) {
      // Written under a name of its own first, so a failed or concurrent download of the same
      // file never leaves a partial copy under fileName.
      part = File.createTempFile("download", null, directory);
      Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
      Files.move(part.toPath(), new File(directory, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      if (part != null)
        part.delete();
      result = "Thread Failed ";
    }
    handler.sendMessage(handler.obtainMessage(what, result + fileName));
  }
}
