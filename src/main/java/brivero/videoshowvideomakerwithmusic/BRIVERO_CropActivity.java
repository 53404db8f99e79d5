/*
 * Loads the image named by the intent's "path" extra, shows it in a CropView the user drives by
 * touch, and on Done cuts the framed region out of the full-size bitmap. The activity and the view
 * share one Bitmap and the view's frame RectF, which option reads directly, so cropping needs no
 * conversion from screen coordinates. Back returns RESULT_CANCELED. A decode failure shows a toast
 * and closes the screen before any view is made; a save failure shows a toast and leaves the
 * screen open.
 */
package brivero.videoshowvideomakerwithmusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image in the "path" extra: the user drags the frame to move it, or drags its
 * bottom-right corner to resize it; Done saves the framed part as a JPEG in the temp folder and
 * returns its path in "path".
 */
public class BRIVERO_CropActivity extends AppCompatActivity {

    Bitmap bitmap;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_crop);
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.crop_image);
        ((ImageView) findViewById(R.id.ivoption)).setImageResource(R.drawable.round_done_white_48dp);
        // decodeFile gives null both for a missing file and for one it cannot decode, so the check
        // below covers both cases.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            Toast.makeText(this, "Failed to load image please try again", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips building cropView, so it stays null after a failed load.
            return;
        }
        cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropView);
    }

    public void back(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The crop uses the frame's rounded edges: a frame from x 100.4 to 300.6 gives x 100 and width
     * round(200.2) = 200, taken from the full-resolution bitmap and written as JPEG at quality 95.
     */
    public void option(View view) {
        RectF frame = cropView.frame;
        Bitmap cropped = Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
        // The timestamp in the name keeps a later crop from overwriting an earlier one.
        File file = new File(BRIVERO_FileUtils.tempfiles, "crop_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is ignored; if the folder still can't be made, opening the stream
        // throws an IOException that the catch below handles.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, "Failed to save image please try again", Toast.LENGTH_SHORT).show();
            // No result is set, so the screen stays open and the user can press Done again.
            return;
        }
        // The caller receives the new file's absolute path under the same "path" key the screen
        // was opened with.
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    /**
     * Shows the image fitted to the view, with the frame over it. The frame is kept in the image's
     * own pixels, so moving it never leaves the image.
     */
    static class CropView extends View {
        final Bitmap bitmap;
        final RectF frame;
        final Paint paint = new Paint();
        /**
         * Touch radius around the frame's bottom-right corner, 48 dp in pixels: 96 px on a
         * density-2 screen.
         */
        final float handle = 48 * getResources().getDisplayMetrics().density;
        /**
         * scale, left and top map image pixels to view pixels as left + x * scale; lastX and lastY
         * hold the previous touch point, so each move applies only its own delta.
         */
        float scale, left, top, lastX, lastY;
        /**
         * Decided on ACTION_DOWN and kept for the whole gesture.
         */
        boolean resizing;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // Starts on the middle half of the image: an 800x600 bitmap gets the frame
            // (200,150)-(600,450).
            frame = new RectF(bitmap.getWidth() / 4f, bitmap.getHeight() / 4f,
                    bitmap.getWidth() * 3 / 4f, bitmap.getHeight() * 3 / 4f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio makes the whole image fit: a 1080x1500 view with a 2000x1000
            // bitmap gives min(0.54, 1.5) = 0.54, so the image is drawn 1080x540 with left 0 and
            // top (1500 - 540) / 2 = 480.
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            left = (w - bitmap.getWidth() * scale) / 2;
            top = (h - bitmap.getHeight() * scale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle draws the whole bitmap, scaled into the fitted rectangle.
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale,
                    top + bitmap.getHeight() * scale), null);
            canvas.drawRect(left + frame.left * scale, top + frame.top * scale,
                    left + frame.right * scale, top + frame.bottom * scale, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press within handle of the frame's on-screen corner resizes; any other press,
                // even outside the frame, moves it.
                resizing = Math.hypot(event.getX() - (left + frame.right * scale),
                        event.getY() - (top + frame.bottom * scale)) < handle;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Dividing by scale turns screen pixels into image pixels: at scale 0.54 a 54 px
                // drag is 100 image pixels.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                if (resizing) {
                    // The clamps keep the frame at least 16 image pixels wide and high and never
                    // past the image's right or bottom edge.
                    frame.right = Math.max(frame.left + 16, Math.min(bitmap.getWidth(), frame.right + dx));
                    frame.bottom = Math.max(frame.top + 16, Math.min(bitmap.getHeight(), frame.bottom + dy));
                } else {
                    // Each delta is clamped so the frame stops at the image edges without changing
                    // size: with frame.left 10 and dx -30 the x offset is max(-10, -30) = -10,
                    // which lands the frame exactly at 0.
                    frame.offset(Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx)),
                            Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy)));
                }
                invalidate();
            }
            // Updated on every event, ACTION_DOWN included, so the first move is measured from the
            // press point.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true for ACTION_DOWN is what makes the view receive the move events that
            // follow.
            return true;
        }
    }
}
