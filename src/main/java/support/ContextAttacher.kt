package support

import android.app.Activity

/**
 * Called from the activity's attachBaseContext, the hook where older builds installed their
 * secondary dex files. On Android 5.0 (API 21) and later the runtime loads every dex file of the
 * app itself, so nothing is left to do here.
 */
object ContextAttacher {
    fun attach(activity: Activity) {
    }
}
