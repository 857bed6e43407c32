package welvirex.englishstories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Launcher: when online, fetches the home list into imageDir first; either way it then opens
 * HomePage, which reads whatever copy is on disk.
 */
public class MainActivity extends Activity implements Handler.Callback {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils utils = new Utils(this);
    if (utils.isNetworkConnected())
      utils.getExecutor().execute(new LongThread(Utils.MAIN_ACT_THREAD, HomePage.LIST_LINK, new Handler(this), this));
    else
      openHome();
  }

  /**
   * Completed or failed, the home page opens.
   */
  @Override
  public boolean handleMessage(@NonNull Message msg) {
    openHome();
    return true;
  }

  private void openHome() {
    startActivity(new Intent(this, HomePage.class));
    finish();
  }
}
