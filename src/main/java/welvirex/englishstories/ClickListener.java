/*
 * Callback for a tap or long press on a list row, given by adapter position.
 */
package welvirex.englishstories;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
