/*
 * Shows the home grid of categories, read from a JSON file stored in the private imageDir folder.
 * For each entry it starts a LongThread download of that entry's image. Each completion message
 * triggers notifyDataSetChanged, so the adapter reloads cells from storage as the files arrive.
 * Tapping a cell opens ListActivity with the entry's dLoc, title and status.
 */
package welvirex.englishstories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Activity implements Handler.Callback, AdapterView.OnItemClickListener {
  ArrayList<MainModel> uList = new ArrayList<>();
  Utils utils;
  private ItemListAdapter adapter;
  private AdView adView;
  /**
   * The adapter holds this same list, so notifyDataSetChanged redraws from it, and onItemClick
   * indexes it by grid position.
   */
  private ArrayList<MainModel> list;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_page);
    // utils must be set before getDataList, because getList reads the file and gets the executor
    // through it.
    utils = new Utils(this);
    GridView gridView = findViewById(R.id.gridview);
    list = getDataList();
    adapter = new ItemListAdapter(list, this);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
    if(Utils.showAdds(getApplicationContext()))
    loadBanner();
  }

  private void loadBanner() {
    String advId="YOUR_HOME_PAGE_PLACEMENT_ID";
    adView = new AdView(this, advId, AdSize.BANNER_HEIGHT_50);

    LinearLayout adContainer = findViewById(R.id.content_home_banner);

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

  // The home list: MainActivity downloads it into imageDir under this name, getDataList reads it.
  static final String LIST_LINK = "FkEZb_BMxrVPM3Arc2uXp-ivNNHY1Z91";

  private ArrayList<MainModel> getDataList() {
    return getList(LIST_LINK);
  }

  /**
   * Looks up the R.array fields name_0, name_1 and so on by reflection until getField throws, and
   * returns the arrays found up to that point. For example, with only foo_0 and foo_1 defined, the
   * third lookup throws and two arrays are returned.
   */
  public static List<TypedArray> getMultiTypedArray(Context context, String name) {
    List<TypedArray> arrayList = new ArrayList<>();
    try {
      int num = 0;
      Field f;
      do {
        f = R.array.class.getField(name + "_" + num);
        arrayList.add(context.getResources().obtainTypedArray(f.getInt(null)));
        num++;
      } while (f != null);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable ignored) {

    }
    return arrayList;
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // updateList does not use the file name; it only redraws every cell. Failed downloads are
    // ignored.
    if (msg.obj.toString().contains("Thread Completed")) {
      String fileName = msg.obj.toString().replace("Thread Completed ", "");
      updateList(fileName);
      Log.i("ABHISHEK", msg.obj.toString());
    } else if (msg.obj.toString().contains("Thread Failed")) {
    }
    // Returning true marks the message as consumed.
    return true;
  }

  private void updateList(String fileName) {
    adapter.notifyDataSetChanged();
  }

  private ArrayList<MainModel> getList(String dLoc) {
    ArrayList<MainModel> itemArrayList = new ArrayList<>();

    ContextWrapper cw = new ContextWrapper(getApplicationContext());
    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

      File f = new File(directory, dLoc);
      String json = utils.readFile(f);

      // If parsing fails partway through, the entries parsed before the error are still returned.
      try {
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = jsonArray.getJSONObject(i);

          MainModel itemObject = new MainModel();
          // Meaning of the JSON keys: REMEDIE_NAME is the title, STATUS is the story-list file
          // name that ListActivity later downloads, and IMAGE_NAME is the image file.
          itemObject.setTitle(jsonObject.getString("REMEDIE_NAME"));
          itemObject.setdLoc(jsonObject.getString("STATUS"));
          String fileName= jsonObject.getString("IMAGE_NAME");
          itemObject.setiLoc(fileName);
          // One download task and one main-thread Handler are created per entry, so each finished
          // image triggers its own redraw.
          Executor executor = utils.getExecutor();
          Handler handler = new Handler(this);
          executor.execute(new LongThread(Utils.MAIN_ACT_THREAD, fileName, handler, this));

          // Setting the status to "UN" makes ItemListAdapter read the image from imageDir rather
          // than from assets.
          itemObject.setStatus("UN");
          itemArrayList.add(itemObject); // Adding object in arraylist
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      return itemArrayList;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    Intent dialogIntent = new Intent(HomePage.this, ListActivity.class);
    dialogIntent.putExtra("dLoc", list.get(position).getdLoc());
    dialogIntent.putExtra("title", list.get(position).getTitle());
    dialogIntent.putExtra("status", list.get(position).getStatus());
    startActivity(dialogIntent);
    Log.d("ABHISHEK", "position" + position);
  }
}
