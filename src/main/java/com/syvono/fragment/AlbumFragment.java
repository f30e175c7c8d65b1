package com.syvono.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvono.adapter.GridAdapter;
import com.syvono.crop.EasyPermissions;
import com.syvono.crop.Util;
import com.syvono.listener.OnItemOptionClickListener;
import com.syvono.listener.RecyclerOnItemClick;
import com.syvono.model.GallaryModel;
import com.syvono.photoeditor.AboutActivity;
import com.syvono.photoeditor.DetailActivity;
import com.syvono.photoeditor.MenuActivity;
import com.syvono.photoeditor.EditorActivity;
import com.syvono.photoeditor.R;
import com.syvono.service.AdsManager;
import com.syvono.utils.EasyImage;
import com.syvono.utils.FileUtils;
import com.syvono.utils.Prefrences;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home screen grid of saved photos. It shows a floating menu to take or pick an image and hands
 * the result to EditorActivity.
 */
public class AlbumFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Backing list of the grid. getFile clears and refills this same instance on the main thread,
     * the delete handler removes from it by position, and DetailActivity receives it whole as an
     * extra.
     */
    ArrayList<GallaryModel> mListModel;
    RecyclerView mRecyclerView;
    /**
     * The host activity, cast in onActivityCreated, so the fragment only works inside a
     * MenuActivity; any other host makes that cast throw ClassCastException.
     */
    MenuActivity mContext;
    /**
     * Replaced on every getFile run, so the delete handler reaches the adapter currently attached
     * to the grid through this field.
     */
    GridAdapter adapter;
    /**
     * True while the two mini buttons are shown. It starts false, so the first tap on the main
     * button opens them.
     */
    boolean isOpen;
    /**
     * One request code is used for every storage permission request here, so all of their results
     * arrive under the same code.
     */
    private static final int RC_STORAGE_PERM = 124;
    /**
     * Matched in onActivityResult before any other result code is handed to EasyImage.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    private FloatingActionButton fab_add, fab1_gallary, fab2_camera;
    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    /**
     * Banner ad, loaded once in onActivityCreated and resumed in onResume.
     */
    private AdView mAdView;
    private View rootView;
    /**
     * Path the editor will open. The EasyImage callbacks write it on worker threads and onItemEdit
     * writes it on the main thread; startEditor reads it.
     */
    File mFileTemp;
    boolean isCamera = false;
    AdsManager mAdsManager;
    ImageButton imageView;
    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, normally the
     * main thread; getFile posts its list update through it so views are only touched there.
     */
    private Handler mHandler = new Handler();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated and the getFile update look up child views
        // through rootView rather than getView().
        rootView= inflater.inflate(R.layout.activity_main, container, false);

        return rootView;
    }

    /**
     * Runs after onCreateView, so rootView is already set when the grid, ad, permission check,
     * first-launch dialog and floating buttons are wired here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext=(MenuActivity)getActivity();
        mRecyclerView=rootView.findViewById(R.id.recycleViewGrid);
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip
        // relaying itself out on each update.
        mRecyclerView.setHasFixedSize(true);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        // Two vertical columns. The staggered layout packs items of different heights without
        // leaving gaps between rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mAdView= rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mListModel=new ArrayList<>();
        // Write and read storage are always checked and requested together as PARAMS; the button
        // listeners below capture that same array.
        final String perms = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String perms1 = Manifest.permission.READ_EXTERNAL_STORAGE;
        if(!Prefrences.getBooleanSetting(mContext,"isLaunch")){
            Prefrences.storeBooleanSetting(mContext,"isLaunch",true);
            dialogShow();
        }

        String[]PARAMS={perms,perms1};
        // Asks up front only when hasPermissions reports the pair as missing. The buttons and menu
        // items check again before opening the camera or gallery.
        if (!EasyPermissions.hasPermissions(mContext, PARAMS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage_account), RC_STORAGE_PERM, PARAMS);
        }

        fab_add=rootView.findViewById(R.id.fab_add);
        fab1_gallary=rootView.findViewById(R.id.fab1);
        fab2_camera=rootView.findViewById(R.id.fab2);
        // Loaded once here and reused on every open and close of the floating menu.
        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fab_clock=AnimationUtils.loadAnimation(getActivity(),R.anim.feb_animation);
        fab_anticlock=AnimationUtils.loadAnimation(getActivity(),R.anim.fab_rotate_anticlock);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the two mini buttons and makes them unclickable, so invisible
                // buttons cannot catch taps; opening shows them again. isOpen tracks which branch
                // runs on the next tap.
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
        // Opens the camera only while storage permission is held. Otherwise it requests permission
        // and returns, and because onPermissionsGranted is empty, the user must tap again after
        // granting.
        fab2_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               isCamera=false;
                if (!EasyPermissions.hasPermissions(getActivity(), PARAMS)) {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_storage_account), RC_STORAGE_PERM, PARAMS);
                    return;
                }
                EasyImage.openCamera(getActivity());
            }
        });
        // Same permission guard as the camera button, then opens the gallery picker instead.
        fab1_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               isCamera=true;
                if (!EasyPermissions.hasPermissions(getActivity(), PARAMS)) {
                    EasyPermissions.requestPermissions(getActivity(), getString(R.string.rationale_storage_account), RC_STORAGE_PERM, PARAMS);
                    return;
                }
                EasyImage.openGalleryPicker(getActivity());
            }
        });
        // First scan of the folder. After this, onResume rescans only when the isChange flag is
        // set.
        getFile();
    }

    /**
     * Shows an interstitial ad when the hour count computed below is at least 1. It then stores
     * the current time, so the next check measures from this showing.
     */
    private void showInterstitial() {
        long value = Prefrences.getLongSetting(mContext, Prefrences.ADS_INTERVAL);
        long curentTime=new Date().getTime();
        long diff = curentTime - value;
        // Gives the whole hours left after removing whole days from diff. For 25 hours, toHours is
        // 25 and toDays is 1, so hours is 25 - 24 = 1 and the ad shows. For 24.5 hours it is 24 -
        // 24 = 0, and for 30 minutes it is 0, so no ad shows.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(diff) -  TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(diff)));
        if (hours >= 1) {
            mAdsManager.configuratonAds(getActivity());
            mAdsManager.showAd();
            Prefrences.storeLongSetting(mContext, Prefrences.ADS_INTERVAL,curentTime);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read and cleared here, so a single set flag causes exactly one rescan when
        // the screen comes back into view.
        if(Prefrences.getBooleanSetting(mContext,"isChange")){
            Prefrences.storeBooleanSetting(mContext,"isChange",false);
            getFile();
        }
        if (mAdView != null) {
            mAdView.resume();
        }

    }
    private void dialogShow() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("Copyright Policy");
        alert.setMessage("We respect copyright laws and are committed to remove any copyright infringing material from our Application. If you find any content on our Application which infringes your copyrighted work, please contact us, we’ll be happy to verify and remove such content.\n" +
                "\n" +
                "Please do provide us the following details:\n" +
                "\n" +
                "1) Your name, E-mail Address.\n" +
                "2) Location (URLs) of your copyrighted work on your website or Application.\n" +
                "3) Location (URLs) of your copyrighted work on our website or Application.\n\n"+
                "Email us: contact@photoeditor.example");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       // Adds the home_menu items, which onOptionsItemSelected dispatches by id.
       getActivity().getMenuInflater().inflate(R.menu.home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This request runs before the switch for any item, including about, share and settings.
        // The camera and gallery cases then check again and return true without opening a picker
        // while permission is missing.
        final String perms = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String perms1 = Manifest.permission.READ_EXTERNAL_STORAGE;
        String[]PARAMS={perms,perms1};
        if (!EasyPermissions.hasPermissions(getContext(), PARAMS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage_account), RC_STORAGE_PERM, PARAMS);
        }

        switch (item.getItemId()) {
            case R.id.action_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                return true;

            case R.id.action_camera:
                if (!EasyPermissions.hasPermissions(getContext(), PARAMS)) {
                    EasyPermissions.requestPermissions(getContext(), getString(R.string.rationale_storage_account), RC_STORAGE_PERM, PARAMS);
                    return true;
                }
                EasyImage.openCamera(getActivity());
                return true;
            case R.id.action_gallery:
                if (!EasyPermissions.hasPermissions(getContext(), PARAMS)) {
                    EasyPermissions.requestPermissions(getContext(), getString(R.string.rationale_storage_account), RC_STORAGE_PERM, PARAMS);
                    return true;
                }
                EasyImage.openGalleryPicker(getActivity());
                return true;
            // Sends a plain-text invitation through ACTION_SEND, started directly rather than
            // through a chooser.
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.example.photoeditor");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            case R.id.action_settings:
                dialogShow();
                return true;
            // Ids not listed go to the default handling, which reports the item as not consumed.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Scans the directory into a list of its own on a background job, then, on the main thread,
     * refills the shown list from it and rebuilds the adapter and its listeners.
     */
    private void getFile() {
        // The scan fills the local found list, so the shown list is never changed from the
        // background thread. Only the runnable posted below touches mListModel and the views.
        Util.startBackgroundJob(mContext, "Getting list", null, new Runnable() {
            @Override
            public void run() {
                final ArrayList<GallaryModel> found = new ArrayList<>();
                File[] files = FileUtils.getInstance(mContext).getFileList();
                // A null array is treated as no files: found stays empty and the empty-list view
                // is shown.
                if (files != null) {
                    for (File file : files) {
                        GallaryModel model = new GallaryModel();
                        // Any path containing ".nomedia" is kept out of the grid and marked with
                        // deleteOnExit. Every other file becomes a model holding its absolute path
                        // and its name.
                        if (!file.getAbsolutePath().contains(".nomedia")) {
                            model.filePath = file.getAbsolutePath();
                            model.name = file.getName();
                            found.add(model);
                        }else {
                            file.deleteOnExit();
                        }


                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same list instance is refilled rather than replaced. A new adapter
                        // is still built each time, so both item listeners must be attached again
                        // below.
                        mListModel.clear();
                        mListModel.addAll(found);
                        adapter = new GridAdapter(mContext, mListModel);
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Exactly one of the grid and the llEmptyList view is visible: the empty
                        // view when nothing was found, the grid otherwise.
                        if(mListModel.size()==0){
                            mRecyclerView.setVisibility(View.GONE);
                            rootView.findViewById(R.id.llEmptyList).setVisibility(View.VISIBLE);
                        }else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.llEmptyList).setVisibility(View.GONE);
                        }
                        adapter.setRecyclerOnItemClick(new RecyclerOnItemClick() {
                            @Override
                            public void onItemClick(int position, Object object) {
                                Intent intent = new Intent(mContext, DetailActivity.class);
                                // ArrayList resolves to the Serializable overload of putExtra,
                                // which is why GallaryModel must be serializable; PreviewFragment
                                // reads a model back the same way.
                                intent.putExtra("list", mListModel);
                                intent.putExtra("page", position);
                                startActivity(intent);
                            }
                        });
                        adapter.setOnItemOptionClickListener(new OnItemOptionClickListener() {
                            @Override
                            public void onItemDelete(Object object, int pos) {
                                final GallaryModel model = (GallaryModel) object;
                                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                                alert.setTitle("Are your sure?");
                                alert.setMessage("Delete Stick Photo");
                                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The file is deleted first, and its row is removed only
                                        // when delete returns true, so a failed delete leaves the
                                        // list and the folder matching. pos is the position the
                                        // adapter reported when the option was tapped.
                                        File fdelete = new File(model.filePath);
                                        if (fdelete.delete()) {
                                            // Removing one entry shifts every later position down
                                            // by one, so the whole data set is refreshed rather
                                            // than a single row.
                                            mListModel.remove(pos);
                                            adapter.notifyDataSetChanged();
                                            Toast.makeText(mContext, "File deleted", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });

                                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });
                                alert.show();
                            }

                            @Override
                            public void onItemShare(Object object, int position) {
                                final GallaryModel model = (GallaryModel) object;
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/*");
                                File media = new File(model.filePath);
                                // The file goes out as a content URI from the FileProvider whose
                                // authority is the package name plus ".fileprovider", since raw
                                // file URIs cannot be passed to other apps from API 24 on. This
                                // authority must match the provider declared in the manifest.
                                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", media);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(share, "Share image using"));
                            }

                            @Override
                            public void onItemEdit(Object object, int position) {
                                final GallaryModel model = (GallaryModel) object;

                                // Overwrites any picked-image path held in mFileTemp with the
                                // chosen saved photo.
                                mFileTemp=new File(model.filePath);
                                Intent intent=new Intent(mContext,EditorActivity.class);
                                intent.putExtra("file",mFileTemp.getPath());
                                // isEdit marks reopening an existing saved photo. startEditor
                                // sends isCamera false for freshly picked images.
                                intent.putExtra("isEdit",true);
                                startActivity(intent);
                            }
                        });
                    }
                });


            }
        }, mHandler);

    }


    /**
     * Left empty, so granting permission does not repeat the action that asked for it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.rationale_ask_again),
                 R.string.setting,R.string.cancel, null, perms);
    }

    /**
     * Requires mFileTemp to be set first, as both onImagePicked callbacks do before posting here;
     * a null mFileTemp makes getPath throw NullPointerException.
     */
    private void startEditor() {

        Intent intent=new Intent(mContext,EditorActivity.class);
        intent.putExtra("file",mFileTemp.getPath());
        intent.putExtra("isCamera",false);
        startActivity(intent);
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Only successful results are handled. A cancelled or failed result does nothing, and it
        // is not passed to EasyImage either.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CROP_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                }
                            });

                        }
                    }).start();


                    break;
                // Any other request code is passed to EasyImage, which calls back with either a
                // File or a Uri for the chosen image.
                default:
                    EasyImage.handleActivityResult(requestCode, resultCode, result, mContext,

                            new EasyImage.Callbacks() {

                                // The File overload only records the file. The Uri overload below
                                // first copies the content into a local file.
                                @Override
                                public void onImagePicked(final File imageFile, EasyImage.ImageSource source) {

                                    // A cancelable progress dialog covers the work. Both the
                                    // success path and the error path cancel it before doing
                                    // anything else on the UI thread.
                                    final ProgressDialog dialog = ProgressDialog.show(mContext, "Please wait", "");
                                    dialog.setCancelable(true);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                DisplayMetrics metrics = new DisplayMetrics();
                                                mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                // Set on the worker thread before runOnUiThread
                                                // posts startEditor, so the editor sees this file.
                                                mFileTemp = imageFile;

                                                // startEditor starts an activity, so it runs back
                                                // on the UI thread after the dialog closes.
                                                mContext.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.cancel();
                                                        startEditor();
                                                    }
                                                });
                                            } catch (final Exception e) {
                                                // Prefixing the message with "" means a null message
                                                // shows as the text null instead of failing.
                                                e.printStackTrace();
                                                mContext.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.cancel();
                                                        Toast.makeText(mContext, "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            }

                                        }
                                    }).start();

                                }

                                @Override
                                public void onImagePicked(final Uri imageFile, EasyImage.ImageSource source) {
                                    final ProgressDialog dialog = ProgressDialog.show(mContext, "Please wait", "");
                                    dialog.setCancelable(true);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The picked content is decoded into a Bitmap and
                                                // written locally by FileUtils.saveBitmapToLocal.
                                                // The path it returns becomes mFileTemp, so the
                                                // editor always receives a file path rather than a
                                                // content URI.
                                                InputStream in = mContext.getContentResolver().openInputStream(imageFile);
                                                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                                                in.close();
                                                mFileTemp =new File(FileUtils.saveBitmapToLocal(bitmap,mContext));
                                                mContext.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.cancel();
                                                        startEditor();
                                                    }
                                                });
                                            } catch (final Exception e) {
                                                e.printStackTrace();
                                                mContext.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.cancel();
                                                        Toast.makeText(mContext, "error " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }

                                        }
                                    }).start();

                                }

                                // Picker errors and cancellations are ignored, and the grid stays
                                // as it was.
                                @Override
                                public void onImagePickerError(Exception e, EasyImage.ImageSource source) {

                                }

                                @Override
                                public void onCanceled(EasyImage.ImageSource source) {

                                }
                            });
                    break;
            }
        }
    }



}
