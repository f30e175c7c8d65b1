/*
 * Supplies views for a list-backed widget, showing one sticker drawable per cell and reusing
 * recycled cells through a ViewHolder kept in each cell's tag. Every bound image view stores its
 * position as a string tag, so its click handler can parse that position back and pass it to the
 * listener set through setOnStickerClickListener.
 */
package com.syvono.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvono.model.StickerModel;
import com.syvono.photoeditor.R;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {

    private Activity context;
    private List<StickerModel> stickers;
    /**
     * May stay null, in which case clicks are ignored.
     */
    OnStickerClickListener onStickerClickListener;

    public GalleryImageAdapter(Activity context, List<StickerModel> imageWithNameArrayList) {
        this.context = context;
        this.stickers = imageWithNameArrayList;
    }

    public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener) {
        this.onStickerClickListener = onStickerClickListener;
    }


    public int getCount() {
        return stickers.size();
    }

    public Object getItem(int arg0) {

        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        // A new cell is inflated only when none is recycled; otherwise its holder comes back from
        // the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.cell_sticker_image, null);
            holder.imageView = v.findViewById(R.id.imageViewSticker);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind so a reused cell reports its current position; for example,
        // position 3 stores "3", which parses back to 3 on click.
        holder.imageView.setTag(position + "");
        holder.imageView.setImageDrawable(stickers.get(position).drawable);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt((String) view.getTag());
                if (onStickerClickListener != null) {
                    onStickerClickListener.onStickerClick(position);
                }
            }
        });
        return v;
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }
}
