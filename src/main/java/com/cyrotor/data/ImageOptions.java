/*
 * Plain holder of the pixel bounds that WebServiceClient.scaleImage fits uploads into; both must
 * be positive.
 */
package com.cyrotor.data;

/**
 * 上传图片的缩放限制
 */
public final class ImageOptions {
	public int maxWidth;
	public int maxHeight;
}
