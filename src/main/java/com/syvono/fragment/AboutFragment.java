/*
 * Shows the about screen from its layout and, once the host activity exists, wires the feedback
 * button to open a chooser for writing an email with a prefilled subject.
 */
package com.syvono.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvono.photoeditor.R;

public class AboutFragment extends Fragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//This methods simply links a layout file to this fragment and returns it
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

	/**
	 * The button is looked up here rather than in onCreateView because getView() only returns the
	 * inflated layout after onCreateView has finished.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getView().findViewById(R.id.buttonFeedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A mailto URI sent with ACTION_SENDTO limits the chooser to apps that handle
				// email, rather than every share target.
				Uri uri = Uri.parse("mailto:contact@photoeditor.example?subject=Feedback");

				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(Intent.createChooser(emailIntent, "Send Email"));
			}
		});
	}
}
