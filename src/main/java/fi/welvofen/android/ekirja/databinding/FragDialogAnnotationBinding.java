/*
 * Keeps references to the views of the frag_dialog_annotation layout: a ConstraintLayout root
 * holding a Space, an ImageView, two buttons, three plain divider views, two text views and a
 * Material text input field. inflate builds the view tree and passes it to bind. bind looks up all
 * ten ids in a fixed order and either constructs the binding or throws, naming the first id that
 * is absent. Every lookup happens once, inside bind, so later changes to the layout's contents are
 * not reflected in the fields.
 */
package fi.welvofen.android.ekirja.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import fi.welvofen.android.ekirja.R;

public final class FragDialogAnnotationBinding implements ViewBinding {
  /**
   * Private; it is reached through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Space takes up room but draws nothing. bind still requires it, so removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final Space annotationButtonsTopSpace;

  @NonNull
  public final ImageView annotationCancel;

  @NonNull
  public final AppCompatButton annotationDelete;

  /**
   * The three dividers are declared as plain View, so any view class under these ids satisfies the
   * lookup.
   */
  @NonNull
  public final View annotationDivider1;

  @NonNull
  public final View annotationDivider2;

  @NonNull
  public final View annotationDivider3;

  @NonNull
  public final TextView annotationNoteTitle;

  @NonNull
  public final AppCompatButton annotationSave;

  /**
   * A Material TextInputEditText, which is an EditText. Its getText returns the editable content
   * typed into the field.
   */
  @NonNull
  public final TextInputEditText annotationTextInput;

  @NonNull
  public final TextView annotationTextSelection;

  private FragDialogAnnotationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space annotationButtonsTopSpace, @NonNull ImageView annotationCancel,
      @NonNull AppCompatButton annotationDelete, @NonNull View annotationDivider1,
      @NonNull View annotationDivider2, @NonNull View annotationDivider3,
      @NonNull TextView annotationNoteTitle, @NonNull AppCompatButton annotationSave,
      @NonNull TextInputEditText annotationTextInput,
      @NonNull TextView annotationTextSelection) {
    this.rootView = rootView;
    this.annotationButtonsTopSpace = annotationButtonsTopSpace;
    this.annotationCancel = annotationCancel;
    this.annotationDelete = annotationDelete;
    this.annotationDivider1 = annotationDivider1;
    this.annotationDivider2 = annotationDivider2;
    this.annotationDivider3 = annotationDivider3;
    this.annotationNoteTitle = annotationNoteTitle;
    this.annotationSave = annotationSave;
    this.annotationTextInput = annotationTextInput;
    this.annotationTextSelection = annotationTextSelection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDialogAnnotationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDialogAnnotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, so that the returned view is the
    // ConstraintLayout root rather than the parent. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.frag_dialog_annotation, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDialogAnnotationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.annotation_buttons_top_space;
      // First lookup: if this view is absent, the message names annotation_buttons_top_space, and
      // none of the other nine views is checked.
      Space annotationButtonsTopSpace = rootView.findViewById(id);
      if (annotationButtonsTopSpace == null) {
        break missingId;
      }

      id = R.id.annotation_cancel;
      ImageView annotationCancel = rootView.findViewById(id);
      if (annotationCancel == null) {
        break missingId;
      }

      id = R.id.annotation_delete;
      AppCompatButton annotationDelete = rootView.findViewById(id);
      if (annotationDelete == null) {
        break missingId;
      }

      id = R.id.annotation_divider1;
      // Typed as plain View, so unlike the typed lookups this one cannot fail with
      // ClassCastException.
      View annotationDivider1 = rootView.findViewById(id);
      if (annotationDivider1 == null) {
        break missingId;
      }

      id = R.id.annotation_divider2;
      View annotationDivider2 = rootView.findViewById(id);
      if (annotationDivider2 == null) {
        break missingId;
      }

      id = R.id.annotation_divider3;
      View annotationDivider3 = rootView.findViewById(id);
      if (annotationDivider3 == null) {
        break missingId;
      }

      id = R.id.annotation_note_title;
      TextView annotationNoteTitle = rootView.findViewById(id);
      if (annotationNoteTitle == null) {
        break missingId;
      }

      id = R.id.annotation_save;
      AppCompatButton annotationSave = rootView.findViewById(id);
      if (annotationSave == null) {
        break missingId;
      }

      id = R.id.annotation_text_input;
      // The generic findViewById casts to TextInputEditText, so a plain EditText under this id
      // throws ClassCastException instead of being reported as missing.
      TextInputEditText annotationTextInput = rootView.findViewById(id);
      if (annotationTextInput == null) {
        break missingId;
      }

      id = R.id.annotation_text_selection;
      // Last lookup: once it succeeds, every required view has been found and the binding is
      // built.
      TextView annotationTextSelection = rootView.findViewById(id);
      if (annotationTextSelection == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragDialogAnnotationBinding((ConstraintLayout) rootView, annotationButtonsTopSpace,
          annotationCancel, annotationDelete, annotationDivider1, annotationDivider2,
          annotationDivider3, annotationNoteTitle, annotationSave, annotationTextInput,
          annotationTextSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled with a NullPointerException, and bind never returns a binding
    // with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
