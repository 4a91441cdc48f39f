/*
 * Turns each path into a card: Glide loads the path into a zoomable ImageViewTouch, and the play
 * button is shown only when MediaUtils does not treat the path as an image. Every listener gets
 * the adapter itself rather than the path. So the zoom, play and dismiss listeners all read the
 * shared path field, and the card's touch handler sets it before passing each event on.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import com.bumptech.glide.Glide;
import com.image.singleselector.view.imagezoom.ImageViewTouch;

import app.ui.listeners.CardAdapterZoomListener;
import app.ui.listeners.DismissShareTouchListener;
import app.ui.listeners.PlayVideoClickListener;
import media.MediaUtils;

import java.util.ArrayList;

/**
 * One card per path of the viewer: a zoomable photo, or a video's first frame with a play button.
 * path is the path of the card last touched, which DismissShareTouchListener reads.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    public Context context;
    public ArrayList<String> paths;
    /**
     * Null until the first touch on any card; after that it keeps the last touched card's path
     * even while that card is off screen.
     */
    public String path;

    public CardAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // Captured by the touch handler below, so each bind fixes the path of its own position
        // even when a recycled holder is bound again.
        final String itemPath = paths.get(position);
        Glide.with(context).load(itemPath).into(holder.image);
        holder.image.setOnZoomListener(new CardAdapterZoomListener(this));
        if (MediaUtils.isImagePath(itemPath)) {
            holder.play.setVisibility(View.GONE);
        } else {
            holder.play.setVisibility(View.VISIBLE);
            holder.play.setOnClickListener(new PlayVideoClickListener(this));
        }
        final DismissShareTouchListener touchListener = new DismissShareTouchListener(this);
        holder.image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Set before forwarding, because DismissShareTouchListener holds only the adapter
                // and must see this card's path for this same event.
                path = itemPath;
                return touchListener.onTouch(v, event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageViewTouch image;
        public ImageView play;

        public CardViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.card_image);
            play = itemView.findViewById(R.id.card_play);
        }
    }
}
