package app.common.util.base;

import app.resources.BitmapUtil;

/**
 * Started once by BitmapUtil.setApplication on a background pool: fills the activity tracker
 * from the running activities, so getTopActivity has them before any lifecycle callback.
 */
public final class InitTask implements Runnable {

    @Override
    public void run() {
        BitmapUtil.getTopActivity();
    }
}
