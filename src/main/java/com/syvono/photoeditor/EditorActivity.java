/*
 * Shows an image file passed in the launching intent and lets the user layer asset stickers, text
 * stickers and cropped photo stickers over it, then flattens everything into one PNG. Sticker
 * assets are read on a background thread, and setupUI then builds the gallery strip, whose taps
 * call addStickerView. Crop, filter and text editing run in other activities started for result,
 * and onActivityResult dispatches on the request code to reload the photo, add or update text, or
 * add a cropped image sticker. Fields track the overlay currently in edit for each kind, so only
 * one of each shows its controls, and generateBitmap hides them all before drawing. Saving runs as
 * a background job that writes to mSaveUri and finishes the activity on success.
 */
package com.syvono.photoeditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.syvono.adapter.GalleryImageAdapter;
import com.syvono.adapter.SelfieStickerAdapter;
import com.syvono.crop.MonitoredActivity;
import com.syvono.crop.StickerCrop;
import com.syvono.crop.Util;
import com.syvono.model.StickerModel;
import com.syvono.sticker.BubbleInputDialog;
import com.syvono.sticker.BubbleTextView;
import com.syvono.sticker.StickerImageView;
import com.syvono.sticker.StickerTextView;
import com.syvono.sticker.StickerView;
import com.syvono.sticker.StickerViews;
import com.syvono.utils.EasyImage;
import com.syvono.utils.FileUtils;
import com.syvono.utils.Prefrences;
import com.syvono.widget.ZoomView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the extras "file" (the image path), "isEdit" and "sticker"; when "file" is missing,
 * onCreate calls onBackPressed and returns before any view is wired.
 */
public class EditorActivity extends MonitoredActivity {

    /**
     * onActivityResult matches these codes plus the literal 222 (new text sticker) and 223 (edit
     * the selected bubble); any other code falls through to EasyImage.handleActivityResult, so new
     * codes must not collide with those.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    public static final int REQUEST_CODE_FILTER = 0x4;
    public static final int REQUEST_CODE_CROP_STICKER = 0x5;

    /**
     * Parent of every overlay view; it is drawn as a whole into the saved bitmap, so its measured
     * size sets the output size.
     */
    private RelativeLayout mContentRootView;
    private ImageView imageView;
    /**
     * Where saveOutput writes: the source file itself when "isEdit" is set, otherwise a new
     * timestamped file from FileUtils. If it is null, saveOutput writes nothing and finishes the
     * activity.
     */
    private Uri mSaveUri;
    /**
     * Source image; the filter result branch re-decodes this file, so a filter only shows up if it
     * is written back to this path.
     */
    private File mFile;
    /**
     * Written with quality 100 in saveOutput; PNG is lossless, so Android ignores that quality
     * value.
     */
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.PNG;
    private ContentResolver mContentResolver;
    /**
     * Built when the activity is constructed on the main thread; the save job posts its result
     * through it back to that thread.
     */
    private Handler mHandler = new Handler();
    private ImageButton imgButtonCrop, imgButtonSticker, imgButtonText;
    private View mAddSticker, mAddBubble;
    private BubbleInputDialog mBubbleInputDialog;
    private ImageView leftArrowImageView;
    private ImageView rightArrowImageView;
    private List<Drawable> drawables;
    /**
     * Index into mListStickers of the gallery selection; the arrow handlers keep it within 0 to
     * size - 1.
     */
    private int selectedImagePosition = 0;
    private Gallery gallery;
    private ArrayList<StickerModel> mListStickers;
    GalleryImageAdapter galImageAdapter;
    /**
     * Stacking order of the asset stickers and text overlays; onTop moves an entry to the end of
     * this list, and delete removes it from both the list and the layout.
     */
    private ArrayList<View> mViews;
    /**
     * The asset sticker and the bubble currently in edit; setCurrentEdit clears both before
     * setting one, so at most one of the pair is in edit at a time.
     */
    private StickerViews mCurrentView;
    private BubbleTextView mCurrentEditTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getContentResolver();
        setContentView(R.layout.activity_editor);
        mContentRootView = findViewById(R.id.rl_content_root);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts with parent touch enabled; the sticker focus callback in addStickerView turns
        // this setting off while a sticker has focus.
        Prefrences.storeBooleanSetting(EditorActivity.this, "isParentEnable", true);
        zoomView = findViewById(R.id.rl_content_root_frame);
        mScrolview = findViewById(R.id.stickerpannel);
        // Only used below to choose between the sticker folder and the media folder for a new
        // output file.
        isSticker = getIntent().getBooleanExtra("sticker", false);
        view = LayoutInflater.from(this).inflate(R.layout.layout_sticker_dialog, null);
        dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.layout_sticker_dialog);
        mLayoutStickers = findViewById(R.id.gridSticker);

        String filePath = getIntent().getStringExtra("file");

        boolean isEdit = getIntent().getBooleanExtra("isEdit", false);

        if (filePath != null) {
            mFile = new File(filePath);
            // Edit mode overwrites the original file; otherwise a new file named "IMG_EDITOR_"
            // plus the current time in milliseconds is created.
            if (isEdit) {
                mSaveUri = Uri.fromFile(mFile);
            } else {
                if (isSticker)
                    mSaveUri = Uri.fromFile(FileUtils.getInstance(this).getOutputStickerFilePictre("IMG_EDITOR_" + System.currentTimeMillis()));
                else
                    mSaveUri = Uri.fromFile(FileUtils.getInstance(this).getOutputMediaFilePictre("IMG_EDITOR_" + System.currentTimeMillis()));

            }
            mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());

            // With inJustDecodeBounds set, the second decode fills only outWidth and outHeight
            // without allocating pixels; those values go to imageWidth and imageHeight.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);

            imageHeight = options.outHeight;
            imageWidth = options.outWidth;


        } else {
            onBackPressed();
            return;
        }
        // Must exist before getDrawablesList runs at the end of onCreate, because its background
        // thread appends to this list and the adapters below share it.
        mListStickers = new ArrayList<>();


        imgButtonSticker = findViewById(R.id.imageButtonSticker);
        // The three toolbar buttons share onMenuClick, which first highlights the pressed button
        // and then picks the action by comparing the view.
        imgButtonSticker.setOnClickListener(onMenuClick);
        imgButtonCrop = findViewById(R.id.imageButtonCrop);
        imgButtonCrop.setOnClickListener(onMenuClick);
        imgButtonText = findViewById(R.id.imageButtonTextSticker);
        imgButtonText.setOnClickListener(onMenuClick);


        mSelfieStickerAdapter = new SelfieStickerAdapter(this, R.layout.sticker_item_single, mListStickers);

        imgButtonText.setOnClickListener(onMenuClick);


        imageView = findViewById(R.id.imageViewPhoto);


        // The shown photo is decoded again from the file instead of reusing mBitmap.
        imageView.setImageBitmap(BitmapFactory.decodeFile(mFile.getAbsolutePath()));
        mViews = new ArrayList<>();
        mBubbleInputDialog = new BubbleInputDialog(this);
        // When the input dialog finishes, the typed content is set on the bubble view it hands
        // back.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View v, String content) {
                ((BubbleTextView) v).setText(content);
            }
        });

        // Same crop flow as the crop toolbar button: StickerCrop on mFile with
        // REQUEST_CODE_CROP_IMAGE.
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCropImage();
            }
        });
        findViewById(R.id.btnText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(EditorActivity.this, TextEditorActivity.class);
                // Code 222 brings back text, color, bubble and fontsize, which onActivityResult
                // turns into a new text sticker through addBubble.
                startActivityForResult(intent, 222);
            }
        });

        // The photo-sticker flow: EasyImage picks an image from the gallery or camera, the default
        // branch of onActivityResult copies it locally and opens startCropSticker, and the crop
        // result is added through addStickerImage.
        findViewById(R.id.buttonSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditorActivity.this);
                alertDialogBuilder.setTitle("Pic Image");
                alertDialogBuilder
                        .setPositiveButton("Gallery",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EasyImage.openGalleryPicker(EditorActivity.this);
                                    }
                                });

                alertDialogBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EasyImage.openCamera(EditorActivity.this);
                    }
                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

        findViewById(R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uri.parse on a plain path gives a URI with no scheme whose path is the file
                    // path; FiltersActivity receives it as the intent data.
                    Uri srcUri = Uri.parse(mFile.getAbsolutePath());
                    Intent newIntent = new Intent(EditorActivity.this, FiltersActivity.class);
                    newIntent.setData(srcUri);
                    startActivityForResult(newIntent, REQUEST_CODE_FILTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sticker loading runs asynchronously, so the gallery and arrows are set up only later, in
        // setupUI.
        getDrawablesList();
    }

    /**
     * Must run on the UI thread after the loader thread has filled mListStickers and drawables,
     * because it sizes the arrows and adapter from them. It wires the arrow buttons and the
     * gallery adapter and disables the right arrow when there is only one sticker.
     */
    private void setupUI() {
        this.leftArrowImageView = findViewById(R.id.left_arrow_imageview);
        this.rightArrowImageView = findViewById(R.id.right_arrow_imageview);
        this.gallery = findViewById(R.id.gallery);
        this.leftArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements but stops at 0, then lets scroll repaint the arrows and re-select the
                // gallery item.
                if (selectedImagePosition > 0) {
                    selectedImagePosition--;
                }
                isArrowPress = true;
                gallery.setSelection(selectedImagePosition, false);
                scroll(selectedImagePosition);
            }
        });
        this.rightArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index; with 5 stickers a press at position 4 leaves it at 4.
                if (selectedImagePosition < mListStickers.size() - 1) {
                    selectedImagePosition++;
                }
                isArrowPress = true;
                gallery.setSelection(selectedImagePosition, false);
                scroll(selectedImagePosition);
            }
        });
        galImageAdapter = new GalleryImageAdapter(this, mListStickers);
        galImageAdapter.setOnStickerClickListener(new GalleryImageAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(int index) {
                // A tap in the gallery both moves the selection and places that asset on the photo
                // by its file name.
                scroll(index);
                addStickerView(mListStickers.get(index).name);
            }
        });
        this.gallery.setAdapter(galImageAdapter);
        // drawables and mListStickers are filled one to one by the loader, so this size equals the
        // sticker count.
        int size = drawables.size();
        if (size == 1) {
            rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
        }
    }

    /**
     * Sets the arrow images for a position. With 5 stickers, position 2 enables both arrows,
     * position 0 disables only the left one, and position 4 disables only the right one; at the
     * ends the other arrow keeps its previous image.
     */
    private void scroll(int position) {
        selectedImagePosition = position;
        if (position > 0 && position < mListStickers.size() - 1) {
            this.leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_enabled));
            this.rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enabled));
        } else {
            if (selectedImagePosition == 0) {
                this.leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_disabled));
            } else if (selectedImagePosition == drawables.size() - 1) {
                this.rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
            }
        }
        gallery.setSelection(selectedImagePosition, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_textedit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up behaves like back; the save action flattens the content root and writes it through
        // generateBitmap.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_save) {
            generateBitmap();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private View view;
    private ArrayList<String> listSticker;
    private SelfieStickerAdapter mSelfieStickerAdapter;
    private Dialog dialog;
    LinearLayout mLayoutStickers;
    ZoomView zoomView;
    HorizontalScrollView mScrolview;
    /**
     * Sets a grid's width to the first item's natural width times the item count, for example 80
     * px times 10 items gives 800 px. getView(0) requires the adapter to hold at least one item.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }

        int totalWidth = 0;
        int items = gridViewAdapter.getCount();
        View listItem = gridViewAdapter.getView(0, null, gridView);
        // Both specs of 0 are UNSPECIFIED with size 0, so the item reports its natural width.
        listItem.measure(0, 0);
        totalWidth = listItem.getMeasuredWidth();

        totalWidth *= items;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }

    boolean isSticker, isArrowPress;

    /**
     * Resets the tint on all three toolbar buttons, then tints only the given one with the ripple
     * color in MULTIPLY mode.
     */
    private void setSelectionButton(ImageButton view) {

        imgButtonSticker.setColorFilter(getResources().getColor(R.color.transparent));
        imgButtonCrop.setColorFilter(getResources().getColor(R.color.transparent));
        imgButtonText.setColorFilter(getResources().getColor(R.color.transparent));

        view.setColorFilter(getResources().getColor(R.color.ripple), PorterDuff.Mode.MULTIPLY);

    }


    private View.OnClickListener onMenuClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setSelectionButton((ImageButton) v);

            // The button held in imgButtonSticker opens FiltersActivity with REQUEST_CODE_FILTER,
            // the same as btnFilter.
            if (v == imgButtonSticker) {
                try {
                    Uri srcUri = Uri.parse(mFile.getAbsolutePath());
                    Intent newIntent = new Intent(EditorActivity.this, FiltersActivity.class);
                    newIntent.setData(srcUri);
                    startActivityForResult(newIntent, REQUEST_CODE_FILTER);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (v == imgButtonCrop) {
                startCropImage();
            } else if (v == imgButtonText) {
                Intent intent = new Intent(EditorActivity.this, TextEditorActivity.class);
                startActivityForResult(intent, 222);
            }


        }

    };

    /**
     * Returns bare file names inside the "sticker" asset folder, so callers prefix "sticker/" to
     * open them.
     */
    private List<String> getStickerNames(Context context) throws IOException {
        return Arrays.asList(context.getAssets().list("sticker"));
    }

    /**
     * A background thread decodes every sticker asset and appends to drawables and mListStickers
     * in the same order, so an index means the same sticker in both lists. On an IOException the
     * thread returns early and setupUI is never posted, leaving the gallery without an adapter.
     */
    private void getDrawablesList() {
        drawables = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Drawable d = null;
                    listSticker = new ArrayList<>(getStickerNames(EditorActivity.this));

                    for (String mSticker : listSticker) {
                        InputStream in = getAssets().open("sticker/" + mSticker);
                        d = Drawable.createFromStream(in, null);
                        in.close();
                        // assestPath is an android_asset URL that Picasso can load, while name is
                        // the bare asset name that addStickerView uses to reopen the asset.
                        StickerModel model = new StickerModel("", "");
                        model.assestPath = "file:///android_asset/sticker/" + mSticker;
                        model.name = mSticker;
                        model.drawable = d;
                        drawables.add(d);
                        mListStickers.add(model);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The views may only be touched on the UI thread, so setupUI is posted there after
                // the loop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupUI();
                    }
                });
            }


        });
        thread.start();


    }

    Bitmap mBitmap;

    /**
     * Builds one cell per sticker in mLayoutStickers, each with weight 1 out of a weight sum equal
     * to the sticker count, so 4 stickers give each cell a quarter share of the weight.
     */
    private void addBubblePanel() {

        mLayoutStickers.setWeightSum(mListStickers.size());
        for (int i = 0; i < mListStickers.size(); i++) {
            View child = LayoutInflater.from(this).inflate(R.layout.cell_bubbles, null);
            ImageView bubble = child.findViewById(R.id.bubble);
            Picasso.get().load(mListStickers.get(i).assestPath).into(bubble);
            // The index is stored as a string tag and parsed back on click, for example "3" gives
            // position 3.
            child.setTag("" + i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt((String) (v.getTag()));
                    addStickerView(mListStickers.get(position).name);

                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.weight = 1;

            params.setMargins(5, 0, 5, 0);

            mLayoutStickers.addView(child, params);

        }
    }

    /**
     * Decodes an asset into a new StickerViews, adds it over the photo and makes it the current
     * edit. While it has focus, ZoomView touch is off and "isParentEnable" is false, so gestures
     * go to the sticker and not the zoom container. If the asset cannot be decoded, it returns
     * before anything is added.
     */
    private void addStickerView(String drawableName) {
        final StickerViews stickerView = new StickerViews(this);
        stickerView.setOnStickerFocus(new StickerViews.OnStickerFocus() {
            @Override
            public void onFocus(boolean isForcused) {
                if (isForcused) {
                    Prefrences.storeBooleanSetting(EditorActivity.this, "isParentEnable", false);
                    zoomView.setTouchEnable(false);
                } else {
                    zoomView.setTouchEnable(true);
                    Prefrences.storeBooleanSetting(EditorActivity.this, "isParentEnable", true);
                }
            }
        });
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        try (InputStream in = getAssets().open("sticker/" + drawableName)) {
            stickerView.setBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        stickerView.setOperationListener(new StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);

            }

            @Override
            public void onEdit(StickerViews stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // Switching edit between stickers clears the bubble in edit and the previous
                // sticker, then marks the tapped one.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViews stickerView) {
                // Moves the sticker to the end of mViews and returns early if it is already last;
                // for example [a, b, c] with onTop(a) becomes [b, c, a].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerViews stickerTextView = (StickerViews) mViews.remove(position);
                mViews.add(mViews.size(), stickerTextView);
            }
        });
        // Full width, and the photo view's measured height at the time of the call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageView.getMeasuredHeight());
        mContentRootView.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Creates a BubbleTextView and also stores the text, bubble resource and color on the view
     * itself, because onClick sends those stored values to TextEditorActivity for editing.
     */
    private void addBubbleCallout(String text, int color, int bubble, int fontsize) {
        final BubbleTextView bubbleTextView = new BubbleTextView(this, color, 0);
        bubbleTextView.setmFontSize(fontsize);
        bubbleTextView.text = text;
        bubbleTextView.bubble = bubble;
        bubbleTextView.color = color;
        bubbleTextView.setText(text);
        bubbleTextView.setImageResource(bubble);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(bubbleTextView);
                mContentRootView.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Clears the sticker in edit, if any, and the previous bubble, then marks this
                // bubble as the one in edit.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {

                // Code 223 returns the edited values, and onActivityResult applies them to
                // mSelectedBubbleText, which is set here to the bubble the user tapped.
                Intent intent = new Intent(EditorActivity.this, TextEditorActivity.class);
                intent.putExtra("text", bubbleTextView.text);
                intent.putExtra("bubble", bubbleTextView.bubble);
                intent.putExtra("color", bubbleTextView.color);
                startActivityForResult(intent, 223);
                mSelectedBubbleText = bubbleTextView;

            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                // Same reordering as for asset stickers: the tapped bubble moves to the end of
                // mViews unless it is already last.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BubbleTextView stickerTextView = (BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTextView);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageView.getMeasuredHeight());
        mContentRootView.addView(bubbleTextView, params);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);


    }

    /**
     * Image stickers are added to mContentRootView but not tracked in mViews. Only one at a time
     * shows its controls; the new one becomes the current one.
     */
    void addStickerImage(String path) {

        // Hides the previous image sticker's controls so only the new one shows them.
        if (mCurrentStickerImageView != null)
            mCurrentStickerImageView.setControlsVisibility(false);
        StickerImageView mSticker = new StickerImageView(this);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        mSticker.setImageBitmap(bitmap);
        mContentRootView.addView(mSticker);
        mCurrentStickerImageView = mSticker;
        mSticker.setOperationListener(new StickerView.OperationStickerTextListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker whose delete control was pressed.
                mContentRootView.removeView(mSticker);
            }

            @Override
            public void onEdit(StickerView mStickerView) {
            }

            @Override
            public void onTop(StickerView mStickerView) {
                // Bringing a sticker to the top also moves the visible controls to it.
                if (mCurrentStickerImageView != null)
                    mCurrentStickerImageView.setControlsVisibility(false);
                mCurrentStickerImageView = (StickerImageView) mStickerView;
                mCurrentStickerImageView.setControlsVisibility(true);
            }
        });
    }

    StickerImageView mCurrentStickerImageView;

    /**
     * Adds a StickerTextView from the 222 result. A color or style of 0 keeps the view's default,
     * but onActivityResult supplies white and bubble_9_rb when the extras are missing, so 0 is
     * skipped only when it is sent explicitly.
     */
    private void addBubble(String text, int color, int style, int fontsize) {
        if (mCurrentTextSticker != null) {
            mCurrentTextSticker.setControlsVisibility(false);
        }
        StickerTextView mSticker = new StickerTextView(this);
        mSticker.setText(text);
        if (color != 0)
            mSticker.setTextColor(color);
        mSticker.setFontSize(fontsize);
        if (style != 0) {

            mSticker.setBackgroundResource(style);
        }
        mSticker.setControlItemsHidden(false);
        mSticker.setOperationListener(new StickerView.OperationStickerTextListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(mSticker);
                mContentRootView.removeView(mSticker);
            }

            @Override
            public void onEdit(StickerView mStickerView) {
            }

            @Override
            public void onTop(StickerView mStickerView) {
                // Moves the visible controls to the tapped text sticker.
                if (mCurrentTextSticker != null)
                    mCurrentTextSticker.setControlsVisibility(false);
                mCurrentTextSticker = (StickerTextView) mStickerView;
                mCurrentTextSticker.setControlsVisibility(true);
            }
        });
        // Added without layout params and appended to mViews; it becomes the text sticker whose
        // controls are shown.
        mContentRootView.addView(mSticker);
        mViews.add(mSticker);
        mCurrentTextSticker = mSticker;
    }

    StickerTextView mCurrentTextSticker;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Clears edit on both the current sticker and the current bubble, then makes the given sticker
     * current; the overload below does the same for bubbles.
     */
    private void setCurrentEdit(StickerViews stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    int imageWidth, imageHeight;
    private BubbleTextView mSelectedBubbleText;

    /**
     * Reads only the bounds of the file at the URI's path into local width and height values,
     * without decoding pixels.
     */
    private void getImageSize(Uri uri) {
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), o2);
        int outHeight = o2.outHeight;
        int outWidth = o2.outWidth;
    }

    /**
     * Hides every edit handle and control before drawing so they do not appear in the output, then
     * renders the content root into a bitmap and saves it off the main thread. On success,
     * mHandler posts back to the UI thread, which clears Picasso's cache for mFile, shows a toast,
     * sets "isChange" and finishes. On failure the screen stays open without a message.
     */
    private void generateBitmap() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        if (mCurrentStickerImageView != null)
            mCurrentStickerImageView.setControlsVisibility(false);
        if (mCurrentTextSticker != null)
            mCurrentTextSticker.setControlsVisibility(false);
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1200 root needs 5,184,000 bytes.
        final Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getMeasuredWidth(), mContentRootView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mContentRootView.draw(canvas);
        Util.startBackgroundJob(this, null, "Saving", new Runnable() {
            public void run() {
                final boolean isSave = saveOutput(bitmap, false);
                mHandler.post(new Runnable() {
                    public void run() {
                        if (isSave) {
                            Picasso.get().invalidate(mFile);
                            Toast.makeText(EditorActivity.this, "File saved", Toast.LENGTH_LONG).show();
                            Prefrences.storeBooleanSetting(EditorActivity.this, "isChange", true);
                            EditorActivity.this.finish();
                        }
                    }
                });
            }
        }, mHandler);
    }

    /**
     * Scales the drawn bitmap to the root's measured size, which is the same size it was created
     * at, draws the original over the whole rect and compresses the copy to mSaveUri through the
     * ContentResolver. It returns false when no stream is opened or an exception occurs, and each
     * path sets the result regardless of the argument passed in.
     */
    private boolean saveOutput(Bitmap bitmap, boolean isSaved) {
        int width = mContentRootView.getMeasuredWidth();
        int height = mContentRootView.getMeasuredHeight();
        Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Canvas canvas = new Canvas(finalBitmap);
        Rect dest = new Rect(0, 0, mContentRootView.getMeasuredWidth(), mContentRootView.getMeasuredHeight());

        canvas.drawBitmap(bitmap, null, dest, null);
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = mContentResolver.openOutputStream(mSaveUri);
                if (outputStream != null) {
                    finalBitmap.compress(mOutputFormat, 100, outputStream);
                } else {
                    isSaved = false;
                    return isSaved;
                }
            } catch (IOException ex) {
                Log.e("", "Cannot open file: " + mSaveUri, ex);
                return false;
            } catch (Throwable t) {
                return false;
            } finally {
                // Runs on every path, including the early returns inside the try.
                Util.closeSilently(outputStream);
            }
            isSaved = true;
        } else {
            isSaved = false;
            finalBitmap.recycle();
            finish();
        }
        return isSaved;
    }

    /**
     * Same extras as startCropImage but for the given file and the sticker request code; aspect 2
     * by 2 asks for a square crop with a circle outline.
     */
    private void startCropSticker(File file) {

        Intent inCrop = new Intent(EditorActivity.this, StickerCrop.class);
        inCrop.putExtra("image-path", file.getPath());
        inCrop.putExtra("scale", true);
        inCrop.putExtra("circleCrop", true);
        inCrop.putExtra("aspectX", 2);
        inCrop.putExtra("aspectY", 2);
        startActivityForResult(inCrop, REQUEST_CODE_CROP_STICKER);
    }

    /**
     * Crops mFile itself; the REQUEST_CODE_CROP_IMAGE branch shows the returned path in imageView.
     */
    private void startCropImage() {
        Intent inCrop = new Intent(EditorActivity.this, StickerCrop.class);
        inCrop.putExtra("image-path", mFile.getPath());
        inCrop.putExtra("scale", true);
        inCrop.putExtra("circleCrop", true);
        inCrop.putExtra("aspectX", 2);
        inCrop.putExtra("aspectY", 2);
        startActivityForResult(inCrop, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only RESULT_OK is handled; a cancelled or failed child activity leaves the screen as it
        // was.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_FILTER) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(mFile.getAbsolutePath()));

            } else if (requestCode == 222) {
                // Missing extras fall back to white text, the bubble_9_rb background and size 20.
                String mText = result.getStringExtra("text");
                int color = result.getIntExtra("color", Color.WHITE);
                int bubble = result.getIntExtra("bubble", R.mipmap.bubble_9_rb);
                int fontsize = result.getIntExtra("fontsize", 20);
                addBubble(mText, color, bubble, fontsize);

            } else if (requestCode == 223) {
                String mText = result.getStringExtra("text");
                int color = result.getIntExtra("color", Color.WHITE);
                int bubble = result.getIntExtra("bubble", R.mipmap.bubble_9_rb);
                int fontsize = result.getIntExtra("fontsize", 20);

                // mSelectedBubbleText was set in the bubble's onClick right after it started this
                // request.
                mSelectedBubbleText.setmFontSize(fontsize);
                mSelectedBubbleText.setFontcolor(color);
                mSelectedBubbleText.setImageResource(bubble);
                mSelectedBubbleText.setText(mText);
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                String filePath = result.getStringExtra("image-path");
                // A crop result without a path is ignored.
                if (filePath == null) {
                    return;
                }
                // The decode sits inside runOnUiThread, so it runs on the UI thread even though it
                // is started from a new thread.
                Thread thread = new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mFile is not reassigned here; the cropped image reaches
                                        // the saved output because saving draws the content root,
                                        // which contains imageView.
                                        imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));

                                    }
                                });

                            }
                        });
                thread.start();


            } else if (requestCode == REQUEST_CODE_CROP_STICKER) {
                String filePath = result.getStringExtra("image-path");

                // The cropped file becomes a movable image sticker on top of the photo.
                addStickerImage(filePath);


            } else {
                // Handles the gallery or camera pick from the sticker dialog; only the File
                // callback does anything, so errors, URI picks and cancels are ignored.
                EasyImage.handleActivityResult(requestCode, resultCode, result, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source) {

                    }

                    @Override
                    public void onImagePicked(final File imageFile, EasyImage.ImageSource source) {

                        // The dialog can be cancelled, but that does not stop the thread, which
                        // still posts startCropSticker when it finishes.
                        final ProgressDialog dialog = ProgressDialog.show(EditorActivity.this, "Please wait", "");
                        dialog.setCancelable(true);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                    // The picked image is decoded and saved as a local copy, and
                                    // the crop screen works on that copy's path.
                                    final File local = new File(FileUtils.saveBitmapToLocal(bitmap, EditorActivity.this));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.cancel();
                                            startCropSticker(local);
                                        }
                                    });

                                } catch (final Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.cancel();
                                            // Any failure in decoding or copying closes the dialog
                                            // and shows the exception's message in a toast.
                                            Toast.makeText(EditorActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }


                            }
                        });
                        thread.start();


                    }

                    @Override
                    public void onImagePicked(Uri imageUri, EasyImage.ImageSource source) {

                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source) {

                    }
                });
            }
        }
    }
}
