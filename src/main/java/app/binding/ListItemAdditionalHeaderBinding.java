/*
 * Wraps the list_item_additional_header layout: a FrameLayout root containing a WebImageView with
 * id additionalLogo. inflate creates the root detached, attaches it if asked and then calls bind,
 * which finds the logo and builds the binding, or throws a NullPointerException naming the missing
 * id.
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
 * A view binding generated from resources of the layout {@code list_item_additional_header.xml}.
 */
public final class ListItemAdditionalHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebImageView additionalLogo;

  /**
   * Same object as the root view, since bind passes the cast root for both this field and
   * rootView.
   */
  @NonNull
  public final FrameLayout additionalLogoContainer;

  private ListItemAdditionalHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull WebImageView additionalLogo, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.additionalLogo = additionalLogo;
    this.additionalLogoContainer = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAdditionalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, which bind requires; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.list_item_additional_header, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAdditionalHeaderBinding bind(@NonNull View rootView) {
    int id;
    // On break, id still holds the id of the view that was not found, which the error path below
    // reports.
    missingId: {
      id = R.id.additionalLogo;
      WebImageView additionalLogo = rootView.findViewById(id);
      if (additionalLogo == null) {
        break missingId;
      }

      // The container is not looked up by id: the root itself serves as the container, so no
      // missing-id check applies to it.
      FrameLayout container = (FrameLayout) rootView;

      return new ListItemAdditionalHeaderBinding((FrameLayout) rootView, additionalLogo,
          container);
    }
    // Converts the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
