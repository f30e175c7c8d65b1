/*
 * Builds a fixed sticker picker. The constructor fills the list with asset paths under sticker/
 * and their names, and each row shows the decoded asset image. Both binding and clicking decode
 * the PNG from the app's assets through getBitmapFromAsset, so a tap hands the listener a freshly
 * decoded Bitmap rather than the one on screen. The listener may be given in the constructor or
 * replaced later with setStickerListener. When it is null, taps are ignored.
 */
package com.syvono.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvono.model.StickerModel;
import com.syvono.photoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEMS = 1;
    /**
     * Filled once by setupStickers during construction and not changed elsewhere in this class.
     * Its order is the display order, and click handling indexes into it by layout position.
     */
    ArrayList<StickerModel> listStickers;
    private Context mContext;
    private StickerListener mStickerListener;


    public void setStickerListener(StickerListener stickerListener) {
        this.mStickerListener = stickerListener;
    }

    public StickerAdapter(Context context, StickerListener stickerListener) {
        this.mContext = context;
        this.listStickers = new ArrayList<>();
        this.mStickerListener = stickerListener;
        // Populating the list inside the constructor means getItemCount already returns 57 on the
        // first layout pass.
        setupStickers();
    }

    @Override
    public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);
        // Context.getColor exists only from API 23 (M). Older devices fall back to the Resources
        // call, which returns the same color without a theme lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setBackgroundColor(mContext.getColor(R.color.white));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return new StickerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerAdapter.ViewHolder holder, int position) {
        StickerModel model = listStickers.get(position);

        // The name label is always hidden, though its text is still set below, so only the image
        // is visible.
        holder.txtSticker.setVisibility(View.GONE);
        // Decodes the asset synchronously on every bind. If the asset cannot be opened, the bitmap
        // is null and the row shows no picture.
        Bitmap bitmap = getBitmapFromAsset(holder.itemView.getContext(), model.assestPath);
        holder.imgSticker.setImageBitmap(bitmap);
        holder.txtSticker.setText(model.name);
    }

    @Override
    public int getItemCount() {
        return listStickers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSticker;
        TextView txtSticker;

        ViewHolder(View view) {
            super(view);

            imgSticker = view.findViewById(R.id.imgSticker);
            txtSticker = view.findViewById(R.id.txtStickerName);
            // One click listener per holder. It reads getLayoutPosition at tap time, so the
            // sticker matches the row's current place even after rebinding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mStickerListener != null)
                        mStickerListener.onStickerClick(getBitmapFromAsset(mContext, listStickers.get(getLayoutPosition()).assestPath));
                }
            });

        }
    }

    /**
     * Callback for a chosen sticker. It receives the decoded bitmap, which is null when opening or
     * decoding failed.
     */
    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    /**
     * Opens the asset by its path relative to the assets folder and decodes it. The
     * try-with-resources closes the stream even if decoding throws. An IOException, such as a
     * missing file, is printed and null is returned. BitmapFactory also returns null for data it
     * cannot decode.
     */
    private Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;

        try (InputStream in = assetManager.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }



    /**
     * Adds 57 entries in display order. Several share the name Heart, which matters only for the
     * hidden label, since lookups use the position. The closing notifyDataSetChanged tells any
     * registered observers to redraw.
     */
    private void setupStickers() {
        listStickers.add(new StickerModel("sticker/bart.png", "bart"));
        listStickers.add(new StickerModel("sticker/beard.png", "beard"));
        listStickers.add(new StickerModel("sticker/hug_heart.png", "hug"));
        listStickers.add(new StickerModel("sticker/disguise.png", "disguise"));
        listStickers.add(new StickerModel("sticker/comedy.png", "comedy"));
        listStickers.add(new StickerModel("sticker/moustache.png", "moustache"));
        listStickers.add(new StickerModel("sticker/mask.png", "mask"));
        listStickers.add(new StickerModel("sticker/super.png", "super"));
        listStickers.add(new StickerModel("sticker/santa_claus.png", "santa_claus"));
        listStickers.add(new StickerModel("sticker/stay_home.png", "stay_home"));
        listStickers.add(new StickerModel("sticker/birthday.png", "birthday"));
        listStickers.add(new StickerModel("sticker/fathers_day.png", "fathers_day"));
        listStickers.add(new StickerModel("sticker/i_love_you.png", "i_love_you"));
        listStickers.add(new StickerModel("sticker/heart_love.png", "heart_love"));
        listStickers.add(new StickerModel("sticker/flowers.png", "flowers"));
        listStickers.add(new StickerModel("sticker/vintage.png", "vintage"));
        listStickers.add(new StickerModel("sticker/angel_halo.png", "Angle halo"));
        listStickers.add(new StickerModel("sticker/lips.png", "Lips"));
        listStickers.add(new StickerModel("sticker/question_mark.png", "Question"));

        listStickers.add(new StickerModel("sticker/stick4.png", "Two Heart"));
        listStickers.add(new StickerModel("sticker/stick5.png", "Wing Heart"));
        listStickers.add(new StickerModel("sticker/stick7.png", "Happy"));
        listStickers.add(new StickerModel("sticker/stick10.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick17.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick28.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick30.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick111.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick117.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick122.png", "Heart"));

        listStickers.add(new StickerModel("sticker/stick123.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick125.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick126.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick127.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick129.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick130.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick132.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick133.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick135.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick137.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick138.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick140.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick142.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick143.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick144.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick145.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick146.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick148.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick149.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick150.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick151.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick152.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick153.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick154.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick155.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick156.png", "Heart"));
        listStickers.add(new StickerModel("sticker/stick157.png", "Heart"));
        listStickers.add(new StickerModel("sticker/sun_glasses.png", "Heart"));

        notifyDataSetChanged();
    }


}
