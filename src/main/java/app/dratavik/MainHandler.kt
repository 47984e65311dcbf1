/*
 * Shares one Handler on the main looper for posting bid callbacks.
 */
package app.dratavik

import android.os.Handler
import android.os.Looper

object MainHandler {
  val mainHandler = Handler(Looper.getMainLooper())

}
