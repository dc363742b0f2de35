/*
 * Binds the fragment_additional layout, rooted in a RelativeLayout, to its drawer list and
 * toolbar, either after inflating it or on a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class AdditionalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NorneNoRecyclerView additionalLeftDrawer;

  @NonNull
  public final FSToolbar additionalToolbar;

  private AdditionalBinding(@NonNull RelativeLayout rootView,
      @NonNull NorneNoRecyclerView additionalLeftDrawer,
      @NonNull FSToolbar additionalToolbar) {
    this.rootView = rootView;
    this.additionalLeftDrawer = additionalLeftDrawer;
    this.additionalToolbar = additionalToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means attachToParent only works with a
    // non-null parent, and the root is attached before any child is checked.
    View root = inflater.inflate(R.layout.fragment_additional, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves the unfound ID behind; the drawer is checked
    // before the toolbar, and that order decides which name the exception reports when both are
    // absent.
    missingId: {
      id = R.id.additionalLeftDrawer;
      NorneNoRecyclerView additionalLeftDrawer = rootView.findViewById(id);
      if (additionalLeftDrawer == null) {
        break missingId;
      }

      id = R.id.additionalToolbar;
      FSToolbar additionalToolbar = rootView.findViewById(id);
      if (additionalToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new AdditionalBinding((RelativeLayout) rootView, additionalLeftDrawer,
          additionalToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
