/*
 * Hooks into Glide setup to store Glide's request tag on target views under a fixed resource id,
 * leaving each view's default tag free, and registers no components.
 */
package com.image.singleselector.constant;

import android.content.Context;

import art.photo.editor.art.cam.R;

import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

public class CustomGlideMoudle implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		ViewTarget.setTagId(R.id.glide_tag_id);
	}

	@Override

	public void registerComponents(Context context, Glide imageLoader, Registry registry) {

		// Do nothing.

	}



}
