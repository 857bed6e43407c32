/*
 * RecyclerView adapter for the story rows in ListActivity. Each row shows its title. The rlRight
 * marker is hidden when the title appears in the set that Utils saved, which ListActivity adds to
 * through storeId when a story is opened. The list reference can be swapped or shortened, and each
 * change sends the matching notifications.
 */
package welvirex.englishstories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Set;

public class LAdapter extends RecyclerView.Adapter<LAdapter.LViewHolder> {
  private ArrayList<SModel> list;
  private LayoutInflater inflater;
  private Context context;
  private View view;
  private LViewHolder holder;

  public LAdapter(ArrayList<SModel> list, Context context) {
    this.list = list;
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @NonNull
  @Override
  public LViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    view = inflater.inflate(R.layout.custom_row, parent, false);
    holder

        = new LViewHolder(view);
    return holder;
  }


  @Override
  public void onBindViewHolder(@NonNull LViewHolder holder, int position) {
    SModel current = list.get(position);
    holder.title.setText(current.getTitle());

    Utils utils=new Utils(context);
    // The saved set is read again on every bind, so titles stored since the last bind take effect.
    // A null set leaves the marker visible.
    Set<String> idSet = utils.getSavedStringSets();
    if(idSet!=null){
    if (idSet.contains(current.getTitle())){
      // The marker is only ever hidden here, never shown again. This works because each position
      // has its own view type, so a holder is never rebound to a different title.
      holder.rlRight.setVisibility(View.GONE);
    }}
  }

  public void setListContent(ArrayList<SModel> list) {
    this.list = list;
    // Only the range of the new list size is marked as changed.
    notifyItemRangeChanged(0, list.size());
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public void removeAt(int position) {
    list.remove(position);
    notifyItemRemoved(position);
    // Rows after the removed one move up, so every position is refreshed to rebind them.
    notifyItemRangeChanged(0, list.size());
  }

  // Each position gets its own view type
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  public class LViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView title, time,rlRight;

    public LViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      title = itemView.findViewById(R.id.name);
      rlRight = itemView.findViewById(R.id.rlRight);
    }

    @Override
    public void onClick(View view) {

    }
  }
}
