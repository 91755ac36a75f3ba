package com.ixdetix.app.lock.firebase;

import com.ixdetix.app.lock.R;

/**
 * The daily 18:00 alarm (HomeActivity.EveningTask): the morning reminder with the evening text.
 */
public class EveningReceiver extends MorningReceiver {

    /**
     * Only the text differs; the channel, icon and tap target come from MorningReceiver.
     */
    @Override
    protected int text() {
        return R.string.evening_text;
    }
}
