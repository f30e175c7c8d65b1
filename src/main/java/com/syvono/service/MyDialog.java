/*
 * Shows a popup-style, full-screen activity that lists sticker image files in a grid. Tapping an
 * item either saves its absolute path under the "selfi" preference and returns RESULT_OK, or
 * passes the file to the send helper, depending on ChatHeadService.previousPackageName; the
 * activity then finishes. The static fields active and myDialog let other code see whether an
 * instance is in the foreground and reach the current one. onResume and onPause toggle active, and
 * onDestroy clears both fields.
 */
package com.syvono.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvono.adapter.GridViewAdapter;
import com.syvono.model.GallaryModel;
import com.syvono.photoeditor.R;
import com.syvono.utils.FileUtils;
import com.syvono.utils.Prefrences;
import com.syvono.crop.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDialog extends Activity {

    GridView gridView;
    GridViewAdapter customGridAdapter;
    boolean isVisible;

    int selectedIndex;

    public static boolean active = false;
    public static Activity myDialog;

    private Button btnAlbum;
    private Button btnEmoji;
    private Button btnPassport;

    private ArrayList<HashMap<String, String>> arrayListMain;
    private ArrayList<HashMap<String, String>> passportList;
    private ArrayList<HashMap<String, String>> emojiList;
    GridView gridEmojiPass;
    Button btn;
    EditText edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.popup, R.anim.popin);

        setContentView(R.layout.share_head);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Static reference to the live instance; onDestroy resets it to null, so readers must
        // handle null.
        myDialog = this;
        arrayListMain = new ArrayList<HashMap<String, String>>();
        emojiList = new ArrayList<>();
        passportList = new ArrayList<HashMap<String, String>>();
        gridView = findViewById(R.id.gridViewFav);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
// getting the linear layout
        LinearLayout layoutParent = findViewById(R.id.layoutParent);
// getting the layout params
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) layoutParent.getLayoutParams();

        // The values are raw pixels, not dp. On a 1080x1920 display the panel becomes 1020x1720,
        // placed 150px from the top and 30px from the left, which leaves 30px free on each side.
        params.height = height - 200;
        params.width = width - 60;
        params.topMargin = 150;
        params.leftMargin = 30;


// setting the new layout parameters 
        layoutParent.setLayoutParams(params);


        // getData runs only here, so sticker files added while the popup is open don't appear
        // until the activity is created again.
        customGridAdapter = new GridViewAdapter(getApplicationContext(), R.layout.cell_head_layout, getData());
        this.gridView.setAdapter(customGridAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The cast holds because the adapter is filled with the GallaryModel list from
                // getData.
                GallaryModel data = (GallaryModel) parent.getItemAtPosition(position);

                File file = new File(data.filePath);
                Log.d("", "item clicked" + position);

                // Store the path for the caller when no previous package is known or its name
                // contains "com.syvono.editor"; any other package gets the file through the
                // send-email helper instead.
                if (ChatHeadService.previousPackageName == null || ChatHeadService.previousPackageName.contains("com.syvono.editor")) {
                    Prefrences.storeStringSetting(MyDialog.this, "selfi", file.getAbsolutePath());
                    setResult(RESULT_OK);
                } else {
                    Utils.getSendEmailIntent(MyDialog.this, "", "", "", file);
                }
                // Both branches close the popup, so each tap selects exactly one item.
                finish();
            }
        });


        gridView.setVisibility(View.VISIBLE);
    }

    public ActivityManager.RunningTaskInfo getRunningTask() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Requests at most one entry, the most recent task, and returns null when the manager
        // gives back no list.
        List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);

        if (rt == null)
            return null;

        return rt.get(0);
    }


    public Intent getSendEmailIntent(Context context, String path) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        sendIntent.setType("image/jpeg");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return sendIntent;
    }

    // Collects the sticker files for the grid view; .nomedia markers are skipped and deleted on exit
    private ArrayList<GallaryModel> getData() {
        final ArrayList<GallaryModel> imageItems = new ArrayList<>();
        FileUtils fileUtilsInstance = FileUtils.getInstance(getApplicationContext());
        final File[] pictures = fileUtilsInstance.getStickerFileList();

        // A null listing leaves the list empty, so the grid shows nothing.
        if (pictures != null) {
            for (File file : pictures) {
                GallaryModel model = new GallaryModel();
                // The check covers the whole path, so a file inside a folder whose name contains
                // ".nomedia" is also skipped and marked for deletion.
                if (!file.getAbsolutePath().contains(".nomedia")) {
                    model.filePath = file.getAbsolutePath();
                    model.name = file.getName();
                    imageItems.add(model);
                } else {
                    // deleteOnExit only schedules removal for when the JVM shuts down; the file
                    // stays on disk while the app runs.
                    file.deleteOnExit();
                }
            }
        }
        return imageItems;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // active is true only between onResume and onPause, so other code can tell whether the
        // popup is in the foreground.
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        // Clearing the static reference stops other components from reaching a destroyed activity.
        myDialog = null;
    }

    private void getAllEmoji() {
    }

    private void getAllPassport() {
    }

    /***
     * Forwards tab button clicks to setSelectedTab
     */
    private View.OnClickListener onTabButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view's resource id serves as the tab identifier, so each tab button needs a
            // distinct id.
            int tabId = v.getId();
            setSelectedTab(tabId);

        }
    };

    private void setSelectedTab(int tabId) {
    }
}
