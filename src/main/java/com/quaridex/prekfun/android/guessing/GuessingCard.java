/*
 * Holds one guessing card: its clue texts in order, the answer name, and resource ids for its two
 * sounds and answer image.
 */
package com.quaridex.prekfun.android.guessing;

import java.util.ArrayList;

public class GuessingCard {

	public ArrayList<String> clues;
	public String answer;
	public int clueAudio;
	public int answerAudio;
	public int answerImage;
	
	public GuessingCard() {
		clues = new ArrayList<String>();
	}
	
	public void addClue(String clue)
	{
		this.clues.add(clue);
	}
}
