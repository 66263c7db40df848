/*
 * Handles drag, pinch-zoom and double-tap for an ImageView, acting as that view's touch listener.
 * The first touch switches the view to matrix scaling, saves its image matrix as the base, and
 * then records the view size and image size. During a gesture, imageMatrix is rebuilt from
 * startMatrix, the matrix at gesture start, and pushed to the view. On release the image either
 * snaps back to base scale or is shifted so that no gap shows at an edge. A GestureDetector with
 * ZoomGestureListener handles taps, and the parent view is told whether it may intercept
 * horizontal drags.
 */
package com.ui.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片处理帮助类
 * 
 */
public class ImageZoomHelper implements View.OnClickListener, View.OnTouchListener {

    ImageView imageView;

    public ViewGroup parent;

    /**
     * Working matrix that is rebuilt for each event and then set on the view.
     */
    Matrix imageMatrix = new Matrix();

    /**
     * Matrix at the start of the current drag or pinch; each move is applied to this matrix, so
     * movements do not pile up from event to event.
     */
    Matrix startMatrix = new Matrix();

    /**
     * Image matrix saved when the view was switched to MATRIX; it sets the minimum zoom and is the
     * target of a double-tap reset.
     */
    Matrix baseMatrix = new Matrix();

    private GestureDetector gestureDetector;

    /**
     * Index 0 of each array is the x scale; in currentValues, index 2 is the x translation and
     * index 5 the y translation.
     */
    private float[] baseValues = new float[9];

    private float[] currentValues = new float[9];

    /**
     * 1 means a one-finger drag, 2 a pinch that passed the spacing threshold, and 0 neither.
     */
    int touchMode = 0; // 事件点数量

    private int[] viewSize = new int[] {
            0, 0
    }; // 图片索引框大小

    /**
     * Filled once at setup with the image's displayed size at base scale.
     */
    private int[] imageSize = new int[] {
            0, 0
    }; // 图片大小

    PointF startPoint = new PointF();


    private PointF midPoint = new PointF();

    private float startAngle = 0.0f;

    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this
     * value.
     */
    private float startDistance = 1.0f;

    /**
     * When false, releasing the finger skips both the snap-back and the edge correction.
     */
    private boolean fitToScreen = true;

    private boolean rotationEnabled = false;

    boolean doubleTapped;

    /**
     * Straight-line distance between pointers 0 and 1; it needs at least two pointers down.
     */
    private static float calculateDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0.
     */
    private static float calculateAngle(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Compares only the x scale, using exact float equality, so any zoom away from base gives
     * false.
     */
    public final boolean isAtBaseScale() {
        return this.currentValues[0] == this.baseValues[0];
    }

    /**
     * 通知是否滑动图片列表
     * 
     * @param disallowIntercept
     */
    private void disallowParentIntercept(boolean disallowIntercept) {
        // The caller's choice applies both while zoomed and at base scale.
        if (this.parent != null) {
            this.parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.imageView = (ImageView) v;
        // 初始化处理
        if (!this.imageView.getScaleType().equals(ImageView.ScaleType.MATRIX)) {
            // The matrix the view holds when it is switched to MATRIX is saved as the base, once
            // per view.
            this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            this.baseMatrix.set(this.imageView.getImageMatrix());
            this.baseMatrix.getValues(this.baseValues);
        }

        // Setup repeats on each event until the view reports a positive width, which covers
        // touches that arrive before layout.
        if (this.viewSize[0] <= 0) {
            this.viewSize[0] = this.imageView.getWidth();
            this.viewSize[1] = this.imageView.getHeight();
            this.baseMatrix.getValues(this.currentValues);
            // A centered image has the base translation as its inset on each side. For example, a
            // view 1080 wide with a translation of 90 gives an image 1080 - 180 = 900 wide.
            this.imageSize[0] += this.viewSize[0] - 2 * currentValues[2];
            this.imageSize[1] += this.viewSize[1] - 2 * currentValues[5];

            // The detector is created in the same one-time step, and every later return path
            // depends on it.
            this.gestureDetector = new GestureDetector(this.imageView.getContext(), new ZoomGestureListener(this));
            this.imageView.setOnClickListener(new EmptyClickListener(this));
        }

        // 具体处理开始
        switch (event.getAction() & 0xFF) {
        // A new gesture starts from the matrix the view is showing right now.
        case MotionEvent.ACTION_DOWN:
            startMatrix.set(imageView.getImageMatrix());
            imageMatrix.set(startMatrix);
            startPoint.set(event.getX(), event.getY());
            touchMode = 1;
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            this.touchMode = 0;
            // Returns before imageMatrix is pushed, so the view keeps whatever matrix it already
            // has.
            if (!this.fitToScreen)
                return this.gestureDetector.onTouchEvent(event);

            // The view's matrix is read again so the correction starts from what is actually on
            // screen.
            this.imageMatrix.set(this.imageView.getImageMatrix());
            this.imageMatrix.getValues(this.currentValues);

            // Below base scale, the view snaps straight back to base and the edge correction is
            // skipped.
            if (this.currentValues[0] < this.baseValues[0]) {
                this.imageView.setImageMatrix(this.baseMatrix);
                return this.gestureDetector.onTouchEvent(event);
            }

            // Displayed size grows in step with zoom; for example, zoom 2 on an image 900 wide
            // gives 1800.
            float zoomRatio = this.currentValues[0] / this.baseValues[0];
            float scaledWidth = zoomRatio * this.imageSize[0];
            float scaledHeight = zoomRatio * this.imageSize[1];
            float correctionX = 0.0F;
            float correctionY = 0.0F;
            // When the image is wider than the view, its right edge may not sit inside the view
            // and its left edge may not pass 0. Example: view 1080, scaled width 1800, x = -800.
            // Since -720 > -800, correctionX is 80.
            if (this.viewSize[0] < scaledWidth) {
                if (this.viewSize[0] - scaledWidth > this.currentValues[2])
                    correctionX = this.viewSize[0] - scaledWidth - this.currentValues[2];
                else {
                    if (0.0F < this.currentValues[2]) {
                        correctionX = -this.currentValues[2];
                    }
                }
            } else {
                // When the image is narrower than the view, x must stay between 0 and spareWidth.
                // Example: view 1080, scaled width 900, x = 200. That gives a spare width of 180
                // and a correction of -20.
                float spareWidth = this.viewSize[0] - scaledWidth;
                if (this.currentValues[2] < 0.0F)
                    correctionX = -this.currentValues[2];
                else if (this.currentValues[2] > spareWidth)
                    correctionX = spareWidth - this.currentValues[2];
            }

            // The same rules apply vertically, using the y translation.
            if (this.viewSize[1] < scaledHeight) {
                if (this.viewSize[1] - scaledHeight > this.currentValues[5])
                    correctionY = this.viewSize[1] - scaledHeight - this.currentValues[5];
                else {
                    if (0.0F < this.currentValues[5]) {
                        correctionY = -this.currentValues[5];
                    }
                }
            } else {
                float spareHeight = this.viewSize[1] - scaledHeight;
                if (this.currentValues[5] < 0.0f)
                    correctionY = -this.currentValues[5];
                else if (this.currentValues[5] > spareHeight) {
                    correctionY = spareHeight - this.currentValues[5];
                }
            }

            this.imageMatrix.postTranslate(correctionX, correctionY);

            break;

        case MotionEvent.ACTION_MOVE:
            // Moves are ignored while touchMode is 0.
            if (touchMode != 1) {
                if (touchMode == 2) {
                    float newDistance = calculateDistance(event);
                    // While the finger spacing is 10 pixels or less, imageMatrix is left unchanged
                    // for this event.
                    if (newDistance > 10f) {
                        imageMatrix.set(startMatrix);
                        // Fingers moving from 200 to 300 pixels apart give a scale of 1.5 around
                        // the starting midpoint.
                        float scale = (newDistance / startDistance);
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        if (rotationEnabled) {
                            float newAngle = calculateAngle(event);
                            imageMatrix.postRotate(newAngle - startAngle, midPoint.x, midPoint.y);
                        }
                    }
                }
            } else {
                // One-finger drag: the total finger movement since DOWN is applied to the start
                // matrix.
                imageMatrix.set(startMatrix);
                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                // Uses currentValues as last filled, at setup or at the last release, not the
                // matrix being dragged.
                float displayWidth = this.currentValues[0] / baseValues[0] * this.imageSize[0];
                // 如果图片显示宽度没有超过控件宽度
                // 交由父控件处理
                if (this.viewSize[0] >= displayWidth) {
                    // The image fits horizontally, so the parent is allowed to intercept the
                    // gesture.
                    disallowParentIntercept(false);
                } else {
                    // 如果图片显示宽度超过控件宽度
                    // 则进行左右移动
                    float overflowWidth = displayWidth - this.viewSize[0];
                    float[] dragValues = new float[9];
                    imageMatrix.getValues(dragValues);
                    // Dragged past the right limit: x is clamped to -overflowWidth and the parent
                    // may intercept.
                    if (dragValues[2] < -overflowWidth) {
                        imageMatrix.postTranslate(-overflowWidth - dragValues[2], 0.0F);
                        disallowParentIntercept(false);
                    } else if (dragValues[2] > 0.0F) {
                        // Dragged past the left limit: x is clamped to 0 and the parent may
                        // intercept.
                        imageMatrix.postTranslate(0.0F - dragValues[2], 0.0F);
                        disallowParentIntercept(false);
                    } else {
                        imageMatrix.set(startMatrix);
                        imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        // Within limits, the parent is blocked from intercepting so that the image
                        // pans.
                        disallowParentIntercept(true);
                    }
                }
            }

            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // The pinch starts only if the fingers are more than 10 pixels apart; otherwise
            // touchMode is left as it was.
            this.startDistance = calculateDistance(event);
            if (startDistance > 10f) {
                // The pinch builds on imageMatrix, the matrix last shown.
                startMatrix.set(imageMatrix);
                midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                touchMode = 2;
                if (rotationEnabled)
                    startAngle = calculateAngle(event);
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any one finger ends both drag and pinch until the next DOWN.
            touchMode = 0;
        }

        // Every event, UP included, pushes imageMatrix to the view.
        this.imageView.setImageMatrix(imageMatrix);
        // The detector's result becomes this listener's return value.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
    }
}
