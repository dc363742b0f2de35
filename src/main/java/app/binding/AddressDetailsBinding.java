/*
 * Binds the fragment_address_details layout, whose root is itself an AddressDetailsView, and
 * exposes only its toolbar. bind requires a button, a field container, a progress view and the
 * toolbar, found in that order, and throws naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.address.view.AddressDetailsView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class AddressDetailsBinding implements ViewBinding {
  @NonNull
  private final AddressDetailsView rootView;

  @NonNull
  public final FSToolbar toolbar;

  /**
   * The toolbar argument is stored under the shorter name toolbar; the other children are checked
   * by bind but not kept.
   */
  private AddressDetailsBinding(@NonNull AddressDetailsView rootView,
      @NonNull PrimaryButtonView addressDetailsButton,
      @NonNull LinearLayout addressDetailsFields,
      @NonNull ProgressViewBinding addressDetailsProgressView,
      @NonNull FSToolbar addressDetailsToolbar, @NonNull AddressDetailsView detailsView) {
    this.rootView = rootView;
    this.toolbar = addressDetailsToolbar;
  }

  @Override
  @NonNull
  public AddressDetailsView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached and addView runs before bind, so a failed bind can leave the root
    // already added to parent.
    View root = inflater.inflate(R.layout.fragment_address_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.address_details_button;
      PrimaryButtonView addressDetailsButton = rootView.findViewById(id);
      if (addressDetailsButton == null) {
        break missingId;
      }

      id = R.id.address_details_fields;
      LinearLayout addressDetailsFields = rootView.findViewById(id);
      if (addressDetailsFields == null) {
        break missingId;
      }

      id = R.id.address_details_progress_view;
      View addressDetailsProgressView = rootView.findViewById(id);
      if (addressDetailsProgressView == null) {
        break missingId;
      }
      // The nested progress layout is bound here, before the toolbar is checked, so a missing
      // toolbar is reported only after this call has run.
      ProgressViewBinding binding_addressDetailsProgressView =
          ProgressViewBinding.bind(addressDetailsProgressView);

      id = R.id.addressDetailsToolbar;
      FSToolbar addressDetailsToolbar = rootView.findViewById(id);
      if (addressDetailsToolbar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so detailsView and the root are the same object; a
      // root of another type throws ClassCastException here.
      AddressDetailsView detailsView = (AddressDetailsView) rootView;

      return new AddressDetailsBinding((AddressDetailsView) rootView, addressDetailsButton,
          addressDetailsFields, binding_addressDetailsProgressView, addressDetailsToolbar,
          detailsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
