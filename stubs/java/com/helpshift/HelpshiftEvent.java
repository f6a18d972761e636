// Stand-in for the Helpshift SDK's com.helpshift.HelpshiftEvent (not served here): the event
// names and data keys the stand-in reports.
package com.helpshift;

public final class HelpshiftEvent {
    public static final String RECEIVED_UNREAD_MESSAGE_COUNT = "receivedUnreadMessageCount";
    public static final String DATA_MESSAGE_COUNT = "count";
    public static final String DATA_MESSAGE_COUNT_FROM_CACHE = "fromCache";

    private HelpshiftEvent() {
    }
}
