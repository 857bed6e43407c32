/*
 * Grid adapter for the home screen. Each cell shows a MainModel title and an image. The status
 * decides where the image comes from: "AVAILABLE" loads from the bundled assets folder "i/", and
 * any other status reads a downloaded file from the private imageDir. Views are reused through
 * convertView.
 */
package welvirex.englishstories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
  private Activity activity;
  private ArrayList<MainModel> list;

  public ItemListAdapter(ArrayList<MainModel> list, Activity activity) {
    this.list = list;
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    // HomePage indexes its own list by position on click, so it does not use getItem or getItemId.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View view = convertView;
    // Inflating without a parent means the root's layout parameters from XML are not applied.
    if (view == null)
      view = activity.getLayoutInflater().inflate(R.layout.item_view, null);

    ImageView imageView = view.findViewById(R.id.mvi_img_id);
    TextView titleTextView = view.findViewById(R.id.text);

    MainModel data = list.get(position);
    String status=data.getStatus();
    String iLoc = data.getiLoc();
    titleTextView.setText(data.getTitle());
    // The comparison ignores case, so "available" also selects the bundled assets.
    if(status.equalsIgnoreCase("AVAILABLE"))
    loadImageFromAssets(imageView,iLoc);
    else
    loadImageFromStorage(imageView,iLoc);

    return view;
  }

  private void loadImageFromAssets(ImageView imageView,String iloc) {
    AssetManager assetManager = activity.getAssets();
    InputStream is = null;
    try {
      is = assetManager.open("i/"+iloc);
      Drawable d = Drawable.createFromStream(is,null);
      is.close();
      imageView.setImageDrawable(d);
    } catch (IOException ignored) {
    }


  }

  private void loadImageFromStorage(ImageView imgView,String filename) {

    ContextWrapper cw = new ContextWrapper(activity.getApplicationContext());
    // A file that is not downloaded yet throws FileNotFoundException, which is caught. The cell
    // fills in on the redraw that HomePage triggers when the download completes.
    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
    try {
      File f = new File(directory, filename);
      FileInputStream in = new FileInputStream(f);
      Bitmap b = BitmapFactory.decodeStream(in);
      in.close();
      imgView.setImageBitmap(b);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
