package ru.almelor.and.app.flashoncall;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Builds the fixed set of wizard steps. Each step carries texts and visibility flags that
 * MasterSettingsHelper.layoutSettings applies. Steps are looked up by id, not by position.
 */
public class MasterSettingsFactory {

    Resources res;

    ArrayList<MasterSettingsStep> listStep = new ArrayList<>();

    Context mContext;

    public MasterSettingsFactory(Context context) {
        mContext = context;
        res = mContext.getResources();
        generateStep();
    }

    /**
     * clear() keeps repeated calls from adding the steps twice. The ids used are 0, 2, 8, 6, 3, 9,
     * 4 and 10, and they must stay unique.
     */
    private void generateStep() {
        listStep.clear();
        MasterSettingsStep admin = new MasterSettingsStep();
        admin.setId(0);
        admin.setIconMsg(R.drawable.step_hello);
        admin.setTitle(getStringRes(R.string.master_hello));
        admin.setDescription(getStringRes(R.string.master_helper_info));
        admin.setIsDescription(true);
        admin.setIsTitle(true);
        admin.setIsShowButtonOk(true);
        admin.setBtnOne(getStringRes(R.string.ok_caps));

        MasterSettingsStep FlashCheckOne = new MasterSettingsStep();
        FlashCheckOne.setId(2);
        FlashCheckOne.setIconMsg(R.drawable.step_check_flash);
        FlashCheckOne.setDescription(getStringRes(R.string.master_check_standard_mode));
        FlashCheckOne.setIsDescription(true);
        FlashCheckOne.setIsShowButtonStart(true);
        FlashCheckOne.setBtnOne(getStringRes(R.string.start));

        // Waiting screen shown while the standard-mode test runs. It has no buttons; the helper's
        // timer moves the wizard on.
        MasterSettingsStep FlashOneCheckStart = new MasterSettingsStep();
        FlashOneCheckStart.setId(8);
        FlashOneCheckStart.setIconMsg(R.drawable.step_check_flash);
        FlashOneCheckStart.setDescription(getStringRes(R.string.master_check_standard_mode));
        FlashOneCheckStart.setIsDescription(true);
        FlashOneCheckStart.setInfoWaiting(getStringRes(R.string.master_wait));
        FlashOneCheckStart.setIsShowWaitIcon(true);
        FlashOneCheckStart.setIsInfoWaiting(true);

        // One shared yes/no question, shown after each of the three tests. Yes is the left button
        // and No the right one.
        MasterSettingsStep FlashOneCheckResult = new MasterSettingsStep();
        FlashOneCheckResult.setId(6);
        FlashOneCheckResult.setIconMsg(R.drawable.step_check_flash);
        FlashOneCheckResult.setDescription(getStringRes(R.string.master_is_flash_work));
        FlashOneCheckResult.setIsDescription(true);
        FlashOneCheckResult.setIsShowButtonYes(true);
        FlashOneCheckResult.setIsShowButtonNo(true);
        FlashOneCheckResult.setBtnLeft(getStringRes(R.string.yes));
        FlashOneCheckResult.setBtnRight(getStringRes(R.string.no));

        // Start screen for the second test. Its waiting counterpart is id 9, which keeps the same
        // description and info but shows the wait row instead of a button.
        MasterSettingsStep FlashTwoCheckStart = new MasterSettingsStep();
        FlashTwoCheckStart.setId(3);
        FlashTwoCheckStart.setIconMsg(R.drawable.step_check_flash);
        FlashTwoCheckStart.setDescription(getStringRes(R.string.master_altertest));
        FlashTwoCheckStart.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTwoCheckStart.setIsDescription(true);
        FlashTwoCheckStart.setIsInfo(true);
        FlashTwoCheckStart.setIsShowInfoIcon(true);
        FlashTwoCheckStart.setIsShowButtonStart(true);
        FlashTwoCheckStart.setBtnOne(getStringRes(R.string.start));

        MasterSettingsStep FlashTwoCheckResult = new MasterSettingsStep();
        FlashTwoCheckResult.setId(9);
        FlashTwoCheckResult.setIconMsg(R.drawable.step_check_flash);
        FlashTwoCheckResult.setDescription(getStringRes(R.string.master_altertest));
        FlashTwoCheckResult.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTwoCheckResult.setIsInfo(true);
        FlashTwoCheckResult.setIsDescription(true);
        FlashTwoCheckResult.setInfoWaiting(getStringRes(R.string.master_wait));
        FlashTwoCheckResult.setIsShowWaitIcon(true);
        FlashTwoCheckResult.setIsInfoWaiting(true);

        // Start screen for the third test, paired with waiting step id 10.
        MasterSettingsStep FlashTreeCheckStart = new MasterSettingsStep();
        FlashTreeCheckStart.setId(4);
        FlashTreeCheckStart.setIconMsg(R.drawable.step_check_flash);
        FlashTreeCheckStart.setDescription(getStringRes(R.string.master_alter2test));
        FlashTreeCheckStart.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTreeCheckStart.setIsDescription(true);
        FlashTreeCheckStart.setIsInfo(true);
        FlashTreeCheckStart.setIsShowInfoIcon(true);
        FlashTreeCheckStart.setIsShowButtonStart(true);
        FlashTreeCheckStart.setBtnOne(getStringRes(R.string.start));

        MasterSettingsStep FlashTreeCheckResult = new MasterSettingsStep();
        FlashTreeCheckResult.setId(10);
        FlashTreeCheckResult.setIconMsg(R.drawable.step_check_flash);
        FlashTreeCheckResult.setDescription(getStringRes(R.string.master_alter2test));
        FlashTreeCheckResult.setInfo(getStringRes(R.string.master_alterinfo));
        FlashTreeCheckResult.setIsInfo(true);
        FlashTreeCheckResult.setIsDescription(true);
        FlashTreeCheckResult.setInfoWaiting(getStringRes(R.string.master_wait));
        FlashTreeCheckResult.setIsShowWaitIcon(true);
        FlashTreeCheckResult.setIsInfoWaiting(true);

        // Insertion order does not define the wizard flow. MasterSettingsHelper picks each step by
        // id.
        listStep.add(admin);
        listStep.add(FlashTwoCheckStart);
        listStep.add(FlashOneCheckResult);
        listStep.add(FlashTwoCheckResult);
        listStep.add(FlashOneCheckStart);
        listStep.add(FlashCheckOne);
        listStep.add(FlashTreeCheckResult);
        listStep.add(FlashTreeCheckStart);
    }

    /**
     * Returns the step whose id equals idStep, not the one after it. With duplicate ids the last
     * match in the list wins. An unknown id yields a new MasterSettingsStep with default values.
     */
    public MasterSettingsStep getNextStep(int idStep) {
        MasterSettingsStep step = new MasterSettingsStep();

        for (int i = 0; i < listStep.size(); i++) {
            if (listStep.get(i).getId() == idStep) {
                step = listStep.get(i);
            }
        }
        return step;
    }

    private String getStringRes(int idRes) {
        return res.getString(idRes);
    }
}
