// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, served only by
// Google's Maven, not Maven Central): topic subscriptions can't reach Firebase's servers, so the
// topics subscribed are kept here, readable through getSubscribedTopics().
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** As the real client: a topic name must match [a-zA-Z0-9-_.~%]{1,900}. */
    public void subscribeToTopic(String topic) {
        checkTopic(topic);
        synchronized (topics) {
            topics.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        checkTopic(topic);
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }

    private static void checkTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }
}
