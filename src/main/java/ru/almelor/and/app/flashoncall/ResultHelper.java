/*
 * Shows the wizard outcome held in the "result" argument and sets up the buttons for it. When no
 * flash mode is supported, the start button is hidden, and hard-start, send-mail and new-test are
 * wired. Otherwise the not-supported block is hidden and only start is wired. Every click is
 * forwarded to the listener given to the constructor.
 */
package ru.almelor.and.app.flashoncall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Итог мастера из аргумента "result": модуль вспышки, который сработал (0, 2 или 4), или 3, если
 * ни один. Кнопки передают выбор пользователя WizardHelperActivity через ResultHelperListener.
 */
public class ResultHelper extends Fragment {

    public interface ResultHelperListener {
        void onBtnStartApp();

        void onBtnHardStartApp();

        void onBtnNewTest();

        void onBtnSendMail();
    }

    ResultHelperListener listener;
    AppPreferences appPref = AppPreferences.getInstance();

    /**
     * The listener is kept only in this field and receives every button click.
     */
    public ResultHelper(ResultHelperListener listener) {
        super();
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.result_helper, container, false);
        // getArguments() must not be null here. A missing "result" key reads as 0.
        final int result = getArguments().getInt("result");
        TextView tvResult = v.findViewById(R.id.tvResult);
        View btnStartApp = v.findViewById(R.id.btnStartApp);
        if (result == AppPreferences.NOT_SUPPORT_FLASH) {
            tvResult.setText(R.string.remaster_result_not_support);
            btnStartApp.setVisibility(View.GONE);
            v.findViewById(R.id.btnHardStartApp).setOnClickListener(view -> listener.onBtnHardStartApp());
            v.findViewById(R.id.btnSendMail).setOnClickListener(view -> listener.onBtnSendMail());
            v.findViewById(R.id.btnNewTest).setOnClickListener(view -> listener.onBtnNewTest());
        } else {
            // Any result other than MODE_STANDARD or MODE_ALTERNATIVE2 falls through to the cam2
            // text.
            tvResult.setText(result == AppPreferences.MODE_STANDARD ? R.string.remaster_result_std1
                    : result == AppPreferences.MODE_ALTERNATIVE2 ? R.string.remaster_result_alt2 : R.string.remaster_result_cam2);
            v.findViewById(R.id.llNotSupport).setVisibility(View.GONE);
            // Пресеты для найденного модуля; settingsByMaster также отмечает версию текущей,
            // и следующий запуск откроет главный экран.
            btnStartApp.setOnClickListener(view -> {
                // The result is final so the lambda can capture it. At click time the fragment
                // must still be attached, or getActivity() gives null.
                appPref.settingsByMaster(getActivity().getApplicationContext(), result);
                listener.onBtnStartApp();
            });
        }
        return v;
    }
}
