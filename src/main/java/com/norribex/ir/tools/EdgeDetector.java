package com.norribex.ir.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Edge image of a bitmap: the grey levels are smoothed with a Gaussian kernel of the given width,
 * the Sobel gradient is taken, and every pixel whose gradient exceeds the threshold becomes white
 * on a black background.
 */
public class EdgeDetector {
	private Bitmap sourceImage;
	private Bitmap edgeImage;
	private int threshold;
	private int widGaussianKernel;

	public void setSourceImage(Bitmap sourceImage) {
		this.sourceImage = sourceImage;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	/**
	 * Number of taps of the Gaussian kernel; its sigma is a third of the width.
	 */
	public void setWidGaussianKernel(int widGaussianKernel) {
		this.widGaussianKernel = widGaussianKernel;
	}

	/**
	 * Null until process has run on a source image.
	 */
	public Bitmap getEdgeImage() {
		return edgeImage;
	}

	public void process() throws EdgeDetectorException {
		if (sourceImage == null || sourceImage.isRecycled()) {
			throw new EdgeDetectorException("No source image");
		}
		if (threshold < 0 || widGaussianKernel < 1) {
			throw new EdgeDetectorException("Threshold must be 0 or more and the kernel width 1 or more");
		}
		int w = sourceImage.getWidth();
		int h = sourceImage.getHeight();
		int[] pixels = new int[w * h];
		sourceImage.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] grey = new float[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			grey[i] = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
		}
		float[] kernel = new float[widGaussianKernel];
		float sigma = Math.max(widGaussianKernel / 3f, 0.5f);
		float half = (widGaussianKernel - 1) / 2f;
		float sum = 0;
		for (int i = 0; i < kernel.length; i++) {
			float d = i - half;
			kernel[i] = (float) Math.exp(-d * d / (2 * sigma * sigma));
			sum += kernel[i];
		}
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] /= sum;
		}
		float[] smooth = convolve(convolve(grey, w, h, kernel, 1, 0), w, h, kernel, 0, 1);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float gx = at(smooth, w, h, x + 1, y - 1) + 2 * at(smooth, w, h, x + 1, y) + at(smooth, w, h, x + 1, y + 1)
						- at(smooth, w, h, x - 1, y - 1) - 2 * at(smooth, w, h, x - 1, y) - at(smooth, w, h, x - 1, y + 1);
				float gy = at(smooth, w, h, x - 1, y + 1) + 2 * at(smooth, w, h, x, y + 1) + at(smooth, w, h, x + 1, y + 1)
						- at(smooth, w, h, x - 1, y - 1) - 2 * at(smooth, w, h, x, y - 1) - at(smooth, w, h, x + 1, y - 1);
				pixels[y * w + x] = Math.sqrt(gx * gx + gy * gy) > threshold ? Color.WHITE : Color.BLACK;
			}
		}
		edgeImage = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * One pass of the kernel along (dx, dy), repeating the border pixels.
	 */
	private static float[] convolve(float[] src, int w, int h, float[] kernel, int dx, int dy) {
		float[] out = new float[src.length];
		int half = (kernel.length - 1) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float v = 0;
				for (int k = 0; k < kernel.length; k++) {
					v += kernel[k] * at(src, w, h, x + (k - half) * dx, y + (k - half) * dy);
				}
				out[y * w + x] = v;
			}
		}
		return out;
	}

	private static float at(float[] data, int w, int h, int x, int y) {
		x = Math.min(Math.max(x, 0), w - 1);
		y = Math.min(Math.max(y, 0), h - 1);
		return data[y * w + x];
	}
}
