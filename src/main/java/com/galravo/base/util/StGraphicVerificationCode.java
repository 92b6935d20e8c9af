/*
 * createBitmap picks the code first, stores it in the shared field and then draws it. So getCode
 * matches only the picture most recently made by any caller of this single instance. Each
 * character is placed in its own slot across the width, with a small random vertical shift and its
 * own dark colour, and random lines are drawn over the text.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * Draws a random four-character picture code with noise lines; getCode is the code of the last
 * picture drawn.
 */
public class StGraphicVerificationCode {
    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int WIDTH = 240;
    private static final int HEIGHT = 80;
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private static final StGraphicVerificationCode INSTANCE = new StGraphicVerificationCode();

    private final SecureRandom random = new SecureRandom();
    private String code = "";

    public static StGraphicVerificationCode getInstance() {
        return INSTANCE;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is 48 px, which is 60% of the 80 px height.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // x for character i is 240 / 5 × (i + 0.6), giving 28.8, 76.8, 124.8 and 172.8. y is
            // the baseline 56 plus nextInt(16) minus 8, so it falls between 48 and 63.
            canvas.drawText(String.valueOf(code.charAt(i)), WIDTH / (CODE_LENGTH + 1f) * (i + 0.6f),
                    HEIGHT * 0.7f + random.nextInt(HEIGHT / 5) - HEIGHT / 10f, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Keeping each channel below 150 keeps the text and lines dark against the light grey
        // background of 238.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
