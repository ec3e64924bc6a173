/*
 * Deletes every file and directory whose name ends with a suffix, walking the tree depth-first
 * from a root.
 */
package fi.welvofen.android.ekirja.utils

import java.io.File

internal fun removeByExtensionRecursive(file: File?, suffix: String) {
    if (file == null || !file.exists()) {
        return
    }
    // Children are handled before their parent, so a matching directory can be deleted once it is
    // empty.
    file.listFiles()?.forEach {
        removeByExtensionRecursive(file = it, suffix = suffix)
    }
    if (file.name.endsWith(suffix = suffix)) {
        file.delete()
    }
}
