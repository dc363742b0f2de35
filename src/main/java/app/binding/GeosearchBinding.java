/*
 * Holds typed references to the views of the fragment_geosearch layout, whose root is a
 * LinearLayout. A caller either calls inflate, which builds the tree and passes it on to bind, or
 * hands an existing tree straight to bind. bind looks up five child ids in a fixed order and stops
 * at the first one that is absent, throwing with that id's resource name. Only when all five are
 * found does it build the binding, whose fields are final and set once.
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
import com.norneno.presentation.base.view.base.BaseTextView;
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.maps.GeoLocationView;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class GeosearchBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout, as the ViewBinding contract asks.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseTextView addressTitle;

  @NonNull
  public final ShadowRoundedView addressTitleForm;

  @NonNull
  public final GeoLocationView geolocationMainView;

  @NonNull
  public final FSToolbar geolocationToolbar;

  @NonNull
  public final PrimaryButtonView saveButton;

  /**
   * Private, so every instance comes from bind, which has already rejected a null for each
   * argument.
   */
  private GeosearchBinding(@NonNull LinearLayout root, @NonNull BaseTextView addressTitle,
      @NonNull ShadowRoundedView addressTitleForm, @NonNull GeoLocationView geolocationMainView,
      @NonNull FSToolbar geolocationToolbar, @NonNull PrimaryButtonView saveButton) {
    this.rootView = root;
    this.addressTitle = addressTitle;
    this.addressTitleForm = addressTitleForm;
    this.geolocationMainView = geolocationMainView;
    this.geolocationToolbar = geolocationToolbar;
    this.saveButton = saveButton;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeosearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent, when given, supply layout params while the
    // tree stays detached. Attaching happens on the next step, and only then. With attachToParent
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_geosearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated tree too, so a layout that lacks a required id fails here
    // and not at first use.
    return bind(root);
  }

  @NonNull
  public static GeosearchBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    // The labelled block works as a forward jump. A failed lookup breaks out past the return, and
    // id is left holding the id that was not found.
    missingId: {
      id = R.id.addressTitle;
      BaseTextView addressTitle = rootView.findViewById(id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.addressTitleForm;
      ShadowRoundedView addressTitleForm = rootView.findViewById(id);
      if (addressTitleForm == null) {
        break missingId;
      }

      id = R.id.geolocationMainView;
      GeoLocationView geolocationMainView = rootView.findViewById(id);
      if (geolocationMainView == null) {
        break missingId;
      }

      id = R.id.geolocationToolbar;
      FSToolbar geolocationToolbar = rootView.findViewById(id);
      if (geolocationToolbar == null) {
        break missingId;
      }

      id = R.id.saveButton;
      PrimaryButtonView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast without a check. A root of another type throws ClassCastException, and it
      // does so only after all five lookups succeed.
      return new GeosearchBinding((LinearLayout) rootView, addressTitle, addressTitleForm,
          geolocationMainView, geolocationToolbar, saveButton);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message reads
    // as a layout id and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
