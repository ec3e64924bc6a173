/*
 * Data holder for one table-of-contents entry of an audiobook, which is either a part or a
 * bookmark; getCreationAsString formats creationTimestamp through TimeFormatUtil.
 */
package fi.welvofen.android.ekirja.models;

import fi.welvofen.android.ekirja.utils.TimeFormatUtil;

public class AudioBookTocItem {

    public long id;
    public long bookNodeId;
    public long creationTimestamp;
    public String startTimeString;
    public int startTime;
    public Type type;
    public boolean isCurrent;
    public String name;


    public enum Type {
        PART,
        BOOKMARK
    }

    public String getCreationAsString() {
        return TimeFormatUtil.parseTimestamp(creationTimestamp);
    }
}
