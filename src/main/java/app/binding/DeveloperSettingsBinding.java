/*
 * Binds the fragment_developer_settings layout, rooted in a RelativeLayout, exposing two buttons,
 * a TitleListView, a toolbar and a nested progress binding. Every field drops the developer prefix
 * of its ID, so changeSettings holds the view found at R.id.developerChangeSettings. bind checks
 * five IDs in order and throws naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.titlelist.TitleListView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class DeveloperSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PrimaryButtonView changeSettings;

  @NonNull
  public final TitleListView container;

  /**
   * Holds the result of ProgressViewBinding.bind on the view found at R.id.developerProgress, not
   * that view itself.
   */
  @NonNull
  public final ProgressViewBinding progressView;

  @NonNull
  public final PrimaryButtonView resetSettings;

  @NonNull
  public final FSToolbar toolbar;

  /**
   * Parameters keep the ID-based names while the fields use the shorter ones; each argument maps
   * to exactly one field.
   */
  private DeveloperSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull PrimaryButtonView developerChangeSettings,
      @NonNull TitleListView developerContainer,
      @NonNull ProgressViewBinding developerProgress,
      @NonNull PrimaryButtonView developerResetSettings,
      @NonNull FSToolbar developerToolbar) {
    this.rootView = rootView;
    this.changeSettings = developerChangeSettings;
    this.container = developerContainer;
    this.progressView = developerProgress;
    this.resetSettings = developerResetSettings;
    this.toolbar = developerToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeveloperSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate then manual addView: the root is attached before bind checks its children,
    // so an absent child still leaves it in parent.
    View root = inflater.inflate(R.layout.fragment_developer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeveloperSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.developerChangeSettings;
      PrimaryButtonView developerChangeSettings = rootView.findViewById(id);
      if (developerChangeSettings == null) {
        break missingId;
      }

      id = R.id.developerContainer;
      TitleListView developerContainer = rootView.findViewById(id);
      if (developerContainer == null) {
        break missingId;
      }

      id = R.id.developerProgress;
      View developerProgress = rootView.findViewById(id);
      if (developerProgress == null) {
        break missingId;
      }
      // Bound as soon as the progress view is found, ahead of the reset button and toolbar checks,
      // so this runs even when one of those later fails.
      ProgressViewBinding binding_developerProgress = ProgressViewBinding.bind(developerProgress);

      id = R.id.developerResetSettings;
      PrimaryButtonView developerResetSettings = rootView.findViewById(id);
      if (developerResetSettings == null) {
        break missingId;
      }

      id = R.id.developerToolbar;
      FSToolbar developerToolbar = rootView.findViewById(id);
      if (developerToolbar == null) {
        break missingId;
      }

      return new DeveloperSettingsBinding((RelativeLayout) rootView, developerChangeSettings,
          developerContainer, binding_developerProgress, developerResetSettings, developerToolbar);
    }
    // For example, if developerResetSettings is absent, the break leaves id at
    // R.id.developerResetSettings, and its resource name becomes the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
