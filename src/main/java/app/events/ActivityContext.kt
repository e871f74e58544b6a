package app.events

import android.app.Activity

/** The Android activity the game runs in. */
class ActivityContext(val activity: Activity)
