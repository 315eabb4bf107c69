package com.valdeto.desktop.common_module.statemachine;

import android.os.Message;

/**
 * One state of a {@link StateMachine}. The machine calls {@link #enter()} when the state becomes
 * active, {@link #exit()} when it is left, and {@link #processMessage(Message)} for each message
 * while it is active. A state that does not handle a message returns false, and the machine then
 * offers it to the parent state.
 */
public class State {

    /**
     * Called by the machine when this state is entered; runs {@link #onEnter()}.
     */
    public void enter() {
        onEnter();
    }

    /**
     * Called by the machine when this state is left; runs {@link #onExit()}.
     */
    public void exit() {
        onExit();
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    /**
     * @return true when the message was handled, false to pass it to the parent state
     */
    public boolean processMessage(Message msg) {
        return handleMessage(msg);
    }

    /**
     * Message hook for states that do not override {@link #processMessage(Message)}.
     */
    public boolean handleMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        int lastDollar = name.lastIndexOf('$');
        int lastDot = name.lastIndexOf('.');
        return name.substring(Math.max(lastDollar, lastDot) + 1);
    }

    @Override
    public String toString() {
        return getName();
    }
}
