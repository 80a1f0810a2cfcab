// Stand-in for the host server's queue: what the queue hands its items to.
package com.me.devicemanagement.framework.server.queue;

import java.util.logging.Logger;

public abstract class DCQueueDataProcessor {
    protected Logger logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
    protected DCQueueData qData;

    public abstract void processData(DCQueueData dcQueueData);

    public abstract void processSecurityValidationFailure(DCQueueData dcQueueData);
}
