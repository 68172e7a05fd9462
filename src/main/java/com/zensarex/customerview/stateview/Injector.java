/*
 * Re-targets constraints of a ConstraintLayout's direct children from the view id originRootId to
 * the id given to rootLayout. Children that were laid out against the view with originRootId are
 * then laid out against rootLayout. For any other ViewGroup nothing happens, and rootLayout keeps
 * its id.
 */
package com.zensarex.customerview.stateview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensarex.customerview.R;

class Injector {

    /**
     * Only direct children are visited, and only circle, left, right, top, bottom and baseline
     * anchors are checked; start and end constraints stay as they are. Each child's params are
     * cast to ConstraintLayout.LayoutParams, so a child with other params throws
     * ClassCastException.
     */
    public static void changeChildrenConstraints(ViewGroup group, FrameLayout rootLayout, int originRootId) {
        if (group instanceof ConstraintLayout) {
            int rootId = R.id.root_id;
            rootLayout.setId(rootId);
            ConstraintLayout viewGroup = (ConstraintLayout) group;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) childAt.getLayoutParams();
                int circleConstraint = layoutParams.circleConstraint;
                // A matching circle constraint excludes the rest: when it points at originRootId,
                // that child's side and baseline constraints are left unchanged.
                if (circleConstraint == originRootId) {
                    layoutParams.circleConstraint = rootId;
                } else {
                    // Each side tests its two anchors with else-if, so at most one is rewritten
                    // per side. A child with leftToLeft and leftToRight both equal to originRootId
                    // gets only leftToLeft moved.
                    if (layoutParams.leftToLeft == originRootId) {
                        layoutParams.leftToLeft = rootId;
                    } else if (layoutParams.leftToRight == originRootId) {
                        layoutParams.leftToRight = rootId;
                    }
                    if (layoutParams.rightToLeft == originRootId) {
                        layoutParams.rightToLeft = rootId;
                    } else if (layoutParams.rightToRight == originRootId) {
                        layoutParams.rightToRight = rootId;
                    }
                    if (layoutParams.topToTop == originRootId) {
                        layoutParams.topToTop = rootId;
                    } else if (layoutParams.topToBottom == originRootId) {
                        layoutParams.topToBottom = rootId;
                    }
                    if (layoutParams.bottomToTop == originRootId) {
                        layoutParams.bottomToTop = rootId;
                    } else if (layoutParams.bottomToBottom == originRootId) {
                        layoutParams.bottomToBottom = rootId;
                    }
                    if (layoutParams.baselineToBaseline == originRootId) {
                        layoutParams.baselineToBaseline = rootId;
                    }
                }
            }
        }
    }
}
