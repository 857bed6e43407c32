/*
 * Shows one story, with its title, text and optional picture passed as intent extras by
 * ListActivity. If the image extra is anything other than the placeholder "Image", a LongThread
 * task on the Utils executor fetches it. The task reports back through a main-thread Handler to
 * handleMessage, which decodes the file from the private imageDir folder into the header
 * ImageView. A banner is added when Utils.showAdds allows it. startTimer counts seconds into
 * tCount, and onBackPressed resets that count and cancels the timer.
 */
package welvirex.englishstories;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class DescriptionActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
  /**
   * Replaced in onCreate by the length of the description extra.
   */
  int descLength = 1000;
  Toolbar mToolbar;
  public CollapsingToolbarLayout collapsingToolbar;
  /**
   * onCreate builds this as a newline, the title and " : ", then a newline and the description.
   */
  String details = "";
  int limit = 300;
  boolean isAddLoaded = false;
  private Timer appTimer;
  /**
   * Incremented once per second by startTimer's task and set back to 0 on back press.
   */
  private int tCount = 0;
  private AdView adView;
  private ImageView imageView;
LinearLayout coverLayout;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_scrolling);

    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    if (getSupportActionBar() != null)
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    collapsingToolbar =
        findViewById(R.id.collapsing_toolbar);
    collapsingToolbar.setTitle(getString(R.string.app_name));
    collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);

    AppBarLayout abl = findViewById(R.id.app_bar);
    // Caches the total scroll range on the first callback, using -1 as the not-yet-read marker.
    // The bar counts as collapsed when the offset cancels the range, e.g. range 400 and offset
    // -400 give 0.
    abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      boolean isShow = false;
      int scrollRange = -1;

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //Initialize the size of the scroll
        if (scrollRange == -1) {
          scrollRange = appBarLayout.getTotalScrollRange();
        }
        //Check if the view is collapsed
        if (scrollRange + verticalOffset == 0) {
          isShow = true;
        } else if (isShow) {
          isShow = false;
        }
      }
    });
    Utils utils = new Utils(this);
    String title = getIntent().getStringExtra("title");
    collapsingToolbar.setTitle(title);

    String image = getIntent().getStringExtra("image");
    imageView = findViewById(R.id.desc_img);
    // The "image" extra must be present. The placeholder "Image" means the story has no picture,
    // so the app bar starts collapsed and the view is removed from the layout.
    if (image.equalsIgnoreCase("Image")) {
      abl.setExpanded(false);
      imageView.setVisibility(View.GONE);
    } else {
      Executor executor = utils.getExecutor();
      // The Handler is created on the UI thread and uses this activity as its callback, so
      // handleMessage runs on the main thread.
      Handler handler = new Handler(this);
      executor.execute(new LongThread(0, image, handler, this));
    }
    // Defining Data
    details = details + "\n" + title + " : ";
    String desc = getIntent().getStringExtra("desc");
    details = details + "\n" + desc;

    // The "desc" extra must be present, or length() fails here.
    descLength = desc.length();

    Typeface gothamMedium = Typeface.createFromAsset(getAssets(), "gotham_medium.ttf");

    TextView tv_name = findViewById(R.id.name);
    tv_name.setTypeface(gothamMedium);
    tv_name.setText(desc);
    if(Utils.showAdds(getApplicationContext()))
    loadBanner();
  }

  private void loadBanner() {
    String advId="YOUR_DESCRIPTION_PLACEMENT_ID";
    adView = new AdView(this, advId, AdSize.BANNER_HEIGHT_50);

    LinearLayout adContainer = findViewById(R.id.decs_act_banner);

    adContainer.addView(adView);

// Request an ad
    adView.loadAd();
  }

  @Override
  protected void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  private void startTimer() {
    // The timer runs on a daemon thread. Its task hands each increment to the UI thread, so tCount
    // is only written on the main thread.
    appTimer = new Timer(true);
    TimerTask tt = new TimerTask() {

      @Override
      public void run() {

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            tCount++;
            Log.i("ABHISHEK", tCount + "");
          }
        });
      }
    };
    // The first tick comes after 1 second, and later ticks follow every second.
    appTimer.scheduleAtFixedRate(tt, 1000, 1000);
  }

  @Override
  public void onBackPressed() {
    if (tCount > 5 && tCount < 36) {

    } else if (tCount > 35) {

    }
    // The count is cleared and the timer cancelled before leaving, so no timer thread keeps
    // ticking after the screen closes.
    tCount = 0;

    if (appTimer != null)
      appTimer.cancel();

    super.onBackPressed();
    finish();

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // The file name follows the "Thread Completed " prefix, so removing the prefix leaves the name
    // under imageDir. Any other message hides the image.
    if (msg.obj.toString().contains("Thread Completed")) {
      String fileName = msg.obj.toString().replace("Thread Completed " , "");
      loadImageFromStorage(fileName);
    } else {
      imageView.setVisibility(View.GONE);
    }
    // Returning false lets the Handler's own handleMessage run as well, and that method does
    // nothing for a plain Handler.
    return false;
  }

  private void loadImageFromStorage(String filename) {

    ContextWrapper cw = new ContextWrapper(getApplicationContext());
    // getDir returns the app-private "imageDir" folder and creates it if needed. All download
    // readers in this app use the same folder name.
    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    try {
      File f = new File(directory, filename);
      FileInputStream in = new FileInputStream(f);
      // decodeStream returns null for data it cannot decode, and that leaves the view empty. A
      // missing file throws FileNotFoundException, which is caught below.
      Bitmap b = BitmapFactory.decodeStream(in);
      in.close();
      imageView.setImageBitmap(b);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
