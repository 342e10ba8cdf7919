/*
 * Animates a TextView's uniform scale between two transition states. Both capture hooks store the
 * view's scaleX under one key. createAnimator reads that key from each side, defaulting to 1 when
 * it is absent, and returns a ValueAnimator that writes each interpolated value to both scaleX and
 * scaleY of the end view. No animator is produced when either state is missing, either view is not
 * a TextView, or the two scales are equal.
 */
package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;

/**
 * Transition that animates a change in the scale of a {@link TextView}.
 */
public class g_2 extends Transition {

  private void captureValues(TransitionValues transitionValues) {
    View view = transitionValues.view;
    if (view instanceof TextView) {
      TextView textview = (TextView) view;
      // Only scaleX is recorded, and the animator applies the same value to both axes, so any
      // separate scaleY is overwritten.
      transitionValues.values.put("android:textscale:scale", textview.getScaleX());
    }
  }

  @Override
  public void captureStartValues(TransitionValues transitionValues) {
    captureValues(transitionValues);
  }

  @Override
  public void captureEndValues(TransitionValues transitionValues) {
    captureValues(transitionValues);
  }

  @Override
  public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
    if (startValues == null
        || endValues == null
        || !(startValues.view instanceof TextView)
        || !(endValues.view instanceof TextView)) {
      return null;
    }
    final TextView view = (TextView) endValues.view;
    Map<String, Object> startVals = startValues.values;
    Map<String, Object> endVals = endValues.values;
    // A missing entry counts as scale 1; for example, no start entry and an end of 0.5 animates
    // from 1 to 0.5.
    float startScale = startVals.get("android:textscale:scale") != null
        ? (float) startVals.get("android:textscale:scale")
        : 1f;
    float endScale = endVals.get("android:textscale:scale") != null
        ? (float) endVals.get("android:textscale:scale")
        : 1f;

    if (startScale == endScale) {
      return null;
    }

    ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float scale = (float) animation.getAnimatedValue();
            view.setScaleX(scale);
            view.setScaleY(scale);
          }
        });

    return animator;
  }
}
