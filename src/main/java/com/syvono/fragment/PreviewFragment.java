/*
 * Shows one saved photo in a zoomable image view. The host passes a serialized GallaryModel under
 * the "photo" argument key, and Picasso loads its file path once the view exists.
 */
package com.syvono.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvono.model.GallaryModel;
import com.syvono.photoeditor.R;
import com.syvono.widget.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PreviewFragment extends  Fragment {
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.cell_preview, container, false);

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TouchImageView image = rootView.findViewById(R.id.picture);
        // Both getArguments() and its "photo" entry are dereferenced without a check, so the host
        // must set them before this fragment is shown.
        GallaryModel photo = (GallaryModel) getArguments().getSerializable("photo");
        Picasso.get().load(new File(photo.filePath)).into(image);

    }
}
