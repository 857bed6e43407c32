/*
 * Starts the Audience Network ads SDK when the app process is created, before any activity loads a
 * banner.
 */
package welvirex.englishstories;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class AmdApp extends Application {
  @Override
        public void onCreate() {
          super.onCreate();
          AudienceNetworkAds.initialize(this);
        }
}
