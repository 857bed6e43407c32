/*
 * Drives the app's screens as Android would start them, under Robolectric, against a small HTTP
 * server that serves files from stubs/server. Downloads run on the app's background pool and
 * report to the paused main looper, so tests that need their results poll with waitFor, which
 * idles that looper between checks. Each file a screen reads lives in the app's private imageDir,
 * reached through file(name). Switching offline clears the active network, which makes the app
 * read or skip local copies instead of fetching.
 */
package welvirex.englishstories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app does, started as Android starts it, against stubs/server served in-process on
 * the port of R.string.server_url.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesAppTest {
  /**
   * Resolved against the working directory, so tests must run from the directory that holds
   * stubs/server.
   */
  private static final Path SERVED = Paths.get("stubs/server");
  private static HttpServer server;
  private Context app;

  @Before
  public void serve() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The server is static and started once for the whole class, then reused by each later test.
    if (server != null)
      return;
    // Uses the port of R.string.server_url so the app's download URLs reach this server unchanged.
    int port = URI.create(app.getString(R.string.server_url)).getPort();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      // The request path minus its leading slash names a file under SERVED; a path of just "/"
      // becomes "".
      Path file = SERVED.resolve(exchange.getRequestURI().getPath().substring(1));
      byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
      // A missing or empty file becomes a 404 with no body (length -1), which makes the download's
      // openStream throw, so LongThread reports failure.
      exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  @AfterClass
  public static void stopServing() {
    server.stop(0);
  }

  @Test
  public void startFetchesTheHomeListWhenOnlineThenOpensHome() {
    assertTrue(app instanceof AmdApp);
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Online, the list is fetched in the background and MainActivity finishes only after its
    // message arrives, so the test has to wait.
    waitFor(main::isFinishing);
    assertEquals(HomePage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertTrue(file(HomePage.LIST_LINK).exists());

    file(HomePage.LIST_LINK).delete();
    offline();
    // Offline, onCreate opens HomePage directly, so the activity is already finishing without any
    // waiting.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(main.isFinishing());
    assertEquals(HomePage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertFalse(file(HomePage.LIST_LINK).exists());
  }

  @Test
  public void longThreadDownloadsIntoImageDirOrReportsFailureLeavingNoFile() {
    List<Message> got = new ArrayList<>();
    // Message.obtain copies each message because the looper recycles the original after dispatch.
    Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));
    // run is called directly on the test thread, so both downloads finish before the looper
    // delivers their messages in order.
    new LongThread(Utils.DESC_IMG, "crow.png", handler, app).run();
    new LongThread(Utils.MAIN_ACT_THREAD, "missing.json", handler, app).run();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Utils.DESC_IMG, got.get(0).what);
    assertEquals("Thread Completed crow.png", got.get(0).obj);
    assertTrue(file("crow.png").length() > 0);
    assertEquals(Utils.MAIN_ACT_THREAD, got.get(1).what);
    assertEquals("Thread Failed missing.json", got.get(1).obj);
    // imageDir ends with a single entry, crow.png: the failed fetch left neither missing.json nor
    // its temporary file.
    assertEquals(1, file("").list().length);
  }

  @Test
  public void homeGridShowsOneCellPerEntryAndRefreshesAsImagesArrive() throws Exception {
    // With no list file in imageDir the grid has nothing to show.
    HomePage empty = Robolectric.buildActivity(HomePage.class).setup().get();
    assertEquals(0, ((GridView) empty.findViewById(R.id.gridview)).getCount());

    GridView grid = homeGrid(false);
    int[] refreshes = {0};
    grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        refreshes[0]++;
      }
    });
    assertEquals(2, grid.getCount());
    // Two changes must be reported before the second cell's picture has a drawable.
    waitFor(() -> refreshes[0] == 2);
    View cell = grid.getAdapter().getView(1, null, grid);
    assertEquals("Animal Stories", ((TextView) cell.findViewById(R.id.text)).getText().toString());
    assertNotNull(((ImageView) cell.findViewById(R.id.mvi_img_id)).getDrawable());
  }

  @Test
  public void tappingACategoryOpensItsStoryList() throws Exception {
    GridView grid = homeGrid(true);
    // Position 0 is the first entry of the copied home list.
    grid.performItemClick(null, 0, 0);
    Intent opened = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    assertEquals(ListActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("moral_stories.json", opened.getStringExtra("dLoc"));
    assertEquals("Moral Stories", opened.getStringExtra("title"));
    assertEquals("UN", opened.getStringExtra("status"));
  }

  @Test
  public void storyListDownloadsWhenOnlineAndReadsTheLocalCopyOffline() throws Exception {
    ListActivity list = storyList("animal_stories.json");
    // The wait message shows until the story list has arrived.
    assertEquals(app.getString(R.string.plz_wait), ((TextView) list.findViewById(R.id.status)).getText().toString());
    waitFor(() -> file("crow.png").exists() && rows(list).getChildCount() == 2);
    assertEquals("The Thirsty Crow", ((TextView) rows(list).getChildAt(0).findViewById(R.id.name)).getText().toString());
    assertEquals(View.GONE, list.findViewById(R.id.status_ll).getVisibility());

    offline();
    ListActivity local = storyList("animal_stories.json");
    // The offline screen reads the copy saved by the online run, so one idle suffices and the
    // status bar is hidden.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, local.findViewById(R.id.status_ll).getVisibility());
    assertEquals(2, rows(local).getAdapter().getItemCount());
  }

  @Test
  public void storyListThatCannotBeFetchedSaysTryAgainAndClosesAfterFiveSeconds() {
    ListActivity list = storyList("missing.json");
    TextView status = list.findViewById(R.id.status);
    waitFor(() -> status.getText().toString().equals(app.getString(R.string.plz_try_agn)));
    assertFalse(list.isFinishing());
    // Advances the paused looper's clock by five seconds so the delayed close runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(list.isFinishing());
  }

  @Test
  public void tappingAStoryOpensItOnceAndMarksItReadLongPressShowsAToast() throws Exception {
    ListActivity list = storyList("moral_stories.json");
    waitFor(() -> file("woodcutter.png").exists() && rows(list).getChildCount() == 2);
    RecyclerView rows = rows(list);
    touch(rows, rows.getChildAt(0), MotionEvent.ACTION_DOWN);
    touch(rows, rows.getChildAt(0), MotionEvent.ACTION_UP);
    Intent opened = shadowOf(list).getNextStartedActivity();
    // A second pending start would mean one tap had opened the story twice.
    assertNull(shadowOf(list).getNextStartedActivity());
    assertEquals(DescriptionActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("The Honest Woodcutter", opened.getStringExtra("title"));
    assertTrue(opened.getStringExtra("desc").startsWith("A woodcutter dropped"));
    assertEquals("woodcutter.png", opened.getStringExtra("image"));

    touch(rows, rows.getChildAt(1), MotionEvent.ACTION_DOWN);
    // A DOWN held for a second without UP passes the long-press timeout, so only onLongPress
    // fires.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("LONG Click on position :1", ShadowToast.getTextOfLatestToast());

    offline();
    RecyclerView again = rows(storyList("moral_stories.json"));
    shadowOf(Looper.getMainLooper()).idle();
    // Row 0 was read above, so its rlRight view is hidden; row 1 was only long-pressed and keeps
    // it.
    assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.rlRight).getVisibility());
    assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.rlRight).getVisibility());
  }

  @Test
  public void storyScreenShowsTheTextAndThePictureOnlyWhenThereIsOne() {
    DescriptionActivity story = story("crow.png");
    ImageView picture = story.findViewById(R.id.desc_img);
    waitFor(() -> picture.getDrawable() != null);
    assertEquals(View.VISIBLE, picture.getVisibility());
    // Title and text come straight from the extras built by storyIntent.
    assertEquals("Title", story.collapsingToolbar.getTitle().toString());
    TextView text = story.findViewById(R.id.name);
    assertEquals("Text", text.getText().toString());
    assertNotNull(text.getTypeface());

    // "image" hides the picture at once, while a file the server lacks hides it only after the
    // failed download reports back.
    assertEquals(View.GONE, story("image").findViewById(R.id.desc_img).getVisibility());
    ImageView missing = story("missing.png").findViewById(R.id.desc_img);
    waitFor(() -> missing.getVisibility() == View.GONE);

    // Back closes the story screen.
    story.onBackPressed();
    assertTrue(story.isFinishing());
  }

  @Test
  public void aboutShowsTheVersion() {
    AboutApp about = Robolectric.buildActivity(AboutApp.class).setup().get();
    assertEquals("0.0.9", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
  }

  @Test
  public void everyScreenAddsABannerOnlyWhenOnline() throws Exception {
    // HomePage and ListActivity both need their list file in imageDir before they are set up.
    copyHomeList();
    assertEquals(1, bannerCount(Robolectric.buildActivity(HomePage.class), R.id.content_home_banner));
    assertEquals(1, bannerCount(Robolectric.buildActivity(ListActivity.class, listIntent("moral_stories.json")), R.id.list_activity_banner));
    assertEquals(1, bannerCount(Robolectric.buildActivity(DescriptionActivity.class, storyIntent("Image")), R.id.decs_act_banner));
    assertEquals(1, bannerCount(Robolectric.buildActivity(AboutApp.class), R.id.about_app_banner));
    // Offline, the banner container stays empty.
    offline();
    assertEquals(0, bannerCount(Robolectric.buildActivity(AboutApp.class), R.id.about_app_banner));
    // Waits for the downloads the screens above started so they land before the test ends.
    waitFor(() -> file("moral.png").exists() && file("animal.png").exists() && file("moral_stories.json").exists());
  }

  @Test
  public void storyArraysAreCollectedByName() {
    // Two story arrays are expected to match the name "story".
    assertEquals(2, HomePage.getMultiTypedArray(app, "story").size());
  }

  private int bannerCount(ActivityController<? extends Activity> controller, int container) {
    LinearLayout banner = controller.setup().get().findViewById(container);
    int count = banner.getChildCount();
    // Destroyed right after counting so each screen is torn down before the next is built.
    controller.destroy();
    return count;
  }

  /** Only created, not set up, the grid has not yet taken the image downloads' messages. */
  private GridView homeGrid(boolean setup) throws Exception {
    copyHomeList();
    ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class);
    return (setup ? home.setup() : home.create()).get().findViewById(R.id.gridview);
  }

  private void copyHomeList() throws Exception {
    // imageDir may not exist yet in a fresh test.
    file("").mkdirs();
    // Without REPLACE_EXISTING this throws if the list is already there, so it runs at most once
    // per test.
    Files.copy(SERVED.resolve(HomePage.LIST_LINK), file(HomePage.LIST_LINK).toPath());
  }

  private Intent listIntent(String dLoc) {
    return new Intent(app, ListActivity.class).putExtra("dLoc", dLoc).putExtra("title", "T").putExtra("status", "UN");
  }

  private ListActivity storyList(String dLoc) {
    return Robolectric.buildActivity(ListActivity.class, listIntent(dLoc)).setup().get();
  }

  private Intent storyIntent(String image) {
    return new Intent(app, DescriptionActivity.class).putExtra("title", "Title").putExtra("desc", "Text").putExtra("image", image);
  }

  private DescriptionActivity story(String image) {
    return Robolectric.buildActivity(DescriptionActivity.class, storyIntent(image)).setup().get();
  }

  private static RecyclerView rows(Activity list) {
    return list.findViewById(R.id.recycleView);
  }

  /**
   * Both events share one timestamp, so a DOWN followed by an UP reads as an instant tap.
   */
  private static void touch(RecyclerView rows, View row, int action) {
    long now = SystemClock.uptimeMillis();
    // Five pixels inside the row's top-left corner, so findChildViewUnder finds that row.
    rows.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 5, row.getTop() + 5, 0));
  }

  private File file(String name) {
    return new File(app.getDir("imageDir", Context.MODE_PRIVATE), name);
  }

  private void offline() {
    // A null active network makes isNetworkConnected false for the rest of the test.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  /** Lets background downloads report back to the paused main looper until the condition holds. */
  private static void waitFor(BooleanSupplier condition) {
    // Ten seconds before the assertion below fails with "timed out".
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      // Sleeping gives the pool threads time to finish and post their messages.
      SystemClock.sleep(20);
    }
  }
}
