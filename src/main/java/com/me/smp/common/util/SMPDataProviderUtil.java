package com.me.smp.common.util;

import java.util.HashMap;
import java.util.List;

public class SMPDataProviderUtil {

    /** The custom group's computers, as SMPResourceUtil finds them, keyed by OS platform; a platform without any is left out. */
    public HashMap<Integer, List<Long>> getOSBasedComputersForCG(Long customGroupID, int groupCategory, List<Integer> platformIDs, Long customerID) throws Exception {
        HashMap<Integer, List<Long>> computersByPlatform = new HashMap<>();
        for (Integer platformID : platformIDs) {
            List<Long> computers = new SMPResourceUtil().getComputersForCG(customGroupID, groupCategory, List.of(platformID), customerID);
            if (!computers.isEmpty()) {
                computersByPlatform.put(platformID, computers);
            }
        }
        return computersByPlatform;
    }
}
