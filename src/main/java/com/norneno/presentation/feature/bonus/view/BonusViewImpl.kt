package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.mapping.setVisible
import app.feature.bonus.adapter.BonusAdapter
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.presentation.base.view.LoadingView
import ru.NorneNo.MskNakrytPolyanu.R

/** The bonus history (layout fragment_bonuses): pages of [LIMIT] lines, pull to refresh, an empty state. */
class BonusViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LoadingView {

    private val adapter = BonusAdapter()
    private var loadListener: ((Int, Boolean, Boolean, Boolean) -> Unit)? = null
    private var loadByIdListener: ((Int, String) -> Unit)? = null
    private val refresh by lazy { findViewById<SwipeRefreshLayout>(R.id.bonusesRefresh) }
    private val empty by lazy { findViewById<View>(R.id.bonusesEmpty) }

    /** No page has come yet. */
    var isNeedLoad = true
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.bonusesRecycler).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        refresh.setOnRefreshListener { loadListener?.invoke(LIMIT, false, false, true) }
        adapter.setOnLoadMoreListener { last -> last?.id?.let { loadByIdListener?.invoke(LIMIT, it) } }
    }

    fun setOnLoadBonusesListener(listener: (limit: Int, showProgress: Boolean, loadCache: Boolean, clearCache: Boolean) -> Unit) {
        loadListener = listener
    }

    fun setOnLoadBonusesByIdListener(listener: (limit: Int, lastId: String) -> Unit) {
        loadByIdListener = listener
    }

    fun loadBonuses(showProgress: Boolean) = loadListener?.invoke(LIMIT, showProgress, true, false)

    fun onLoadBonuses(response: ClientBonusesResponse) {
        isNeedLoad = false
        refresh.isRefreshing = false
        adapter.setItems(response.data.orEmpty())
        adapter.setLoadingVisible(adapter.getItems().size >= LIMIT) // a full page: more may follow
        empty.setVisible(adapter.getItems().isEmpty())
    }

    fun onLoadBonusesById(response: ClientBonusesResponse) {
        val page = response.data.orEmpty()
        adapter.setItems(adapter.getItems() + page)
        adapter.setLoadingVisible(page.size >= LIMIT)
    }

    fun onError() {
        refresh.isRefreshing = false
        empty.setVisible(adapter.getItems().isEmpty())
    }

    override fun showProgress() {
        findViewById<View>(R.id.bonusesProgressView).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.bonusesProgressView).visibility = View.GONE
    }

    companion object {
        const val LIMIT = 20
    }
}
