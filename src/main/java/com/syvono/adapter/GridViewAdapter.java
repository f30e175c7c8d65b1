package com.syvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syvono.model.GallaryModel;
import com.syvono.photoeditor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * GridView adapter of saved sticker files: getItem is the GallaryModel, each cell shows its file.
 */
public class GridViewAdapter extends ArrayAdapter<GallaryModel> {

    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<GallaryModel> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.imageHead);
        Picasso.get().load(new File(getItem(position).filePath)).into(image);
        return convertView;
    }
}
