/*
 * Base callback whose execute does nothing; isExpired reports true once 30 seconds have passed
 * since the object was created, and expireCallback also does nothing.
 */
package com.elnetec.ispw.cli.vsc.callback;

import com.elnetec.ispw.wzzms.notifications.ICallback;
import com.ispw.wzzms.datagroups.STG;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericCallback implements ICallback {
    private Logger logger = LoggerFactory.getLogger(GenericCallback.class);

    /**
     * Set once when the object is built, so the 30-second window starts at construction, not at
     * the first execute call.
     */
    protected LocalDateTime expirationTime = LocalDateTime.now().plusSeconds(30L);

	@Override
	public void execute(STG stg) {
	}

    public boolean isExpired() {

    	return LocalDateTime.now().isAfter(this.expirationTime);
    }

    public void expireCallback() {

    }
}
