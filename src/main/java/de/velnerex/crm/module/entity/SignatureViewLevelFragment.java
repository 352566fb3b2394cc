/*
 * Lets the user sign on SignaturePad, a white view that records touches as one Path and draws it
 * in black. On a button click, the pad is rendered into a bitmap of its own size. When
 * includeTimestamp is set, the current date and time are stamped at the bottom left in the default
 * locale's format. The bitmap is then compressed to PNG and passed to handOnValue as base64 text
 * without line breaks.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import de.velnerex.crm.R;
import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * A level to sign on; its button hands the signature (optionally stamped with date and time) back as a base64 PNG.
 */
public class SignatureViewLevelFragment extends AbstractImageViewLevelFragment {

    /** A white pad that draws the finger's path in black. */
    public static class SignaturePad extends View {
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SignaturePad(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is 3 dp, so on a screen with density 2 the line is 6 px wide.
            mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each down starts a new subpath in the same Path, so separate strokes stay visible
            // together. Other actions add nothing but still redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the pad keeps getting the move events that
            // follow.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    public static SignatureViewLevelFragment newInstance(AbstractAttributeValueParcelable value, AttributeMetaDataParcelable attr, String pk,
                                                         boolean includeTimestamp, int tagIndex, String callerTag) {
        SignatureViewLevelFragment fragment = new SignatureViewLevelFragment();
        // initArguments returns the bundle already set on the fragment, so the flag lands in its
        // arguments.
        initArguments(fragment, value, attr, pk, tagIndex, callerTag).putBoolean("includeTimestamp", includeTimestamp);
        return fragment;
    }

    @Override
    protected void resolveActionStrategy(View fab) {
        View pad = fab.getRootView().findViewById(R.id.signature_pad);
        fab.setOnClickListener(v -> {
            // draw() paints the pad's white background and the path
            Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
            // The canvas draws into the bitmap made above, sized like the pad. Bitmap.createBitmap
            // throws IllegalArgumentException if the pad has zero width or height.
            Canvas canvas = new Canvas(bitmap);
            pad.draw(canvas);
            if (getArguments().getBoolean("includeTimestamp")) {
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.BLACK);
                text.setTextSize(16 * getResources().getDisplayMetrics().density);
                // The margin is half the text size. At 16 dp on density 2 the text is 32 px, so
                // the baseline sits 16 px above the bottom and 16 px from the left.
                float margin = text.getTextSize() / 2;
                canvas.drawText(DateFormat.getDateTimeInstance().format(new Date()), margin, bitmap.getHeight() - margin, text);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // NO_WRAP keeps the base64 text on a single line with no line breaks.
            handOnValue(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_level_signature_view;
    }
}
