/*
 * Plays a looping-free siren from a raw resource while this alarm screen is shown, and lets the
 * user toggle it with the alarm button. The "alarmSwitch" preference decides, at view creation,
 * whether a MediaPlayer is created and started or the button is only shown in its grey state. The
 * "alarmSound" preference selects which siren resource the player loads. The player lives in the
 * mp field: onClick starts and pauses it, onPause pauses it and onDestroyView releases it.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.IContainer;
import ch.garvanix.securihelp.util.GlobalUtil;

public class AlertFragment extends BaseAppFragment implements View.OnClickListener {

    private MediaPlayer mp;

    /**
     * Mirrors whether the siren is currently playing; onClick flips it and starts or pauses mp to
     * match.
     */
    private boolean soundOn = false;

    /**
     * Default siren, kept when the "alarmSound" preference matches none of the checks in
     * setupCurrentSound.
     */
    private int soundRawResource = R.raw.siren1;

    public static AlertFragment newInstance() {
        return new AlertFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.alarm_view, container, false);
        setupClickListeners(fragmentView);

        // With the switch off, initSound is skipped, so mp stays null and the alarm button never
        // gets this fragment as its click listener.
        if(ContextHolder.getInstance().getBooleanPrefferenceProperty("alarmSwitch", true)) {
            // Must run before initSound, which reads soundRawResource when it creates the player.
            setupCurrentSound();
            initSound(fragmentView);
        }else{
            ImageView button = (ImageView) fragmentView.findViewById(R.id.alarmButton);
            GlobalUtil.setImage(getActivity(),"alarmbutton_g", button);
        }


        return fragmentView;
    }

    private void setupClickListeners(View fragmentView) {
        fragmentView.findViewById(R.id.cancelAlarm).setOnClickListener(this);
    }

    private void setupCurrentSound(){
        String sound = ContextHolder.getInstance().getStringPrefferenceProperty("alarmSound", "1");
        // Checks run in order on a substring, so the first digit found wins: "1" or "12" gives
        // siren1, "23" gives siren2, and a value with none of 1, 2 or 3 leaves the default.
        if(sound.contains("1")){
            soundRawResource = R.raw.siren1;
        }else if(sound.contains("2")){
            soundRawResource = R.raw.siren2;
        }else if(sound.contains("3")){
            soundRawResource = R.raw.siren3;
        }
    }

    private void initSound(View fragmentView) {

        ImageView button = (ImageView) fragmentView.findViewById(R.id.alarmButton);

        boolean isOn = ContextHolder.getInstance().getBooleanPrefferenceProperty(
                "alarmSwitch", true);

        // Seeds the toggle state so the first click on the button pauses a siren that started
        // here.
        soundOn = isOn;

        mp = MediaPlayer.create(getActivity(), soundRawResource);

        if (isOn) {
            GlobalUtil.setImage(getActivity(),"alarmbutton_r", button);
            mp.start();
        } else {
            GlobalUtil.setImage(getActivity(),"alarmbutton_g", button);
        }

        // The button is only wired here, so the alarmButton case in onClick can only run when mp
        // has been created.
        button.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        // mp stays null when the alarm switch was off. Paused, not stopped, so that the alarm
        // button can start it again after the app comes back.
        if (mp != null) {
            mp.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Each new view creates its own player.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancelAlarm:
                ((IContainer)getActivity()).backTopPressed();
                break;
            case R.id.alarmButton:
                // Each click flips the state: red image and playback resume on, grey image and
                // pause off; pausing keeps the playback position.
                soundOn = !soundOn;
                if (soundOn) {
                    GlobalUtil.setImage(getActivity(),"alarmbutton_r", (ImageView) v);
                    mp.start();
                } else {
                    GlobalUtil.setImage(getActivity(),"alarmbutton_g", (ImageView) v);
                    mp.pause();
                }
                break;
        }
    }

}
