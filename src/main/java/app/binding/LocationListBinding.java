/*
 * Binds the fragment_location_list layout, whose root view is itself a LocationListView. bind
 * checks six child ids in order and throws on the first one that is absent. The progress child is
 * an included layout that gets its own ProgressViewBinding. The constructor receives every view
 * that bind found but stores three of them: the root, the same root again as locationList, and the
 * toolbar. Callers can reach only those three through this binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.SearchView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.locations.view.LocationListView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class LocationListBinding implements ViewBinding {
  @NonNull
  private final LocationListView rootView;

  @NonNull
  public final LocationListView locationList;

  @NonNull
  public final FSToolbar locationListToolbar;

  /**
   * rootView and locationList are given the same object; the other parameters are checked by bind
   * but not kept.
   */
  private LocationListBinding(@NonNull LocationListView root, @NonNull PrimaryButtonView goToMap,
      @NonNull LocationListView locationListView, @NonNull ProgressViewBinding locationListProgress,
      @NonNull RecyclerView locationListRecycler, @NonNull SearchView locationListSearch,
      @NonNull FSToolbar locationListToolbar, @NonNull FrameLayout locationListToolbarContainer) {
    this.rootView = root;
    this.locationList = locationListView;
    this.locationListToolbar = locationListToolbar;
  }

  @NonNull
  @Override
  public LocationListView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation first, then an optional addView. A true attachToParent with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_location_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.goToMap;
      PrimaryButtonView goToMap = rootView.findViewById(id);
      if (goToMap == null) {
        break missingId;
      }

      // The list view is the root, so it is cast rather than looked up. The cast runs after the
      // goToMap check, so a wrong root type shows up only once goToMap exists.
      LocationListView locationListView = (LocationListView) rootView;

      id = R.id.locationListProgress;
      View locationListProgress = rootView.findViewById(id);
      if (locationListProgress == null) {
        break missingId;
      }
      // The included progress layout's own children are bound by ProgressViewBinding.bind. That
      // runs before the recycler, search, toolbar and container ids here are checked.
      ProgressViewBinding binding_locationListProgress = ProgressViewBinding.bind(locationListProgress);

      id = R.id.locationListRecycler;
      RecyclerView locationListRecycler = rootView.findViewById(id);
      if (locationListRecycler == null) {
        break missingId;
      }

      id = R.id.locationListSearch;
      SearchView locationListSearch = rootView.findViewById(id);
      if (locationListSearch == null) {
        break missingId;
      }

      id = R.id.locationListToolbar;
      FSToolbar locationListToolbar = rootView.findViewById(id);
      if (locationListToolbar == null) {
        break missingId;
      }

      id = R.id.locationListToolbarContainer;
      FrameLayout locationListToolbarContainer = rootView.findViewById(id);
      if (locationListToolbarContainer == null) {
        break missingId;
      }

      // locationListView appears twice, as root and as the value for the locationList field.
      return new LocationListBinding(locationListView, goToMap, locationListView,
          binding_locationListProgress, locationListRecycler, locationListSearch, locationListToolbar,
          locationListToolbarContainer);
    }
    // Reached only through a break, with id naming the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
