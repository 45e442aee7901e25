/*
 * Runs one of two UI tasks chosen by kind, casting its untyped fields to suit that task. Kind 0
 * replaces a capture activity's camera preview with the captured bitmap and overlay controls, then
 * starts saving the image. Any other kind runs a short sequence on the objects passed in the same
 * fields.
 */
package com.app.mobile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;

public final class ViewSetupRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object bitmap;
    public final Object info;
    public final Object bytes;

    public ViewSetupRunnable(Object target, Object bitmap, Object info, Object bytes, int
            kind) {
        this.kind = kind;
        this.target = target;
        this.bitmap = bitmap;
        this.info = info;
        this.bytes = bytes;
    }

    private void showCapturedImage() {
        CaptureActivity activity = (CaptureActivity) target;
        CaptureOptions options = (CaptureOptions) info;

        // The camera is stopped first; clearing the container then removes the live preview before
        // the still image takes its place.
        activity.cameraView.onPause();
        activity.releaseCamera();
        activity.container.removeAllViews();

        FrameLayout.LayoutParams p;

        activity.previewLayout = new RotatableFrameLayout(activity);
        p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        p.gravity = Gravity.CENTER;
        activity.container.addView(activity.previewLayout, p);
        activity.imageView = new PreviewImageView(activity);

        p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        p.gravity = Gravity.CENTER;

        // The aspect ratio is applied only when the options carry a size; otherwise the preview
        // layout's ratio is left as it was.
        if (options.size != null) {
            activity.previewLayout.aspectRatio = options.aspectRatio;
            activity.previewLayout.requestLayout();
        }

        activity.previewLayout.addView(activity.imageView, p);
        PreviewImageView imageView = activity.imageView;
        imageView.fitMatrix = null;
        BitmapDrawable drawable = new BitmapDrawable(imageView.getContext().getResources(), (Bitmap) bitmap);
        // Targeting the bitmap's own density keeps the drawable at the bitmap's pixel size instead
        // of scaling it to the screen density.
        drawable.setTargetDensity(drawable.getBitmap().getDensity());
        drawable.setAutoMirrored(options.autoMirrored);
        imageView.setImageDrawable(drawable);
        imageView.resetTransform();
        imageView.applyTransform();
        imageView.invalidate();
        // Both layouts take the latest sensor orientation, which CaptureOrientationListener stores
        // in currentOrientation.
        activity.previewLayout.setRotation(CaptureActivity.currentOrientation);

        activity.overlayLayout = new RotatableFrameLayout(activity);
        p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        p.gravity = Gravity.CENTER;
        // Added after the preview layout, so the overlay is drawn above the image.
        activity.container.addView(activity.overlayLayout, p);
        activity.setupOverlay(activity.overlayLayout);
        activity.setupOverlayButtons(activity.overlayLayout, false);
        activity.overlayLayout.setRotation(CaptureActivity.currentOrientation);

        // The save task receives both the bitmap and the raw bytes and starts only once preview
        // and overlay are in place.
        activity.saveTask = new ImageSaveTask(activity, activity.cameraView,
                (Bitmap) bitmap, options, (byte[]) bytes);

        activity.saveTask.execute();
    }

    private void setupPresenterView() {
        k.d listener = (k.d) bitmap;
        // With a listener present, D is true only around the single call on it and is reset to
        // false right after.
        if (listener != null) {
            ((k.e_2) ((O1.c_2) target).e).D = true;
            listener.b.c(false);
            ((k.e_2) ((O1.c_2) target).e).D = false;
        }
        MenuItem item = (MenuItem) info;
        if (item.isEnabled() && item.hasSubMenu()) {
            ((k.i_2) bytes).p(item, null, 4);
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                showCapturedImage();
                return;
            default:
                setupPresenterView();
        }
    }
}
