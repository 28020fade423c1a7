package com.norribex.ir.tools;

/**
 * Thrown by EdgeDetector.process when its settings or source image cannot be processed.
 */
public class EdgeDetectorException extends Exception {
	public EdgeDetectorException(String message) {
		super(message);
	}
}
