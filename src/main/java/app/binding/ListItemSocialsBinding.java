/*
 * Wraps list_item_socials: a LinearLayout root holding four ImageView children with ids facebook,
 * instagram, ok and vk. inflate creates the root detached, attaches it on request and passes it to
 * bind. bind checks the four ids in that fixed order and stops at the first absent one, throwing a
 * NullPointerException that carries its resource name; only when all four resolve is the binding
 * built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.NorneNo.MskNakrytPolyanu.R;

/**
 * A view binding generated from resources of the layout {@code list_item_socials.xml}.
 */
public final class ListItemSocialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView facebook;

  @NonNull
  public final ImageView instagram;

  @NonNull
  public final ImageView ok;

  @NonNull
  public final ImageView vk;

  /**
   * Arguments follow bind's lookup order and are stored directly in the matching public fields.
   */
  private ListItemSocialsBinding(@NonNull LinearLayout rootView, @NonNull ImageView facebookIcon,
      @NonNull ImageView instagramIcon, @NonNull ImageView okIcon,
      @NonNull ImageView vkIcon) {
    this.rootView = rootView;
    this.facebook = facebookIcon;
    this.instagram = instagramIcon;
    this.ok = okIcon;
    this.vk = vkIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSocialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root so bind can cast it.
    View root = inflater.inflate(R.layout.list_item_socials, parent, false);
    if (attachToParent) {
      // A non-null parent is required here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSocialsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves that id for the error message below; if
    // instagram is missing, facebook has already been found but ok and vk are never searched.
    missingId: {
      id = R.id.facebook;
      ImageView facebookIcon = rootView.findViewById(id);
      if (facebookIcon == null) {
        break missingId;
      }

      id = R.id.instagram;
      ImageView instagramIcon = rootView.findViewById(id);
      if (instagramIcon == null) {
        break missingId;
      }

      id = R.id.ok;
      ImageView okIcon = rootView.findViewById(id);
      if (okIcon == null) {
        break missingId;
      }

      id = R.id.vk;
      ImageView vkIcon = rootView.findViewById(id);
      if (vkIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ListItemSocialsBinding((LinearLayout) rootView, facebookIcon, instagramIcon,
          okIcon, vkIcon);
    }
    // getResourceName gives the readable name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
