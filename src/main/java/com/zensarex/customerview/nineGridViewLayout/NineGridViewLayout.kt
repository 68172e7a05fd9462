/*
 * Shows a list of items as a grid in a RecyclerView inflated from layout_nine_grid. setData picks
 * the column count from the list size and installs a NineGridAdapter built from the data, the
 * callback and the expect flag.
 */
package com.zensarex.customerview.nineGridViewLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zensarex.customerview.R
import com.zensarex.customerview.SpacesItemDecoration

/**
 *  描述:九宫格布局
 */
class NineGridViewLayout<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var recyclerView: RecyclerView? = null

    init {
        View.inflate(context, R.layout.layout_nine_grid, this)
        recyclerView = findViewById(R.id.recycler_view)
        // The spacing decoration is added once here rather than in setData, so repeated setData
        // calls do not stack extra spacing.
        recyclerView!!.addItemDecoration(SpacesItemDecoration(2))
    }

    fun setData(data: List<T>, expect: Boolean, callBack: NineGridAdapter.CallBack<T>) {
        // One item gives one column and two items give two; any other size, including 0 or 9,
        // gives three columns.
        if (data.size == 1 || data.size == 2) {
            recyclerView!!.layoutManager = GridLayoutManager(context, data.size)
        } else {
            recyclerView!!.layoutManager = GridLayoutManager(context, 3)
        }
        recyclerView?.adapter = NineGridAdapter(context, data, callBack, expect)
    }
}
