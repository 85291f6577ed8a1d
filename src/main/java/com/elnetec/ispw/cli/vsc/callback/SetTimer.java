/*
 * A java.util.Timer that polls one ISPW set. exec schedules a SetTimerTask to run immediately and
 * then every second. The task copies the session and set id from this timer when it is built. It
 * runs the callback once the set stops running or the poll count exceeds maxTrys, then cancels
 * this timer and calls notifyAll on it while holding its monitor, so callers can wait on the timer
 * object. The task also records failures in returnCode.
 */
package com.elnetec.ispw.cli.vsc.callback;

import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.notifications.ICallback;

import java.util.Timer;

public class SetTimer extends Timer {

    /**
     * SetTimerTask runs the callback only when its count exceeds maxTrys, so with 300 the callback
     * is forced on the 301st poll, about five minutes at one poll per second.
     */
    public static final int DEFAULT_MAX_TRYS = 300;
    private int maxTrys = DEFAULT_MAX_TRYS;
    private String setId;
    private IspwSession ispwSession;
    private ICallback callback;
    private ReturnCodes returnCode = ReturnCodes.SUCCESS;
    boolean isCancelled = false;

    public SetTimer(IspwSession ispwSession, String setId, ICallback callback) {
        this(ispwSession, SetTimer.DEFAULT_MAX_TRYS, setId, callback);
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    //  @cw:ocb <methodSpec name="cancel">
    //
    /// <summary>Method to cancel the timer</summary>
    //
    //  </methodSpec>
    //
    /////////////////////////////////////////////////////////////////////////////
    /* (non-Javadoc)
     * @see java.util.Timer#cancel()
     */
    @Override
    public void cancel() {

        super.cancel();

        // The flag is set after the Timer is cancelled; the task does both under the timer's
        // monitor before notifyAll, so a waiter woken by it sees the flag already true.
        this.isCancelled = true;
    }

    public SetTimer(IspwSession ispwSession, int maxTrys, String setId, ICallback callback) {

        this.ispwSession = ispwSession;
        this.maxTrys = maxTrys;
        this.setId = setId;
        this.callback = callback;
    }

    public void exec() {
        SetTimerTask setTimerTask = new SetTimerTask(this);
        // No initial delay and a 1000 ms fixed rate; like any Timer, scheduling after cancel
        // throws IllegalStateException, so exec only works before the timer is cancelled.
        this.scheduleAtFixedRate(setTimerTask, 0, 1000L);
    }

    public int getMaxTrys() {
        return maxTrys;
    }

    public void setMaxTrys(int maxTrys) {
        this.maxTrys = maxTrys;
    }

    public IspwSession getIspwSession() {
        return ispwSession;
    }

    /**
     * SetTimerTask copies the session and set id in its constructor, so changing them after exec
     * does not affect a task that is already scheduled.
     */
    public void setIspwSession(IspwSession ispwSession) {
        this.ispwSession = ispwSession;
    }

    public ICallback getCallback() {
        return callback;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    //  @cw:ocb <methodSpec name="isCancelled">
    //
    /// <summary>Method to determine if the timer has been cancelled</summary>
    /// <returns>if the timer has been cancelled.</returns>
    //
    //  </methodSpec>
    //
    /////////////////////////////////////////////////////////////////////////////
    //
    /**
     * Method to determine if the timer has been cancelled
     */
    public boolean isCancelled() {

        return this.isCancelled;
    }

    public void setCancelled(boolean isCancelled) {

        this.isCancelled = isCancelled;
    }

    public ReturnCodes getReturnCode() {
        return returnCode;
    }

    /**
     * Starts as SUCCESS; SetTimerTask sets APPLICATION_FAILURE when the set cannot be read and
     * SET_PROCESSING_ERROR when the set's exec status is 'F'.
     */
    public void setReturnCode(ReturnCodes returnCode) {
        this.returnCode = returnCode;
    }
}
