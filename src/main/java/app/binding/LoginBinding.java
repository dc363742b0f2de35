/*
 * Binds the fragment_login layout, whose root is a LoginViewImpl that also serves as loginView.
 * bind looks up seven child ids in order, wraps the progress child in a nested
 * ProgressViewBinding, and throws on the first id it cannot find. The constructor takes every
 * checked view but keeps only the toolbar and the root, which it stores under two fields. The
 * other views must exist in the layout but cannot be reached through this binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.UnderlineTextView;
import com.norneno.presentation.base.view.base.BaseTextView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.auth.view.LoginViewImpl;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final LoginViewImpl rootView;

  @NonNull
  public final FSToolbar loginToolbar;

  @NonNull
  public final LoginViewImpl loginView;

  /**
   * loginView and root receive the same object; the remaining arguments are validated by bind and
   * dropped here.
   */
  private LoginBinding(@NonNull LoginViewImpl root, @NonNull BaseTextView loginBonus,
      @NonNull PrimaryButtonView loginButton, @NonNull LinearLayout loginContainer,
      @NonNull FrameLayout loginFields, @NonNull UnderlineTextView loginPrivacy,
      @NonNull ProgressViewBinding loginProgressView, @NonNull FSToolbar loginToolbar,
      @NonNull LoginViewImpl loginView) {
    this.rootView = root;
    this.loginToolbar = loginToolbar;
    this.loginView = loginView;
  }

  @NonNull
  @Override
  public LoginViewImpl getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The tree is inflated detached and added to parent only on request. That path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.loginBonus;
      BaseTextView loginBonus = rootView.findViewById(id);
      if (loginBonus == null) {
        break missingId;
      }

      id = R.id.loginButton;
      PrimaryButtonView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginContainer;
      LinearLayout loginContainer = rootView.findViewById(id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.loginFields;
      FrameLayout loginFields = rootView.findViewById(id);
      if (loginFields == null) {
        break missingId;
      }

      id = R.id.loginPrivacy;
      UnderlineTextView loginPrivacy = rootView.findViewById(id);
      if (loginPrivacy == null) {
        break missingId;
      }

      id = R.id.loginProgressView;
      View loginProgressView = rootView.findViewById(id);
      if (loginProgressView == null) {
        break missingId;
      }
      // The progress view is the root of an included layout, so it is bound through
      // ProgressViewBinding, which handles its children. This happens before loginToolbar is
      // checked.
      ProgressViewBinding binding_loginProgressView = ProgressViewBinding.bind(loginProgressView);

      id = R.id.loginToolbar;
      FSToolbar loginToolbar = rootView.findViewById(id);
      if (loginToolbar == null) {
        break missingId;
      }

      // The root cast comes after all seven child lookups. A wrong root type therefore raises
      // ClassCastException rather than the missing-view error.
      LoginViewImpl loginView = (LoginViewImpl) rootView;

      // rootView is cast a second time here and ends up in both rootView and loginView.
      return new LoginBinding((LoginViewImpl) rootView, loginBonus, loginButton, loginContainer,
          loginFields, loginPrivacy, binding_loginProgressView, loginToolbar, loginView);
    }
    // id holds whichever of the seven lookups broke out first. For example, if loginButton is
    // absent, the message names loginButton even when later ids are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
