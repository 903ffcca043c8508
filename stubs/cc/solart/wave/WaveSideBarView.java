// Stand-in for WaveSideBar's WaveSideBarView: an A-Z,# index bar reporting the letter under the finger.
package cc.solart.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBarView extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    private int selected = -1;

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else {
            int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (e.getY() * LETTERS.length() / getHeight())));
            if (i != selected && listener != null) listener.onLetterChange(LETTERS.substring(i, i + 1));
            selected = i;
        }
        invalidate();
        return true;
    }

    /**
     * Only the letters are drawn, with the touched one in red; the library also draws its
     * wave-shaped bulge and bubble beside the touched letter.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float h = (float) getHeight() / LETTERS.length();
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == selected ? Color.RED : Color.GRAY);
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.8f), paint);
        }
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }
}
