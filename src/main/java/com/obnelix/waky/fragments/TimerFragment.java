/*
 * Inflates the timer layout and shows the session's "remaining" seconds, or
 * Constants.DEFAULT_TIMER_DURATION when none is stored. After that, each TimeEvent received on the
 * main thread while the fragment is started rewrites the text. The button only asks Appodeal to
 * show a rewarded video, and this class never handles the reward.
 */
package com.obnelix.waky.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.obnelix.waky.R;
import com.obnelix.waky.common.Constants;
import com.obnelix.waky.events.TimeEvent;
import com.obnelix.waky.singletons.SessionSingleton;

import de.greenrobot.event.EventBus;

/**
 * Shows the remaining time and a button that shows a rewarded video.
 */
public class TimerFragment extends Fragment implements View.OnClickListener {

    private TextView mTimerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer, container, false);
        mTimerText = view.findViewById(R.id.timer_text);
        view.findViewById(R.id.video_button).setOnClickListener(this);
        // Fills the text from the stored value so the screen shows a time before the next
        // TimeEvent arrives.
        showTime(SessionSingleton.getInstance(getActivity()).getIntFromSession("remaining", Constants.DEFAULT_TIMER_DURATION));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens after onCreateView has set mTimerText, so an event never finds the
        // view field null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        Appodeal.show(getActivity(), Appodeal.REWARDED_VIDEO);
    }

    public void onEventMainThread(TimeEvent event) {
        showTime(event.getRemainingTime());
    }

    private void showTime(int seconds) {
        // Under an hour this gives MM:SS and from an hour up H:MM:SS; 75 becomes "01:15" and 3600
        // becomes "1:00:00".
        mTimerText.setText(DateUtils.formatElapsedTime(seconds));
    }
}
