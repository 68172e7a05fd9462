package com.zensarex.customerview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.zensarex.customerview.dialog.MyDialogFragment
import com.zensarex.customerview.nineGridViewLayout.NineGridAdapter
import com.zensarex.customerview.nineGridViewLayout.NineGridViewLayout
import com.zensarex.customerview.statusbutton.StatusCircleButton
import com.zensarex.customerview.statusbutton.StatusSmallButton
import com.zensarex.customerview.statusbutton.StatusStrokeButton
import com.zensarex.customerview.statusbutton.StatusTagButton
import com.zensarex.customerview.threeStatusProgress.ThreeStatusProgressLayout
import com.zensarex.host.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomerViewTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = HostActivity.startHost().activity as AppCompatActivity
    }

    private fun attrs(vararg pairs: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    private fun dp(value: Int) = (value * activity.resources.displayMetrics.density + 0.5f).toInt()

    @Test
    fun statusButtonsFollowColourStyleAndEnabledState() {
        val stroke = StatusStrokeButton(activity, attrs(R.attr.ssbColorStyle to "2", android.R.attr.enabled to "false"))
        assertEquals(Color.parseColor("#cccccc"), stroke.currentTextColor)
        assertTrue(stroke.background is GradientDrawable)
        stroke.isEnabled = true
        assertEquals(Color.parseColor("#333333"), stroke.currentTextColor)
        assertTrue(stroke.background is RippleDrawable)
        stroke.setColorStyle(StatusStrokeButton.COLOR_STYLE_ORANGE)
        assertEquals(Color.parseColor("#D8364A"), stroke.currentTextColor)
        assertTrue(stroke.background is RippleDrawable)
        stroke.isEnabled = false
        stroke.setSsbRadius(4f)
        assertTrue(stroke.background !is RippleDrawable)
        stroke.isEnabled = true
        assertEquals(Color.parseColor("#D8364A"), stroke.currentTextColor)
        assertEquals(dp(4).toFloat(), ((stroke.background as RippleDrawable).getDrawable(0) as GradientDrawable).cornerRadius)
        assertEquals(dp(12), stroke.paddingLeft)

        val small = StatusSmallButton(activity, attrs(R.attr.smbColorStyle to "1", android.R.attr.enabled to "false"))
        assertEquals(Color.parseColor("#cccccc"), small.currentTextColor)
        assertEquals(Color.parseColor("#eeeeee"), (small.background as GradientDrawable).color!!.defaultColor)
        small.isEnabled = true
        assertEquals(Color.WHITE, small.currentTextColor)
        assertEquals(Color.parseColor("#00a1af"),
            ((small.background as RippleDrawable).getDrawable(0) as GradientDrawable).color!!.defaultColor)
        small.setColorStyle(StatusSmallButton.COLOR_STYLE_ORANGE)
        assertEquals(Color.parseColor("#ff6500"),
            ((small.background as RippleDrawable).getDrawable(0) as GradientDrawable).color!!.defaultColor)

        val circle = StatusCircleButton(activity, attrs(android.R.attr.enabled to "false"))
        assertEquals(Color.parseColor("#cccccc"), circle.currentTextColor)
        assertEquals(dp(76), circle.minWidth)
        circle.isEnabled = true
        assertEquals(Color.parseColor("#444444"), circle.currentTextColor)

        val tag = StatusTagButton(activity)
        assertEquals(Color.parseColor("#333333"), tag.currentTextColor)
        assertEquals(1, tag.maxLines)
        assertTrue(tag.background is RippleDrawable)
    }

    @Test
    fun threeStatusProgressColoursTheFinishedSteps() {
        val layout = ThreeStatusProgressLayout(activity, attrs(R.attr.text0 to "接单", R.attr.text1 to "施工", R.attr.text2 to "验收"))
        fun text(id: Int) = layout.findViewById<TextView>(id)
        fun line(id: Int) = (layout.findViewById<View>(id).background as ColorDrawable).color
        assertEquals("施工", text(R.id.tv_1).text.toString())
        layout.setStatusProgress(2)
        assertEquals(Color.parseColor("#333333"), text(R.id.tv_1).currentTextColor)
        assertEquals(Color.parseColor("#999999"), text(R.id.tv_2).currentTextColor)
        assertEquals(Color.parseColor("#6cab8f"), line(R.id.line_1))
        layout.setStatusProgress(7)
        assertEquals(Color.parseColor("#333333"), text(R.id.tv_1).currentTextColor)
        layout.setStatusProgress(0)
        assertEquals(Color.parseColor("#999999"), text(R.id.tv_0).currentTextColor)
        assertEquals(Color.parseColor("#cecece"), line(R.id.line_0))
        layout.setTexts("a", "b", "c")
        assertEquals("c", text(R.id.tv_2).text.toString())
    }

    private class Calls : NineGridAdapter.CallBack<String> {
        val clicked = mutableListOf<Pair<String, Int>>()
        var expanded = 0
        override fun onImageShow(data: String, imageView: ImageView, position: Int) {}
        override fun getUrl(data: String) = data
        override fun onItemClick(data: String, view: ImageView, position: Int) { clicked.add(data to position) }
        override fun expect() { expanded++ }
    }

    private fun nineGrid(items: List<String>, calls: Calls): RecyclerView {
        val grid = NineGridViewLayout<String>(activity)
        grid.setData(items, false, calls)
        activity.setContentView(grid, ViewGroup.LayoutParams(900, ViewGroup.LayoutParams.WRAP_CONTENT))
        shadowOf(Looper.getMainLooper()).idle()
        return grid.findViewById(R.id.recycler_view)
    }

    @Test
    fun nineGridPicksColumnsCellsAndExpands() {
        val calls = Calls()
        val one = nineGrid(listOf("a.mp4"), calls)
        assertEquals(1, (one.layoutManager as GridLayoutManager).spanCount)
        assertEquals(NineGridAdapter.ONE_VIDEO, one.adapter!!.getItemViewType(0))
        assertEquals(2, (nineGrid(listOf("a.jpg", "b.jpg"), calls).layoutManager as GridLayoutManager).spanCount)
        val nine = nineGrid((1..9).map { "$it.jpg" }, calls)
        assertEquals(9, nine.adapter!!.itemCount)
        assertEquals(NineGridAdapter.IMAGE, nine.adapter!!.getItemViewType(8))

        val twelve = nineGrid((1..12).map { if (it == 2) "2.mp4" else "$it.jpg" }, calls)
        assertEquals(3, (twelve.layoutManager as GridLayoutManager).spanCount)
        assertEquals(9, twelve.adapter!!.itemCount)
        assertEquals(NineGridAdapter.VIDEO, twelve.adapter!!.getItemViewType(1))
        assertEquals(NineGridAdapter.MORE, twelve.adapter!!.getItemViewType(8))
        twelve.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("2.mp4" to 1), calls.clicked)
        twelve.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(R.id.layout).performClick()
        assertEquals(1, calls.expanded)
        assertEquals(12, twelve.adapter!!.itemCount)
    }

    @Test
    fun dialogShowsIconTitleButtonAndOnlyItsButtonCloses() {
        val plain = MyDialogFragment.newInstance(MyDialogFragment.ICON.SUCCESS, "提交成功", "知道了")
        plain.show(activity.supportFragmentManager, "plain")
        shadowOf(Looper.getMainLooper()).idle()
        val view = plain.requireView()
        assertEquals("提交成功", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertNotNull(view.findViewById<ImageView>(R.id.iv_icon).drawable)
        assertFalse(plain.isCancelable)
        view.findViewById<StatusStrokeButton>(R.id.btn).apply { assertEquals("知道了", text.toString()) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(plain.isAdded)

        var clicked: DialogFragment? = null
        val withCallback = MyDialogFragment.newInstance(MyDialogFragment.ICON.SUCCESS, "已提交", "好的",
            object : MyDialogFragment.OnDialogCallBack {
                override fun onBtnClick(dialog: DialogFragment) { clicked = dialog }
            })
        withCallback.show(activity.supportFragmentManager, "callback")
        shadowOf(Looper.getMainLooper()).idle()
        withCallback.requireView().findViewById<View>(R.id.btn).performClick()
        assertEquals(withCallback, clicked)
        assertTrue(withCallback.isAdded)
    }

    @Test
    fun pagerSwipesOnlyWhenEnabledAndSquareImageIsAsHighAsWide() {
        val pager = NoScrollViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
        }
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertFalse(pager.onTouchEvent(down))
        assertFalse(pager.onInterceptTouchEvent(down))
        pager.scrollEnable = true
        assertTrue(pager.onTouchEvent(down))

        val square = SquareImageView(activity)
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        assertEquals(300, square.measuredHeight)
    }
}
