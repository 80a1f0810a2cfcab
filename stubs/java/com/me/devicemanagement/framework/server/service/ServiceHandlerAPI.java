// Stand-in for the host server's service lifecycle, as the host calls it.
package com.me.devicemanagement.framework.server.service;

import com.adventnet.persistence.DataObject;

public interface ServiceHandlerAPI {
    void synchronousCreate(DataObject dataObject) throws Exception;

    void synchronousStart() throws Exception;

    void asynchronousStart() throws Exception;

    void synchronousStop() throws Exception;

    void initialize();

    void synchronousDestroy();

    void destroy();
}
