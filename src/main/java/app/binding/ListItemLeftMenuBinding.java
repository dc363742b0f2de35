/*
 * Wraps a list_item_left_menu row: a LinearLayout root with an icon image and two text views, sum
 * and title. inflate inflates detached, optionally attaches, and delegates to bind, which resolves
 * the three children in the order icon, sum, title. The first child not found stops the search,
 * and its resource name is reported in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import ru.NorneNo.MskNakrytPolyanu.R;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.base.BaseImageView;
import com.norneno.presentation.base.view.base.BaseTextView;

/**
 * A view binding generated from resources of the layout {@code list_item_left_menu.xml}.
 */
public final class ListItemLeftMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseImageView icon;

  @NonNull
  public final BaseTextView sum;

  @NonNull
  public final BaseTextView title;

  /**
   * Parameters arrive in the same order bind looks them up and are stored unchanged in the public
   * fields.
   */
  private ListItemLeftMenuBinding(@NonNull LinearLayout rootView, @NonNull BaseImageView iconView,
      @NonNull BaseTextView sumText, @NonNull BaseTextView titleText) {
    this.rootView = rootView;
    this.icon = iconView;
    this.sum = sumText;
    this.title = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLeftMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row root itself rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.list_item_left_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLeftMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on break, it names exactly the view that was
    // missing; for example, if icon is found but sum is not, the message names sum and title is
    // never looked up.
    missingId: {
      id = R.id.icon;
      BaseImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.sum;
      BaseTextView sumText = rootView.findViewById(id);
      if (sumText == null) {
        break missingId;
      }

      id = R.id.title;
      BaseTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new ListItemLeftMenuBinding((LinearLayout) rootView, iconView, sumText, titleText);
    }
    // Resolves the last assigned id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
