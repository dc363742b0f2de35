/*
 * Binds the fragment_modifiers layout, whose root is a RelativeLayout. bind requires four child
 * ids: two basket buttons, a RecyclerView and a toolbar. It checks them in that order and throws
 * NullPointerException naming the first id it cannot find. Each found view is kept in a public
 * final field for the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.menu.view.BasketButtonView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class ModifiersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BasketButtonView modifierButton;

  @NonNull
  public final BasketButtonView modifierButtonForBasket;

  @NonNull
  public final RecyclerView modifierRecycler;

  /**
   * Filled from the view with id modifiersToolbar; the field name and the id differ.
   */
  @NonNull
  public final FSToolbar toolbar;

  /**
   * The modifiersToolbar parameter is stored as toolbar.
   */
  private ModifiersBinding(@NonNull RelativeLayout root, @NonNull BasketButtonView modifierButton,
      @NonNull BasketButtonView modifierButtonForBasket, @NonNull RecyclerView modifierRecycler,
      @NonNull FSToolbar modifiersToolbar) {
    this.rootView = root;
    this.modifierButton = modifierButton;
    this.modifierButtonForBasket = modifierButtonForBasket;
    this.modifierRecycler = modifierRecycler;
    this.toolbar = modifiersToolbar;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent can supply layout params, then attaches only when asked. parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_modifiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifiersBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.modifierButton;
      BasketButtonView modifierButton = rootView.findViewById(id);
      if (modifierButton == null) {
        break missingId;
      }

      id = R.id.modifierButtonForBasket;
      BasketButtonView modifierButtonForBasket = rootView.findViewById(id);
      if (modifierButtonForBasket == null) {
        break missingId;
      }

      id = R.id.modifierRecycler;
      RecyclerView modifierRecycler = rootView.findViewById(id);
      if (modifierRecycler == null) {
        break missingId;
      }

      // The id is modifiersToolbar, with an s, unlike the modifier ids before it.
      id = R.id.modifiersToolbar;
      FSToolbar modifiersToolbar = rootView.findViewById(id);
      if (modifiersToolbar == null) {
        break missingId;
      }

      // The unchecked cast means a root that is not a RelativeLayout fails with ClassCastException
      // after every lookup has passed.
      return new ModifiersBinding((RelativeLayout) rootView, modifierButton, modifierButtonForBasket,
          modifierRecycler, modifiersToolbar);
    }
    // getResourceName yields the package-qualified name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
