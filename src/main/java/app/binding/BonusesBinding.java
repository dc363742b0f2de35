/*
 * Binds the fragment_bonuses layout, whose root is a BonusViewImpl exposed both through getRoot
 * and through the bonusView field. bind checks five children in order and throws naming the first
 * one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.ShadowNotifyButton;
import com.norneno.presentation.base.view.toolbar.FSToolbar;
import com.norneno.presentation.feature.bonus.view.BonusViewImpl;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class BonusesBinding implements ViewBinding {
  @NonNull
  private final BonusViewImpl rootView;

  /**
   * Points at the same object as rootView; bind derives it from the root, not from a child lookup.
   */
  @NonNull
  public final BonusViewImpl bonusView;

  /**
   * None of the listed children is stored; they reach this constructor only so that bind can prove
   * each one exists.
   */
  private BonusesBinding(@NonNull BonusViewImpl rootView, @NonNull BonusViewImpl bonusView,
      @NonNull ShadowNotifyButton bonusesEmpty,
      @NonNull ProgressViewBinding bonusesProgressView,
      @NonNull RecyclerView bonusesRecycler,
      @NonNull SwipeRefreshLayout bonusesRefresh,
      @NonNull FSToolbar bonusesToolbar) {
    this.rootView = rootView;
    this.bonusView = bonusView;
  }

  @Override
  @NonNull
  public BonusViewImpl getRoot() {
    return rootView;
  }

  @NonNull
  public static BonusesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by addView means a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bonuses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BonusesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a BonusViewImpl throws
      // ClassCastException even if every child is present, and no missing-ID message is produced.
      BonusViewImpl bonusView = (BonusViewImpl) rootView;

      id = R.id.bonusesEmpty;
      ShadowNotifyButton bonusesEmpty = rootView.findViewById(id);
      if (bonusesEmpty == null) {
        break missingId;
      }

      id = R.id.bonusesProgressView;
      View bonusesProgressView = rootView.findViewById(id);
      if (bonusesProgressView == null) {
        break missingId;
      }
      // Runs before bonusesRecycler, bonusesRefresh and bonusesToolbar are checked, so it has
      // already executed when any of those is reported absent.
      ProgressViewBinding binding_bonusesProgressView = ProgressViewBinding.bind(bonusesProgressView);

      id = R.id.bonusesRecycler;
      RecyclerView bonusesRecycler = rootView.findViewById(id);
      if (bonusesRecycler == null) {
        break missingId;
      }

      id = R.id.bonusesRefresh;
      SwipeRefreshLayout bonusesRefresh = rootView.findViewById(id);
      if (bonusesRefresh == null) {
        break missingId;
      }

      id = R.id.bonusesToolbar;
      FSToolbar bonusesToolbar = rootView.findViewById(id);
      if (bonusesToolbar == null) {
        break missingId;
      }

      return new BonusesBinding((BonusViewImpl) rootView, bonusView, bonusesEmpty,
          binding_bonusesProgressView, bonusesRecycler, bonusesRefresh, bonusesToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
