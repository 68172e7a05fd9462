/*
 * Shows centered toasts through the application context, so no Activity is needed; the resource
 * overload loads the text and then calls the first.
 */
package unnamed

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.zensarex.worker.MainApplication

fun showToast(msg: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(MainApplication.context, msg, duration).run {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }
}

fun showToast(@StringRes resId: Int) {
    MainApplication.context.resources.getText(resId).run {
        showToast(this)
    }
}
