// Stands in for the app's server (the API at api.m.meltavex.com and the images at ic.m.meltavex.com),
// which cannot be had. Media side: the PNG images (a solid colour per id with the id drawn in segment
// digits, so no font is needed) and the WAV tones of the radio songs, all made in code.
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Media {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Segments a-g of the digits 0-9, bit 0 = a. */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	private Media() {
	}

	/** kind: head, photo, cover, station or default (grey, no digits). */
	static byte[] png(String kind, long id) {
		String key = kind + id;
		byte[] png = CACHE.get(key);
		if (png != null) {
			return png;
		}
		int w = 320, h = 240;
		if ("head".equals(kind)) {
			w = h = 120;
		} else if ("photo".equals(kind)) {
			w = 640;
			h = 480;
		} else if ("cover".equals(kind)) {
			w = 405;
			h = 275;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		float hue = (float) ((id * 0.618034 + kind.length() * 0.13) % 1.0);
		g.setColor("default".equals(kind) ? Color.GRAY : Color.getHSBColor(hue, 0.55f, 0.7f));
		g.fillRect(0, 0, w, h);
		if ("head".equals(kind)) {
			g.setColor(Color.getHSBColor(hue, 0.3f, 0.85f));
			g.fillOval(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
		}
		if (!"default".equals(kind)) {
			drawNumber(g, String.valueOf(id), w, h);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		png = out.toByteArray();
		CACHE.put(key, png);
		return png;
	}

	private static void drawNumber(Graphics2D g, String digits, int w, int h) {
		int n = digits.length();
		int dw = Math.min(w * 2 / (3 * n + 2), h / 4);
		int dh = dw * 2, t = Math.max(2, dw / 5), gap = dw / 2;
		int x = (w - n * dw - (n - 1) * gap) / 2, y = (h - dh) / 2;
		g.setColor(Color.WHITE);
		for (int i = 0; i < n; i++, x += dw + gap) {
			int s = SEGMENTS[digits.charAt(i) - '0'];
			int[][] rects = { { t, 0, dw - 2 * t, t }, { dw - t, t, t, dh / 2 - t }, { dw - t, dh / 2, t, dh / 2 - t },
					{ t, dh - t, dw - 2 * t, t }, { 0, dh / 2, t, dh / 2 - t }, { 0, t, t, dh / 2 - t },
					{ t, dh / 2 - t / 2, dw - 2 * t, t } };
			for (int k = 0; k < 7; k++) {
				if ((s & (1 << k)) != 0) {
					g.fillRect(x + rects[k][0], y + rects[k][1], rects[k][2], rects[k][3]);
				}
			}
		}
	}

	/** A tone of the given length: 8 kHz, 8-bit unsigned mono PCM, pitch chosen by the id. */
	static byte[] wav(long id, int seconds) {
		int rate = 8000, n = rate * Math.max(1, seconds);
		byte[] b = new byte[44 + n];
		put(b, 0, "RIFF");
		le(b, 4, 36 + n, 4);
		put(b, 8, "WAVEfmt ");
		le(b, 16, 16, 4);
		le(b, 20, 1, 2);
		le(b, 22, 1, 2);
		le(b, 24, rate, 4);
		le(b, 28, rate, 4);
		le(b, 32, 1, 2);
		le(b, 34, 8, 2);
		put(b, 36, "data");
		le(b, 40, n, 4);
		double f = 262 * Math.pow(2, (id % 12) / 12.0);
		for (int i = 0; i < n; i++) {
			double env = Math.min(1, Math.min(i, n - i) / 400.0);
			b[44 + i] = (byte) (128 + 60 * env * Math.sin(2 * Math.PI * f * i / rate));
		}
		return b;
	}

	private static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void le(byte[] b, int at, int v, int len) {
		for (int i = 0; i < len; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	static String type(byte[] b) {
		if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		return "image/jpeg";
	}
}
