/*
 * Shows the stored style entities in five three-column grids, each grid holding the entities whose
 * name appears in one of five fixed name lists. initView builds those name lists, loads the
 * entities from LitePal and sorts them into styles1 to styles5. When the network is reported
 * available and templates.json already exists, it imports entries from that file's "classic" array
 * once per new version and then calls setupAdapters; when the file is missing it starts a download
 * through TemplateDownloadCallback and binds no adapters itself. setupAdapters creates the
 * adapters and then attaches the click listeners. onChangeEvent arrives over EventBus between
 * registration in initView and removal in onDestroy, clears one style's selected flag and rebuilds
 * the adapters.
 */
package camera.editor.art.cam.fragment;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.stylize.StyleEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.style.click.Style2ClickListener;
import app.style.click.Style3ClickListener;
import app.style.click.Style4ClickListener;
import app.style.click.Style5ClickListener;
import app.style.click.StyleClickListener;
import app.style.click.TemplateDownloadCallback;
import app.model.ItemRecord;
import app.imageutil.BitmapCompressor;

import app.common.util.base.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * desc   : 风格
 */
public class StyleFragment extends BaseFragment {
    /**
     * Context used for the layout managers, adapters, network checks, file paths and preferences;
     * it is assigned once in initView.
     */
    public Context context;
    /**
     * Style entities read from LitePal, minus any named "Style Store", plus new ones saved from
     * templates.json; onChangeEvent treats the entity at index i as table row i + 2, so its order
     * must match the table's ids.
     */
    public List<StyleEntity> entities = new ArrayList<StyleEntity>();

    public static final int DEFAULT_POSITION = 0;
    /**
     * Name lists that decide which grid an entity joins; a name in more than one list goes only to
     * the first list checked, and a name in none is shown in no grid.
     */
    public ArrayList<String> styleNames1 = new ArrayList<>();
    public ArrayList<String> styleNames2 = new ArrayList<>();
    public ArrayList<String> styleNames3 = new ArrayList<>();
    public ArrayList<String> styleNames4 = new ArrayList<>();
    public ArrayList<String> styleNames5 = new ArrayList<>();
    public RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4, recyclerView5;
    /**
     * Entities shown by grids 1 to 5 in order; each is cleared and refilled from entities before
     * setupAdapters binds it.
     */
    public List<StyleEntity> styles1 = new ArrayList<StyleEntity>();
    public List<StyleEntity> styles2 = new ArrayList<StyleEntity>();
    public List<StyleEntity> styles3 = new ArrayList<StyleEntity>();
    public List<StyleEntity> styles4 =new ArrayList<StyleEntity>();
    public List<StyleEntity> styles5 =new ArrayList<StyleEntity>();

    public StyleAdapter styleAdapter;
    public StyleAdapter2 styleAdapter2;
    public StyleAdapter3 styleAdapter3;
    public StyleAdapter4 styleAdapter4;
    public StyleAdapter5 styleAdapter5;
    public JsonParser parser = new JsonParser();

    @Override
    public int getLayoutId() {
        // This layout must contain recyclerView_1 to recyclerView_5, which initView looks up by
        // id.
        return R.layout.fragment_store_style;
    }

    @Override
    public void initView(View view) {
        // The check stops a second initView on the same instance from registering twice, which
        // EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The activity is preferred as the context and getContext() is the fallback; if both are
        // null, context stays null.
        if (getActivity() != null) {
            context = getActivity();
        } else if (getContext() != null) {
            context = getContext();
        }

        // Each loop appends its whole set of names the stated number of times, e.g. 13 × 13 = 169
        // entries in styleNames1; the repeats change only the list size, not the contains() checks
        // below.
        for (int i = 0; i < 13; i++) {
            styleNames1.add("Two Dimensional");
            styleNames1.add("Legion");
            styleNames1.add("Glow");
            styleNames1.add("Floating");
            styleNames1.add("Model");
            styleNames1.add("Sunny Beach");
            styleNames1.add("Winter Sun");
            styleNames1.add("Spring");
            styleNames1.add("Forest Air");
            styleNames1.add("Dream");
            styleNames1.add("City");
            styleNames1.add("Innocence");
            styleNames1.add("Drama");
        }

        for (int i = 0; i < 9; i++) {
            styleNames2.add("Cherry");
            styleNames2.add("Mount");
            styleNames2.add("Morn");
            styleNames2.add("Egypt");
            styleNames2.add("Hill");
            styleNames2.add("Polar");
            styleNames2.add("Refreshing");
            styleNames2.add("Gorge");
            styleNames2.add("Eventide");
        }

        for (int i = 0; i < 7; i++) {
            styleNames3.add("Sea Buckthorn");
            styleNames3.add("Running");
            styleNames3.add("Deer");
            styleNames3.add("Abstract");
            styleNames3.add("Home");
            styleNames3.add("Thought");
            styleNames3.add("Cat");
        }

        for (int i = 0; i < 13; i++) {
            styleNames4.add("Spatter");
            styleNames4.add("Sky");
            styleNames4.add("Valley");
            styleNames4.add("Football");
            styleNames4.add("Flamingo");
            styleNames4.add("Alps");
            styleNames4.add("Gobi");
            styleNames4.add("Creek");
            styleNames4.add("Field");
            styleNames4.add("Twilight");
            styleNames4.add("Canyon");
            styleNames4.add("Vigor");
            styleNames4.add("Dusk");
        }

        for (int i = 0; i < 12; i++) {
            styleNames5.add("Kiss");
            styleNames5.add("Wreath");
            styleNames5.add("Cheetah");
            styleNames5.add("Fox Love");
            styleNames5.add("Gloam");
            styleNames5.add("Fox");
            styleNames5.add("Forest");
            styleNames5.add("Woman");
            styleNames5.add("Rock");
            styleNames5.add("Roam");
            styleNames5.add("Gaffer");
            styleNames5.add("Vesper");
        }

        // When the table is empty the grid lists stay empty here, and only the templates.json
        // import below can fill them.
        if (LitePal.findAll(StyleEntity.class).size() != 0) {
            entities = LitePal.findAll(StyleEntity.class);
            int count = entities.size();
            for (int i = 0; i < entities.size(); i++) {
                StyleEntity entity = entities.get(i);
                // "Style Store" is dropped from the in-memory list only; its row stays in the
                // table.
                if (entity.getName().equals("Style Store")) {
                    entities.remove(entity);
                }
            }
            // Clearing first keeps the grid lists from keeping earlier entries if they were
            // already filled.
            styles1.clear();
            styles2.clear();
            styles3.clear();
            styles4.clear();
            styles5.clear();

            // Each entity goes to the first grid whose name list contains its name; e.g. "Cherry"
            // is not in styleNames1 but is in styleNames2, so it goes to styles2.
            for (int i = 0; i < entities.size(); i++) {
                String name = entities.get(i).getName();
                if (styleNames1.contains(name)) {
                    styles1.add(entities.get(i));
                } else if (styleNames2.contains(name)) {
                    styles2.add(entities.get(i));
                } else if (styleNames3.contains(name)) {
                    styles3.add(entities.get(i));
                } else if (styleNames4.contains(name)) {
                    styles4.add(entities.get(i));
                } else if (styleNames5.contains(name)){
                    styles5.add(entities.get(i));
                }
            }
        }

        recyclerView1 = view.findViewById(R.id.recyclerView_1);
        // Each grid lays its items out in three columns.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 3);
        recyclerView1.setLayoutManager(gridLayoutManager1);
        recyclerView1.setNestedScrollingEnabled(false);

        recyclerView2 = view.findViewById(R.id.recyclerView_2);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context, 3);
        recyclerView2.setLayoutManager(gridLayoutManager2);
        recyclerView2.setNestedScrollingEnabled(false);

        recyclerView3 = view.findViewById(R.id.recyclerView_3);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(context, 3);
        recyclerView3.setLayoutManager(gridLayoutManager3);
        recyclerView3.setNestedScrollingEnabled(false);

        recyclerView4 = view.findViewById(R.id.recyclerView_4);
        GridLayoutManager gridLayoutManager4 = new GridLayoutManager(context, 3);
        recyclerView4.setLayoutManager(gridLayoutManager4);
        recyclerView4.setNestedScrollingEnabled(false);

        recyclerView5 = view.findViewById(R.id.recyclerView_5);
        GridLayoutManager gridLayoutManager5 = new GridLayoutManager(context, 3);
        recyclerView5.setLayoutManager(gridLayoutManager5);
        recyclerView5.setNestedScrollingEnabled(false);

        // templates.json is consulted only when the network is reported available; offline, the
        // grids bind to whatever was read from LitePal above.
        if (BitmapCompressor.isNetworkAvailable(context)) {
            try {
                // If the external folder is unavailable, getExternalFilesDir returns null and this
                // line throws; the outer catch still binds the grids.
                String filePath = context.getExternalFilesDir("templateJson").getAbsolutePath();

                // With no local templates.json the archive is fetched and handed to
                // TemplateDownloadCallback, together with this fragment, the folder path ending in
                // a separator, the file name and "templates"; setupAdapters is not called on this
                // branch.
                if (!FileUtils.isFileExists(filePath + File.separator + "templates.json")) {
                    // The download address can be overridden through the artphoto.templates.url
                    // system property; otherwise the built-in default is used.
                    String fileUrl = System.getProperty("artphoto.templates.url", "https://downloads.example/artphoto/templates.zip");
                    File templatesPath = context.getExternalFilesDir("templateJson");
                    String fileName = "templates.zip";
                    GetRequest<File> request1 = new GetRequest<>(fileUrl);
                    request1.execute(new TemplateDownloadCallback(this, templatesPath.getAbsolutePath() + File.separator,fileName, "templates"));
                } else {
                    String localJson = BitmapCompressor.readFile(context.getExternalFilesDir("templateJson").getAbsolutePath() + File.separator + "templates.json");
                    // Only the name column is loaded, because the import below uses names alone to
                    // decide whether an entry is new.
                    List<StyleEntity> styleEntities = LitePal.select("name").find(StyleEntity.class);
                    List<String> nameList = new ArrayList<>();
                    for (int j = 0; j < styleEntities.size(); j++) {
                        nameList.add(styleEntities.get(j).getName());
                    }
                    try {
                        // The file is expected to hold an "artphoto" object with a "version"
                        // string and a "classic" array of objects carrying "name", "index" and
                        // "selected". A missing key causes an exception other than
                        // JsonSyntaxException, and the outer catch then just binds the grids.
                        JsonObject localJsonObj = parser.parse(localJson).getAsJsonObject();
                        JsonObject artphotosJsonObj = localJsonObj.getAsJsonObject("artphoto");//local
                        JsonArray array = artphotosJsonObj.getAsJsonArray("classic");
                        String version = artphotosJsonObj.getAsJsonPrimitive("version").getAsString();
                        // isUpdate is true when the saved "localVer" equals the file's version. If
                        // no version has been saved it defaults to "0.0": a file version of "1.2"
                        // then gives false, so the entries are imported and "1.2" is stored, and
                        // on the next launch the versions match and the import is skipped.
                        boolean isUpdate =  PreferenceManager.getDefaultSharedPreferences(context).getString("localVer", "0.0").equals(version);

                        if (!isUpdate && array != null && array.size() > 0) {
                            // The version is stored before the loop runs, so if saving an entry
                            // throws, the next launch treats this version as already imported.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("localVer", version).apply();
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject objeData = array.get(i).getAsJsonObject();
                                String name = objeData.get("name").getAsString();
                                String index = objeData.get("index").getAsString();
                                String selected = objeData.get("selected").getAsString();
                                StyleEntity entity = new StyleEntity(index, name, selected);
                                // Entries whose name is already in the table are skipped, so a new
                                // version adds only new names; each added entry is saved and also
                                // appended to entities so it shows in this run.
                                if (!nameList.contains(name)) {
                                    entity.save();
                                    entities.add(entity);
                                }
                            }

                        }

                        // Re-sorting after the import puts new entities into their grids; this
                        // runs whether or not anything was imported.
                        styles1.clear();
                        styles2.clear();
                        styles3.clear();
                        styles4.clear();
                        styles5.clear();
                        for (int i = 0; i < entities.size(); i++) {
                            String name = entities.get(i).getName();
                            if (styleNames1.contains(name)) {
                                styles1.add(entities.get(i));
                            } else if (styleNames2.contains(name)) {
                                styles2.add(entities.get(i));
                            } else if (styleNames3.contains(name)) {
                                styles3.add(entities.get(i));
                            } else if (styleNames4.contains(name)) {
                                styles4.add(entities.get(i));
                            } else if (styleNames5.contains(name)){
                                styles5.add(entities.get(i));
                            }
                        }
                        setupAdapters();

                    } catch (JsonSyntaxException e) {
                        // Malformed JSON still binds the grids, using the entities already loaded.
                        setupAdapters();
                    }
                }
            } catch (Exception e) {
                setupAdapters();
            }
        } else {
            setupAdapters();
        }


    }

    /**
     * Each call creates new adapters over styles1 to styles5 and replaces any adapters bound
     * earlier, so calling it again after the lists change redraws all five grids. recyclerView1 to
     * recyclerView5 must already be set by initView.
     */
    public final void setupAdapters() {
        styleAdapter = new StyleAdapter(R.layout.item_recyclerview_style, styles1, context);
        recyclerView1.setAdapter(styleAdapter);
        styleAdapter.openLoadAnimation();

        styleAdapter2 = new StyleAdapter2(R.layout.item_recyclerview_style, styles2, context);
        recyclerView2.setAdapter(styleAdapter2);
        styleAdapter2.openLoadAnimation();

        styleAdapter3 = new StyleAdapter3(R.layout.item_recyclerview_style, styles3,context);
        recyclerView3.setAdapter(styleAdapter3);
        styleAdapter3.openLoadAnimation();

        styleAdapter4 = new StyleAdapter4(R.layout.item_recyclerview_style, styles4, context);
        recyclerView4.setAdapter(styleAdapter4);
        styleAdapter4.openLoadAnimation();

        styleAdapter5 = new StyleAdapter5(R.layout.item_recyclerview_style, styles5, context);
        recyclerView5.setAdapter(styleAdapter5);
        styleAdapter5.openLoadAnimation();

        // Listeners are attached here because each call creates new adapters, which start with no
        // listener.
        setupClickListeners();
    }

    public final void setupClickListeners() {
        styleAdapter.setOnItemClickListener(new StyleClickListener(this));
        styleAdapter2.setOnItemClickListener(new Style2ClickListener(this));
        styleAdapter3.setOnItemClickListener(new Style3ClickListener(this));
        styleAdapter4.setOnItemClickListener(new Style4ClickListener(this));
        styleAdapter5.setOnItemClickListener(new Style5ClickListener(this));
    }


    /**
     * Downloads url into the app's "templatesImg" external folder as fileName, and only when the
     * network is reported available; if the folder is null or the request throws, the exception is
     * caught and nothing else happens.
     */
    public final void downloadImage(String url, String fileName) {
        if (BitmapCompressor.isNetworkAvailable(context)) {
            try {
                File templatesPath = context.getExternalFilesDir("templatesImg"); // 下载到应用程序的文件目录
                GetRequest<File> request = new GetRequest<>(url);
                request.execute(new FileCallback(templatesPath.getAbsolutePath(), fileName) {
                    @Override
                    public void onError(Response<File> result) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }

                    @Override
                    public void onSuccess(Response<File> result) {
                        String filePatch = templatesPath.getAbsolutePath() + File.separator + fileName;
                        File file = new File(filePatch);
                        if (file.exists()) {
                            String path = file.getAbsolutePath();
                        }
                    }
                });
            } catch (Exception e) {
            }

        }

    }


    /**
     * Delivered on the main thread because it touches the adapter. Only a flag of "false" is
     * handled. It marks the entity whose name equals record.name as unselected and stops at the
     * first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ItemRecord record) {
        String selected = record.selected;
        String name = record.name;
        // Any flag value other than "false" leaves the entities untouched.
        if (selected.equals("false")) {
            for (int i = 0; i < entities.size(); i++) {
                StyleEntity entity = entities.get(i);
                boolean isContain = entity.getName().equals(name);
                if (isContain) {
                    entity.setSelected("false");
                    // The change is saved to the row whose id is the list index plus 2; e.g. the
                    // entity at index 0 is written to row 2.
                    entity.update(i+2);
                    // New adapters over the entities, their flags read back from the table (row j + 2,
                    // as above), which the grids' listeners change: the style may sit in any grid.
                    for (int j = 0; j < entities.size(); j++) {
                        entities.get(j).setSelected(LitePal.find(StyleEntity.class, j + 2).getSelected());
                    }
                    setupAdapters();
                    // The loop stops after the first entity with that name; the read-back above
                    // has already refreshed every entity from the table.
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops onChangeEvent from being delivered after the fragment is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
