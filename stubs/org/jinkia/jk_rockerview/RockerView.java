// Stand-in for jk_rockerview's RockerView: a joystick reporting one of 8 directions while dragged.
package org.jinkia.jk_rockerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RockerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnShakeListener listener;
    private Direction direction = Direction.DIRECTION_CENTER;
    private float knobX = -1, knobY;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // only DIRECTION_8 exists here, so the mode needs no keeping
    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        float dx = e.getX() - cx, dy = e.getY() - cy, dist = (float) Math.hypot(dx, dy);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStart();
            case MotionEvent.ACTION_MOVE:
                // the knob stays inside the base; dead zone of a fifth of the radius
                float k = dist > r * 2 / 3 ? r * 2 / 3 / dist : 1;
                knobX = cx + dx * k;
                knobY = cy + dy * k;
                Direction d = Direction.DIRECTION_CENTER;
                if (dist > r / 5) {
                    // screen angle 0..360 clockwise from right, in 45° sectors
                    int s = (int) Math.round((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360 / 45) % 8;
                    d = SECTORS[s];
                }
                report(d);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                report(Direction.DIRECTION_CENTER);
                if (listener != null) listener.onFinish();
                break;
        }
        invalidate();
        return true;
    }

    private static final Direction[] SECTORS = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN_RIGHT,
            Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_LEFT,
            Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_UP, Direction.DIRECTION_UP_RIGHT};

    private void report(Direction d) {
        if (d == direction) return;
        direction = d;
        if (listener != null) listener.direction(d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(0x55888888);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xCC666666);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobX < 0 ? cy : knobY, r / 3, paint);
    }

    public enum DirectionMode {
        DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT, DIRECTION_CENTER
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }
}
