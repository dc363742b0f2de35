/*
 * Binds the fragment_new_candidate layout, whose root is a RelativeLayout. bind looks up twelve
 * child ids in order and stops at the first one that is absent, throwing with its resource name.
 * The progress child is wrapped in its own ProgressViewBinding, so callers reach its inner views
 * through that object. The constructor stores eleven of the twelve views, leaving out
 * newCandidateContainer, and several fields are renamed from their ids: avatar, button, fields and
 * toolbar. The root is cast only after every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norneno.presentation.base.view.PrimaryButtonView;
import com.norneno.presentation.base.view.base.BaseImageView;
import com.norneno.presentation.base.view.toolbar.FSToolbar;

import ru.NorneNo.MskNakrytPolyanu.R;

public final class NewCandidateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view found under id newCandidateAvatar.
   */
  @NonNull
  public final FrameLayout avatar;

  /**
   * Holds the view found under id newCandidateButton.
   */
  @NonNull
  public final PrimaryButtonView button;

  @NonNull
  public final LinearLayout newCandidateFacebook;

  /**
   * Holds the view found under id newCandidateFields.
   */
  @NonNull
  public final FrameLayout fields;

  @NonNull
  public final ImageView newCandidateImage;

  @NonNull
  public final BaseImageView newCandidateImageAdd;

  /**
   * A nested binding rather than a raw View. The progress id points at an included layout whose
   * own children ProgressViewBinding resolves.
   */
  @NonNull
  public final ProgressViewBinding newCandidateProgress;

  @NonNull
  public final LinearLayout newCandidateTelegram;

  /**
   * Holds the view found under id newCandidateToolbar.
   */
  @NonNull
  public final FSToolbar toolbar;

  @NonNull
  public final LinearLayout newCandidateViber;

  @NonNull
  public final LinearLayout newCandidateWhatsapp;

  /**
   * newCandidateContainer arrives as the fourth argument but is not assigned to any field. Four of
   * the arguments land in fields with shorter names.
   */
  private NewCandidateBinding(@NonNull RelativeLayout root, @NonNull FrameLayout newCandidateAvatar,
      @NonNull PrimaryButtonView newCandidateButton,
      @NonNull LinearLayout newCandidateContainer, @NonNull LinearLayout newCandidateFacebook,
      @NonNull FrameLayout newCandidateFields, @NonNull ImageView newCandidateImage,
      @NonNull BaseImageView newCandidateImageAdd,
      @NonNull ProgressViewBinding newCandidateProgress,
      @NonNull LinearLayout newCandidateTelegram, @NonNull FSToolbar newCandidateToolbar,
      @NonNull LinearLayout newCandidateViber, @NonNull LinearLayout newCandidateWhatsapp) {
    this.rootView = root;
    this.avatar = newCandidateAvatar;
    this.button = newCandidateButton;
    this.newCandidateFacebook = newCandidateFacebook;
    this.fields = newCandidateFields;
    this.newCandidateImage = newCandidateImage;
    this.newCandidateImageAdd = newCandidateImageAdd;
    this.newCandidateProgress = newCandidateProgress;
    this.newCandidateTelegram = newCandidateTelegram;
    this.toolbar = newCandidateToolbar;
    this.newCandidateViber = newCandidateViber;
    this.newCandidateWhatsapp = newCandidateWhatsapp;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and is added to parent afterward only if
    // attachToParent is true. That case throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.fragment_new_candidate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewCandidateBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.newCandidateAvatar;
      FrameLayout newCandidateAvatar = rootView.findViewById(id);
      if (newCandidateAvatar == null) {
        break missingId;
      }

      id = R.id.newCandidateButton;
      PrimaryButtonView newCandidateButton = rootView.findViewById(id);
      if (newCandidateButton == null) {
        break missingId;
      }

      // Required even though the binding keeps no field for it. A layout without this id still
      // fails here with its name in the message.
      id = R.id.newCandidateContainer;
      LinearLayout newCandidateContainer = rootView.findViewById(id);
      if (newCandidateContainer == null) {
        break missingId;
      }

      id = R.id.newCandidateFacebook;
      LinearLayout newCandidateFacebook = rootView.findViewById(id);
      if (newCandidateFacebook == null) {
        break missingId;
      }

      id = R.id.newCandidateFields;
      FrameLayout newCandidateFields = rootView.findViewById(id);
      if (newCandidateFields == null) {
        break missingId;
      }

      id = R.id.newCandidateImage;
      ImageView newCandidateImage = rootView.findViewById(id);
      if (newCandidateImage == null) {
        break missingId;
      }

      id = R.id.newCandidateImageAdd;
      BaseImageView newCandidateImageAdd = rootView.findViewById(id);
      if (newCandidateImageAdd == null) {
        break missingId;
      }

      id = R.id.newCandidateProgress;
      View newCandidateProgress = rootView.findViewById(id);
      if (newCandidateProgress == null) {
        break missingId;
      }
      // Binding the progress layout happens before the telegram, toolbar, viber and whatsapp ids
      // are checked. If ProgressViewBinding.bind throws, those later ids are never reached.
      ProgressViewBinding binding_newCandidateProgress = ProgressViewBinding.bind(newCandidateProgress);

      id = R.id.newCandidateTelegram;
      LinearLayout newCandidateTelegram = rootView.findViewById(id);
      if (newCandidateTelegram == null) {
        break missingId;
      }

      id = R.id.newCandidateToolbar;
      FSToolbar newCandidateToolbar = rootView.findViewById(id);
      if (newCandidateToolbar == null) {
        break missingId;
      }

      id = R.id.newCandidateViber;
      LinearLayout newCandidateViber = rootView.findViewById(id);
      if (newCandidateViber == null) {
        break missingId;
      }

      id = R.id.newCandidateWhatsapp;
      LinearLayout newCandidateWhatsapp = rootView.findViewById(id);
      if (newCandidateWhatsapp == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout with no check. Any other root type throws
      // ClassCastException here, after all twelve lookups have passed.
      return new NewCandidateBinding((RelativeLayout) rootView, newCandidateAvatar,
          newCandidateButton, newCandidateContainer, newCandidateFacebook, newCandidateFields,
          newCandidateImage, newCandidateImageAdd, binding_newCandidateProgress, newCandidateTelegram,
          newCandidateToolbar, newCandidateViber, newCandidateWhatsapp);
    }
    // id is whichever lookup broke out first. If the avatar and the button are both absent, only
    // the avatar is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
