/*
 * Feeds sticker images into an AdapterView such as a grid or list. It loads each StickerModel's
 * asset path with Picasso into a recycled row view.
 */
package com.syvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syvono.model.StickerModel;
import com.syvono.photoeditor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelfieStickerAdapter extends ArrayAdapter<StickerModel> {

    ArrayList<StickerModel> listStickers;

    public SelfieStickerAdapter(Context context, int resource, ArrayList<StickerModel> listStickers) {
        super(context, resource, listStickers);
        this.listStickers = listStickers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only a null convertView is inflated, from
        // sticker_item_single without a parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sticker_item_single, null);
        }
        // The id comes from the cropper library's R class, so the inflated layout must contain a
        // view with that id.
        ImageView imageView = convertView.findViewById(com.canhub.cropper.R.id.image);

        Picasso.get().load(listStickers.get(position).assestPath).into(imageView);
        return convertView;
    }
}
