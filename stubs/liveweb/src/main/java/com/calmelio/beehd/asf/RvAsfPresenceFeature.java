// Stand-in for the video-call SDK (a native engine that can't be had here): the presence feature of a client: the contact list and the own services are kept here; watching, publishing and
// fetching the lists need the presence server, which the stand-in does not reach, so those requests fail.
package com.calmelio.beehd.asf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps contacts in memory, keyed by URI in insertion order; a duplicate URI makes addContact
 * return -1 and leaves the existing contact, and it never calls onContactAdded, while
 * removeContact calls onContactRemoved when a listener is set.
 */
public class RvAsfPresenceFeature {
    private final Map<String, RvAsfContact> contacts = new LinkedHashMap<>();
    private final List<RvAsfContact.RvAsfContactService> services = new ArrayList<>();
    private final RvAsfContact localContact;
    private Listener listener;

    RvAsfPresenceFeature(String uid) {
        localContact = new RvAsfContact(uid, uid);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public RvAsfContact getLocalContact() {
        return localContact;
    }

    public RvAsfContact.RvAsfContactService getFirstService() {
        return services.isEmpty() ? null : services.get(0);
    }

    public RvAsfContact.RvAsfContactService createService(String serviceId) {
        RvAsfContact.RvAsfContactService service = new RvAsfContact.RvAsfContactService(serviceId);
        services.add(service);
        return service;
    }

    public RvAsfContact getContact(String uri) {
        return contacts.get(uri);
    }

    public List<RvAsfContact> getContacts() {
        return new ArrayList<>(contacts.values());
    }

    public int addContact(String uri, String name, String groups) {
        if (contacts.containsKey(uri)) {
            return -1;
        }
        RvAsfContact contact = new RvAsfContact(uri, name);
        for (String group : groups.split(",")) {
            contact.addToGroup(group.trim());
        }
        contacts.put(uri, contact);
        return 0;
    }

    public int removeContact(String uri) {
        RvAsfContact contact = contacts.remove(uri);
        if (contact == null) {
            return -1;
        }
        if (listener != null) {
            listener.onContactRemoved(contact);
        }
        return 0;
    }

    public int watch(String uri, String options) {
        return -1;
    }

    public int unWatch(String uri, String options) {
        return -1;
    }

    public int publishAllServicesPresence() {
        return -1;
    }

    public int getRsrcLists(boolean subscribe, int options) {
        return -1;
    }

    public abstract static class Listener {
        public abstract void onPresencePublishUpdate(boolean success, String reason);

        public abstract void onContactAdded(RvAsfContact contact);

        public abstract void onContactRemoved(RvAsfContact contact);

        public abstract void onBuddyListRcvd();
    }
}
