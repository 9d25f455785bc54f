/*
 * Holds what one wizard screen shows: an icon resource, the texts, and flags that decide which
 * text blocks and buttons are visible. The STEP constants are the keys callers pass to
 * WizardStepFactory.getWizardStep, and the fragment passes them to layoutSettings. Every field
 * starts at 0, an empty string or false, so a step shows nothing and no buttons until its setters
 * are called. Text getters such as getInfo return content, while matching flag getters such as
 * isInfo return visibility.
 */
package ru.almelor.and.app.flashoncall.master_setting;

public class WizardStep {

    /**
     * The values are distinct but not in flow order and not contiguous, since 3 and 9 are absent,
     * so code must compare them by name and not by numeric order or range.
     */
    public static final int STEP_HELLO = 0;
    public static final int STEP_DELETE_FREE_APP = 1;
    public static final int STEP_CHECK_STANDARD_MODE = 2;
    public static final int STEP_CHECK_ALTER2 = 4;
    public static final int STEP_CHECK_ACCESSIBILITY = 5;
    /**
     * One question screen reused by all four tests (standard, alternative 2, camera2,
     * notification); the fragment tells them apart only by which click listeners it binds.
     */
    public static final int STEP_IS_WORK_FLASH = 6;
    public static final int STEP_START_ACCESSIBILITY = 7;
    public static final int STEP_TEST_STANDARD = 8;
    public static final int STEP_CHECK_OTHER_FLASH_APP = 12;
    public static final int STEP_START_OTHER_FLASH_APP = 13;
    public static final int STEP_TEST_OTHER_FLASH_APP = 14;
    public static final int STEP_CHECK_CAMERA2_MODE = 15;
    public static final int STEP_TEST_ALTER2 = 10;
    public static final int STEP_TEST_ACCESIBILITY = 11;
    public static final int STEP_TEST_CAMERA2_MODE = 16;


    /**
     * iconMsg is a drawable resource id passed straight to ImageView.setImageResource, so it must
     * be set to a real resource before the step is shown.
     */
    private int
            iconMsg = 0,
            id = 0;
    /**
     * Empty defaults keep setText from ever receiving null unless a setter is given null.
     */
    private String
            title = "",
            description = "",
            info = "",
            infoWaiting = "",
            btnOne = "",
            btnLeft = "",
            btnRight = "";
    /**
     * The fragment combines button flags in pairs: Next or Yes shows the left button, Ok or Start
     * shows the centre one, and No alone shows the right one.
     */
    private boolean
            isTitle = false,
            isDescription = false,
            isInfo = false,
            isInfoWaiting = false,
            isShowWaitIcon = false,
            isShowInfoIcon = false,
            isShowButtonOk = false,
            isShowButtonNext = false,
            isShowButtonStart = false,
            isShowButtonYes = false,
            isShowButtonNo = false;

    /**
     * All fields keep their defaults here; steps are filled in through the setters after
     * construction.
     */
    public WizardStep() {
    }

    public int getIconMsg() {
        return iconMsg;
    }

    public void setIconMsg(int iconMsg) {
        this.iconMsg = iconMsg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the visibility flag for the description, not its text, which comes from
     * getDescription.
     */
    public boolean isDescription() {
        return isDescription;
    }

    /**
     * The setIs setters write only the flags; the parameter names match the text fields but never
     * touch them.
     */
    public void setIsDescription(boolean description) {
        isDescription = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isInfo() {
        return isInfo;
    }

    public void setIsInfo(boolean info) {
        isInfo = info;
    }

    public boolean isShowWaitIcon() {
        return isShowWaitIcon;
    }

    public void setIsShowWaitIcon(boolean showWaitIcon) {
        isShowWaitIcon = showWaitIcon;
    }

    public boolean isShowInfoIcon() {
        return isShowInfoIcon;
    }

    public void setIsShowInfoIcon(boolean showInfoIcon) {
        isShowInfoIcon = showInfoIcon;
    }

    public String getInfoWaiting() {
        return infoWaiting;
    }

    public void setInfoWaiting(String infoWaiting) {
        this.infoWaiting = infoWaiting;
    }

    public boolean isInfoWaiting() {
        return isInfoWaiting;
    }

    public void setIsInfoWaiting(boolean infoWaiting) {
        isInfoWaiting = infoWaiting;
    }

    public boolean isShowButtonOk() {
        return isShowButtonOk;
    }

    public void setIsShowButtonOk(boolean showButtonOk) {
        isShowButtonOk = showButtonOk;
    }

    public boolean isShowButtonNext() {
        return isShowButtonNext;
    }

    public void setIsShowButtonNext(boolean showButtonNext) {
        isShowButtonNext = showButtonNext;
    }

    public boolean isShowButtonStart() {
        return isShowButtonStart;
    }

    public void setIsShowButtonStart(boolean showButtonStart) {
        isShowButtonStart = showButtonStart;
    }

    public boolean isShowButtonYes() {
        return isShowButtonYes;
    }

    public void setIsShowButtonYes(boolean showButtonYes) {
        isShowButtonYes = showButtonYes;
    }

    public boolean isShowButtonNo() {
        return isShowButtonNo;
    }

    public void setIsShowButtonNo(boolean showButtonNo) {
        isShowButtonNo = showButtonNo;
    }

    /**
     * Text for the centre button, shown only when isShowButtonOk or isShowButtonStart is true.
     */
    public String getBtnOne() {
        return btnOne;
    }

    public void setBtnOne(String btnOne) {
        this.btnOne = btnOne;
    }

    /**
     * Text for the left button, which the fragment uses for "yes" answers and skip actions.
     */
    public String getBtnLeft() {
        return btnLeft;
    }

    public void setBtnLeft(String btnLeft) {
        this.btnLeft = btnLeft;
    }

    /**
     * Text for the right button, shown only when isShowButtonNo is true.
     */
    public String getBtnRight() {
        return btnRight;
    }

    public void setBtnRight(String btnRight) {
        this.btnRight = btnRight;
    }

    /**
     * Returns whether the title view is visible; when false the title text is still set but
     * hidden.
     */
    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean title) {
        isTitle = title;
    }
}
