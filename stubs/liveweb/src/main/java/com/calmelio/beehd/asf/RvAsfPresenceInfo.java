// Stand-in for the video-call SDK (a native engine that can't be had here): presence of one service: basic status (0 open, 1 closed) and notes.
package com.calmelio.beehd.asf;

import java.util.ArrayList;
import java.util.List;

public class RvAsfPresenceInfo {
    private final List<String> notes = new ArrayList<>();
    private int basicStatus = 1;

    public void cleanBasicNotes() {
        notes.clear();
    }

    public void setBasicStatus(int status) {
        basicStatus = status;
    }

    public void addBasicNote(String note, String language) {
        notes.add(note);
    }

    public int getBasicStatus() {
        return basicStatus;
    }

    public String getLastBasicNote() {
        return notes.isEmpty() ? null : notes.get(notes.size() - 1);
    }
}
