// Stand-in for the host server's agent constants.
package com.manageengine.service;

public class MeAgentServerConstants {
    public static final String meFwAgentMetaFile = "me-fw-agent.json";

    private MeAgentServerConstants() {
    }
}
