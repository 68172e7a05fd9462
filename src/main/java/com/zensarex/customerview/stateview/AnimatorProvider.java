/*
 * Supplies the Animator used to show or hide a given empty view.
 */
package com.zensarex.customerview.stateview;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {

    Animator showAnimation(View emptyView);

    Animator hideAnimation(View emptyView);
}
