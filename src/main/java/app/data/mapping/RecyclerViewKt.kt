/*
 * Reports whether an adapter currently holds zero items.
 */
package app.data.mapping

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.isEmpty() = itemCount == 0
