/*
 * Binds the fragment_pickup_address layout, whose root is a PickupAddressPersonalView and the only
 * view the binding holds. No child lookups happen, so bind just checks for null, casts, and stores
 * the same root under both fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.feature.pickup.view.PickupAddressPersonalView;

import java.util.Objects;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class PickupAddressBinding implements ViewBinding {
  @NonNull
  private final PickupAddressPersonalView rootView;

  @NonNull
  public final PickupAddressPersonalView pickupAddress;

  private PickupAddressBinding(@NonNull PickupAddressPersonalView root,
      @NonNull PickupAddressPersonalView pickupAddress) {
    this.rootView = root;
    this.pickupAddress = pickupAddress;
  }

  @NonNull
  @Override
  public PickupAddressPersonalView getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pickup_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupAddressBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this is the only null guard. A null root throws
    // NullPointerException whose message is rootView.
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException if the root is another view type. pickupAddress and rootView end
    // up as the same object.
    PickupAddressPersonalView pickupAddress = (PickupAddressPersonalView) rootView;

    return new PickupAddressBinding((PickupAddressPersonalView) rootView, pickupAddress);
  }
}
