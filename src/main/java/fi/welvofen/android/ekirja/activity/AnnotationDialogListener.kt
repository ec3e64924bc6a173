/*
 * Forwards the annotation dialog's chosen action to the reading activity, with whatever highlight
 * the shared reference holds when the response arrives, not when the listener was built.
 */
package fi.welvofen.android.ekirja.activity

import fi.welvofen.android.ekirja.dialog.AnnotationDialog
import fi.welvofen.android.ekirja.readium.model.Highlight
import kotlin.jvm.internal.Ref

class AnnotationDialogListener(
    private val createdHighlight: Ref.ObjectRef<Highlight?>,
    private val activity: ReadingActivity
) : AnnotationDialog.AnnotationDialogResponseListener {
    override fun onAnnotationDialogResponse(action: AnnotationDialog.AnnotationAction) {
        activity.performAnnotationAction(action, createdHighlight.element)
    }
}
