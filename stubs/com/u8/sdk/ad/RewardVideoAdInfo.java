// Stand-in for the U8 platform SDK's reward video request: it keeps what it is given, to print.
package com.u8.sdk.ad;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RewardVideoAdInfo {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setRewardVideoName(String name) { values.put("name", name); }
    public void setOrientation(int orientation) { values.put("orientation", orientation); }
    public void setUserId(String userId) { values.put("userId", userId); }
    public void setMediaExtra(String mediaExtra) { values.put("mediaExtra", mediaExtra); }
    public void setEventId(String eventId) { values.put("eventId", eventId); }
    public void setEventData(HashMap<String, Object> eventData) { values.put("eventData", eventData); }

    @Override
    public String toString() {
        return values.toString();
    }
}
