/*
 * A short example of the view library com.zensarex.customerview (see README): run with
 *   mvn -q test -Dtest=ViewLibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 * On a started host activity it uses the library as a caller does: a status button, the
 * three-step progress, a nine-grid with more than nine items and the tip dialog, and prints what
 * each showed or called back.
 */
package com.zensarex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensarex.customerview.R;
import com.zensarex.customerview.dialog.MyDialogFragment;
import com.zensarex.customerview.nineGridViewLayout.NineGridAdapter;
import com.zensarex.customerview.nineGridViewLayout.NineGridViewLayout;
import com.zensarex.customerview.statusbutton.StatusStrokeButton;
import com.zensarex.customerview.threeStatusProgress.ThreeStatusProgressLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewLibraryExample {
    private static void print(String line) {
        System.out.println("[views] " + line);
    }

    private static String colour(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void views() {
        AppCompatActivity activity = (AppCompatActivity) HostActivity.startHost().activity;

        StatusStrokeButton button = new StatusStrokeButton(activity);
        button.setText("接单");
        button.setColorStyle(StatusStrokeButton.COLOR_STYLE_GRAY_GREEN);
        button.setEnabled(true);
        print("StatusStrokeButton enabled: text colour " + colour(button.getCurrentTextColor()));
        button.setEnabled(false);
        print("StatusStrokeButton disabled: text colour " + colour(button.getCurrentTextColor()));

        ThreeStatusProgressLayout progress = new ThreeStatusProgressLayout(activity);
        progress.setTexts("接单", "施工", "验收");
        progress.setStatusProgress(2);
        StringBuilder steps = new StringBuilder();
        for (int id : new int[]{R.id.tv_0, R.id.tv_1, R.id.tv_2}) {
            TextView text = progress.findViewById(id);
            steps.append(' ').append(text.getText()).append(' ').append(colour(text.getCurrentTextColor()));
        }
        print("ThreeStatusProgressLayout progress 2:" + steps);

        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 12; i++) items.add(i == 2 ? "https://example.com/2.mp4" : "https://example.com/" + i + ".jpg");
        NineGridViewLayout<String> grid = new NineGridViewLayout<>(activity);
        grid.setData(items, false, new NineGridAdapter.CallBack<String>() {
            @Override public void onImageShow(String data, ImageView imageView, int position) {}
            @Override public String getUrl(String data) { return data; }
            @Override public void onItemClick(String data, ImageView view, int position) {
                print("NineGridViewLayout onItemClick " + position + " " + data);
            }
            @Override public void expect() { print("NineGridViewLayout expect()"); }
        });
        activity.setContentView(grid, new ViewGroup.LayoutParams(900, ViewGroup.LayoutParams.WRAP_CONTENT));
        idle();
        RecyclerView recycler = grid.findViewById(R.id.recycler_view);
        print("NineGridViewLayout 12 items: " + cells(recycler));
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        recycler.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.layout).performClick();
        idle();
        print("NineGridViewLayout expanded: " + cells(recycler));

        MyDialogFragment dialog = MyDialogFragment.Companion.newInstance(MyDialogFragment.ICON.SUCCESS, "提交成功", "知道了",
                new MyDialogFragment.OnDialogCallBack() {
                    @Override public void onBtnClick(DialogFragment shown) {
                        print("MyDialogFragment onBtnClick, dismissing " + shown.getTag());
                        shown.dismiss();
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "tip");
        idle();
        TextView title = dialog.requireView().findViewById(R.id.tv_title);
        StatusStrokeButton btn = dialog.requireView().findViewById(R.id.btn);
        print("MyDialogFragment shows \"" + title.getText() + "\", button \"" + btn.getText() + "\"");
        btn.performClick();
        idle();
        print("MyDialogFragment shown after the click: " + dialog.isAdded());
    }

    private static String cells(RecyclerView recycler) {
        String[] names = {"ONE_IMAGE", "ONE_VIDEO", "IMAGE", "VIDEO", "MORE"};
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) types.append(i == 0 ? "" : " ").append(names[adapter.getItemViewType(i)]);
        return ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() + " columns, "
                + adapter.getItemCount() + " cells (" + recycler.getChildCount() + " laid out): " + types;
    }
}
