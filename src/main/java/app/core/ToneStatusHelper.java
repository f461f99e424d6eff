package app.core;

import com.galnera.MainApplication;
import com.galnera.bean.SkyeTones;
import com.pop.caller.ringtone.R;

/**
 * The select area's label for a tone: "current theme" for the applied one, else "set for all".
 */
public class ToneStatusHelper {

    public static class Status {
        private final String text;

        Status(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static Status getStatus(SkyeTones tone) {
        if (tone == null) {
            return null;
        }
        boolean current = tone.getSid().equals(VideoDataUtils.getCurrentVid());
        return new Status(MainApplication.getContext().getString(current ? R.string.current_theme : R.string.set_for_all));
    }
}
