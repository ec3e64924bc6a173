/*
 * Builds and shows a material dialog with a caller-given message, positive and negative button
 * labels, an optional positive button color, and a listener. The constructor is private, so the
 * companion show is the only way to get one. It constructs the dialog, fills the inherited builder
 * through buildDialog, and only then calls show.
 */
package fi.welvofen.android.ekirja.dialog

import android.app.Activity

/**
 * Dialog to show various texts, as instructed by contructor.
 */
class GenericDialog private constructor(activity: Activity, val message: String, val positiveText: String,
                                        val negativeText: String, val positiveColor: Int?, val listener: MaterialDialogListener): KirjaMaterialDialog(activity) {

    override fun getCallerName(): String = this.javaClass.simpleName

    override fun buildDialog() {
        val builder = builder
        builder.content(message)
        builder.positiveText(positiveText)
        builder.negativeText(negativeText)
        // A null color skips this call, so the builder keeps its default positive color.
        positiveColor?.let {
            builder.positiveColor(it)
        }

        // The listener goes into the inherited materialDialogListener during the build, before
        // show is called.
        materialDialogListener = listener
    }

    companion object {

        fun show(activity: Activity, message: String, positiveText: String, negativeText: String, positiveColor: Int?, listener: MaterialDialogListener) : GenericDialog{
            val dialog = GenericDialog(activity, message, positiveText, negativeText, positiveColor, listener)
            dialog.buildDialog()
            dialog.show()
            return dialog
        }
    }
}
