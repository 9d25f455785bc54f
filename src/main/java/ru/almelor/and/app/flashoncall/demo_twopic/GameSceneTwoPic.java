/*
 * Runs one screen of a word puzzle in which two pictures each stand for a word and the player
 * spells the two words joined together. onCreate loads the saved GameTwoPic state, builds the
 * current level and saves it. createLevel fills the BTN_charsEnter and BTN_charsSelect model
 * lists, then builds matching TextView rows whose click listeners pass a row type and an index to
 * clickButton. Changes to the two model lists end in updateCharLines, which redraws both rows from
 * the lists by index and then runs checkWordLevel to detect a full board. Hint balance, level
 * progress and flags live in gameTWOPIC and are written back through saveGame.
 */
package ru.almelor.and.app.flashoncall.demo_twopic;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.DemoGamePreferences;
import ru.almelor.and.app.flashoncall.R;

public class GameSceneTwoPic extends AppCompatActivity {

    Context context;

    Button btnHints;
    TextView tvScore;
    TextView tvLevelNumber;
    TextView tvWord1;
    TextView tvWord2;

    Typeface tfFreakomix;
    Typeface tfRobotoBold;
    ImageView ivPic1;
    ImageView ivPic2;
    /**
     * Tags passed to clickButton to tell which row a tap came from, so one handler can serve both
     * rows.
     */
    private static final int TYPE_ENTER_LINE = 1;
    private static final int TYPE_SELECT_LINE = 2;
    /**
     * Letter choices of the current level, taken from the level in createLevel; entry i is drawn
     * by view i of listTV_selectBtnLine.
     */
    ArrayList<CharSelectButton> BTN_charsSelect = new ArrayList<>();
    /**
     * One cell per letter of WORD_FULL, rebuilt for each level; a filled cell keeps the id of the
     * select button it came from so the letter can be sent back.
     */
    ArrayList<CharEnterButton> BTN_charsEnter = new ArrayList<>();
    ArrayList<TextView> listTV_enterLine = new ArrayList<>();
    ArrayList<TextView> listTV_selectBtnLine = new ArrayList<>();
    LinearLayout llEnterWord;
    LinearLayout llCharacters1;
    LinearLayout llCharacters2;
    /**
     * gameTWOPIC holds progress, hint balance and flags across levels, while gameLEVEL is only the
     * level being played now.
     */
    private GameTwoPic gameTWOPIC;
    int currentLevelID;
    private GameLevelTwoPic gameLEVEL;
    /**
     * The answer, made of word1 followed by word2; with 'БОЙ' and 'КОТ' it is 'БОЙКОТ', so the
     * board gets six cells.
     */
    String WORD_FULL;
    /**
     * Whether each word label is visible; createLevel resets both, while hints and a completed
     * level set them.
     */
    boolean word1Open = false;
    boolean word2Open = false;

    DemoGamePreferences demoGames = DemoGamePreferences.getInstance();

    /**
     * Kept as fields so the click listeners created inside each dialog can dismiss them.
     */
    Dialog dialogLevelComplete, dialogMoreLevels, dialogHints;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_two_pic);
        initViews();
        // The order matters: initViews must run first because createLevel writes into the views,
        // and the game must be loaded before createLevel reads its current level.
        getGameTwoPic();
        createLevel();
        // The instruction dialog appears until the flag is set; the saveGame call below stores the
        // flag even if the player makes no move.
        if(!gameTWOPIC.isOpenedOnce()){
            new AlertDialog.Builder(this)
                    .setMessage("Составьте слово из 2 картинок. К примеру: \n'БОЙ' + 'КОТ' = 'БОЙКОТ'")
                    .setPositiveButton(R.string.ok_caps,null)
                    .create().show();
            gameTWOPIC.setOpenedOnce(true);
        }
        saveGame();
    }

    /**
     * When the stored game comes back null, a fresh GameTwoPic is used, so later code can rely on
     * gameTWOPIC being set.
     */
    private void getGameTwoPic() {
        gameTWOPIC = demoGames.getMiniGameTwoPic(context);
        if (gameTWOPIC == null) {
            gameTWOPIC = new GameTwoPic();
        }
    }

    /**
     * Reads the level number from the game; above 3 the game is marked complete and saved, and the
     * more-levels dialog replaces the board, leaving gameLEVEL and the rows as they were.
     */
    private void createLevel() {
        currentLevelID = gameTWOPIC.getCurrentLevel();
        if (currentLevelID > 3) {
            gameTWOPIC.setCompleteGame(true);
            saveGame();
            openDialogMoreLevel();
        } else {
            gameLEVEL = gameTWOPIC.getLevel(currentLevelID);
            // WORD_FULL must be set before the rows are built, because generateEnterField and
            // checkWordLevel both size their work by its length.
            WORD_FULL = gameLEVEL.getWord1() + gameLEVEL.getWord2();
            tvLevelNumber.setText(currentLevelID + "");
            word1Open = false;
            word2Open = false;
            updateWordHint();
            updateScore();
            ivPic1.setImageResource(getImgRes(gameLEVEL.getNamePic1()));
            ivPic2.setImageResource(getImgRes(gameLEVEL.getNamePic2()));
            // A new list is created instead of reusing the old one, so cells from the previous
            // level cannot carry over; a six-letter answer gives cells with indices 0 to 5.
            BTN_charsEnter = new ArrayList<>();
            for (int i = 0; i < WORD_FULL.length(); i++) {
                BTN_charsEnter.add(new CharEnterButton(i, ""));
            }
            BTN_charsSelect = new ArrayList<>();
            BTN_charsSelect = gameLEVEL.getChars();

            // Runs last, after both model lists exist, because building the rows also redraws them
            // from those lists.
            createTextViewFields();
        }
    }

    /**
     * Shown once all levels are done; the dialog cannot be cancelled, so each of its buttons ends
     * the activity with finish.
     */
    private void openDialogMoreLevel() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_more_levels, null);
        TextView tvDescription = dialogView.findViewById(R.id.tvAppDescription);
        TextView tvTitle = dialogView.findViewById(R.id.tvAllAlertTitle);
        Button btnPlay = dialogView.findViewById(R.id.add);
        Button btnCancel = dialogView.findViewById(R.id.adView);

        tvDescription.setTypeface(tfFreakomix);
        tvTitle.setTypeface(tfFreakomix);
        btnPlay.setTypeface(tfFreakomix);
        btnCancel.setTypeface(tfFreakomix);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMoreLevels.dismiss();
                // Tries the store app's own scheme first and falls back to the web page when no
                // activity can handle that scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=twopic.oneword")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=twopic.oneword")));
                }
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false);
        dialogMoreLevels = dialogBuilder.create();
        dialogMoreLevels.show();
    }

    /**
     * Both rows must be rebuilt before updateCharLines runs, because it walks both view lists and
     * reads the model entry at each index.
     */
    private void createTextViewFields() {
        createEnterLine();
        createCharButtonLine();
        updateCharLines();
    }

    /**
     * Clears the row first, since this runs again for every level, then adds one cell per letter;
     * finalI captures each index so a tap reaches the matching BTN_charsEnter entry.
     */
    private void createEnterLine() {
        llEnterWord.removeAllViews();
        listTV_enterLine = new ArrayList<>();
        listTV_enterLine = generateEnterField();
        for (int i = 0; i < listTV_enterLine.size(); i++) {
            final int finalI = i;
            listTV_enterLine.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(TYPE_ENTER_LINE, finalI);
                }
            });
            llEnterWord.addView(listTV_enterLine.get(i));
        }
    }

    private void createCharButtonLine() {
        // Unlike the enter line, generateTextViewChars already adds these views to the two rows.
        // It always makes 14, and updateCharLines reads BTN_charsSelect at each of those indexes,
        // so a level needs at least 14 select buttons.
        listTV_selectBtnLine = new ArrayList<>();
        listTV_selectBtnLine = generateTextViewChars();
        for (int i = 0; i < listTV_selectBtnLine.size(); i++) {
            final int finalI = i;
            listTV_selectBtnLine.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickButton(TYPE_SELECT_LINE, finalI);
                }
            });
        }
    }

    /**
     * Dispatches a tap by row. On the enter line only filled cells react, so empty cells and
     * letters opened by a hint cannot be removed. On the select line the letter at the tapped
     * index goes to the first empty cell.
     */
    private void clickButton(int typeLine, int btnIndex) {
        switch (typeLine) {
            case TYPE_ENTER_LINE:
                CharEnterButton btnEnter = BTN_charsEnter.get(btnIndex);
                switch (btnEnter.getState()) {
                    // a filled cell is cleared and its letter goes back to the select line
                    case 2:
                        btnEnter.setValue("");
                        btnEnter.setState(1);
                        addButtonToSelectLine(btnEnter.getCharButtonId());
                        break;
                }
                break;
            case TYPE_SELECT_LINE:
                CharSelectButton btnSelect = BTN_charsSelect.get(btnIndex);
                addCharToEnterLine(btnSelect);

                break;
        }
    }

    /**
     * Finds the select button by id rather than by index, because the enter cell stores only the
     * id; if no id matches, nothing changes, but the rows are still redrawn.
     */
    private void addButtonToSelectLine(int charBtnId) {
        for (int i = 0; i < BTN_charsSelect.size(); i++) {
            if (BTN_charsSelect.get(i).getId() == charBtnId) {
                BTN_charsSelect.get(i).setState(1);
                break;
            }
        }
        updateCharLines();
    }

    /**
     * Both sides change together: the cell takes the button's id and letter, and the button is
     * marked used. When no cell is empty nothing changes and no redraw happens.
     */
    private void addCharToEnterLine(CharSelectButton charSelectButton) {
        boolean isAdded = false;
        for (int i = 0; i < BTN_charsEnter.size(); i++) {
            CharEnterButton charBtnEnter = BTN_charsEnter.get(i);
            // put the letter into the first empty cell
            if (charBtnEnter.getState() == 1) {
                charBtnEnter.setCharButtonId(charSelectButton.getId());
                charBtnEnter.setValue(charSelectButton.getValue());
                charBtnEnter.setState(2);
                charSelectButton.setState(2);
                isAdded = true;
                break;
            }
        }
        if (isAdded) {
            updateCharLines();

        }
    }

    /**
     * Redraws both rows from the model lists by index and ends with the word check, so each change
     * that passes through here is also checked for a win.
     */
    private void updateCharLines() {
        // enter cell states: 1 - empty, 2 - filled, 3 - opened by a hint
        for (int i = 0; i < listTV_enterLine.size(); i++) {
            TextView enterField = listTV_enterLine.get(i);
            // The enter row and BTN_charsEnter are both built from WORD_FULL.length() for the same
            // level, so every view index has a matching cell.
            CharEnterButton charEnterBtn = BTN_charsEnter.get(i);

            switch (charEnterBtn.getState()) {
                case 1:
                    enterField.setText("");
                    enterField.setBackgroundResource(R.drawable.hiad_app_down_btn_installing);
                    break;
                case 2:
                    enterField.setText(charEnterBtn.getValue());
                    enterField.setBackgroundResource(R.drawable.hiad_app_down_btn_installing);
                    break;
                case 3:
                    enterField.setText(charEnterBtn.getValue());
                    enterField.setBackgroundResource(R.drawable.greenprogress);
                    break;
            }
        }
        // select button states: 1 - available, 2 - used, 3 - removed by a hint
        for (int i = 0; i < listTV_selectBtnLine.size(); i++) {
            TextView selectField = listTV_selectBtnLine.get(i);
            CharSelectButton charSelectBtn = BTN_charsSelect.get(i);
            // The letter text is set in every state, so a hidden button already shows its letter
            // when it becomes visible again.
            selectField.setText(charSelectBtn.getValue());

            switch (charSelectBtn.getState()) {
                case 1:
                    selectField.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    selectField.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    selectField.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        checkWordLevel();
    }

    /**
     * Joins the cell values in order and counts the non-empty ones; the word is compared, ignoring
     * case, only when every cell holds a letter. For 'БОЙКОТ' with five letters placed, the count
     * is 5 of 6 and nothing happens; six wrong letters switch each cell not opened by a hint to
     * another background.
     */
    private void checkWordLevel() {
        StringBuilder word = new StringBuilder();
        int letterCntr = 0;

        for (int i = 0; i < BTN_charsEnter.size(); i++) {
            if (!BTN_charsEnter.get(i).getValue().equals(""))
                letterCntr++;
            word.append(BTN_charsEnter.get(i).getValue());
        }
        if (WORD_FULL.length() == letterCntr) {
            if (WORD_FULL.equalsIgnoreCase(word.toString())) {
                levelComplete();
            } else {
                for (int i = 0; i < listTV_enterLine.size(); i++) {
                    if (BTN_charsEnter.get(i).getState() != 3)
                        listTV_enterLine.get(i).setBackgroundResource(R.drawable.fun_share);

                }
            }
        }
    }

    private void updateScore() {
        tvScore.setText(gameTWOPIC.getHintScore() + "");
    }

    /**
     * The texts are always set, and only the visibility changes; INVISIBLE keeps each label's
     * space in the layout.
     */
    private void updateWordHint() {
        tvWord1.setText(gameLEVEL.getWord1());
        tvWord2.setText(gameLEVEL.getWord2());
        tvWord1.setVisibility(word1Open ? View.VISIBLE : View.INVISIBLE);
        tvWord2.setVisibility(word2Open ? View.VISIBLE : View.INVISIBLE);
    }

    private void levelComplete() {
        // The board can be filled again before the dialog shows; the level pays only once.
        if (gameTWOPIC.getCurrentLevel() > currentLevelID) return;
        // Marks the whole row, shows both words, moves the stored level on by one and adds 10 to
        // the hint balance, then saves before any dialog appears.
        for (int i = 0; i < listTV_enterLine.size(); i++) {
            listTV_enterLine.get(i).setBackgroundResource(R.drawable.fun_header);
        }
        word1Open = true;
        word2Open = true;
        updateWordHint();
        gameTWOPIC.setCurrentLevel(currentLevelID + 1);
        gameTWOPIC.setUpScore(10);
        saveGame();

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_level_complete, null);
        LinearLayout llAnswerLine = dialogView.findViewById(R.id.line3);
        Button btnNext = dialogView.findViewById(R.id.add);

        TextView tvDescription = dialogView.findViewById(R.id.tvAppDescription);
        TextView tvTitle = dialogView.findViewById(R.id.tvAllAlertTitle);
        TextView tvAnswer = dialogView.findViewById(R.id.tvAppCost);

        tvDescription.setTypeface(tfFreakomix);
        tvTitle.setTypeface(tfFreakomix);
        tvAnswer.setTypeface(tfFreakomix);
        btnNext.setTypeface(tfFreakomix);

        // Builds a second set of cells for the dialog, because a view can have only one parent;
        // their letters are copied from BTN_charsEnter.
        ArrayList<TextView> listTVanswer = generateEnterField();
        for (int i = 0; i < listTVanswer.size(); i++) {
            listTVanswer.get(i).setText(BTN_charsEnter.get(i).getValue());
            llAnswerLine.addView(listTVanswer.get(i));
        }
        // Next builds the following level from the current level, which has already been advanced;
        // after level 3 this shows the more-levels dialog instead.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLevel();
                dialogLevelComplete.dismiss();
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false);
        dialogLevelComplete = dialogBuilder.create();
        dialogLevelComplete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown 500 ms later, so the marked row and the revealed words are on screen
        // before the dialog covers them.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogLevelComplete.show();
            }
        }, 500);
    }

    /**
     * Builds two rows of 7 buttons, 14 in all. Each width is the screen width minus 40dp and eight
     * 4dp margins, divided by 7 and capped at 40dp. At density 2 on a 720px screen: margin 8, (720
     * - (80 + 64)) / 7 = 82, and the cap lowers it to 80.
     */
    private ArrayList<TextView> generateTextViewChars() {
        llCharacters1.removeAllViews();
        llCharacters2.removeAllViews();
        ArrayList<TextView> listTvLetters = new ArrayList<>();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int margin = (int) (4 * getDP_Weight());


        int buttonWidth = (screenWidth - ((int) (40 * getDP_Weight()) + 8 * margin)) / 7;
        if (buttonWidth > 40 * getDP_Weight()) {
            buttonWidth = (int) (40 * getDP_Weight());
        }
        for (int i = 0; i < 7; i++) {
            TextView letterField = new TextView(context);
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            letterField.setBackgroundResource(R.drawable.btn_toggle);
            letterField.setGravity(Gravity.CENTER);
            letterField.setTypeface(tfRobotoBold);
            letterField.setTextColor(Color.parseColor("#000000"));
            paramButton.setMargins(margin, (int) (2 * getDP_Weight()), margin, (int) (2 * getDP_Weight()));
            paramButton.gravity = Gravity.CENTER;
            letterField.setTextSize(20);
            letterField.setLayoutParams(paramButton);
            listTvLetters.add(letterField);
            llCharacters1.addView(letterField);
        }
        for (int i = 0; i < 7; i++) {
            TextView letterField = new TextView(context);
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            letterField.setBackgroundResource(R.drawable.btn_toggle);
            letterField.setGravity(Gravity.CENTER);
            letterField.setTypeface(tfRobotoBold);
            letterField.setTextColor(Color.parseColor("#000000"));
            paramButton.setMargins(margin, (int) (2 * getDP_Weight()), margin, (int) (2 * getDP_Weight()));
            paramButton.gravity = Gravity.CENTER;
            letterField.setTextSize(20);
            letterField.setLayoutParams(paramButton);
            listTvLetters.add(letterField);
            llCharacters2.addView(letterField);
        }
        return listTvLetters;
    }

    /**
     * Sizes one cell per letter with 2dp margins and numLetters + 1 margin widths. Six letters at
     * density 2 on a 720px screen give margin 4 and (720 - (80 + 28)) / 6 = 102, capped at 80.
     * WORD_FULL must not be empty because its length is the divisor. The views are returned
     * without a parent, and callers add them.
     */
    private ArrayList<TextView> generateEnterField() {
        ArrayList<TextView> listTvLetters = new ArrayList<>();
        int numLetters = WORD_FULL.length();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int margin = (int) (2 * getDP_Weight());


        int buttonWidth = (screenWidth - ((int) (40 * getDP_Weight()) + (numLetters + 1) * margin)) / numLetters;
        if (buttonWidth > 40 * getDP_Weight()) {
            buttonWidth = (int) (40 * getDP_Weight());
        }
        for (int i = 0; i < numLetters; i++) {
            TextView letterField = new TextView(context);
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            letterField.setBackgroundResource(R.drawable.hiad_app_down_btn_installing);
            letterField.setGravity(Gravity.CENTER);
            letterField.setTextColor(Color.parseColor("#ffffff"));
            letterField.setTypeface(tfRobotoBold);
            paramButton.setMargins(margin, (int) (2 * getDP_Weight()), margin, (int) (2 * getDP_Weight()));
            paramButton.gravity = Gravity.CENTER;
            letterField.setTextSize(18);
            letterField.setLayoutParams(paramButton);
            listTvLetters.add(letterField);
        }
        return listTvLetters;
    }

    /**
     * Maps a few level picture names to fixed drawables; any other name is looked up at run time
     * as a drawable of that name in this package, and that lookup gives 0 when no such drawable
     * exists.
     */
    private int getImgRes(String resNamePic_PNG) {

        switch (resNamePic_PNG) {
            default:
                int imgRes = getResources().getIdentifier(resNamePic_PNG, "drawable", getPackageName());
                return imgRes;
            case "fen":
                return R.drawable.flash_side_front;
            case "oko":
                return R.drawable.upsdk_third_download_bg;
            case "euro":
                return R.drawable.flash_side_back;
            case "iks":
                return R.drawable.menu_premium;
            case "rok":
                return R.drawable.rok;
            case "remont":
                return R.drawable.remont;
        }


    }

    private void initViews() {
        // The application context stored here is used later to create views and to read the
        // density, so this must run before any row is built.
        context = getApplicationContext();
        tfFreakomix = Typeface.createFromAsset(getAssets(), "Freakomix.ttf");
        tfRobotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        tvLevelNumber = findViewById(R.id.tvGoldOldPrice);
        tvWord1 = findViewById(R.id.tvTimeBetweenFlickerTitle);
        tvWord2 = findViewById(R.id.tvTimeBetweenReminder);
        tvScore = findViewById(R.id.tvNotifStateInfo);
        ivPic1 = findViewById(R.id.info_layout);
        ivPic2 = findViewById(R.id.italic);
        llEnterWord = findViewById(R.id.ivMasterIcon);
        llCharacters1 = findViewById(R.id.ivLangFlag);
        llCharacters2 = findViewById(R.id.ivLevel);
        btnHints = findViewById(R.id.activity_chooser_view_content);
        btnHints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogHints();
            }
        });
        btnHints.setTypeface(tfFreakomix);
        tvLevelNumber.setTypeface(tfFreakomix);
        tvWord1.setTypeface(tfFreakomix);
        tvWord2.setTypeface(tfFreakomix);
    }

    /**
     * Offers four hints. The price is checked against the balance before the hint runs; then the
     * dialog closes, the price is deducted, the score label is refreshed and the game is saved. A
     * short balance shows a message and leaves the dialog open.
     */
    private void openDialogHints() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_game_hints, null);
        ListView listViewHint = dialogView.findViewById(R.id.llPrestartMain);
        TextView tvScore = dialogView.findViewById(R.id.tvAppStatus);
        tvScore.setTypeface(tfFreakomix);
        tvScore.setText("Баланс: " + gameTWOPIC.getHintScore());
        final ArrayList<ItemMenuHint> listMenu = new ArrayList<>();
        listMenu.add(new ItemMenuHint(ItemMenuHint.MENU_SHOW_FIRST_LETTER));
        listMenu.add(new ItemMenuHint(ItemMenuHint.MENU_REMOVE_LETTER));
        listMenu.add(new ItemMenuHint(ItemMenuHint.MENU_SHOW_FIRST_WORD));
        listMenu.add(new ItemMenuHint(ItemMenuHint.MENU_SHOW_SECOND_WORD));
        final AdapterMenuHints adapterMenuPLUS = new AdapterMenuHints(context, R.layout.dialog_game_hints, listMenu);
        listViewHint.setAdapter(adapterMenuPLUS);
        listViewHint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemMenuHint selectedItem = listMenu.get(position);
                int priceItem = selectedItem.getPrice();
                if (gameTWOPIC.getHintScore() >= priceItem) {
                    switch (selectedItem.getType()) {
                        case ItemMenuHint.MENU_REMOVE_LETTER:
                            hintRemoveLetter();
                            break;
                        case ItemMenuHint.MENU_SHOW_FIRST_LETTER:
                            hintOpenFirstLetter();
                            break;
                        case ItemMenuHint.MENU_SHOW_FIRST_WORD:
                            hintShowWord(1);
                            break;
                        case ItemMenuHint.MENU_SHOW_SECOND_WORD:
                            hintShowWord(2);
                            break;
                    }
                    dialogHints.dismiss();
                    gameTWOPIC.downScore(priceItem);
                    updateScore();
                    saveGame();
                } else {
                    new AlertDialog.Builder(GameSceneTwoPic.this)
                            .setMessage("Недостаточно монет для получения подсказки")
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                }
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setView(dialogView);
        dialogHints = dialogBuilder.create();
        dialogHints.show();
    }

    /**
     * Only 1 and 2 have an effect; the label is shown through updateWordHint, and the letter rows
     * are left untouched.
     */
    private void hintShowWord(int numWord) {
        if (numWord == 1)
            word1Open = true;
        if (numWord == 2)
            word2Open = true;
        updateWordHint();
    }

    /**
     * First sends every placed letter back to the select line, then marks each fake select button
     * as removed (state 3), which hides it. Letters opened by a hint stay in place, because their
     * cells are in state 3 and not 2.
     */
    private void hintRemoveLetter() {
        // return all user-placed letters to the select line
        for (int i = 0; i < BTN_charsEnter.size(); i++) {
            CharEnterButton charEnterBtn = BTN_charsEnter.get(i);
            if (charEnterBtn.getState() == 2) {
                for (int j = 0; j < BTN_charsSelect.size(); j++) {
                    CharSelectButton charSelectButton = BTN_charsSelect.get(j);
                    if (charSelectButton.getId() == charEnterBtn.getCharButtonId()) {
                        charSelectButton.setState(1);
                        charEnterBtn.setState(1);
                        charEnterBtn.setValue("");
                        break;
                    }
                }
            }
        }
        updateCharLines();
        for (int i = 0; i < BTN_charsSelect.size(); i++) {
            CharSelectButton charSelectBtn = BTN_charsSelect.get(i);
            if (charSelectBtn.isFake()) {
                charSelectBtn.setState(3);
            }
        }
        updateCharLines();
    }

    /**
     * After sending placed letters back, opens only the first cell not already opened by a hint,
     * using an available, non-fake button with the matching letter. For 'БОЙКОТ' with cell 0
     * already opened, cell 1 takes an 'О' button.
     */
    private void hintOpenFirstLetter() {
        // return all user-placed letters to the select line
        for (int i = 0; i < BTN_charsEnter.size(); i++) {
            CharEnterButton charEnterBtn = BTN_charsEnter.get(i);
            if (charEnterBtn.getState() == 2) {
                for (int j = 0; j < BTN_charsSelect.size(); j++) {
                    CharSelectButton charSelectButton = BTN_charsSelect.get(j);
                    if (charSelectButton.getId() == charEnterBtn.getCharButtonId()) {
                        charSelectButton.setState(1);
                        charEnterBtn.setState(1);
                        charEnterBtn.setValue("");
                        break;
                    }
                }
            }
        }
        updateCharLines();
        // open the first cell not yet opened by a hint
        for (int i = 0; i < BTN_charsEnter.size(); i++) {
            CharEnterButton charEnterBtn = BTN_charsEnter.get(i);
            if (charEnterBtn.getState() != 3) {
                for (int j = 0; j < BTN_charsSelect.size(); j++) {
                    CharSelectButton charSelectButton = BTN_charsSelect.get(j);
                    if (charSelectButton.getState() == 1 &&
                            charSelectButton.getValue().equals(WORD_FULL.substring(i, i + 1)) &&
                            !charSelectButton.isFake()) {
                        charSelectButton.setState(2);
                        charEnterBtn.setState(3);
                        charEnterBtn.setValue(charSelectButton.getValue());
                        charEnterBtn.setCharButtonId(charSelectButton.getId());
                        break;
                    }
                }
                // Ends the outer loop after the first candidate cell, whether or not a matching
                // letter was found, so one use of the hint opens at most one cell.
                break;
            }
        }
        updateCharLines();
    }

    /**
     * Returns the display density in pixels per dp; at 2.0, 40dp becomes 80 pixels in the size
     * calculations.
     */
    private float getDP_Weight() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Writes the whole game object, including level, balance and flags, through the shared
     * preferences helper.
     */
    private void saveGame() {
        demoGames.saveMiniGameTwoPic(context, gameTWOPIC);
    }
}
