/*
 * Maps a flash side id from the AppPreferences constants to the string resource and drawable used
 * to present that choice.
 */
package ru.almelor.and.app.flashoncall.objects;

import ru.almelor.and.app.flashoncall.AppPreferences;
import ru.almelor.and.app.flashoncall.R;

public class FlashSide {

    private int idSide;
    private int itemTitleID;
    int resIcon;

    public FlashSide(int idSide) {
        this.idSide = idSide;
        // An id other than the three side constants leaves itemTitleID and resIcon at 0, which is
        // not a valid resource id.
        switch (this.idSide){
            case AppPreferences.FLASH_SIDE_BACK:
                this.itemTitleID = R.string.flash_side_back;
                this.resIcon = R.drawable.flash_side_back;
                break;
            case AppPreferences.FLASH_SIDE_FRONT:
                this.itemTitleID = R.string.flash_side_front;
                this.resIcon = R.drawable.flash_side_front;
                break;
            case AppPreferences.FLASH_SIDE_BOTH:
                this.itemTitleID = R.string.flash_side_both;
                this.resIcon = R.drawable.flash_side_both;
                break;
        }
    }

    public int getIdSide() {
        return idSide;
    }

    public int getItemTitleId() {
        return itemTitleID;
    }

    public int getResIcon() {
        return resIcon;
    }
}
