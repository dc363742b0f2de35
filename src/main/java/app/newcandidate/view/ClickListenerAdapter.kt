/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view to it.
 */
package app.newcandidate.view

import android.view.View

class ClickListenerAdapter(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        callback(view)
    }
}
