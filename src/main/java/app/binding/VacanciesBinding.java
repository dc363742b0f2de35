/*
 * Binds the fragment_vacancies layout, whose root is a RelativeLayout. bind looks up four child
 * ids in order: the list, its swipe-refresh container, an included progress layout, and a toolbar.
 * It throws NullPointerException naming the first id that is absent. The progress layout is
 * wrapped in a ProgressViewBinding, and every other found view is stored as-is in a public final
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.toolbar.FSToolbar;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class VacanciesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView vacanciesList;

  @NonNull
  public final SwipeRefreshLayout vacanciesListSwipe;

  /**
   * A nested binding, so callers reach the progress layout's inner views through it rather than
   * through a raw View.
   */
  @NonNull
  public final ProgressViewBinding vacanciesProgress;

  @NonNull
  public final FSToolbar vacanciesToolbar;

  /**
   * Every argument is stored; nothing bind checks is dropped.
   */
  private VacanciesBinding(@NonNull RelativeLayout root, @NonNull RecyclerView vacanciesList,
      @NonNull SwipeRefreshLayout vacanciesListSwipe, @NonNull ProgressViewBinding vacanciesProgress,
      @NonNull FSToolbar vacanciesToolbar) {
    this.rootView = root;
    this.vacanciesList = vacanciesList;
    this.vacanciesListSwipe = vacanciesListSwipe;
    this.vacanciesProgress = vacanciesProgress;
    this.vacanciesToolbar = vacanciesToolbar;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VacanciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached and attached afterward only if asked. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vacancies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VacanciesBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.vacanciesList;
      RecyclerView vacanciesList = rootView.findViewById(id);
      if (vacanciesList == null) {
        break missingId;
      }

      id = R.id.vacanciesListSwipe;
      SwipeRefreshLayout vacanciesListSwipe = rootView.findViewById(id);
      if (vacanciesListSwipe == null) {
        break missingId;
      }

      id = R.id.vacanciesProgress;
      View vacanciesProgress = rootView.findViewById(id);
      if (vacanciesProgress == null) {
        break missingId;
      }
      // ProgressViewBinding.bind resolves the included layout's children before the toolbar id is
      // checked.
      ProgressViewBinding binding_vacanciesProgress = ProgressViewBinding.bind(vacanciesProgress);

      id = R.id.vacanciesToolbar;
      FSToolbar vacanciesToolbar = rootView.findViewById(id);
      if (vacanciesToolbar == null) {
        break missingId;
      }

      // The root cast is unchecked. A non-RelativeLayout root throws ClassCastException only after
      // all four lookups succeed.
      return new VacanciesBinding((RelativeLayout) rootView, vacanciesList, vacanciesListSwipe,
          binding_vacanciesProgress, vacanciesToolbar);
    }
    // The message names the first missing id. For example, a layout lacking both vacanciesList and
    // vacanciesToolbar reports vacanciesList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
