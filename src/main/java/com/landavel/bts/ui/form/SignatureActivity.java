/*
 * Collects a handwritten signature and returns it as PNG bytes in the signatureBitmap extra.
 * SignaturePadView records touch movement into a Path and draws it. The activity reads that same
 * path to refuse an empty signature. It then renders the view onto a white bitmap, compresses it
 * and finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.landavel.bts.R;

import java.io.ByteArrayOutputStream;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户签名：手写签名，确定后以 PNG 字节数组 signatureBitmap 返回
 */
public class SignatureActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_signature_pad)
    FrameLayout fl_signature_pad;

    private SignaturePadView padView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);
        x.view().inject(this);
        setTitleBarText("客户签名");
        padView = new SignaturePadView(this);
        // Created in code and added to the layout's container, which gives it its size.
        fl_signature_pad.addView(padView);
    }

    @Event({R.id.tv_sign_clear, R.id.tv_sign_ok})
    private void onClick(View view) {
        if (view.getId() == R.id.tv_sign_clear) {
            padView.clear();
            return;
        }
        // An empty path means nothing has been drawn since the screen opened or since the last
        // clear.
        if (padView.path.isEmpty()) {
            Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sized to the view's current pixels, so the image matches the pad on screen.
        Bitmap bitmap = Bitmap.createBitmap(padView.getWidth(), padView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent and the pad draws only strokes, so white is
        // painted first to get black on white.
        canvas.drawColor(Color.WHITE);
        padView.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Intent intent = new Intent();
        intent.putExtra("signatureBitmap", out.toByteArray());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 签名板：按手指轨迹画线
     */
    static class SignaturePadView extends View {
        /**
         * Package-private so the activity can test it for emptiness.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePadView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Six density-independent pixels, e.g. 18 px on a screen with density 3.
            paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event starts a new stroke that is not joined to the previous one. Every other
            // action, including up and cancel, extends the current stroke to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the move and up
            // events after the down.
            return true;
        }
    }
}
