/*
 * Holds one level of a two-picture word game: two drawable names and two words whose letters form
 * the answer. getImgRes1 and getImgRes2 resolve the stored names to drawable IDs at runtime.
 * getChars builds the shuffled letter pool shown to the player, padding the answer letters with
 * random filler from getRandomChars.
 */
package ru.almelor.and.app.flashoncall.demo_twopic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class GameLevelTwoPic {

    //номер уровня
    private int levelNumber;
    //названия картинок (drawable)
    private String namePic1;
    private String namePic2;

    //сами слова и определяют ответ на уровне
    private String word1;
    private String word2;

    //геттеры/сеттеры

    public String getNamePic1() {
        return namePic1;
    }

    public void setNamePic1(String namePic1) {
        this.namePic1 = namePic1;
    }

    public String getNamePic2() {
        return namePic2;
    }

    public void setNamePic2(String namePic2) {
        this.namePic2 = namePic2;
    }

    public String getWord1() {
        return word1;
    }

    public void setWord1(String word1) {
        this.word1 = word1;
    }

    public String getWord2() {
        return word2;
    }

    public void setWord2(String word2) {
        this.word2 = word2;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getImgRes1 (Context context) {
        // getIdentifier returns 0 when this package has no drawable with that name.
        return context.getResources().getIdentifier(namePic1, "drawable", context.getPackageName());
    }
    public int getImgRes2 (Context context) {
        return context.getResources().getIdentifier(namePic2, "drawable", context.getPackageName());
    }

    //буквы обоих слов плюс случайные буквы до 14 штук, перемешанные
    public ArrayList<CharSelectButton> getChars() {
        ArrayList<CharSelectButton> chars = new ArrayList<>();
        // The letters of both words are numbered in order from 0 and flagged false, which sets
        // them apart from the filler letters flagged true.
        String word = word1 + word2;
        char[] wordWithChar = word.toCharArray();
        for (int i = 0; i < wordWithChar.length; i++) {
            chars.add(new CharSelectButton(i, String.valueOf(wordWithChar[i]), false));
        }
        // Filler numbering continues from the answer length up to 13. For example, a 3-letter and
        // a 4-letter word give answer ids 0 to 6 and seven random letters with ids 7 to 13,
        // fourteen in all. If the two words together have 14 or more letters, no filler is added.
        chars.addAll(getRandomChars(chars.size()));
        Collections.shuffle(chars);
        return chars;
    }

    //заполняем левые варианты ответов случайными буквами с позиции posStart до 14
    private ArrayList<CharSelectButton> getRandomChars(int posStart) {
        ArrayList<CharSelectButton> chars = new ArrayList<>();
        String alphabet = "АБВГДЕЖЗИКЛМНОПРСТУФХЦЧШЫЭЮЯ";
        for (int i = posStart; i < 14; i++) {
            // Each letter is drawn independently with a new Random, so filler letters can repeat
            // each other or match answer letters.
            String randomChar = String.valueOf(alphabet.charAt(new Random().nextInt(alphabet.length())));
            chars.add(new CharSelectButton(i, randomChar, true));
        }
        return chars;
    }
}
