/*
 * Shows a list of image names and opens ImageActivity for the tapped one, passing the name under
 * the "image" extra. The list is filled on the main thread through a Handler posted from a worker
 * thread, and any exception there is shown as a toast.
 */
package com.sylanex.truckinspection.OpenAI;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sylanex.truckinspection.R;

public class ListImagesActivity extends ListActivity {

	String[] images = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so it posts to the main thread, where the adapter must be set.
		final Handler handler = new Handler();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					handler.post(new Runnable() {
						public void run() {
							images = images;
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(ListImagesActivity.this,
									R.layout.text_view_item, images);
							setListAdapter(adapter);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(ListImagesActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
		t.start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getBaseContext(), ImageActivity.class);
		// position indexes the same array the adapter shows, so it matches the tapped row.
		intent.putExtra("image", images[position]);
		startActivity(intent);
	}
}
