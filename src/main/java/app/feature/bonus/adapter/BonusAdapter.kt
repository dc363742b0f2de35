/*
 * Lists BonusReport items in a RecyclerView by overriding LoadingAdapter's item hooks, with
 * getItem supplying the data. Each row inflates list_item_bonus. Its holder casts the root view to
 * BonusItemView, and binding passes the report at that position to that view.
 */
package app.feature.bonus.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.presentation.base.adapter.loading.LoadingAdapter
import com.norneno.presentation.feature.bonus.view.BonusItemView
import ru.NorneNo.MskNakrytPolyanu.R

class BonusAdapter : LoadingAdapter<BonusReport, BonusAdapter.BonusViewHolder>() {
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BonusViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_bonus, parent, false)
        return BonusViewHolder(view)
    }

    override fun onBindItem(holder: BonusViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class BonusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of list_item_bonus must be a BonusItemView, or building the holder throws
         * ClassCastException.
         */
        private val bonusItemView = itemView as BonusItemView

        fun bind(bonusReport: BonusReport) {
            bonusItemView.setBonusReport(bonusReport)
        }
    }
}
