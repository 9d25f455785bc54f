/*
 * Turns string resources and drawable ids into fourteen WizardStep objects once, at construction,
 * and then serves them through getWizardStep. The steps come in groups. There is an intro with an
 * OK button, and for each tested mode a start step with a Start button paired with a waiting step
 * that sets no button flag. There is also a single yes/no question, an uninstall offer, and a
 * notification-access chain of access, start and test steps. Each step only holds data: the flag
 * setters decide which views a caller makes visible, and the text setters fill them.
 */
package ru.almelor.and.app.flashoncall.master_setting;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import ru.almelor.and.app.flashoncall.R;

/**
 * Builds the fixed set of wizard steps. Each step carries texts and visibility flags that
 * WizardSettingFragment and RedefineFlashModuleActivity apply in layoutSettings. Steps are looked up by id, not by position.
 */
public class WizardStepFactory {

    /**
     * Cached once from the context. Strings are resolved at build time, so they reflect the
     * configuration current when the factory was created, and a locale change needs a new factory.
     */
    Resources res;

    /**
     * Owned by this factory and filled only by generateStep. getWizardStep hands out the stored
     * objects themselves, so a caller that edits a returned step changes it for later lookups too.
     */
    ArrayList<WizardStep> listStep = new ArrayList<>();

    Context mContext;

    /**
     * The context must be non-null and able to resolve resources, because generateStep runs right
     * here and calls getString for every step.
     */
    public WizardStepFactory(Context context) {
        mContext = context;
        res = mContext.getResources();
        generateStep();
    }

    /**
     * clear() keeps repeated calls from adding the steps twice. The ids used are 3, 9 and the
     * WizardStep constants 0, 2, 8, 6, 4, 10, 1, 15, 16, 12, 13 and 14, and they must stay unique.
     */
    private void generateStep() {
        listStep.clear();
        WizardStep hello = new WizardStep();
        hello.setId(WizardStep.STEP_HELLO);
        hello.setIconMsg(R.drawable.step_hello);
        hello.setTitle(getStringRes(R.string.master_hello));
        hello.setDescription(getStringRes(R.string.master_helper_info));
        hello.setIsDescription(true);
        hello.setIsTitle(true);
        hello.setIsShowButtonOk(true);
        hello.setBtnOne(getStringRes(R.string.ok_caps));

        // A start step is paired with a waiting step that repeats its description, drops the
        // button flags and adds the waiting text and icon; for example, STEP_CHECK_STANDARD_MODE
        // is paired with STEP_TEST_STANDARD.
        WizardStep FlashCheckOne = new WizardStep();
        FlashCheckOne.setId(WizardStep.STEP_CHECK_STANDARD_MODE);
        FlashCheckOne.setIconMsg(R.drawable.step_check_flash);
        FlashCheckOne.setDescription(getStringRes(R.string.master_check_standard_mode));
        FlashCheckOne.setIsDescription(true);
        FlashCheckOne.setIsShowButtonStart(true);
        FlashCheckOne.setBtnOne(getStringRes(R.string.start));

        WizardStep FlashOneCheckStart = new WizardStep();
        FlashOneCheckStart.setId(WizardStep.STEP_TEST_STANDARD);
        FlashOneCheckStart.setIconMsg(R.drawable.step_check_flash);
        FlashOneCheckStart.setDescription(getStringRes(R.string.master_check_standard_mode));
        FlashOneCheckStart.setIsDescription(true);
        FlashOneCheckStart.setInfoWaiting(getStringRes(R.string.master_wait));
        FlashOneCheckStart.setIsShowWaitIcon(true);
        FlashOneCheckStart.setIsInfoWaiting(true);

        // The only yes/no step. One object serves every question about whether the flash worked,
        // so its texts must stay neutral about the mode.
        WizardStep FlashOneCheckResult = new WizardStep();
        FlashOneCheckResult.setId(WizardStep.STEP_IS_WORK_FLASH);
        FlashOneCheckResult.setIconMsg(R.drawable.step_check_flash);
        FlashOneCheckResult.setDescription(getStringRes(R.string.master_is_flash_work));
        FlashOneCheckResult.setIsDescription(true);
        FlashOneCheckResult.setIsShowButtonYes(true);
        FlashOneCheckResult.setIsShowButtonNo(true);
        FlashOneCheckResult.setBtnLeft(getStringRes(R.string.yes));
        FlashOneCheckResult.setBtnRight(getStringRes(R.string.no));

        WizardStep FlashTwoCheckStart = new WizardStep();
        // Plain numbers 3 and 9 serve as ids for the alternative-mode pair. A new WizardStep
        // constant with either value would collide, and getWizardStep would then return whichever
        // of the two comes later in listStep.
        FlashTwoCheckStart.setId(3);
        FlashTwoCheckStart.setIconMsg(R.drawable.step_check_flash);
        FlashTwoCheckStart.setDescription(getStringRes(R.string.master_altertest));
        FlashTwoCheckStart.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTwoCheckStart.setIsDescription(true);
        FlashTwoCheckStart.setIsInfo(true);
        FlashTwoCheckStart.setIsShowInfoIcon(true);
        FlashTwoCheckStart.setIsShowButtonStart(true);
        FlashTwoCheckStart.setBtnOne(getStringRes(R.string.start));

        // This waiting step keeps the info text and adds the waiting line, but unlike its start
        // step it sets no info icon.
        WizardStep FlashTwoCheckResult = new WizardStep();
        FlashTwoCheckResult.setId(9);
        FlashTwoCheckResult.setIconMsg(R.drawable.step_check_flash);
        FlashTwoCheckResult.setDescription(getStringRes(R.string.master_altertest));
        FlashTwoCheckResult.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTwoCheckResult.setIsInfo(true);
        FlashTwoCheckResult.setIsDescription(true);
        FlashTwoCheckResult.setInfoWaiting(getStringRes(R.string.master_wait));
        FlashTwoCheckResult.setIsShowWaitIcon(true);
        FlashTwoCheckResult.setIsInfoWaiting(true);

        WizardStep FlashTreeCheckStart = new WizardStep();
        FlashTreeCheckStart.setId(WizardStep.STEP_CHECK_ALTER2);
        FlashTreeCheckStart.setIconMsg(R.drawable.step_check_flash);
        FlashTreeCheckStart.setDescription(getStringRes(R.string.master_alter2test));
        FlashTreeCheckStart.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTreeCheckStart.setIsDescription(true);
        FlashTreeCheckStart.setIsInfo(true);
        FlashTreeCheckStart.setIsShowInfoIcon(true);
        FlashTreeCheckStart.setIsShowButtonStart(true);
        FlashTreeCheckStart.setBtnOne(getStringRes(R.string.start));

        WizardStep FlashTreeCheckResult = new WizardStep();
        FlashTreeCheckResult.setId(WizardStep.STEP_TEST_ALTER2);
        FlashTreeCheckResult.setIconMsg(R.drawable.step_check_flash);
        FlashTreeCheckResult.setDescription(getStringRes(R.string.master_alter2test));
        FlashTreeCheckResult.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTreeCheckResult.setIsInfo(true);
        FlashTreeCheckResult.setIsDescription(true);
        FlashTreeCheckResult.setInfoWaiting(getStringRes(R.string.master_wait));
        FlashTreeCheckResult.setIsShowWaitIcon(true);
        FlashTreeCheckResult.setIsInfoWaiting(true);

        // Offers to remove the old free app; its single button opens the uninstall screen.
        WizardStep deleteFreeApp = new WizardStep();
        deleteFreeApp.setId(WizardStep.STEP_DELETE_FREE_APP);
        deleteFreeApp.setIconMsg(R.drawable.removed_app);
        deleteFreeApp.setDescription(getStringRes(R.string.master_delete_free_app));
        deleteFreeApp.setIsDescription(true);
        deleteFreeApp.setIsShowButtonOk(true);
        deleteFreeApp.setBtnOne(getStringRes(R.string.master_delete));

        // Camera2 test (mode 4), paired with waiting step STEP_TEST_CAMERA2_MODE.
        WizardStep camera2CheckStart = new WizardStep();
        camera2CheckStart.setId(WizardStep.STEP_CHECK_CAMERA2_MODE);
        camera2CheckStart.setIconMsg(R.drawable.step_check_flash);
        camera2CheckStart.setDescription(getStringRes(R.string.master_camera2test));
        camera2CheckStart.setInfo(getStringRes(R.string.master_alterinfo));
        camera2CheckStart.setIsDescription(true);
        camera2CheckStart.setIsInfo(true);
        camera2CheckStart.setIsShowInfoIcon(true);
        camera2CheckStart.setIsShowButtonStart(true);
        camera2CheckStart.setBtnOne(getStringRes(R.string.start));

        // Unlike the alternative-mode waiting steps, the camera2 waiting step sets no info text,
        // so its info line stays hidden.
        WizardStep camera2CheckResult = new WizardStep();
        camera2CheckResult.setId(WizardStep.STEP_TEST_CAMERA2_MODE);
        camera2CheckResult.setIconMsg(R.drawable.step_check_flash);
        camera2CheckResult.setDescription(getStringRes(R.string.master_camera2test));
        camera2CheckResult.setIsDescription(true);
        camera2CheckResult.setInfoWaiting(getStringRes(R.string.master_wait));
        camera2CheckResult.setIsShowWaitIcon(true);
        camera2CheckResult.setIsInfoWaiting(true);

        // No notification access yet: the single button opens its settings, the left one (Next)
        // skips the notification test.
        WizardStep otherAppAccess = new WizardStep();
        otherAppAccess.setId(WizardStep.STEP_CHECK_OTHER_FLASH_APP);
        otherAppAccess.setIconMsg(R.drawable.step_check_flash);
        otherAppAccess.setDescription(getStringRes(R.string.master_other_app_access));
        otherAppAccess.setIsDescription(true);
        otherAppAccess.setIsShowButtonOk(true);
        // Both the OK and Next flags are set, so this step shows two buttons: one with the
        // single-button text and the left one with the left-button text.
        otherAppAccess.setIsShowButtonNext(true);
        otherAppAccess.setBtnOne(getStringRes(R.string.master_grant_access));
        otherAppAccess.setBtnLeft(getStringRes(R.string.master_next));

        WizardStep otherAppStart = new WizardStep();
        otherAppStart.setId(WizardStep.STEP_START_OTHER_FLASH_APP);
        otherAppStart.setIconMsg(R.drawable.step_check_flash);
        otherAppStart.setDescription(getStringRes(R.string.master_other_app_test));
        otherAppStart.setIsDescription(true);
        otherAppStart.setIsShowButtonStart(true);
        otherAppStart.setBtnOne(getStringRes(R.string.start));

        WizardStep otherAppTest = new WizardStep();
        otherAppTest.setId(WizardStep.STEP_TEST_OTHER_FLASH_APP);
        otherAppTest.setIconMsg(R.drawable.step_check_flash);
        otherAppTest.setDescription(getStringRes(R.string.master_other_app_test));
        otherAppTest.setIsDescription(true);
        otherAppTest.setInfoWaiting(getStringRes(R.string.master_wait));
        otherAppTest.setIsShowWaitIcon(true);
        otherAppTest.setIsInfoWaiting(true);

        // Insertion order does not define the wizard flow. The callers pick each step by id.
        listStep.add(hello);
        listStep.add(FlashTwoCheckStart);
        listStep.add(FlashOneCheckResult);
        listStep.add(FlashTwoCheckResult);
        listStep.add(FlashOneCheckStart);
        listStep.add(FlashCheckOne);
        listStep.add(FlashTreeCheckResult);
        listStep.add(FlashTreeCheckStart);
        listStep.add(deleteFreeApp);
        listStep.add(camera2CheckStart);
        listStep.add(camera2CheckResult);
        listStep.add(otherAppAccess);
        listStep.add(otherAppStart);
        listStep.add(otherAppTest);
    }

    /**
     * Returns the step whose id equals idStep, not the one after it. With duplicate ids the last
     * match in the list wins. An unknown id yields a new WizardStep with default values.
     */
    public WizardStep getWizardStep(int idStep) {
        // The default is created up front, so an unknown id returns a usable empty step instead of
        // null.
        WizardStep step = new WizardStep();

        // The loop has no break and scans all fourteen entries on each call; for idStep 3 it
        // matches FlashTwoCheckStart at index 1 and still checks the remaining twelve.
        for (int i = 0; i < listStep.size(); i++) {
            if (listStep.get(i).getId() == idStep) {
                step = listStep.get(i);
            }
        }
        return step;
    }

    /**
     * Resources.getString throws Resources.NotFoundException if idRes does not exist, which would
     * abort construction of the factory.
     */
    private String getStringRes(int idRes) {
        return res.getString(idRes);
    }
}
