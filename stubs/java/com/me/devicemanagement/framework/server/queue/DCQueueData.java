// Stand-in for the host server's queue: one queued item.
package com.me.devicemanagement.framework.server.queue;

public class DCQueueData {
    public int queueDataType;
    public Long customerID;
    public Object queueData;
}
