package com.lanrito.apps.songs;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Start screen: lists the song titles and opens Main for the tapped one. */
public class SongList extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Row i shows Main.heading[i], so a row's position also indexes that song; MainTest checks
		// row 4 plays Main.playlist[4].
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Main.heading));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Main reads the row index under the "position" key.
		startActivity(new Intent(this, Main.class).putExtra("position", position));
	}
}
