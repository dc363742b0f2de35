/*
 * Binds the fragment_address_list layout, a RelativeLayout root holding a RecyclerView, a notify
 * button, a SwipeRefreshLayout, a toolbar and a nested progress layout. inflate creates the view
 * tree and defers to bind. bind finds seven children in order and throws on the first one absent,
 * or returns a binding that exposes five of them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.ShadowNotifyButton;
import com.norneno.presentation.base.view.toolbar.FSToolbar;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class AddressListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadowNotifyButton addressEmptyNotify;

  @NonNull
  public final RecyclerView addressListRecycler;

  @NonNull
  public final FSToolbar toolbar;

  /**
   * Holds the binding built over the included progress layout, not the raw View found by its ID.
   */
  @NonNull
  public final ProgressViewBinding addressProgressView;

  @NonNull
  public final SwipeRefreshLayout addressRefresh;

  /**
   * addressContainer and addressEmptyImage must exist for bind to succeed but are not stored;
   * addressListToolbar is kept under the name toolbar.
   */
  private AddressListBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout addressContainer, @NonNull ImageView addressEmptyImage,
      @NonNull ShadowNotifyButton addressEmptyNotify, @NonNull RecyclerView addressListRecycler,
      @NonNull FSToolbar addressListToolbar, @NonNull ProgressViewBinding addressProgressView,
      @NonNull SwipeRefreshLayout addressRefresh) {
    this.rootView = rootView;
    this.addressEmptyNotify = addressEmptyNotify;
    this.addressListRecycler = addressListRecycler;
    this.toolbar = addressListToolbar;
    this.addressProgressView = addressProgressView;
    this.addressRefresh = addressRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets the inflater build the root's layout params from
    // parent; the explicit addView then requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_address_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addressContainer;
      FrameLayout addressContainer = rootView.findViewById(id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.addressEmptyImage;
      ImageView addressEmptyImage = rootView.findViewById(id);
      if (addressEmptyImage == null) {
        break missingId;
      }

      id = R.id.addressEmptyNotify;
      ShadowNotifyButton addressEmptyNotify = rootView.findViewById(id);
      if (addressEmptyNotify == null) {
        break missingId;
      }

      id = R.id.addressListRecycler;
      RecyclerView addressListRecycler = rootView.findViewById(id);
      if (addressListRecycler == null) {
        break missingId;
      }

      id = R.id.addressListToolbar;
      FSToolbar addressListToolbar = rootView.findViewById(id);
      if (addressListToolbar == null) {
        break missingId;
      }

      id = R.id.addressProgressView;
      View addressProgressView = rootView.findViewById(id);
      if (addressProgressView == null) {
        break missingId;
      }
      // The progress layout is bound before addressRefresh is looked up, so this call runs even
      // when the refresh layout turns out to be absent.
      ProgressViewBinding binding_addressProgressView = ProgressViewBinding.bind(addressProgressView);

      id = R.id.addressRefresh;
      SwipeRefreshLayout addressRefresh = rootView.findViewById(id);
      if (addressRefresh == null) {
        break missingId;
      }

      return new AddressListBinding((RelativeLayout) rootView, addressContainer, addressEmptyImage,
          addressEmptyNotify, addressListRecycler, addressListToolbar,
          binding_addressProgressView, addressRefresh);
    }
    // Example: if addressEmptyImage is absent, id still holds R.id.addressEmptyImage at the break,
    // and the message ends with that ID's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
