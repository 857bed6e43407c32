/*
 * Shows the about screen with a fixed version string and, when Utils.showAdds allows it, a banner
 * ad. The banner is created only in loadBanner, so adView stays null when ads are off.
 */
package welvirex.englishstories;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class AboutApp extends Activity {
  private AdView adView;
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_app);
        TextView ver=findViewById(R.id.app_version);
        // The version text is a literal, so it has to be changed here by hand for each release.
        ver.setText("0.0.9");
        if(Utils.showAdds(getApplicationContext()))
          loadBanner();
    }
  private void loadBanner() {
    String advId="YOUR_ABOUT_APP_PLACEMENT_ID";
    adView = new AdView(this, advId, AdSize.BANNER_HEIGHT_50);

    LinearLayout adContainer = findViewById(R.id.about_app_banner);

    adContainer.addView(adView);

// Request an ad
    adView.loadAd();
  }

  @Override
  protected void onDestroy() {
    // The null check covers the case where the ads check was false and loadBanner never ran.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    boolean b=Utils.showAdds(getApplicationContext());
    super.onBackPressed();

  }

}
