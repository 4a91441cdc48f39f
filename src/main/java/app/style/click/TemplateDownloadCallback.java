/*
 * OkGo file callback that completes a template download for StyleFragment. On success it unpacks
 * the archive named by fileName into the app's templateJson folder, then reads templates.json from
 * that folder. When the template version differs from the one kept in default shared preferences,
 * it saves the classic styles whose names are not yet stored. It then sorts the fragment's
 * entities into its five style lists by name and calls setupAdapters. On error it only calls
 * setupAdapters, so the grids are built from whatever data the fragment already holds.
 */
package app.style.click;

import android.content.Context;
import android.preference.PreferenceManager;

import app.imageutil.BitmapCompressor;
import app.resources.BitmapUtil;
import app.util.StringBuilderFactory;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.blankj.utilcode.util.FileUtils;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class TemplateDownloadCallback extends FileCallback {

    public final String fileName;

    public final StyleFragment fragment;

    /**
     * destFileDir and destFileName go to FileCallback. archiveName is kept separately and is used
     * in onSuccess to find the zip to unpack.
     */
    public TemplateDownloadCallback(StyleFragment styleFragment, String destFileDir, String destFileName, String archiveName) {
        super(destFileDir, destFileName);
        this.fragment = styleFragment;
        this.fileName = archiveName;
    }

    @Override
    public void onError(Response<File> response) {
        this.fragment.setupAdapters();
    }

    @Override
    public void onSuccess(Response<File> response) {
        // The archive path is built as the templateJson folder, a separator, fileName and ".zip".
        // For example, fileName "tpl" gives ".../templateJson/tpl.zip".
        String sb = StringBuilderFactory.appendTwo(new StringBuilder().append(this.fragment.context.getExternalFilesDir("templateJson").getAbsolutePath()).append(File.separator), this.fileName, ".zip");
        Context context = this.fragment.context;
        File file = new File(sb);
        File templateDir = context.getExternalFilesDir("templateJson");
        // If external storage gives no folder, the unzip target falls back to the path "".
        String str = templateDir != null ? templateDir.getAbsolutePath() : "";
        File file3 = new File(str);
        try {
            // Unpack the downloaded archive into the template folder
            BitmapUtil.unzip(file, file3);
            ArrayList arrayList = (ArrayList) FileUtils.listFilesInDirWithFilter(file3, File::isFile, false);
            ((File) arrayList.get(0)).getAbsolutePath();
        } catch (IOException ex) {
        }
        File body = response.body();
        // Parsing and regrouping happen only when the downloaded file exists. Otherwise onSuccess
        // ends without calling setupAdapters.
        if (body != null && body.exists()) {
            String jsonString = BitmapCompressor.readFileToString(this.fragment.context.getExternalFilesDir("templateJson").getAbsolutePath()
                    + File.separator + "templates.json");
            // Only names are loaded. They are compared against each template entry so that styles
            // already stored are not saved a second time.
            List storedStyles = LitePal.select("name").find(StyleEntity.class);
            ArrayList storedNames = new ArrayList();
            for (int i2 = 0; i2 < storedStyles.size(); i2++) {
                storedNames.add(((StyleEntity) storedStyles.get(i2)).getName());
            }
            try {
                JsonObject json = ((JsonObject) this.fragment.parser.parse(jsonString)).getAsJsonObject("artphoto");
                JsonArray elementClassic = json.getAsJsonArray("classic");
                String version = json.getAsJsonPrimitive("version").getAsString();
                // Only import new styles when the template version changed
                if (!(PreferenceManager.getDefaultSharedPreferences(this.fragment.context).getString("localVer", "0.0").equals(version) || elementClassic == null || elementClassic.size() <= 0)) {
                    PreferenceManager.getDefaultSharedPreferences(this.fragment.context).edit().putString("localVer", version).apply();
                    for (int i3 = 0; i3 < elementClassic.size(); i3++) {
                        JsonObject jsonItem = elementClassic.get(i3).getAsJsonObject();
                        String name = jsonItem.get("name").getAsString();
                        String index = jsonItem.get("index").getAsString();
                        String selected = jsonItem.get("selected").getAsString();
                        StyleEntity styleJson = new StyleEntity(index, name, selected);
                        // A name already in the database is skipped. A new entry is both saved and
                        // appended to the fragment's entities.
                        if (!storedNames.contains(name)) {
                            styleJson.save();
                            this.fragment.entities.add(styleJson);
                        }
                    }
                }
                // All five lists are rebuilt from entities each time, even when nothing was
                // imported. Each entity goes into the first group whose name list contains it,
                // checked from 1 to 5, and a name found in none of them is left out of every
                // group.
                this.fragment.styles1.clear();
                this.fragment.styles2.clear();
                this.fragment.styles3.clear();
                this.fragment.styles4.clear();
                this.fragment.styles5.clear();
                for (int i = 0; i < this.fragment.entities.size(); i++) {
                    String styleName = this.fragment.entities.get(i).getName();
                    if (this.fragment.styleNames1.contains(styleName)) {
                        this.fragment.styles1.add(this.fragment.entities.get(i));
                    } else if (this.fragment.styleNames2.contains(styleName)) {
                        this.fragment.styles2.add(this.fragment.entities.get(i));
                    } else if (this.fragment.styleNames3.contains(styleName)) {
                        this.fragment.styles3.add(this.fragment.entities.get(i));
                    } else if (this.fragment.styleNames4.contains(styleName)) {
                        this.fragment.styles4.add(this.fragment.entities.get(i));
                    } else if (this.fragment.styleNames5.contains(styleName)) {
                        this.fragment.styles5.add(this.fragment.entities.get(i));
                    }
                }
                this.fragment.setupAdapters();
            } catch (Exception ex) {
                // A missing, empty or malformed templates.json still refreshes, with the groups left
                // as they were.
                this.fragment.setupAdapters();
            }
        }
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
