/*
 * Holds a width and a height that Gson writes through @Expose. convertPixels replaces both by
 * dividing pixel sizes by the display density.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

/**
 * 签名图片在文档中的宽、高（dp）
 */
public class ImageSize {
	@Expose
	public int Width;
	@Expose
	public int Height;

	public ImageSize(int width, int height) {
		this.Width = width;
		this.Height = height;
	}

	/**
	 * 按图片的像素尺寸换算
	 */
	public void convertPixels(ConfigManager configManager, int width, int height) {
		// Example: 300 by 150 px at density 1.5 gives 200 by 100.
		this.Width = configManager.pixelToDp(width);
		this.Height = configManager.pixelToDp(height);
	}
}
