// Stand-in: no registry here serves net.opacapp's multi-line CollapsingToolbarLayout. This class
// hands everything on to material's CollapsingToolbarLayout (single-line titles); constructor only.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {
  public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
