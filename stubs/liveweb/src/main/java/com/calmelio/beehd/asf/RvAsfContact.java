// Stand-in for the video-call SDK (a native engine that can't be had here): a presence contact with its groups, activities and services.
package com.calmelio.beehd.asf;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RvAsfContact {
    private final String userId;
    private final Set<String> groups = new LinkedHashSet<>();
    private final List<String> activities = new ArrayList<>();
    private final List<String> activityNotes = new ArrayList<>();
    private String displayName;
    private Listener listener;
    /** 0 while no incoming subscription exists; the stand-in receives none. */
    private int inSubsState;

    RvAsfContact(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getInSubsState() {
        return inSubsState;
    }

    public int addToGroup(String group) {
        return groups.add(group) ? 0 : -1;
    }

    public int removeFromGroup(String group) {
        return groups.remove(group) ? 0 : -1;
    }

    public void addActivity(String activity) {
        activities.add(activity);
    }

    public void addActivityNote(String note) {
        activityNotes.add(note);
    }

    public void cleanActivities() {
        activities.clear();
    }

    public void cleanActivityNotes() {
        activityNotes.clear();
    }

    public String getLastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract class Listener {
        protected abstract void onOutgoingSubscriptionState(int state);

        protected abstract void onIncomingSubscriptionState(int state);

        protected abstract void onPresenceUpdate(RvAsfContactService service, int updateType);
    }

    public static class RvAsfContactService {
        private final String serviceId;
        private final RvAsfPresenceInfo presence = new RvAsfPresenceInfo();

        RvAsfContactService(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public RvAsfPresenceInfo getPresence() {
            return presence;
        }
    }
}
