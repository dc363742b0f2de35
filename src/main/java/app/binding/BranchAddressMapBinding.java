/*
 * Wraps the fragment_branch_addresses_map layout, whose root is itself a BranchAddressMapView,
 * with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.feature.pickup.view.BranchAddressMapView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class BranchAddressMapBinding implements ViewBinding {
  @NonNull
  private final BranchAddressMapView rootView;

  @NonNull
  public final BranchAddressMapView mapView;

  private BranchAddressMapBinding(@NonNull BranchAddressMapView rootView,
      @NonNull BranchAddressMapView mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public BranchAddressMapView getRoot() {
    return rootView;
  }

  @NonNull
  public static BranchAddressMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the root is added by hand after
    // a detached inflate.
    View root = inflater.inflate(R.layout.fragment_branch_addresses_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BranchAddressMapBinding bind(@NonNull View rootView) {
    // There are no child IDs to report here, so a null root is rejected with the name rootView; a
    // root of the wrong type throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    BranchAddressMapView mapView = (BranchAddressMapView) rootView;

    return new BranchAddressMapBinding((BranchAddressMapView) rootView, mapView);
  }
}
