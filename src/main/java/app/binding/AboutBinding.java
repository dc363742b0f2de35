/*
 * Binds the fragment_about layout, whose root must be an AboutViewImpl, to typed fields. inflate
 * builds the layout and hands it to bind. bind looks up six child IDs in a fixed order and either
 * constructs the binding or throws, naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.about.view.AboutViewImpl;
import com.norneno.presentation.feature.maps.GeoLocationView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class AboutBinding implements ViewBinding {
  @NonNull
  private final AboutViewImpl rootView;

  @NonNull
  public final GeoLocationView aboutMap;

  /**
   * Keeps only the root and the map; the other views reach this constructor only after bind has
   * confirmed that each one exists.
   */
  private AboutBinding(@NonNull AboutViewImpl rootView, @NonNull LinearLayout aboutGroup,
      @NonNull GeoLocationView aboutMap, @NonNull FSToolbar aboutToolbar,
      @NonNull NestedScrollView aboutView, @NonNull SwipeRefreshLayout aboutViewRefresh,
      @NonNull ProgressViewBinding progressView) {
    this.rootView = rootView;
    this.aboutMap = aboutMap;
  }

  @Override
  @NonNull
  public AboutViewImpl getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; the root is added by hand below, so a true attachToParent with a
    // null parent ends in a NullPointerException from addView.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID that was not
    // found.
    int id;
    missingId: {
      id = R.id.about_group;
      LinearLayout aboutGroup = rootView.findViewById(id);
      if (aboutGroup == null) {
        break missingId;
      }

      id = R.id.aboutMap;
      GeoLocationView aboutMap = rootView.findViewById(id);
      if (aboutMap == null) {
        break missingId;
      }

      id = R.id.about_toolbar;
      FSToolbar aboutToolbar = rootView.findViewById(id);
      if (aboutToolbar == null) {
        break missingId;
      }

      id = R.id.about_view;
      NestedScrollView aboutView = rootView.findViewById(id);
      if (aboutView == null) {
        break missingId;
      }

      id = R.id.about_view_refresh;
      SwipeRefreshLayout aboutViewRefresh = rootView.findViewById(id);
      if (aboutViewRefresh == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }
      ProgressViewBinding binding_progressView = ProgressViewBinding.bind(progressView);

      return new AboutBinding((AboutViewImpl) rootView, aboutGroup, aboutMap, aboutToolbar,
          aboutView, aboutViewRefresh, binding_progressView);
    }
    // Reached only through a break, since the block otherwise returns; getResourceName turns the
    // int ID into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
