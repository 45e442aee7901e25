/*
 * Holds one image, a Bitmap or a NinePatch, built by setBitmap, and draws it into an area of right
 * by bottom pixels, placed by a numbered mode. setBitmap reads padding and ninePatchChunk, so
 * those must be set first; until it stores an image, draw does nothing. draw keeps scaled or
 * cropped copies in cachedBitmap and reuses them while the target size stays the same. tmpRect and
 * paint are static, so every instance writes to the same Rect and Paint.
 */
package com.app.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public final class ImageDrawable {
    public static final Rect tmpRect = new Rect();
    public static final Paint paint = new Paint();
    /**
     * Scaled or cropped copy of image, reused while its size matches what draw needs; setBitmap
     * clears it.
     */
    public Bitmap cachedBitmap;
    public Object image;
    /**
     * setBitmap treats this as a crop rectangle in bitmap pixels, with right and bottom as end
     * coordinates.
     */
    public Rect padding;
    public ByteBuffer ninePatchChunk;
    public boolean isBitmap;
    /**
     * Size of the stored image after cropping; the placement modes use it as the natural size.
     */
    public int width;
    public int height;

    /**
     * right and bottom give the area size from origin 0,0; offset shifts the result by the same
     * amount on both axes.
     */
    public final void draw(Canvas canvas, int right, int bottom, int mode, PorterDuffColorFilter porterDuffColorFilter, int offset) {
        Paint drawPaint;
        if (this.image != null) {
            double areaWidth = right;
            double areaHeight = bottom;
            int imageWidth = this.width;
            int imageHeight = this.height;
            Rect rect = tmpRect;
            switch (mode) {
                case 0:
                    rect.set(0, 0, right, bottom);
                    break;
                case 1:
                    // Fit inside: area 200x100, image 50x50 gives scale min(4, 2) = 2, a 100x100
                    // image and the rect 50,0 to 150,100.
                    double fitScale = Math.min(areaWidth / imageWidth, areaHeight / imageHeight);
                    double fitWidth = imageWidth * fitScale;
                    double fitHeight = fitScale * imageHeight;
                    rect.left = (int) Math.round((areaWidth - fitWidth) / 2.0d);
                    rect.top = (int) Math.round((areaHeight - fitHeight) / 2.0d);
                    rect.right = (int) Math.round((areaWidth + fitWidth) / 2.0d);
                    rect.bottom = (int) Math.round((areaHeight + fitHeight) / 2.0d);
                    break;
                case 2:
                    // Fill, keeping the ratio: the same 200x100 area and 50x50 image give scale 4
                    // and the rect 0,-50 to 200,150, so parts fall outside the area.
                    double fillScale = Math.max(areaWidth / imageWidth, areaHeight / imageHeight);
                    double fillWidth = imageWidth * fillScale;
                    double fillHeight = fillScale * imageHeight;
                    rect.left = (int) Math.round((areaWidth - fillWidth) / 2.0d);
                    rect.top = (int) Math.round((areaHeight - fillHeight) / 2.0d);
                    rect.right = (int) Math.round((areaWidth + fillWidth) / 2.0d);
                    rect.bottom = (int) Math.round((areaHeight + fillHeight) / 2.0d);
                    break;
                case 3:
                    // Natural size, centred on both axes; cases 4 to 11 also keep the natural size
                    // but pin it to an edge middle or a corner.
                    rect.left = (int) Math.round((areaWidth - imageWidth) / 2.0d);
                    rect.top = (int) Math.round((areaHeight - imageHeight) / 2.0d);
                    rect.right = rect.left + imageWidth;
                    rect.bottom = rect.top + imageHeight;
                    break;
                case 4:
                    rect.left = (int) Math.round((areaWidth - imageWidth) / 2.0d);
                    rect.top = 0;
                    rect.right = rect.left + imageWidth;
                    rect.bottom = imageHeight;
                    break;
                case 5:
                    rect.left = (int) Math.round((areaWidth - imageWidth) / 2.0d);
                    rect.top = bottom - imageHeight;
                    rect.right = rect.left + imageWidth;
                    rect.bottom = bottom;
                    break;
                case 6:
                    rect.left = 0;
                    rect.top = (int) Math.round((areaHeight - imageHeight) / 2.0d);
                    rect.right = imageWidth;
                    rect.bottom = rect.top + imageHeight;
                    break;
                case 7:
                    rect.left = right - imageWidth;
                    rect.top = (int) Math.round((areaHeight - imageHeight) / 2.0d);
                    rect.right = right;
                    rect.bottom = rect.top + imageHeight;
                    break;
                case 8:
                    rect.set(0, 0, imageWidth, imageHeight);
                    break;
                case 9:
                    rect.set(right - imageWidth, 0, right, imageHeight);
                    break;
                case 10:
                    rect.set(0, bottom - imageHeight, imageWidth, bottom);
                    break;
                case 11:
                    rect.set(right - imageWidth, bottom - imageHeight, right, bottom);
                    break;
                case 13:
                    // Fills like mode 2 but keeps the bottom edge, so the overflow is all at the
                    // top: area 200x100 and image 50x50 give scale 4 and the rect 0,-100 to
                    // 200,100.
                    double bottomFillScale = Math.max(areaWidth / imageWidth, areaHeight / imageHeight);
                    double bottomFillWidth = bottomFillScale * imageWidth;
                    rect.left = (int) Math.round((areaWidth - bottomFillWidth) / 2.0d);
                    rect.right = (int) Math.round((areaWidth + bottomFillWidth) / 2.0d);
                    rect.bottom = bottom;
                    rect.top = (int) Math.round(areaHeight - (bottomFillScale * imageHeight));
                    break;
            }
            // The filter goes on the shared paint. Plain bitmaps get smoothing, while a NinePatch
            // gets the paint installed on itself. Without a filter, drawing uses a null paint, and a
            // NinePatch drops the shared paint.
            if (porterDuffColorFilter != null) {
                // The filter stays on the shared paint after this call, but calls without a filter
                // draw with null, so it does not carry over to them.
                paint.setColorFilter(porterDuffColorFilter);
                if (this.isBitmap) {
                    paint.setFilterBitmap(true);
                    drawPaint = paint;
                } else {
                    paint.setFilterBitmap(false);
                    ((NinePatch) this.image).setPaint(paint);
                    drawPaint = paint;
                }
            } else {
                drawPaint = null;
                if (!this.isBitmap) {
                    ((NinePatch) this.image).setPaint(null);
                }
            }
            // Mode 12 tiles the image over the whole area
            if (mode == 12) {
                // Rows and columns start at offset and step by the image size until they pass the
                // area, so the last ones can overrun it; NinePatch tiles are each drawn into a
                // rect of the image's own size.
                int maxY = bottom + offset;
                int y = offset;
                while (y < maxY) {
                    int maxX = right + offset;
                    int x = offset;
                    while (x < maxX) {
                        if (this.isBitmap) {
                            canvas.drawBitmap((Bitmap) this.image, x, y, drawPaint);
                        } else {
                            rect.set(x, y, x + imageWidth, y + imageHeight);
                            ((NinePatch) this.image).draw(canvas, rect);
                        }
                        x += imageWidth;
                    }
                    y += imageHeight;
                }
            } else if (!rect.isEmpty()) {
                // Modes other than 12 end here, and an empty rect draws nothing.
                rect.offset(offset, offset);
                if (this.isBitmap) {
                    int drawWidth = rect.width();
                    int drawHeight = rect.height();
                    // Scaled placement: the copy is made at the rect's size, and one of any other
                    // size is dropped, with a collection requested, before it is remade.
                    if (this.width != drawWidth || this.height != drawHeight) {
                        if (this.cachedBitmap != null && (this.cachedBitmap.getWidth() != drawWidth || this.cachedBitmap.getHeight() != drawHeight)) {
                            this.cachedBitmap = null;
                            System.gc();
                        }
                        try {
                            if (this.cachedBitmap == null) {
                                this.cachedBitmap = Bitmap.createScaledBitmap((Bitmap) this.image, drawWidth, drawHeight, true);
                            }
                            canvas.drawBitmap(this.cachedBitmap, rect.left, rect.top, drawPaint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (drawWidth <= right || drawHeight <= bottom) {
                        canvas.drawBitmap((Bitmap) this.image, rect.left, rect.top, drawPaint);
                    } else {
                        // Image larger than the area: draw only the visible part
                        int visibleLeft = Math.max(rect.left, 0);
                        // Example: area 100x100, a 300x300 image in mode 3 and offset 0 give rect
                        // -100,-100; the copy takes 100x100 pixels from 100,100 in the image and
                        // is drawn at 0,0.
                        int visibleTop = Math.max(rect.top, 0);
                        // The cached copy is compared by size alone, so the one kept by the scaled
                        // branch is reused when it has the same size.
                        if (this.cachedBitmap != null && (this.cachedBitmap.getWidth() != right - visibleLeft || this.cachedBitmap.getHeight() != bottom - visibleTop)) {
                            this.cachedBitmap = null;
                            System.gc();
                        }
                        try {
                            if (this.cachedBitmap == null) {
                                this.cachedBitmap = Bitmap.createBitmap((Bitmap) this.image, visibleLeft - rect.left, visibleTop - rect.top, right - visibleLeft, bottom - visibleTop);
                            }
                            canvas.drawBitmap(this.cachedBitmap, visibleLeft, visibleTop, drawPaint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ((NinePatch) this.image).draw(canvas, rect);
                }
            }
        }
    }

    /**
     * The old cached copy is dropped first, so the next draw remakes it from the new image.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.cachedBitmap = null;
        System.gc();
        if (bitmap != null) {
            // Cropping happens only when padding is set and is not exactly the whole bitmap.
            if (!(this.padding == null || (this.padding.left == 0 && this.padding.top == 0 && this.padding.right == bitmap.getWidth() && this.padding.bottom == bitmap.getHeight()))) {
                // Clamping example: a 100x80 bitmap and padding 10,10,120,70 give end 100,70 and
                // start 10,10, a 90x60 crop.
                int cropRight = Math.min(this.padding.right, bitmap.getWidth());
                int cropBottom = Math.min(this.padding.bottom, bitmap.getHeight());
                int cropLeft = Math.min(Math.max(0, this.padding.left), cropRight);
                int cropTop = Math.min(Math.max(0, this.padding.top), cropBottom);
                // An empty crop leaves no image; width and height keep their old values.
                if (cropRight - cropLeft <= 0 || cropBottom - cropTop <= 0) {
                    this.image = null;
                    return;
                }
                bitmap = Bitmap.createBitmap(bitmap, cropLeft, cropTop, cropRight - cropLeft, cropBottom - cropTop);
            }
            if (this.ninePatchChunk != null) {
                // ByteBuffer.array() throws when the buffer has no accessible backing array, so
                // the chunk must be array-backed.
                this.image = new NinePatch(bitmap, this.ninePatchChunk.array(), null);
                this.isBitmap = false;
            } else {
                this.image = bitmap;
                this.isBitmap = true;
            }
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            return;
        }
        // A null bitmap clears the image, and draw then returns at once.
        this.image = null;
    }

    static {
        // The shared paint is set up once, with no dithering or antialiasing.
        paint.setDither(false);
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
    }
}
