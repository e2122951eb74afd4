/*
 * Builds a 26-letter grid and turns a tap into a started game activity. showLetters is static and
 * takes the game class, so any menu whose layout has gridView1 can reuse it, as the guessing menu
 * does. The caller must call setContentView first, because the grid is looked up in the menu's
 * current layout.
 */
package com.quaridex.prekfun.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Letter menu of the phonics game: the letters A to Z, each opening the game on that letter.
 */
public class PhonicsMenuActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonics_menu);
        showLetters(this, PhonicsGameActivity.class);
    }

    /**
     * Fills the menu's gridView1 with A to Z. Choosing one starts the game with that letter as the
     * char extra "letter", e.g. the third one gives 'c'.
     */
    public static void showLetters(final Activity menu, final Class<?> game) {
        String[] letters = new String[26];
        for (int i = 0; i < letters.length; i++) {
            // Each label is built by offset from 'A', so index 2 gives "C".
            letters[i] = String.valueOf((char) ('A' + i));
        }
        GridView grid = (GridView) menu.findViewById(R.id.gridView1);
        grid.setAdapter(new ArrayAdapter<String>(menu, android.R.layout.simple_list_item_1, letters));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(menu.getApplicationContext(), game);
                // The labels are upper case, but the extra is the lower-case letter at the same
                // offset, so position 25 gives 'z'.
                mIntent.putExtra("letter", (char) ('a' + position));
                menu.startActivity(mIntent);
            }
        });
    }
}
