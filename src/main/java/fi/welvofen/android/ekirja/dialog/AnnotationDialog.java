/*
 * Shows a dialog where the user writes or edits a note for a highlighted text selection. show puts
 * the highlight, and the overlapping-highlight list if one is given, into the arguments, then
 * builds and shows the dialog. buildDialog reads those arguments, fills in the selection preview
 * and any existing note, and reveals the delete button only when a note already exists. Cancel,
 * save and delete each dispatch ANNOTATION_EDITING_COMPLETE through EventManager with a bundle
 * from getEditingCompleteBundle, and also notify the optional listener. On save, the edited text
 * is written into the highlight before it is packed.
 */
package fi.welvofen.android.ekirja.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fi.welvofen.android.ekirja.R;
import fi.welvofen.android.ekirja.readium.model.Highlight;
import fi.welvofen.android.ekirja.utils.EventManager;
import fi.welvofen.android.ekirja.utils.KirjaLog;

import java.util.ArrayList;

/**
 * Custom dialog to ask user's note from the text to be highlighted.
 */

public class AnnotationDialog extends KirjaMaterialDialog implements KirjaMaterialDialog
        .MaterialDialogListener, View.OnClickListener {
    private TextView mSelectedTextView = null;
    private TextView mNoteDialogTitle = null;
    private EditText mAnnotationEdit = null;
    /**
     * Highlight read from the arguments; getEditingCompleteBundle overwrites its note on save and
     * sends it with the event.
     */
    private Highlight mAnnotation = null;
    /**
     * Overlapping highlights from the arguments; only the SAVE event forwards them.
     */
    private ArrayList<Highlight> mOverLappingList = null;
    private AnnotationDialogResponseListener mResponseListener = null;

    /**
     * The chosen value goes into the event bundle under the key "AnnotationAction", the enum's
     * simple class name.
     */
    public enum AnnotationAction{
        SAVE,
        DELETE,
        CANCEL;
    }

    public interface AnnotationDialogResponseListener{
        void onAnnotationDialogResponse(AnnotationAction action);
    }

    public static void show(Activity activity,
                            Highlight possibleNewAnnotation,
                            ArrayList<Highlight> overLappingList,
                            AnnotationDialogResponseListener responseListener) {
        AnnotationDialog audioPartlyDownloadedDialog = new AnnotationDialog(activity);
        Bundle b = new Bundle();
        b.putParcelable("highlight", possibleNewAnnotation);
        if(overLappingList != null) {
            b.putParcelableArrayList("highlightList", overLappingList);
        }
        audioPartlyDownloadedDialog.setArguments(b);
        audioPartlyDownloadedDialog.buildDialog();
        audioPartlyDownloadedDialog.show();
        // The listener is assigned after show(), so it is null until this line; every callback
        // checks for null before using it.
        audioPartlyDownloadedDialog.mResponseListener = responseListener;
    }

    AnnotationDialog(Activity activity) {
        super(activity);
    }

    @Override
    void buildDialog() {
        MaterialDialog.Builder builder = getBuilder();
        Context context = builder.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.frag_dialog_annotation,
                new FrameLayout(context), false);
        Bundle args = getArguments();
        if(args != null) {
            mAnnotation = args.getParcelable("highlight");
            mOverLappingList = args.getParcelableArrayList("highlightList");
        }
        mSelectedTextView = (TextView)view.findViewById(R.id.annotation_text_selection);
        mNoteDialogTitle = (TextView)view.findViewById(R.id.annotation_note_title);
        mAnnotationEdit = (EditText) view.findViewById(R.id.annotation_text_input);
        
        boolean showDeleteButton = false;

        // With no highlight or no selected text, the preview and note stay empty and the delete
        // button keeps its visibility from the layout.
        if(mAnnotation != null && !TextUtils.isEmpty(mAnnotation.getSelectedText())) {
            String selectedText = mAnnotation.getSelectedText();
            
            if(!TextUtils.isEmpty(selectedText)) {
                mSelectedTextView.setText(
                        Highlight.formatTextWithBackgroundColor(selectedText, true));
            }
            
            String noteText = mAnnotation.getNote();
            
            // Only an existing non-empty note switches the title to the edit label and reveals the
            // delete button.
            if(!TextUtils.isEmpty(noteText)) {
                mAnnotationEdit.setText(noteText);
                mNoteDialogTitle.setText(R.string.annotation_edit_note_label);
                showDeleteButton = true;
            }
        }
        view.findViewById(R.id.annotation_cancel).setOnClickListener(this);
        view.findViewById(R.id.annotation_save).setOnClickListener(this);

        final View button_delete = view.findViewById(R.id.annotation_delete);
        button_delete.setOnClickListener(this);
        
        if(showDeleteButton) {
            button_delete.setVisibility(View.VISIBLE);
        }

        builder.customView(view, false);
        setMaterialDialogListener(this);

        // Truncation waits for the first layout pass, because the line count is not known until
        // the text has been laid out.
        mSelectedTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the setText below does not trigger
                        // the truncation again on the next layout.
                        mSelectedTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Example: text laid out on 5 lines, where getLineEnd(2) returns 120. The
                        // text keeps characters 0 to 116 plus "...", which fits in three lines.
                        if(mSelectedTextView.getLineCount() > 3) {
                            KirjaLog.d("", "Line[" + mSelectedTextView.getLineCount() + "]" + mSelectedTextView.getText());
                            int currentLineCount = 2; // Line count starts from 0 -> 2 means the third line
                            int pos = mSelectedTextView.getLayout().getLineEnd(currentLineCount);
                            String newText = mSelectedTextView.getText().subSequence(0, pos-3) + "...";
                            mSelectedTextView.setText(Highlight.formatTextWithBackgroundColor(newText, true));
                            KirjaLog.d("", "NewText:" + newText);
                        }
                    }
                });
    }

    @Override
    String getCallerName() {
        return AnnotationDialog.class.getSimpleName();
    }

    @Override
    public void onPositive() {
        // Not used.
    }

    @Override
    public void onNeutral() {
        // Not used.
    }

    @Override
    public void onNegative() {
        // Not used.
    }

    /**
     * Sends the same CANCEL event and callback as the cancel button, but does not call dismiss().
     */
    @Override
    public void onCancel() {
        EventManager.getInstance().dispatchEvent(EventManager.ANNOTATION_EDITING_COMPLETE,
                getEditingCompleteBundle(AnnotationAction.CANCEL));
        if(mResponseListener != null) {
            mResponseListener.onAnnotationDialogResponse(AnnotationAction.CANCEL);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }

        int id = v.getId();

        if(id == R.id.annotation_cancel) {
            EventManager.getInstance().dispatchEvent(EventManager.ANNOTATION_EDITING_COMPLETE,
                    getEditingCompleteBundle(AnnotationAction.CANCEL));
            if(mResponseListener != null) {
                mResponseListener.onAnnotationDialogResponse(AnnotationAction.CANCEL);
            }
            dismiss();
        } else if(id == R.id.annotation_save) {
            EventManager.getInstance().dispatchEvent(EventManager.ANNOTATION_EDITING_COMPLETE,
                    getEditingCompleteBundle(AnnotationAction.SAVE));
            if(mResponseListener != null) {
                mResponseListener.onAnnotationDialogResponse(AnnotationAction.SAVE);
            }
            dismiss();
        } else if(id == R.id.annotation_delete) {
            EventManager.getInstance().dispatchEvent(EventManager.ANNOTATION_EDITING_COMPLETE,
                    getEditingCompleteBundle(AnnotationAction.DELETE));
            if(mResponseListener != null) {
                mResponseListener.onAnnotationDialogResponse(AnnotationAction.DELETE);
            }
            dismiss();
        }
    }

    /**
     * Always stores the action. SAVE also adds the updated highlight and the overlap list when
     * present, DELETE adds only the highlight, and CANCEL adds nothing else.
     */
    private Bundle getEditingCompleteBundle(AnnotationAction action) {
        Bundle b = new Bundle();
        b.putSerializable(AnnotationAction.class.getSimpleName(), action);
        if(action == AnnotationAction.SAVE) {
         if(mAnnotationEdit != null) {
             // Replaces the note with the field's current text, so saving an empty field leaves
             // the highlight with an empty note.
             mAnnotation.setNote(mAnnotationEdit.getEditableText().toString());
         }
            b.putParcelable("highlight", mAnnotation);
            if(mOverLappingList != null) {
                b.putParcelableArrayList("highlightList", mOverLappingList);
            }
        } else if(action == AnnotationAction.DELETE) {
            b.putParcelable("highlight", mAnnotation);
        }
        return b;
    }
}
