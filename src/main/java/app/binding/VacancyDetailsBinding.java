/*
 * Wraps fragment_vacancy_details: a RelativeLayout root with a button, a FrameLayout container, a
 * web image, a nested progress view and a toolbar. inflate builds the root detached, attaches it
 * when asked, then calls bind. bind resolves children in the order button, container, image,
 * progress, toolbar, stopping at the first missing id and throwing with its name. The progress
 * view is wrapped in its own ProgressViewBinding, so its inner progress bar is also checked before
 * the toolbar is looked up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.WebImageView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;

import ru.NorneNo.MskNakrytPolyanu.R;

/**
 * A view binding generated from resources of the layout {@code fragment_vacancy_details.xml}.
 */
public final class VacancyDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PrimaryButtonView vacancyDetailsButton;

  @NonNull
  public final FrameLayout vacancyDetailsContainer;

  @NonNull
  public final WebImageView vacancyDetailsImage;

  /**
   * Filled from the view with id vacancyDetailsToolbar; the field name differs from the id.
   */
  @NonNull
  public final FSToolbar toolbar;

  /**
   * A nested binding rather than a bare view; its getRoot returns the ProgressView found under id
   * vacancyDetailsProgress.
   */
  @NonNull
  public final ProgressViewBinding vacancyDetailsProgress;

  /**
   * The constructor takes progress before toolbar, unlike the field declaration order, and bind
   * passes its arguments in this same order.
   */
  private VacancyDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull PrimaryButtonView vacancyDetailsButton,
      @NonNull FrameLayout vacancyDetailsContainer, @NonNull WebImageView vacancyDetailsImage,
      @NonNull ProgressViewBinding vacancyDetailsProgress, @NonNull FSToolbar vacancyDetailsToolbar) {
    this.rootView = rootView;
    this.vacancyDetailsButton = vacancyDetailsButton;
    this.vacancyDetailsContainer = vacancyDetailsContainer;
    this.vacancyDetailsImage = vacancyDetailsImage;
    this.toolbar = vacancyDetailsToolbar;
    this.vacancyDetailsProgress = vacancyDetailsProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VacancyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the RelativeLayout root itself, which bind casts.
    View root = inflater.inflate(R.layout.fragment_vacancy_details, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VacancyDetailsBinding bind(@NonNull View rootView) {
    int id;
    // On break, id holds the id assigned just before the failed lookup; for example, a missing
    // image leaves vacancyDetailsImage for the message.
    missingId: {
      id = R.id.vacancyDetailsButton;
      PrimaryButtonView vacancyDetailsButton = rootView.findViewById(id);
      if (vacancyDetailsButton == null) {
        break missingId;
      }

      id = R.id.vacancyDetailsContainer;
      FrameLayout vacancyDetailsContainer = rootView.findViewById(id);
      if (vacancyDetailsContainer == null) {
        break missingId;
      }

      id = R.id.vacancyDetailsImage;
      WebImageView vacancyDetailsImage = rootView.findViewById(id);
      if (vacancyDetailsImage == null) {
        break missingId;
      }

      id = R.id.vacancyDetailsProgress;
      // Looked up as a plain View because ProgressViewBinding.bind does its own cast to
      // ProgressView.
      View vacancyDetailsProgress = rootView.findViewById(id);
      if (vacancyDetailsProgress == null) {
        break missingId;
      }
      // Runs only after the null check; it throws its own NullPointerException if the inner
      // progress bar is absent, or ClassCastException if the view is not a ProgressView, before
      // the toolbar is ever checked.
      ProgressViewBinding binding_vacancyDetailsProgress = ProgressViewBinding.bind(vacancyDetailsProgress);

      id = R.id.vacancyDetailsToolbar;
      FSToolbar vacancyDetailsToolbar = rootView.findViewById(id);
      if (vacancyDetailsToolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new VacancyDetailsBinding((RelativeLayout) rootView, vacancyDetailsButton,
          vacancyDetailsContainer, vacancyDetailsImage, binding_vacancyDetailsProgress,
          vacancyDetailsToolbar);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
