// Stand-in for PhotoView (com.bm.library): where a PhotoView sat on screen when getInfo() was called.
package com.bm.library;

public class Info {
	final int left, top;

	Info(int left, int top) {
		this.left = left;
		this.top = top;
	}
}
