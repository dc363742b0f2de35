/*
 * Wraps an inflated header_left_menu layout whose root is a FrameLayout holding one WebImageView
 * with id logotype. inflate always inflates detached, optionally adds the root to the parent, then
 * hands it to bind, which looks up the child and either builds the binding or throws naming the
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.WebImageView;

import ru.NorneNo.MskNakrytPolyanu.R;

/**
 * A view binding generated from resources of the layout {@code header_left_menu.xml}.
 */
public final class HeaderLeftMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebImageView logotype;

  private HeaderLeftMenuBinding(@NonNull FrameLayout rootView, @NonNull WebImageView logotype) {
    this.rootView = rootView;
    this.logotype = logotype;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderLeftMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent, so bind
    // always receives the root itself; attaching is done by hand below.
    View root = inflater.inflate(R.layout.header_left_menu, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderLeftMenuBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out with id still holding the missing view's
    // id, so one error path serves the lookup.
    missingId: {
      id = R.id.logotype;
      WebImageView logotype = rootView.findViewById(id);
      if (logotype == null) {
        break missingId;
      }

      // The root passed in must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new HeaderLeftMenuBinding((FrameLayout) rootView, logotype);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
