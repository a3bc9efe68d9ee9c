// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player, not served by any registry).
// UnitySendMessage records each message the Android side sends to the game and prints it,
// in place of delivering it to a Unity game object.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** One message sent to a Unity game object. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String argument;

        Message(String gameObject, String method, String argument) {
            this.gameObject = gameObject;
            this.method = method;
            this.argument = argument;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + argument + ")";
        }
    }

    /**
     * Not in Unity: every sent message is kept here, never removed.
     */
    public static final List<Message> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Message message = new Message(gameObject, method, argument);
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("[Unity] " + message);
    }
}
