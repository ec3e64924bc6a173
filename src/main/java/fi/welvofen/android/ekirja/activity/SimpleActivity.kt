/*
 * Base screen for activities that show fragments on their own back stack, with a toolbar as the
 * action bar. The hardware Back key and the toolbar Up button both go through popBackStack rather
 * than the default handling. The activity registers itself as the back-stack listener and finishes
 * once the reported entry count reaches zero, so popping the last fragment closes the screen.
 */
package fi.welvofen.android.ekirja.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import fi.welvofen.android.ekirja.KirjaBaseActivity

abstract class SimpleActivity : KirjaBaseActivity(), FragmentManager.OnBackStackChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(fi.welvofen.android.ekirja.R.layout.act_common)
        setSupportActionBar(findViewById<Toolbar>(fi.welvofen.android.ekirja.R.id.toolbar))
        toggleHomeAsUpButton(true)
        // Registering here is what lets onBackStackChanged finish the activity when the stack
        // empties.
        addSupportOnBackStackChangedListener(this)
    }

    override fun onBackStackChanged() {
        if (getFragmentBackStackEntryCount() == 0) {
            finish()
        }
    }

    /**
     * Consumes Back on key release, so the default back handling does not also run for this key.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBackStack()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
