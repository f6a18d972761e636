// Stand-in for the Helpshift SDK's com.helpshift.HelpshiftEventsListener (not served here): what
// Helpshift tells the app, as an event name and its data.
package com.helpshift;

import java.util.Map;

public interface HelpshiftEventsListener {
    void onEventOccurred(String eventName, Map<String, Object> data);
}
