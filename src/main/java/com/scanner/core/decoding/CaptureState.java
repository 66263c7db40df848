/*
 * Scan phases; CaptureHandler acts on messages only in PREVIEW and moves to SUCCESS once a code is
 * read.
 */
package com.scanner.core.decoding;

/**
 * 扫描状态：预览解码中、已解出、已结束。
 */
public enum CaptureState {
	PREVIEW, SUCCESS, DONE
}
