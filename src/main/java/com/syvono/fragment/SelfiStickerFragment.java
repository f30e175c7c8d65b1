/*
 * Shows a two-column grid of the files returned by FileUtils.getStickerFileList and lets the user
 * view, delete, share or reopen each one in EditorActivity. New images come from the camera or
 * gallery through EasyImage; onActivityResult resizes the picked image to the screen width on a
 * worker thread, saves it, and then opens EditorActivity through startEditor. The list is rebuilt
 * by getFile at startup and again on resume when the "isChange" preference is set. mFileTemp is
 * the file handed to the editor, and mListModel is the list both the grid and DetailActivity read.
 * onCreateView must run before onActivityCreated, because every view lookup goes through rootView.
 */
package com.syvono.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvono.adapter.GridAdapter;
import com.syvono.crop.EasyPermissions;
import com.syvono.crop.Util;
import com.syvono.listener.OnItemOptionClickListener;
import com.syvono.listener.RecyclerOnItemClick;
import com.syvono.model.GallaryModel;
import com.syvono.photoeditor.AboutActivity;
import com.syvono.photoeditor.DetailActivity;
import com.syvono.photoeditor.EditorActivity;
import com.syvono.photoeditor.MenuActivity;
import com.syvono.photoeditor.R;
import com.syvono.utils.EasyImage;
import com.syvono.utils.FileUtils;
import com.syvono.utils.Prefrences;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 */
public class SelfiStickerFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Host activity, cast in onActivityCreated. It stays null until then, so the list loader, the
     * dialogs and the picker callbacks all depend on that callback having run.
     */
    MenuActivity mContext;
    private View rootView;
    RecyclerView mRecyclerView, mRecyclerViewSticker;
    /**
     * Replaced with a new instance on every getFile reload, so the delete handler always works
     * with the adapter from the latest load.
     */
    GridAdapter adapter;
    /**
     * The list the adapter binds and the list DetailActivity receives. It is only changed on the
     * main thread: refilled by getFile and shortened by a successful delete.
     */
    ArrayList<GallaryModel> mListModel;
    /**
     * Created with the fragment, on the thread that builds it. getFile passes it to the background
     * job and posts the list refresh through it.
     */
    private Handler mHandler = new Handler();
    private FloatingActionButton fab_add, fab1_gallary, fab2_camera;
    private Animation fab_close, fab_open, fab_clock, fab_anticlock;
    /**
     * True while the camera and gallery buttons are shown. Starts false, so the first tap on
     * fab_add opens them.
     */
    boolean isOpen;
    /**
     * Request code passed to every storage permission request here. EasyPermissions hands it back
     * to onPermissionsGranted and onPermissionsDenied.
     */
    private static final int RC_STORAGE_PERM = 124;
    /**
     * Results with this code skip EasyImage in onActivityResult.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    private AdView mAdView;
    /**
     * Filled in asynchronously by the interstitial load callback and cleared when the ad fails or
     * is dismissed.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Shared slot holding the file passed to EditorActivity. Set by onItemEdit on the main thread
     * and by the picker worker thread.
     */
    File mFileTemp;

    public SelfiStickerFragment() {
        // Required empty public constructor
    }


    /**
     * Without this forwarding, EasyPermissions would never call this fragment's
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Not attached here because the fragment manager adds the view itself. The view is kept in
        // rootView for the lookups in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_selfi_sticker, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if this fragment is hosted by any activity other than
        // MenuActivity.
        mContext = (MenuActivity) getActivity();
        mRecyclerView = rootView.findViewById(R.id.recycleViewGrid);
        mRecyclerView.setHasFixedSize(true);
        // Two columns stacked vertically, so items of different heights fill each column
        // independently.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdView = rootView.findViewById(R.id.adView);
        // Ads load only while "isPurchase" is not stored as true. Otherwise the banner is removed
        // from the layout with GONE.
        if (!Prefrences.getBooleanSetting(getActivity(), "isPurchase")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        mListModel = new ArrayList<>();
        if (!Prefrences.getBooleanSetting(mContext, "isLaunch")) {
            Prefrences.storeBooleanSetting(mContext, "isLaunch", true);
            dialogShow();
        }
        // Final because the two button listeners below capture it.
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Asks for storage access up front. The answer comes back through
        // onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage_account),
                    RC_STORAGE_PERM, perms);
        }

        fab_add = rootView.findViewById(R.id.fab_add);
        fab1_gallary = rootView.findViewById(R.id.fab1);
        fab2_camera = rootView.findViewById(R.id.fab2);
        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getActivity(), R.anim.feb_animation);
        fab_anticlock = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_rotate_anticlock);

        // First load of the grid. Later loads happen in onResume.
        getFile();

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the pair of mini buttons. Closing also makes them unclickable, so an
                // INVISIBLE button that still takes up layout space cannot be tapped.
                if (isOpen) {
                    fab2_camera.startAnimation(fab_close);
                    fab1_gallary.startAnimation(fab_close);
                    fab2_camera.setClickable(false);
                    fab1_gallary.setClickable(false);
                    fab2_camera.setVisibility(View.INVISIBLE);
                    fab1_gallary.setVisibility(View.INVISIBLE);
                    isOpen = false;
                } else {
                    fab2_camera.startAnimation(fab_open);
                    fab1_gallary.startAnimation(fab_open);
                    fab2_camera.setClickable(true);
                    fab1_gallary.setClickable(true);
                    fab2_camera.setVisibility(View.VISIBLE);
                    fab1_gallary.setVisibility(View.VISIBLE);
                    isOpen = true;
                }
            }
        });

        fab2_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked again at tap time because it may have been denied at
                // startup. This request passes the activity, not the fragment.
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_storage_account),
                            RC_STORAGE_PERM, perms);
                } else {
                    // The captured image is processed in onActivityResult through
                    // EasyImage.handleActivityResult once the result reaches this fragment.
                    EasyImage.openCamera(getActivity());
                }
            }
        });

        fab1_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_storage_account),
                            RC_STORAGE_PERM, perms);
                } else {
                    // Same flow as the camera button, but the image comes from the gallery picker.
                    EasyImage.openGalleryPicker(getActivity());
                }
            }
        });

    }

    /**
     * Works out the time since the timestamp stored under ADS_INTERVAL. hours is the whole hours
     * left after removing whole days. For example, 25 hours elapsed gives days 1 and hours 1, so
     * an ad is loaded; 23 hours gives hours 23; 48.5 hours gives days 2 and hours 0, so no ad is
     * loaded.
     */
    private void showInterstitial() {
        long adshowinterval = Prefrences.getLongSetting(mContext, Prefrences.ADS_INTERVAL);
        long elapsed = new Date().getTime() - adshowinterval;
        int days = (int) TimeUnit.MILLISECONDS.toDays(elapsed);
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed) - TimeUnit.DAYS.toHours(days);
        if (hours >= 1) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous. The callbacks below run later, setting mInterstitialAd on
            // success and clearing it on failure.
            InterstitialAd.load(getActivity(), getString(R.string.interstitial_full_screen), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAd = null;
                        }
                    });

            // Attaches lifecycle callbacks to whatever ad mInterstitialAd holds at this point.
            // Dismissal and failure to show both drop the reference so the ad is not shown again.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    mInterstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    mInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one stored true value causes exactly one
        // reload.
        if (Prefrences.getBooleanSetting(mContext, "isChange")) {
            Prefrences.storeBooleanSetting(mContext, "isChange", false);
            getFile();
        }
        // Resumes the banner. mAdView is null only if onActivityCreated has not yet run.
        if (mAdView != null) {
            mAdView.resume();
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in. Both add
        // selfi_menu items to the same menu.
        getActivity().getMenuInflater().inflate(R.menu.selfi_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handle menu item click events
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection, including about and share, first triggers a permission request if
        // storage access is missing.
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage_account),
                    RC_STORAGE_PERM, perms);
        }
        int id = item.getItemId();
        if (id == R.id.action_about) {

            Intent about = new Intent(getContext(), AboutActivity.class);
            startActivity(about);
            return true;

        } else if (id == R.id.action_camera) {
            // When permission is still missing, the item is reported as handled without opening
            // the camera. The user has to pick it again after granting.
            if (!EasyPermissions.hasPermissions(getContext(), perms)) {
                EasyPermissions.requestPermissions(getContext(), getString(R.string.rationale_storage_account),
                        RC_STORAGE_PERM, perms);
                return true;
            }
            EasyImage.openCamera(getActivity());
            return true;
        } else if (id == R.id.action_gallery) {
            if (!EasyPermissions.hasPermissions(getContext(), perms)) {
                EasyPermissions.requestPermissions(getContext(), getString(R.string.rationale_storage_account),
                        RC_STORAGE_PERM, perms);
                return true;
            }
            EasyImage.openGalleryPicker(getActivity());
            return true;

        } else if (id == R.id.action_share) {
            // Shares a fixed text message as plain text, without a chooser.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hey check out my app at: https://play.google.com/store/apps/details?id=com.lakshaya.editor");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            return true;
        } else if (id == R.id.action_settings) {
            dialogShow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialogShow() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        builderSingle.setTitle("Copyright Policy");
        builderSingle.setMessage("We respect copyright laws and are committed to remove any copyright infringing material from our Application. If you find any content on our Application which infringes your copyrighted work, please contact us, we’ll be happy to verify and remove such content.\n\n" +
                "Please do provide us the following details:\n\n" +
                "1) Your name, E-mail Address.\n" +
                "2) Location (URLs) of your copyrighted work on your website or Application.\n" +
                "3) Location (URLs) of your copyrighted work on our website or Application.\n\n" +
                "Email us: contact@mail.example");
        builderSingle.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builderSingle.show();
    }

    private void getFile() {
        // The background job fills a list of its own; the shown list is emptied and refilled from
        // it on the main thread, so the bound adapter never sees it change underneath and files
        // already shown are not added twice.
        Util.startBackgroundJob(mContext, "Getting list", null,
                new Runnable() {
                    @Override

                    public void run() {

                        final ArrayList<GallaryModel> found = new ArrayList<>();
                        // A null array is treated as no files, which leaves the grid empty after
                        // the refresh.
                        File[] fileArray = FileUtils.getInstance(mContext).getStickerFileList();
                        if (fileArray != null) {
                            for (File file : fileArray) {
                                GallaryModel model = new GallaryModel();
                                // Any path containing ".nomedia" is left out of the grid. That
                                // file is scheduled for removal at VM exit rather than deleted
                                // now.
                                if (!file.getAbsolutePath().contains(".nomedia")) {
                                    model.filePath = file.getAbsolutePath();
                                    model.name = file.getName();
                                    found.add(model);
                                } else {
                                    file.deleteOnExit();
                                }
                            }
                        }


                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListModel.clear();
                                mListModel.addAll(found);
                                // Listeners are set on the new adapter each time because the
                                // previous adapter, along with its listeners, is dropped.
                                adapter = new GridAdapter(mContext, mListModel);
                                mRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                adapter.setRecyclerOnItemClick(new RecyclerOnItemClick() {
                                    @Override
                                    public void onItemClick(int position, Object object) {
                                        Intent intent = new Intent(mContext, DetailActivity.class);
                                        // Passes the whole list and the tapped index so
                                        // DetailActivity can start at that item. The list is put
                                        // into the intent as a Serializable ArrayList.
                                        intent.putExtra("list", mListModel);
                                        intent.putExtra("page", position);
                                        startActivity(intent);
                                    }
                                });
                                adapter.setOnItemOptionClickListener(new OnItemOptionClickListener() {
                                    @Override
                                    public void onItemDelete(Object object, int position) {
                                        // Asks for confirmation first. The grid changes only if
                                        // the file is actually deleted from disk; if delete fails,
                                        // nothing happens and no message is shown.
                                        final GallaryModel model = (GallaryModel) object;
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                        alertDialog.setTitle("Are your sure?");
                                        alertDialog.setMessage("Delete Photo");
                                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                File fdelete = new File(model.filePath);
                                                if (fdelete.delete()) {
                                                    // Removes the row by the position the adapter
                                                    // reported, then rebinds every row.
                                                    mListModel.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                    Toast.makeText(mContext, "File deleted", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog.show();
                                    }

                                    @Override
                                    public void onItemShare(Object object, int position) {
                                        GallaryModel model = (GallaryModel) object;
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        sharingIntent.setType("image/*");
                                        // The URI authority is the package name plus
                                        // ".fileprovider". FileProvider.getUriForFile throws
                                        // IllegalArgumentException if no provider with that
                                        // authority covers the file's directory.
                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(model.filePath)));
                                        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
                                    }

                                    @Override
                                    public void onItemEdit(Object object, int position) {
                                        GallaryModel model = (GallaryModel) object;

                                        // mFileTemp is the shared slot that hands a file to
                                        // EditorActivity. It is written here and by the picker
                                        // path, and startEditor reads it.
                                        mFileTemp = new File(model.filePath);
                                        Intent intent = new Intent(mContext, EditorActivity.class);
                                        intent.putExtra("file", mFileTemp.getPath());
                                        // "isEdit" marks an existing sticker being reopened,
                                        // unlike the "sticker" flag set in startEditor for a
                                        // newly picked image.
                                        intent.putExtra("isEdit", true);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });

                    }
                }, mHandler
        );

    }

    /**
     * No action on grant. The user repeats the camera or gallery action themselves.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Passes the ask-again rationale and the setting and cancel labels, along with the denied
        // permissions, for the case where the user chose not to be asked again.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.rationale_ask_again),
                R.string.setting, R.string.cancel, null, perms);
    }

    /**
     * Reads mFileTemp, so it must be called only after the picker path has stored the saved file
     * there. It runs on the UI thread after that store.
     */
    private void startEditor() {
        Intent intent = new Intent(mContext, EditorActivity.class);
        intent.putExtra("file", mFileTemp.getPath());
        // "sticker" marks a freshly picked and resized image, as opposed to "isEdit" for an
        // existing file.
        intent.putExtra("sticker", true);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent resultIntent) {
        // Only successful results are handled. Cancelled or failed activity results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
                thread.start();
            } else {
                // Any request code other than the crop code is handed to EasyImage, which reports
                // back through the callbacks below.
                EasyImage.handleActivityResult(requestCode, resultCode, resultIntent,
                        mContext, new EasyImage.Callbacks() {
                            @Override
                            public void onImagePickerError(Exception e,
                                                           EasyImage.ImageSource source) {
                            }

                            @Override
                            public void onImagePicked(File file,
                                                      EasyImage.ImageSource source) {
                                // Shown on the UI thread before the worker starts. Because it is
                                // cancellable, the user can dismiss it, but the worker keeps
                                // running and still opens the editor.
                                final ProgressDialog progressDialog =
                                        ProgressDialog.show(mContext
                                                , "Please wait", "");
                                progressDialog.setCancelable(true);

                                Thread task = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Uses the display width in pixels as the target
                                            // width. On a 1080-pixel-wide screen the image is
                                            // resized with resizeImage(1080, path).
                                            DisplayMetrics metrics = new DisplayMetrics();
                                            mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                            final Bitmap bitmapResized = EasyImage.resizeImage(metrics.widthPixels, file.getAbsolutePath());
                                            // The resized bitmap is written to local storage and
                                            // its path becomes mFileTemp. startEditor only reads
                                            // it after runOnUiThread, which runs after this
                                            // assignment.
                                            mFileTemp = new File(FileUtils.saveBitmapToLocal(bitmapResized, mContext));

                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    progressDialog.cancel();
                                                    startEditor();
                                                }
                                            });
                                        } catch (Exception e) {
                                            // Any failure in resizing or saving lands here. The
                                            // dialog is closed and the message is shown; "" +
                                            // turns a null message into the text "null".
                                            e.printStackTrace();

                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.cancel();


                                                    Toast.makeText(mContext, "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                });
                                task.start();
                            }

                            // Callback for a picked Uri. It does nothing here.
                            @Override
                            public void onImagePicked(Uri uri,
                                                      EasyImage.ImageSource source) {

                            }

                            @Override
                            public void onCanceled(EasyImage.ImageSource source) {
                            }
                        }
                );
            }
        }
    }
}
