/*
 * Callback for when an animation run on a particular view has finished.
 */
package com.lanrolor.fantasyhouse.ui.widget.anima.explosion_field

import android.animation.Animator
import android.view.View

/**
 * 动画监听回调
 */
interface OnAnimatorListener {
    fun onAnimationEnd(animator: Animator, view: View)
}
