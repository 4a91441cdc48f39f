package com.image.singleselector.constant;

import android.content.Context;

import art.photo.editor.art.cam.R;

import com.bumptech.glide.Registry;

import e.c.a.d_2;
import e.c.a.m.c_2;
import e.c.a.o.g.i_2;

/**
 * Glide module that sets the view tag id during builder setup.
 */
public class CustomGlideMoudle implements c_2 {
	@Override
	public void a(Context context, d_2 builder) {
		// The tag id can be set only once and only before any request runs; otherwise this throws.
		if (i_2.c != null || i_2.b) {
			throw new IllegalArgumentException("You cannot set the tag id more than once"
					+ " or change the tag id after the first request has been made");
		}
		i_2.c=R.id.glide_tag_id;
	}

	@Override

	public void b(Context context, e.c.a.c_2 imageLoader, Registry registry) {

		// Do nothing.

	}



}
