/*
 * Feeds a RecyclerView grid of media entries mixed with date header rows, and picks the row kind
 * from each entry's viewType: 0 inflates a header whose text comes from dateLabel, and any other
 * value inflates an image cell. Image cells load a 200×200 preview with Glide, by content URI on
 * API 29 and up and by file path below that. They show a duration badge for paths that are not
 * images and wire click and long-click listeners that receive this adapter. The selection lives in
 * selectedImages and, separately, in selectedPositions; selectImage and deselectImage change the
 * list and report the new count to the long-click listener, and each bind redraws the marks from
 * both sources.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import com.image.singleselector.entry.Image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import core.common.util.stats.Analytics;
import media.MediaUtils;
import app.ui.listeners.ImageClickListener;
import app.ui.listeners.ImageLongClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ProductionImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public long loadEndTime;
	public Context context;
	public RequestOptions thumbnailOptions;
	public RequestOptions largeImageOptions;
	public LayoutInflater inflater;
	public OnItemClickListener itemClickListener;
	public OnItemLongClickListener itemLongClickListener;
	/**
	 * Entries in display order, headers included; it may be null, in which case the item count is
	 * 0 and binding does nothing.
	 */
	public ArrayList<Image> images;
	/**
	 * Optional adapter positions shown as selected in addition to selectedImages; null is allowed.
	 */
	public ArrayList<Integer> selectedPositions;
	/**
	 * Selected entries, matched by Image.equals (that is, by path) both when checking marks and
	 * when removing.
	 */
	public ArrayList<Image> selectedImages = new ArrayList<>();
	public SimpleDateFormat dateFormat;
	public boolean multiSelect=false;

	public long loadStartTime;

	/**
	 * Holds the views of one image cell; any id missing from the inflated layout leaves its field
	 * null, which the bind code checks before use.
	 */
	public static class ImageViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;

		public ImageView selectIcon;
		public View maskView;
		public TextView durationText;
		public ImageView videoIcon;
		public View videoBackground;


		public ImageViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv_image);
			selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
			maskView = itemView.findViewById(R.id.mask_view);
			durationText = itemView.findViewById(R.id.video_duration);
			videoIcon = itemView.findViewById(R.id.video_icon);
			videoBackground = itemView.findViewById(R.id.video_bg);
		}
	}

	/**
	 * Header rows reuse ImageViewHolder, so the image fields are looked up here too and stay null
	 * if the header layout lacks those ids; only timeHeaderText is specific to headers.
	 */
	public static class TimeHeaderViewHolder extends ImageViewHolder{

		public TextView timeHeaderText;

		public TimeHeaderViewHolder(View itemView) {
			super(itemView);

			timeHeaderText=(TextView)itemView.findViewById(R.id.tv_time_header);

		}


	}

	public ProductionImageAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		// Formats a duration in milliseconds as if it were a time since the epoch; fixing the zone
		// to UTC keeps the local offset out of the minutes and seconds.
		dateFormat=new SimpleDateFormat("mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		thumbnailOptions =
				new RequestOptions();
		largeImageOptions = new RequestOptions();
		// Both option sets ask for the video frame at 1000 microseconds, cache everything on disk
		// and cap the size at 200×200; the large set also center-crops and skips the fade
		// animation.
		thumbnailOptions.frame(1000L).diskCacheStrategy(DiskCacheStrategy.ALL).override(200,200);

		largeImageOptions.frame(1000L).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().override(200, 200);

	}

	/**
	 * Adds the entry, then tells the long-click listener it was selected, passing the list size
	 * after the add; adding the same entry again counts it twice because the list allows
	 * duplicates.
	 */
	public static void selectImage(ProductionImageAdapter productionImageAdapter, Image loadedImage) {
		productionImageAdapter.selectedImages.add(loadedImage);
		if(productionImageAdapter.itemLongClickListener!=null) {
			// the registered listener is the selection callback implementation
			productionImageAdapter.itemLongClickListener.onItemLongClick(loadedImage, true, productionImageAdapter.selectedImages.size());
		}

	}
	/**
	 * Removes the first entry with the same path and reports the size after removal; if nothing
	 * matched, the count is unchanged but the listener is still told the entry was deselected.
	 */
	public static void deselectImage(ProductionImageAdapter productionImageAdapter, Image loadedImage) {
		productionImageAdapter.selectedImages.remove(loadedImage);
		if(productionImageAdapter.itemLongClickListener!=null) {
			productionImageAdapter.itemLongClickListener.onItemLongClick(loadedImage, false, productionImageAdapter.selectedImages.size());
		}
	}

	/**
	 * Colors the header from the use_default_theme preference (default true) and loads the font
	 * from assets on every call.
	 */
	public final void bindTimeHeader(final Image image, RecyclerView.ViewHolder holder){
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("use_default_theme",true)){
			((TimeHeaderViewHolder)holder).timeHeaderText.setTextColor(0x8f000000);
		}else{
			((TimeHeaderViewHolder)holder).timeHeaderText.setTextColor(0xFF8E8E8E);
		}

		((TimeHeaderViewHolder)holder).timeHeaderText.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf"));
		int currentYear= Calendar.getInstance().get(Calendar.YEAR);
		// A null label leaves whatever text the recycled header last showed. Otherwise the label
		// needs at least three space-separated words, and the third is compared with the current
		// year. For a label "june 4 Y", where Y is this year, the text becomes "June 4"; for any
		// other year the whole label is shown with its first letter raised.
		if(image.dateLabel!=null){
			String[] splits=image.dateLabel.split(" ");

			if(splits[2].equals(String.valueOf(currentYear))){
				((TimeHeaderViewHolder)holder).timeHeaderText.setText(capitalize(splits[0])+" "+splits[1]);
			}else{
				((TimeHeaderViewHolder)holder).timeHeaderText.setText(capitalize(image.dateLabel));
			}

		}

	}


	@Override
	public int getItemViewType(int position) {

		// A value of 0 selects the header layout in onCreateViewHolder; any other value selects
		// the image cell.
		return images.get(position).viewType;
	}

	@Override
	public int getItemCount() {
		if (images == null) {
			return 0;
		}else {
			return images.size();
		}

	}

	/**
	 * Empties the list without calling the listener or rebinding, so marks on visible cells stay
	 * until those cells are bound again.
	 */
	public void clearSelectedImages(){
		if(selectedImages!=null&&selectedImages.size()>0){

			selectedImages.clear();
		}
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// A null or empty list binds nothing.
		if (images == null) {

			return;
		} else {
			if (images.size() <= 0) {

				return;
			}
		}

		final Image image = images.get(position);
		int viewType=getItemViewType(position);
		// view type 0 is a date header row
		if(viewType==0){
			if(holder instanceof TimeHeaderViewHolder){
				bindTimeHeader(image,holder);
			}
		}else {
			if(holder instanceof ImageViewHolder){


				String path=image.path;
				if(((ImageViewHolder)holder).image!=null){
					if(path!=null){
						try {
							// From API 29 the entry is loaded through a content URI from
							// MediaUtils, and a path that is not an image is treated as video.
							if(Build.VERSION.SDK_INT>=29){
								if(MediaUtils.isImagePath(path)){
									if(MediaUtils.isGifPath(path)){
										// Two integer divisions by 1024 floor the value:
										// 53,477,376 gives 51 and takes the large options, while
										// 52,428,800 gives exactly 50 and does not.
										long size= Analytics.getFileSize(path)/1024/1024;
										if(size>50){
											// applyDefaultRequestOptions sets the defaults on the
											// manager returned by Glide.with(context), and
											// thumbnail(0.1f) shows a tenth-size load while the
											// full request finishes.
											RequestManager requestManager = Glide.with(context);
											requestManager.applyDefaultRequestOptions(largeImageOptions);
											RequestBuilder<Drawable> requestBuilder = requestManager.load(MediaUtils.getImageUri(context,path));
											requestBuilder.thumbnail(0.1f);
											requestBuilder.into(((ImageViewHolder)holder).image);
										}else {

											RequestManager requestManager = Glide.with(context);
											requestManager.applyDefaultRequestOptions(thumbnailOptions);
											RequestBuilder<Drawable> requestBuilder = requestManager.load(MediaUtils.getImageUri(context,path));
											requestBuilder.thumbnail(0.1f);
											requestBuilder.into(((ImageViewHolder)holder).image);
										}
									}else {
										RequestManager requestManager = Glide.with(context);
										requestManager.applyDefaultRequestOptions(thumbnailOptions);
										RequestBuilder<Drawable> requestBuilder = requestManager.load(MediaUtils.getImageUri(context,path));
										requestBuilder.thumbnail(0.1f);
										requestBuilder.into(((ImageViewHolder)holder).image);
									}
								}else {
									RequestManager requestManager = Glide.with(context);
									requestManager.applyDefaultRequestOptions(thumbnailOptions);
									RequestBuilder<Drawable> requestBuilder = requestManager.load(MediaUtils.getVideoUri(context,path));
									requestBuilder.thumbnail(0.1f);
									requestBuilder.into(((ImageViewHolder)holder).image);
								}
							}else{
								if(MediaUtils.isGifPath(path)){
									long size= Analytics.getFileSize(path)/1024/1024;
									if(size>50){
										RequestManager requestManager = Glide.with(context);
										requestManager.applyDefaultRequestOptions(largeImageOptions);
										RequestBuilder requestBuilder = requestManager.asDrawable();
										// the file path is set as the load model
										requestBuilder.load(path);
										requestBuilder.thumbnail(0.1f);
										requestBuilder.into(((ImageViewHolder)holder).image);
									}else {
										RequestManager requestManager = Glide.with(context);
										requestManager.applyDefaultRequestOptions(thumbnailOptions);
										RequestBuilder requestBuilder = requestManager.asDrawable();
										// the file path is set as the load model
										requestBuilder.load(path);
										requestBuilder.thumbnail(0.1f);
										requestBuilder.into(((ImageViewHolder)holder).image);
									}
								}else {

									RequestManager requestManager = Glide.with(context);
									requestManager.applyDefaultRequestOptions(thumbnailOptions);
									RequestBuilder requestBuilder = requestManager.asDrawable();
									// the file path is set as the load model
									requestBuilder.load(path);
									requestBuilder.thumbnail(0.1f);
									requestBuilder.into(((ImageViewHolder)holder).image);
								}
							}


						}catch (Exception e){


						}
					}
				}


				// Marks are hidden first because the holder may be recycled from a selected cell;
				// the checks below turn them back on.
				if(((ImageViewHolder) holder).selectIcon!=null) {
					((ImageViewHolder) holder).selectIcon.setVisibility(View.GONE);
				}
				if(((ImageViewHolder) holder).maskView!=null) {
					((ImageViewHolder) holder).maskView.setVisibility(View.GONE);
				}

				// A null path counts as an image here, so it gets no video badge.
				if(path==null||MediaUtils.isImagePath(path)){
					if(((ImageViewHolder) holder).videoBackground!=null) {
						((ImageViewHolder) holder).videoBackground.setVisibility(View.GONE);
					}
					if(((ImageViewHolder) holder).durationText!=null) {
						((ImageViewHolder) holder).durationText.setText("");
					}
					if(((ImageViewHolder) holder).videoIcon!=null) {
						((ImageViewHolder) holder).videoIcon.setVisibility(View.GONE);
					}

				}else {

					// The duration is formatted with the mm:ss pattern as the label; from an hour
					// on, the hours go in front (3,725,000 ms reads 1:02:05).
					long d=image.duration;
					if(((ImageViewHolder) holder).videoBackground!=null) {

						((ImageViewHolder) holder).videoBackground.setVisibility(View.VISIBLE);
					}
					if(((ImageViewHolder) holder).durationText!=null) {
						((ImageViewHolder) holder).durationText.setText(MediaUtils.formatDuration(dateFormat, d));
					}
					if(((ImageViewHolder) holder).videoIcon!=null) {
						((ImageViewHolder) holder).videoIcon.setVisibility(View.VISIBLE);
					}
				}

				// Each bind creates new listeners that capture this entry and holder, replacing
				// the ones from the cell's previous use.
				if(((ImageViewHolder) holder).itemView!=null) {
					((ImageViewHolder) holder).itemView.setOnClickListener(new ImageClickListener(this,image,holder));
					((ImageViewHolder) holder).itemView.setOnLongClickListener(new ImageLongClickListener(this,image,holder));
				}

				// The selected images keep their marks when a recycled holder is bound again.
				if(selectedImages.contains(image)){
					setSelectState((ImageViewHolder) holder,true);
				}
				// Positions are matched independently of selectedImages, so a cell is marked if
				// either source names it.
				if(selectedPositions!=null){
					int size=selectedPositions.size();
					if(size>0){
						for(int j=0;j<size;j++){
							int p=selectedPositions.get(j);
							if(position==p){
								setSelectState((ImageViewHolder) holder,true);
							}
						}
					}
				}


			}
		}






	}


	/**
	 * Raises only an ASCII a to z first letter by subtracting 32, so "may" becomes "May", and
	 * keeps any other first character. The string must not be empty, since arr[0] is read.
	 */
	public String capitalize(String str)
	{
		char[] arr = str.toCharArray();
		if(arr[0]>='a'&&arr[0]<='z'){
			arr[0] -= 32;
		}

		return new String(arr);
	}

	/**
	 * Unlike onBindViewHolder, this does not check for null, so both selectIcon and maskView must
	 * exist in the holder's layout.
	 */
	public final void setSelectState(ImageViewHolder holder,boolean sel){
		if(sel){
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.maskView.setVisibility(View.VISIBLE);

		}else{
			holder.selectIcon.setVisibility(View.GONE);
			holder.maskView.setVisibility(View.GONE);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Header and image cells use different layouts, and the type comes from getItemViewType.
		if(viewType==0){
			View v = inflater.inflate(R.layout.time_header_view, parent, false);
			TimeHeaderViewHolder viewHolder = new TimeHeaderViewHolder(v);
			return viewHolder;
		}else {
			View v = inflater.inflate(R.layout.production_adapter_images_item, parent, false);
			ImageViewHolder viewHolder = new ImageViewHolder(v);
			return viewHolder;
		}
	}

	/**
	 * OnItemClickListener declares no methods. OnItemLongClickListener receives the entry, whether
	 * it is now selected, and the selection count after the change.
	 */
	public interface OnItemClickListener {}
	public interface OnItemLongClickListener {
		void onItemLongClick(Image image, boolean selected, int count);
	}

	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.itemClickListener = mItemClickListener;
	}
	/**
	 * When this is null, selection changes happen without any callback.
	 */
	public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
		this.itemLongClickListener = mItemLongClickListener;
	}


}
