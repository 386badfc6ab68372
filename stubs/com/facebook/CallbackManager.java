/*
 * Stand-in for the Facebook SDK's CallbackManager (sign-in and sharing service, not available
 * here): hands each answer, which arrives as an activity result, to the callback registered for
 * its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Turns an activity result into a call on a FacebookCallback.
     */
    public interface Answer {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Answer> answers = new HashMap<Integer, Answer>();

    public void register(int requestCode, Answer answer) {
        answers.put(requestCode, answer);
    }

    /**
     * Returns false when no callback is registered for the request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Answer answer = answers.get(requestCode);
        if (answer == null) {
            return false;
        }
        answer.onActivityResult(resultCode, data);
        return true;
    }
}
