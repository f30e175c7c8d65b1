package com.syvono.photoeditor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvono.fragment.PreviewFragment;
import com.syvono.model.GallaryModel;

import java.util.ArrayList;

/**
 * Pages through the grid's photos ("list"), one PreviewFragment each, opened at "page".
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        final ArrayList<GallaryModel> list = (ArrayList<GallaryModel>) getIntent().getSerializableExtra("list");

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putSerializable("photo", list.get(position));
                PreviewFragment fragment = new PreviewFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }
}
