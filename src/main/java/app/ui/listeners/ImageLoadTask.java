/*
 * Rebuilds a flat image list off the main thread, with a date header before each new day, and
 * installs it in a ProductionImageAdapter. onPreExecute and onPostExecute stamp the adapter's load
 * start and end times around the background work. On success the adapter gets the new list, and
 * broadcasts tell the app to show the folder images and dismiss its progress dialog. On failure,
 * only the dismiss broadcast is sent.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.AsyncTask;

import com.image.singleselector.adapter.ProductionImageAdapter;
import com.image.singleselector.entry.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<Image>> {
    public final ProductionImageAdapter adapter;
    /**
     * Source images, read in order and never modified here.
     */
    public final ArrayList<Image> images;

    public ImageLoadTask(ProductionImageAdapter adapter, ArrayList<Image> images) {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public ArrayList<Image> doInBackground(Void... voids) {
        ArrayList<Image> imagesList = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
            imagesList = new ArrayList<>();
            int size = images.size();
            ArrayList<String> dateList = new ArrayList<>();
            for (int i = 0; i < size; i++) {

                Image image = images.get(i);
                // dateAdded is in seconds and Date takes milliseconds; with a UTC default zone, a
                // value of 86400 formats as Jan 02 1970.
                long addedTime = image.dateAdded * 1000L;

                String time = sdf.format(new Date(addedTime));
                // A header is added only the first time a date is seen, so an image out of date
                // order joins whatever group precedes it.
                if (!dateList.contains(time)) {
                    Image dateImage = new Image();
                    dateImage.viewType = 0;
                    dateImage.path = "time_item";
                    dateImage.dateLabel = time;
                    imagesList.add(dateImage);
                    dateList.add(time);
                }

                Image imageType = new Image();
                imageType.viewType = 1;
                imageType.dateAdded = image.dateAdded;
                imageType.duration = image.duration;
                imageType.displayName = image.displayName;
                imageType.path = image.path;
                imagesList.add(imageType);
            }
        } catch (Exception e) {
            // Any failure discards the partial list, so onPostExecute takes the failure branch.
            imagesList = null;
        }

        return imagesList;
    }

    @Override
    public void onPostExecute(ArrayList<Image> result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                adapter.images = result;
                adapter.notifyDataSetChanged();
                adapter.context.sendBroadcast(new Intent("show_folder_image").setPackage(adapter.context.getPackageName()));
                adapter.loadEndTime = System.currentTimeMillis();

                //Dismiss loading progress
                adapter.context.sendBroadcast(new Intent("dismiss_progressdialog").setPackage(adapter.context.getPackageName()));
            } else {//Dismiss loading progress
                adapter.context.sendBroadcast(new Intent("dismiss_progressdialog").setPackage(adapter.context.getPackageName()));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            adapter.loadStartTime = System.currentTimeMillis();
        } catch (Exception e) {

        }
    }
}
