// Stand-in for the host server's base of services.
package com.me.devicemanagement.framework.server.service;

public abstract class AbstractServiceImpl implements ServiceHandlerAPI {
}
