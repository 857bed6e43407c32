/*
 * Shows the stories of one category, whose JSON file name arrives as the "dLoc" extra. When
 * online, a LongThread downloads that file. The completion message goes to handleMessage, and
 * displayFiles then parses the file into SModel rows, starts downloads for any missing story
 * images and builds the list. When offline, the cached file is shown directly. A status strip
 * reports progress and hides after 5 seconds, and it closes the screen on failure when no cached
 * file exists. A tap stores the title as read and opens DescriptionActivity.
 */
package welvirex.englishstories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity implements Handler.Callback {

  private LAdapter mAdapter;
  /**
   * Name of the category's JSON file under imageDir. It is also used to check whether a cached
   * copy exists.
   */
  String dLoc;
  private Activity context;
  private RecyclerView recyclerView;
  String title;
  private TextView tvStatus;
  private LinearLayout status_ll;
  Utils utils;
  private AdView adView;
  private LinearLayout layout;
  private RecyclerTouchListener touchListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.list_activity);
    layout=findViewById(R.id.layout);
    context = this;
    dLoc = getIntent().getStringExtra("dLoc");
    String status = getIntent().getStringExtra("status");
    title = getIntent().getStringExtra("title");
    tvStatus = findViewById(R.id.status);
    status_ll = findViewById(R.id.status_ll);
    utils = new Utils(context);
    if(Utils.showAdds(getApplicationContext()))
    loadBanner();
    proceedAfterPermission(dLoc,status);
  }

  private void loadBanner() {
    String advId="YOUR_LIST_ACTIVITY_PLACEMENT_ID";
    adView = new AdView(this, advId, AdSize.BANNER_HEIGHT_50);

    LinearLayout adContainer = findViewById(R.id.list_activity_banner);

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

  private void proceedAfterPermission(String dLoc,String status) {

    // When connected, the file is downloaded every time, even if a copy is already cached.
    if (utils.isNetworkConnected()) {
      tvStatus.setText(getString(R.string.plz_wait));
      Executor executor = utils.getExecutor();
      executor.execute(new LongThread(Utils.MAIN_ACT_THREAD, dLoc, new Handler(this), this));
    } else {
      // When offline, no status is shown and the list comes from whatever copy is cached.
      if(status_ll.getVisibility() == View.VISIBLE){
        status_ll.setVisibility(View.GONE);
      }
      displayFiles(dLoc);
    }
  }

  /**
   * Looks up R.array fields named name_id, one for each id. The first missing field ends the loop,
   * and the arrays found before it are kept. Set order decides the list order.
   */
  private List<TypedArray> getReadLists(Set<String> ids, String name) {
    List<TypedArray> arrayList = new ArrayList<>();
    try {

      for (String id : ids) {
        System.out.println(id);
        Field f;
        f = R.array.class.getField(name + "_" + id);
        arrayList.add(context.getResources().obtainTypedArray(f.getInt(null)));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return arrayList;
  }


  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // showStatusAndDismiss already shows the list when dLoc is cached, so the list is rebuilt
    // after each image completion. A list-file completion rebuilds it a second time from the named
    // file. A DESC_IMG completion does nothing beyond that.
    if (msg.obj.toString().contains("Thread Completed")) {
      showStatusAndDismiss(getResources().getString(R.string.downloading), false);
      if (msg.what != Utils.DESC_IMG) {
        String fileName = msg.obj.toString().replace("Thread Completed ", "");
        displayFiles(fileName);
      }
    } else if (msg.obj.toString().contains("Thread Failed")) {
      // Failed and unrecognised messages are handled the same way, with close set to true.
      showStatusAndDismiss(getResources().getString(R.string.plz_try_agn),true);
    } else {
      showStatusAndDismiss(getResources().getString(R.string.plz_try_agn), true);
    }
    return true;
  }

  private void showStatusAndDismiss(String status, boolean close ) {
    // When the cached file exists, the list is shown, the strip is hidden and close is ignored.
    // Otherwise the status stays up for 5 seconds, e.g. a failed download with nothing cached
    // shows "please try again" and then finishes the activity.
    if(new Utils(context).isFileAvailable(dLoc)){
      displayFiles(dLoc);
      status_ll.setVisibility(View.GONE);
    }else {
      if (status_ll.getVisibility() == View.GONE) {
        status_ll.setVisibility(View.VISIBLE);
      }
      tvStatus.setText(status);
      // The handler is tied to the main looper, so the delayed hide and finish run on the UI
      // thread.
      Handler handler = new Handler(Looper.getMainLooper());
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          status_ll.setVisibility(View.GONE);
          if (close) {
            finish();
          }
        }
      };
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          handler.postDelayed(runnable, 5000);
        }
      });
    }
  }

  private void displayFiles(String fileName) {

    ContextWrapper cw = new ContextWrapper(getApplicationContext());
    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    File f = new File(directory, fileName);
    String json = utils.readFile(f);
    ArrayList<SModel> itemArrayList = new ArrayList<>();
    try {
      // The keys NAME, DESCRIPTION and Image fill each row. A parse error keeps the rows read
      // before it.
      JSONArray jsonArray = new JSONArray(json);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);

        SModel itemObject = new SModel();
        itemObject.setTitle(jsonObject.getString("NAME"));
        itemObject.setDesc(jsonObject.getString("DESCRIPTION"));
        String imageName = jsonObject.getString("Image");
        itemObject.setImage(imageName);

        // Image
        if (!utils.isFileAvailable(imageName)&&!(imageName.equalsIgnoreCase("Image"))) {
          try {
          Executor executor = utils.getExecutor();
          // If the task cannot be started, that is only logged, and the row is still added.
          executor.execute(new LongThread(Utils.DESC_IMG, imageName, new Handler(ListActivity.this), this));}catch (Exception e){
            Log.e("ABHISHEK","Out Of Memory");
          }
        }
        itemArrayList.add(itemObject); // Adding object in arraylist
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    showList(itemArrayList);
  }

  private void showList(ArrayList<SModel> list) {
    // Each call builds a new adapter over the newly parsed list and replaces the previous one.
    mAdapter = new LAdapter(list, this);
    recyclerView = findViewById(R.id.recycleView);
    recyclerView.setHasFixedSize(true);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);


    // showList runs again on every download that completes: one listener only, or a tap opens the
    // story once per earlier call.
    recyclerView.removeOnItemTouchListener(touchListener);
    touchListener = new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
      @Override
      public void onClick(View view, int position) {
        Log.i("ABHISHEK", "Item clicked : " + position);
        // Storing the title makes LAdapter hide the row's marker on later binds.
        utils.storeId(list.get(position).getTitle());
        Intent dialogIntent = new Intent(ListActivity.this, DescriptionActivity.class);
        dialogIntent.putExtra("title", list.get(position).getTitle());
        dialogIntent.putExtra("desc", list.get(position).getDesc());
        dialogIntent.putExtra("image", list.get(position).getImage());
        startActivity(dialogIntent);
      }

      @Override
      public void onLongClick(View view, int position) {
        // A long press only shows a toast with the position.
        Toast.makeText(ListActivity.this, "LONG Click on position :" + position, Toast.LENGTH_SHORT).show();
      }
    });
    recyclerView.addOnItemTouchListener(touchListener);
  }
}
