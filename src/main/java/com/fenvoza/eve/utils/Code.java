/*
 * Generates a four-character image code and keeps it in one shared instance. getBitmap first
 * replaces code with a new random string and then draws it. getCode returns that last string, or
 * null before any getBitmap, so the text to check against is always the one drawn most recently.
 */
package com.fenvoza.eve.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：getBitmap每次生成新的随机码和图片，getCode返回最近一次生成的码
 */
public class Code {

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 140;
	private static final int HEIGHT = 50;
	private static final int LINE_COUNT = 3;
	private static final int FONT_SIZE = 36;

	private static Code instance;

	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap getBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// With width 140 and 4 characters, step is 28. Character i starts at 14 + 28i plus 0 to 8
		// pixels of jitter, so character 3 lands between 98 and 106.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			float x = step / 2 + i * step + random.nextInt(step / 3);
			// Integer sums give a baseline of 25 + 12 plus -3 to 2, that is 34 to 39.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(6) - 3;
			canvas.save();
			// save and restore keep each rotation, of -15 to 14 degrees about the character's
			// baseline start, from turning the characters drawn after it.
			canvas.rotate(random.nextInt(30) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return builder.toString();
	}

	private int randomColor() {
		// Each channel stays below 150, never reaching the 0xee of the background channels.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
