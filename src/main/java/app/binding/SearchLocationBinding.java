/*
 * Binds the fragment_search_location layout, whose root is a SearchLocationView that doubles as
 * searchLocationView. bind casts the root first, then checks five child ids in order and throws on
 * the first one that is absent. The constructor receives every view it found but keeps three: the
 * root under two names, the toolbar, and the notify button. The recycler, search field and toolbar
 * container must exist but cannot be reached from this binding.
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

import com.norneno.presentation.base.view.SearchView;
import com.norneno.presentation.base.view.ShadowNotifyButton;
import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.search.view.SearchLocationView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class SearchLocationBinding implements ViewBinding {
  @NonNull
  private final SearchLocationView rootView;

  @NonNull
  public final SearchLocationView searchLocationView;

  @NonNull
  public final FSToolbar searchLocationToolbar;

  /**
   * Holds the view found under id searchNotify.
   */
  @NonNull
  public final ShadowNotifyButton notifyButton;

  /**
   * root and searchLocationView are the same object. The recycler, search and container arguments
   * are checked by bind but not stored.
   */
  private SearchLocationBinding(@NonNull SearchLocationView root,
      @NonNull SearchLocationView searchLocationView,
      @NonNull RecyclerView searchLocationListRecycler, @NonNull SearchView searchLocationListSearch,
      @NonNull FrameLayout searchLocationListToolbarContainer,
      @NonNull FSToolbar searchLocationToolbar, @NonNull ShadowNotifyButton searchNotify) {
    this.rootView = root;
    this.searchLocationView = searchLocationView;
    this.searchLocationToolbar = searchLocationToolbar;
    this.notifyButton = searchNotify;
  }

  @NonNull
  @Override
  public SearchLocationView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds to parent only on request. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLocationBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    missingId: {
      // Unlike the other lookups, the root cast comes before any id check. A root of the wrong
      // type throws ClassCastException before a single child is looked up.
      SearchLocationView searchLocationView = (SearchLocationView) rootView;

      id = R.id.searchLocationListRecycler;
      RecyclerView searchLocationListRecycler = rootView.findViewById(id);
      if (searchLocationListRecycler == null) {
        break missingId;
      }

      id = R.id.searchLocationListSearch;
      SearchView searchLocationListSearch = rootView.findViewById(id);
      if (searchLocationListSearch == null) {
        break missingId;
      }

      id = R.id.searchLocationListToolbarContainer;
      FrameLayout searchLocationListToolbarContainer = rootView.findViewById(id);
      if (searchLocationListToolbarContainer == null) {
        break missingId;
      }

      id = R.id.searchLocationToolbar;
      FSToolbar searchLocationToolbar = rootView.findViewById(id);
      if (searchLocationToolbar == null) {
        break missingId;
      }

      id = R.id.searchNotify;
      ShadowNotifyButton searchNotify = rootView.findViewById(id);
      if (searchNotify == null) {
        break missingId;
      }

      // searchLocationView is passed as both root and view field.
      return new SearchLocationBinding(searchLocationView, searchLocationView,
          searchLocationListRecycler, searchLocationListSearch, searchLocationListToolbarContainer,
          searchLocationToolbar, searchNotify);
    }
    // id is always assigned before any break, because the root cast above cannot break out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
