/*
 * Binds the fragment_basket layout, exposing its RelativeLayout root and the basketEmptyNotify
 * button. bind verifies four children before building the binding.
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

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.ShadowNotifyButton;
import com.norneno.presentation.base.view.toolbar.FSToolbar;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class BasketBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadowNotifyButton basketEmptyNotify;

  /**
   * Of the four children only basketEmptyNotify is kept; the button, list and toolbar are required
   * by bind but dropped here.
   */
  private BasketBinding(@NonNull RelativeLayout rootView,
      @NonNull ShadowNotifyButton basketEmptyNotify,
      @NonNull PrimaryButtonView basketGoToPersonalInfo,
      @NonNull RecyclerView basketRecyclerView, @NonNull FSToolbar basketToolbar) {
    this.rootView = rootView;
    this.basketEmptyNotify = basketEmptyNotify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached and added manually, so with attachToParent true a null parent
    // fails at addView before bind runs.
    View root = inflater.inflate(R.layout.fragment_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasketBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: every failed lookup breaks out with id set to that view's ID, while success
    // returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.basketEmptyNotify;
      ShadowNotifyButton basketEmptyNotify = rootView.findViewById(id);
      if (basketEmptyNotify == null) {
        break missingId;
      }

      id = R.id.basket_go_to_personal_info;
      PrimaryButtonView basketGoToPersonalInfo = rootView.findViewById(id);
      if (basketGoToPersonalInfo == null) {
        break missingId;
      }

      id = R.id.basket_recyclerView;
      RecyclerView basketRecyclerView = rootView.findViewById(id);
      if (basketRecyclerView == null) {
        break missingId;
      }

      id = R.id.basket_toolbar;
      FSToolbar basketToolbar = rootView.findViewById(id);
      if (basketToolbar == null) {
        break missingId;
      }

      return new BasketBinding((RelativeLayout) rootView, basketEmptyNotify, basketGoToPersonalInfo,
          basketRecyclerView, basketToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The int ID is turned into its resource name so the message reads as package:type/entry
    // rather than a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
