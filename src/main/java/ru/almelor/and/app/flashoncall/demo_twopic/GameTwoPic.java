/*
 * Holds the state of a game whose three levels each pair two picture names with two words: the
 * current level number, the completion and opened-once flags, a hint score, and the level list
 * built in the constructor. Callers find a level by number with getLevel and adjust the score with
 * setUpScore and downScore. None of the setters checks its value.
 */
package ru.almelor.and.app.flashoncall.demo_twopic;

import java.util.ArrayList;
import java.util.List;

public class GameTwoPic {
	private int currentLevel = 1;
	private boolean isCompleteGame = false;
	private List<GameLevelTwoPic> listLevel = new ArrayList<GameLevelTwoPic>();
	/**
	 * Hint balance that starts at 40; neither setUpScore nor downScore clamps it, so 40 minus two
	 * 25-point charges gives -10.
	 */
	private int hintScore = 40;
	private boolean isOpenedOnce = false;

	/**
	 * Builds levels 1 to 3 in order, each pairing a picture name with its word; getLevel relies on
	 * the level numbers set here.
	 */
	public GameTwoPic() {
		GameLevelTwoPic lev1 = new GameLevelTwoPic();
		lev1.setLevelNumber(1);
		lev1.setNamePic1("fen");
		lev1.setNamePic2("iks");
		lev1.setWord1("ФЕН");
		lev1.setWord2("ИКС");

		GameLevelTwoPic lev2 = new GameLevelTwoPic();
		lev2.setLevelNumber(2);
		lev2.setNamePic1("euro");
		lev2.setNamePic2("remont");
		lev2.setWord1("ЕВРО");
		lev2.setWord2("РЕМОНТ");

		GameLevelTwoPic lev3 = new GameLevelTwoPic();
		lev3.setLevelNumber(3);
		lev3.setNamePic1("oko");
		lev3.setNamePic2("rok");
		lev3.setWord1("ОКО");
		lev3.setWord2("РОК");
		
		listLevel.add(lev1);
		listLevel.add(lev2);
		listLevel.add(lev3);
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public boolean isCompleteGame() {
		return isCompleteGame;
	}

	public void setCompleteGame(boolean isCompleteGame) {
		this.isCompleteGame = isCompleteGame;
	}

	public List<GameLevelTwoPic> getListLevel() {
		return listLevel;
	}

	public void setListLevel(List<GameLevelTwoPic> listLevel) {
		this.listLevel = listLevel;
	}

	public int getHintScore() {
		return hintScore;
	}

	/**
	 * Adds to the current balance instead of replacing it.
	 */
	public void setUpScore(int upScore) {
		this.hintScore += upScore;
	}
	
	public void downScore(int downScore) {
		this.hintScore -= downScore;
	}
	
	/**
	 * Searches by the stored level number, not by list position, and returns the first match; with
	 * the three built-in levels, getLevel(4) returns null.
	 */
	public GameLevelTwoPic getLevel(int levelNumber) {
		for (int i = 0; i < listLevel.size(); i++) {
			if (listLevel.get(i).getLevelNumber() == levelNumber) {
				return listLevel.get(i);
			}
		}
		return null;
	}

	public boolean isOpenedOnce() {
		return isOpenedOnce;
	}

	public void setOpenedOnce(boolean isOpenedOnce) {
		this.isOpenedOnce = isOpenedOnce;
	}

}
