/*
 * Shows a grid of saved images, loading each row's picture from the file path in its GallaryModel
 * and offering tap, delete, edit and share actions. The list is held by reference and can be
 * swapped through setListGrid. Both getItemCount and onBindViewHolder read whichever list is
 * current. Clicks go out through two optional listeners set after construction. A tap on the row
 * goes to RecyclerOnItemClick, and the three buttons go to OnItemOptionClickListener, each passing
 * the model and its adapter position.
 */
package com.syvono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvono.listener.OnItemOptionClickListener;
import com.syvono.listener.RecyclerOnItemClick;
import com.syvono.model.GallaryModel;
import com.syvono.photoeditor.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    private ArrayList<GallaryModel> listGrid;
    private Context context;
    private RecyclerOnItemClick recyclerOnItemClick;


    /**
     * Receives delete, edit and share taps. It may stay null, in which case the three buttons do
     * nothing.
     */
    private OnItemOptionClickListener onItemOptionClickListener;

    public void setOnItemOptionClickListener(OnItemOptionClickListener onItemOptionClickListener) {
        this.onItemOptionClickListener = onItemOptionClickListener;
    }

    public void setRecyclerOnItemClick(RecyclerOnItemClick recyclerOnItemClick) {
        this.recyclerOnItemClick = recyclerOnItemClick;
    }

    public GridAdapter(Context context, ArrayList<GallaryModel> listGrid) {
        this.listGrid = listGrid;
        this.context = context;

    }

    /**
     * Replaces only the list reference. Nothing here notifies the RecyclerView, so rows show the
     * new data only once the adapter is told its data changed.
     */
    public void setListGrid(ArrayList<GallaryModel> listGrid) {
        this.listGrid = listGrid;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallary, parent, false);
        return new GridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final GallaryModel m = listGrid.get(position);


        // Memory cache lookup is skipped, so a file rewritten at the same path is decoded from
        // disk again rather than shown from an older cached bitmap. The placeholder drawable shows
        // until decoding finishes.
        Picasso.get().load(new File(m.filePath)).memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_anonymous_web).into(holder.img_android);
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes row taps a no-op until setRecyclerOnItemClick has been
                // called.
                if (recyclerOnItemClick != null)
                    recyclerOnItemClick.onItemClick(position, m);
            }
        });
        holder.imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionClickListener != null)
                    onItemOptionClickListener.onItemDelete(m, position);
            }
        });

        holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionClickListener != null)
                    onItemOptionClickListener.onItemEdit(m, position);
            }
        });
        holder.imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionClickListener != null)
                    onItemOptionClickListener.onItemShare(m, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return listGrid.size();
    }

    /**
     * Holds the row's image, three action buttons and outer layout, found once from row_gallary,
     * so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView img_android;
        private ImageButton imageButtonEdit, imageButtonDelete, imageButtonShare;
        private LinearLayout mainlayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageButtonDelete = itemView.findViewById(R.id.imageButtonDelete);
            imageButtonShare = itemView.findViewById(R.id.imageButtonShare);
            imageButtonEdit = itemView.findViewById(R.id.imageButtonEdit);

            img_android = itemView.findViewById(R.id.img_android);
            mainlayout = itemView.findViewById(R.id.mainlayout);

        }
    }
}
