package app.style.click;

import android.content.Context;
import android.preference.PreferenceManager;

import app.imageutil.BitmapCompressor;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Handles a template archive download. The last constructor argument is the archive name without
 * its ".zip" suffix.
 */
public class TemplateDownloadCallback extends e.l.a.d.b_2 {

    public final String fileName;

    public final StyleFragment fragment;

    public TemplateDownloadCallback(StyleFragment styleFragment, String str, String str2, String str3) {
        super(str, str2);
        this.fragment = styleFragment;
        this.fileName = str3;
    }

    @Override
    public void a(e.l.a.h.a<File> response) {
        // Refreshes the style lists without importing anything.
        this.fragment.refreshStyles();
    }

    @Override
    public void b(e.l.a.h.a<File> response) {
        // For fileName "t1" the archive is ".../templateJson/t1.zip", in the same folder it is
        // unpacked into.
        String sb = e.a.a.a.a.i(new StringBuilder().append(this.fragment.context.getExternalFilesDir("templateJson").getAbsolutePath()).append(File.separator), this.fileName, ".zip");
        Context context = this.fragment.context;
        File file = new File(sb);
        file.getAbsolutePath();
        File templateDir = context.getExternalFilesDir("templateJson");
        String str = templateDir != null ? templateDir.getAbsolutePath() : "";
        File file3 = new File(str);
        try {
            // Unpack the downloaded archive into the template folder
            e.b.a.a.W(file, file3);
            ArrayList arrayList = (ArrayList) e.e.a.b.d_2.j(file3, new e.e.a.b.c_2(), false);
            ((File) arrayList.get(0)).getAbsolutePath();
            ((File) arrayList.get(0)).getAbsolutePath();
        } catch (IOException ex) {
            // An unpacking error is swallowed, so parsing below still runs against whatever
            // templates.json is already on disk.
            ex.getMessage();
        }
        File body = response.a;
        if (body != null && body.exists()) {
            String jsonString = BitmapCompressor.readFileToString(this.fragment.context.getExternalFilesDir("templateJson").getAbsolutePath()
                    + File.separator + "templates.json");
            // Names already stored. A JSON entry with one of these names is not saved again, so
            // repeated imports add no duplicates.
            List fav_item = LitePal.select("name").find(StyleEntity.class);
            ArrayList fav_items = new ArrayList();
            for (int i2 = 0; i2 < fav_item.size(); i2++) {
                fav_items.add(((StyleEntity) fav_item.get(i2)).getNmae());
            }
            try {
                JsonObject json = ((JsonObject) this.fragment.jsonParser.parse(jsonString)).getAsJsonObject("artphoto");
                JsonArray elementClassic = json.getAsJsonArray("classic");
                String version = json.getAsJsonPrimitive("version").getAsString();
                // Only import new styles when the template version changed
                if (!(PreferenceManager.getDefaultSharedPreferences(this.fragment.context).getString("localVer", "0.0").equals(version) || elementClassic == null || elementClassic.size() <= 0)) {
                    // Also skipped when "classic" is missing or empty. The version is stored
                    // before the loop, so a failure mid-import is not retried. For example, stored
                    // "0.0" and file "1.2" import once, and the next "1.2" skips.
                    PreferenceManager.getDefaultSharedPreferences(this.fragment.context).edit().putString("localVer", version).apply();
                    for (int i3 = 0; i3 < elementClassic.size(); i3++) {
                        JsonObject jsonItem = elementClassic.get(i3).getAsJsonObject();
                        String name = jsonItem.get("name").getAsString();
                        String index = jsonItem.get("index").getAsString();
                        String selected = jsonItem.get("selected").getAsString();
                        StyleEntity styleJson = new StyleEntity(index, name, selected);
                        if (!fav_items.contains(name)) {
                            styleJson.save();
                            this.fragment.styleList.add(styleJson);
                        }
                    }
                }
                // The five groups are rebuilt from styleList on every successful parse, whether or
                // not anything was imported.
                this.fragment.firstStyles.clear();
                this.fragment.secondStyles.clear();
                this.fragment.thirdStyles.clear();
                this.fragment.fourthStyles.clear();
                this.fragment.fifthStyles.clear();
                for (int i = 0; i < this.fragment.styleList.size(); i++) {
                    String styleName = this.fragment.styleList.get(i).getNmae();
                    // A name goes into the first group that lists it. Names in none of the five
                    // lists end up in no group.
                    if (this.fragment.firstNames.contains(styleName)) {
                        this.fragment.firstStyles.add(this.fragment.styleList.get(i));
                    } else if (this.fragment.secondNames.contains(styleName)) {
                        this.fragment.secondStyles.add(this.fragment.styleList.get(i));
                    } else if (this.fragment.thirdNames.contains(styleName)) {
                        this.fragment.thirdStyles.add(this.fragment.styleList.get(i));
                    } else if (this.fragment.fourthNames.contains(styleName)) {
                        this.fragment.fourthStyles.add(this.fragment.styleList.get(i));
                    } else if (this.fragment.fifthNames.contains(styleName)) {
                        this.fragment.fifthStyles.add(this.fragment.styleList.get(i));
                    }
                }
                this.fragment.refreshStyles();
            } catch (JsonSyntaxException ex) {
                // Malformed JSON still refreshes, with the groups left as they were.
                this.fragment.refreshStyles();
            }
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void c(Progress progress) {
    }
}
