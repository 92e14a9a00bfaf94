/*
 * Only the one-argument constructor exists, so layout inflation, which needs the attribute-set
 * constructor, cannot create it.
 */
package com.zalleno.ifs.android.views;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView built in code, for the Home banner pages.
 */
public class CustomNetworkImageView extends NetworkImageView {

	public CustomNetworkImageView(Context context) {
		super(context);
	}
}
