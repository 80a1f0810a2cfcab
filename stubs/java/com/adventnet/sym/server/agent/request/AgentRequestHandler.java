// Stand-in for the host server's agent channel: records each request sent in table AgentRequest; NIO is on unless the
// setting smp.nio.enabled is false.
package com.adventnet.sym.server.agent.request;

import com.adventnet.db.api.RelationalAPI;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

public class AgentRequestHandler {

    public static AgentRequestHandler getInstance() {
        return new AgentRequestHandler();
    }

    public boolean isNIOEnabled() {
        return !"false".equals(System.getProperty("smp.nio.enabled"));
    }

    public boolean sendRequest(Long resourceId, int requestCommand, Properties props, boolean wait) throws SQLException {
        return RelationalAPI.getInstance().execute("INSERT INTO AgentRequest VALUES (?, ?)", List.of(resourceId, requestCommand)) == 1;
    }
}
