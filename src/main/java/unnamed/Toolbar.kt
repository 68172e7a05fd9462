/*
 * Makes a Toolbar the activity's support action bar and sets its icon, colors, title and back
 * handling, with a white bar and dark title by default.
 */
package unnamed

import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zensarex.worker.R

fun Toolbar.init(
    context: AppCompatActivity?,
    @DrawableRes
    navigationIcon: Int = R.drawable.ic_arrow_back_black_24dp,
    title: String? = "",
    @ColorInt
    backgroundColor: Int = Color.parseColor("#ffffff"),
    @ColorInt
    titleTextColor: Int = Color.parseColor("#333333"),
    backClickListener: View.OnClickListener = View.OnClickListener {
        // The default listener captures context, so a null context makes back clicks do nothing.
        context?.onBackPressed()
    }
) {
    context?.setSupportActionBar(this)
    setNavigationIcon(navigationIcon)
    setBackgroundColor(backgroundColor)
    setTitleTextColor(titleTextColor)
    setNavigationOnClickListener(backClickListener)
    // This runs after setSupportActionBar, because supportActionBar is this toolbar only after
    // that call.
    context?.supportActionBar?.title = title
}
