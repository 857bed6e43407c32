package welvirex.englishstories;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared helpers: message codes for LongThread, the background pool, network state, files in
 * imageDir and the set of stories already read.
 */
public class Utils {
  public static final int MAIN_ACT_THREAD = 1;
  public static final int DESC_IMG = 2;
  private static final String PREFS = "stories";
  private static final String READ_IDS = "read_ids";
  // Daemon threads, so a pending download never keeps the process alive.
  private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
    Thread thread = new Thread(r);
    thread.setDaemon(true);
    return thread;
  });
  private Context context;

  public Utils(Context context) {
    this.context = context;
  }

  /**
   * A banner needs the network, so ads are shown only while online.
   */
  public static boolean showAdds(Context context) {
    return new Utils(context).isNetworkConnected();
  }

  public Executor getExecutor() {
    return EXECUTOR;
  }

  public boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /**
   * Returns "" when the file is missing or unreadable, which the callers' JSON parsing rejects.
   */
  public String readFile(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "";
    }
  }

  public boolean isFileAvailable(String fileName) {
    return new File(context.getDir("imageDir", Context.MODE_PRIVATE), fileName).exists();
  }

  public void storeId(String title) {
    Set<String> ids = getSavedStringSets();
    ids = ids == null ? new HashSet<>() : new HashSet<>(ids);
    ids.add(title);
    prefs().edit().putStringSet(READ_IDS, ids).apply();
  }

  /**
   * The titles saved by storeId, or null before the first one.
   */
  public Set<String> getSavedStringSets() {
    return prefs().getStringSet(READ_IDS, null);
  }

  private SharedPreferences prefs() {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
