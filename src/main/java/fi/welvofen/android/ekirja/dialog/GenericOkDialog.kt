/*
 * Shows a dialog with a caller-given message and one positive button labelled from the general_ok
 * string resource, with the listener stored in the inherited materialDialogListener. The
 * constructor is public, but show still runs buildDialog before show so the builder is filled
 * first.
 */
package fi.welvofen.android.ekirja.dialog

import android.app.Activity

import fi.welvofen.android.ekirja.R

class GenericOkDialog(activity: Activity, val message: String, val listener: MaterialDialogListener): KirjaMaterialDialog(activity) {

    override fun getCallerName(): String = this.javaClass.simpleName

    override fun buildDialog() {
        val builder = builder
        builder.content(message)
        builder.positiveText(R.string.general_ok)
        // No negativeText is set here, so the builder only gets a positive button label.
        materialDialogListener = listener

    }

    companion object {
        /**
         * Show generic Ok dialog with specified message and listener, which gets the callbacks of the dialog.
         */
        fun show(activity: Activity, message: String, listener: MaterialDialogListener) : GenericOkDialog{
            val dialog = GenericOkDialog(activity, message, listener)
            dialog.buildDialog()
            dialog.show()
            return dialog
        }
    }
}
