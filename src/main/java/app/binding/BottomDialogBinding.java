/*
 * Binds the fragment_bottom_dialog layout, whose FrameLayout root doubles as
 * bottomDialogContainer, and exposes a button container, a content container and an ImageView
 * line. bind looks up three children in order and throws with the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class BottomDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomDialogButtonContainer;

  /**
   * Same object as the root returned by getRoot; it is never found by ID.
   */
  @NonNull
  public final FrameLayout bottomDialogContainer;

  @NonNull
  public final FrameLayout bottomDialogContentContainer;

  @NonNull
  public final ImageView bottomDialogLine;

  private BottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomDialogButtonContainer,
      @NonNull FrameLayout bottomDialogContainer,
      @NonNull FrameLayout bottomDialogContentContainer, @NonNull ImageView bottomDialogLine) {
    this.rootView = rootView;
    this.bottomDialogButtonContainer = bottomDialogButtonContainer;
    this.bottomDialogContainer = bottomDialogContainer;
    this.bottomDialogContentContainer = bottomDialogContentContainer;
    this.bottomDialogLine = bottomDialogLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the root is attached here instead, so a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomDialogButtonContainer;
      LinearLayout bottomDialogButtonContainer = rootView.findViewById(id);
      if (bottomDialogButtonContainer == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so this step cannot trigger the missing-ID
      // path; a root that is not a FrameLayout throws ClassCastException here, after the button
      // container was already found.
      FrameLayout bottomDialogContainer = (FrameLayout) rootView;

      id = R.id.bottomDialogContentContainer;
      FrameLayout bottomDialogContentContainer = rootView.findViewById(id);
      if (bottomDialogContentContainer == null) {
        break missingId;
      }

      id = R.id.bottomDialogLine;
      ImageView bottomDialogLine = rootView.findViewById(id);
      if (bottomDialogLine == null) {
        break missingId;
      }

      return new BottomDialogBinding((FrameLayout) rootView, bottomDialogButtonContainer,
          bottomDialogContainer, bottomDialogContentContainer, bottomDialogLine);
    }
    // Only reachable by a break, with id left at the failed lookup, for example
    // R.id.bottomDialogLine when the line image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
