package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryProgressBarView;
import com.norneno.presentation.base.view.ProgressView;

import ru.NorneNo.MskNakrytPolyanu.R;

/**
 * A view binding for a {@link ProgressView} root that holds a progress bar.
 */
public final class ProgressViewBinding implements ViewBinding {
  @NonNull
  private final ProgressView rootView;

  // The progress bar is required to be present but is not kept.
  private ProgressViewBinding(@NonNull ProgressView rootView,
      @NonNull PrimaryProgressBarView progressViewBar) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressView getRoot() {
    return rootView;
  }

  /**
   * There is no inflate here. This binds an existing view, as VacancyDetailsBinding does for
   * vacancyDetailsProgress. The root must be a ProgressView containing progress_view_bar, or bind
   * throws.
   */
  @NonNull
  public static ProgressViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_view_bar;
      PrimaryProgressBarView progressViewBar = rootView.findViewById(id);
      if (progressViewBar == null) {
        break missingId;
      }

      return new ProgressViewBinding((ProgressView) rootView, progressViewBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
