/*
 * Turns touches into strokes in two forms: Paths drawn by onDraw, and point text appended to the
 * SignStrokeData returned by getmToShow_sign. bounds grows with every point so that scaleSignature
 * can crop the image to the ink. clear resets both forms.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.core.SignStrokeData;

import java.util.ArrayList;

/**
 * 手写板：记录每一笔的点并画出笔迹
 */
public class WritingPadView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final RectF bounds = new RectF();
	private final SignStrokeData strokeData = new SignStrokeData();
	private StringBuilder stroke;
	/**
	 * Times are written relative to the first event after construction or clear; -1 means not yet
	 * set.
	 */
	private long startTime = -1;

	public WritingPadView(Context context, int penColor, int penSize, boolean recording) {
		super(context);
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// A pen size of 0 or less falls back to 6 pixels.
		paint.setStrokeWidth(penSize > 0 ? penSize : 6);
		strokeData.penColor = penColor;
		strokeData.enableSignatureRecording = recording;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (startTime < 0) {
			startTime = event.getEventTime();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Path path = new Path();
			path.moveTo(x, y);
			paths.add(path);
			stroke = new StringBuilder();
			// The first stroke resets bounds to its own point, because a cleared pad still holds
			// the old rectangle.
			if (paths.size() == 1) {
				bounds.set(x, y, x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// A MOVE or UP with no open stroke, such as one after UP, is refused.
			if (stroke == null) {
				return false;
			}
			paths.get(paths.size() - 1).lineTo(x, y);
			break;
		default:
			return false;
		}
		bounds.union(x, y);
		// Coordinates are truncated to int. A DOWN at (10.7, 20.2) followed 40 ms later by a MOVE
		// at (15, 22) gives "10,20,0;15,22,40".
		stroke.append(stroke.length() == 0 ? "" : ";").append((int) x).append(',').append((int) y)
				.append(',').append(event.getEventTime() - startTime);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// Only a finished stroke reaches strokeData, as one line.
			strokeData.pointStrackString += stroke + "\n";
			stroke = null;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Path path : paths) {
			canvas.drawPath(path, paint);
		}
	}

	public boolean isEmpty() {
		return paths.isEmpty();
	}

	public void clear() {
		paths.clear();
		strokeData.pointStrackString = "";
		stroke = null;
		startTime = -1;
		invalidate();
	}

	public SignStrokeData getmToShow_sign() {
		return strokeData;
	}

	/**
	 * 笔迹所在区域（含笔宽）的图片，按 ratio 缩放，背景透明
	 */
	public Bitmap scaleSignature(float ratio) {
		// The stroke width is added on each side so that round caps at the edge are not cut off.
		// Example: bounds 100..300 by 50..150 with width 6 give 212 by 112, and ratio 0.5 gives a
		// 106 by 56 bitmap.
		float margin = paint.getStrokeWidth();
		RectF area = new RectF(bounds.left - margin, bounds.top - margin, bounds.right + margin,
				bounds.bottom + margin);
		int width = Math.max(1, Math.round(area.width() * ratio));
		int height = Math.max(1, Math.round(area.height() * ratio));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(ratio, ratio);
		canvas.translate(-area.left, -area.top);
		onDraw(canvas);
		return bitmap;
	}
}
