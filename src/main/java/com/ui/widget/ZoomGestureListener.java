/*
 * Gesture callbacks for ImageZoomHelper that write directly into its package-private matrices and
 * state. A double tap switches between base scale and twice base scale around the view center. It
 * then resets the drag start as if a new one-finger touch had begun. A confirmed single tap is
 * passed to the helper's onClick.
 */
package com.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ImageZoomHelper owner;

    ZoomGestureListener(ImageZoomHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        this.owner.doubleTapped = true;
        if (this.owner.isAtBaseScale()) {
            this.owner.imageMatrix.set(this.owner.baseMatrix);
            // Scales the base matrix rather than the current one, so the result is always twice
            // the base scale.
            this.owner.imageMatrix.postScale(2, 2, this.owner.imageView.getWidth() / 2, this.owner.imageView.getHeight() / 2);
            this.owner.imageView.setImageMatrix(this.owner.imageMatrix);
        } else {
            if (this.owner.imageView != null) {
                this.owner.imageView.setImageMatrix(this.owner.baseMatrix);
            }
        }

        // Resetting the drag origin here keeps the next move from jumping.
        this.owner.startMatrix.set(this.owner.imageView.getImageMatrix());
        this.owner.imageMatrix.set(this.owner.startMatrix);
        this.owner.startPoint.set(e.getX(), e.getY());
        this.owner.touchMode = 1;
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Reaches the helper's onClick, which does nothing unless overridden.
        this.owner.onClick(this.owner.imageView);
        return super.onSingleTapConfirmed(e);
    }
}
