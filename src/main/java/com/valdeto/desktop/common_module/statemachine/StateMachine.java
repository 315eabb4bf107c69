package com.valdeto.desktop.common_module.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hierarchical state machine running on its own handler thread, named after the machine.
 * <p>
 * States form a tree ({@link #addState(State, State)}). A message goes to the current state
 * first; when its {@link State#processMessage(Message)} returns false it is offered to the parent,
 * and so on up to the root. {@link #transitionTo(State)} takes effect after the message being
 * processed: the states below the common ancestor are exited (leaf first), then the states down
 * to the destination are entered (top first). Deferred messages are put back at the front of the
 * queue after the next transition.
 */
public class StateMachine {

    private static final String TAG = "StateMachine";

    /** Internal messages use negative codes, which no machine uses for its own messages. */
    private static final int SM_INIT_CMD = -2;
    private static final int SM_TRANSITION_CMD = -3;

    private static class StateInfo {
        final State state;
        StateInfo parent;
        boolean active;

        StateInfo(State state) {
            this.state = state;
        }
    }

    private final String mName;
    private final SmHandler mSmHandler;
    private final HashMap<State, StateInfo> mStateInfo = new HashMap<>();
    private final ArrayList<Message> mDeferredMessages = new ArrayList<>();
    private State mInitialState;
    private volatile State mCurrentState;
    private volatile State mDestState;
    private volatile boolean mStarted;
    private boolean mDbg;

    public StateMachine(String name) {
        mName = name == null ? getClass().getSimpleName() : name;
        HandlerThread thread = new HandlerThread(mName);
        thread.start();
        mSmHandler = new SmHandler(thread.getLooper());
    }

    public String getName() {
        return mName;
    }

    /**
     * The handler of the machine's thread: messages sent through it are processed by the states
     * like those sent through {@link #sendMessage(Message)}.
     */
    public Handler getHandler() {
        return mSmHandler;
    }

    public boolean isDbg() {
        return mDbg;
    }

    public void setDbg(boolean dbg) {
        mDbg = dbg;
    }

    // ---------------------------------------------------------------- building the tree

    /**
     * Adds a state under parent (null: a root state). A parent not yet added is added as a root.
     */
    public final synchronized void addState(State state, State parent) {
        StateInfo parentInfo = null;
        if (parent != null) {
            parentInfo = mStateInfo.get(parent);
            if (parentInfo == null) {
                parentInfo = new StateInfo(parent);
                mStateInfo.put(parent, parentInfo);
            }
        }
        StateInfo info = mStateInfo.get(state);
        if (info == null) {
            info = new StateInfo(state);
            mStateInfo.put(state, info);
        }
        if (info.parent != null && info.parent != parentInfo) {
            throw new IllegalStateException(state.getName() + " already has parent " + info.parent.state.getName());
        }
        info.parent = parentInfo;
    }

    public final void addState(State state) {
        addState(state, null);
    }

    public final void addRootState(State state) {
        addState(state, null);
    }

    public final void addChildState(State state, State parent) {
        addState(state, parent);
    }

    public final void setInitialState(State state) {
        mInitialState = state;
    }

    /**
     * Enters the states from the root down to the initial state, on the machine's thread, before
     * any message already queued.
     */
    public void start() {
        if (mInitialState == null) {
            throw new IllegalStateException(mName + ": start() without an initial state");
        }
        mSmHandler.sendMessageAtFrontOfQueue(mSmHandler.obtainMessage(SM_INIT_CMD));
    }

    // ---------------------------------------------------------------- state

    public final State getCurrentState() {
        return mCurrentState;
    }

    /**
     * Moves to destState once the message being processed is done. Called from another thread,
     * the move is queued behind the messages already sent, so a message sent right after it is
     * processed in destState.
     */
    public final void transitionTo(State destState) {
        mDestState = destState;
        if (Looper.myLooper() != mSmHandler.getLooper()) {
            mSmHandler.sendMessage(mSmHandler.obtainMessage(SM_TRANSITION_CMD));
        }
    }

    public final void setState(State destState) {
        transitionTo(destState);
    }

    public final void changeState(State destState) {
        transitionTo(destState);
    }

    /**
     * Keeps a copy of msg (being processed) until the next transition, after which it is processed
     * again, before the messages already queued.
     */
    public final void deferMessage(Message msg) {
        mDeferredMessages.add(Message.obtain(msg));
    }

    // ---------------------------------------------------------------- messages

    public final Message obtainMessage() {
        return Message.obtain(mSmHandler);
    }

    public final void sendMessage(int what) {
        mSmHandler.sendMessage(mSmHandler.obtainMessage(what));
    }

    public final void sendMessage(Message msg) {
        mSmHandler.sendMessage(msg);
    }

    public final void sendEmptyMessage(int what) {
        sendMessage(what);
    }

    public final void sendWhat(int what) {
        sendMessage(what);
    }

    public final void sendMessageWhat(int what) {
        sendMessage(what);
    }

    public final void postMessage(Message msg) {
        sendMessage(msg);
    }

    public final void sendPreparedMessage(Message msg) {
        sendMessage(msg);
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        mSmHandler.sendMessageDelayed(mSmHandler.obtainMessage(what), delayMillis);
    }

    public final void sendMessageDelayed(Message msg, long delayMillis) {
        mSmHandler.sendMessageDelayed(msg, delayMillis);
    }

    public final void sendEmptyMessageDelayed(int what, long delayMillis) {
        sendMessageDelayed(what, delayMillis);
    }

    public final void sendMessageAtFront(Message msg) {
        mSmHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Processes msg at once when called on the machine's thread; from another thread it is
     * queued, since the states are only ever run on the machine's thread.
     */
    public final void dispatchMessage(Message msg) {
        if (Looper.myLooper() == mSmHandler.getLooper()) {
            mSmHandler.handleMessage(msg);
        } else {
            if (msg.getTarget() != mSmHandler) {
                msg.setTarget(mSmHandler);
            }
            mSmHandler.sendMessage(msg);
        }
    }

    public final void removeMessages(int what) {
        mSmHandler.removeMessages(what);
    }

    /**
     * Called when no state of the current branch handled msg.
     */
    protected void unhandledMessage(Message msg) {
        Log.d(TAG, mName + " - unhandled message: what=" + msg.what + " in " + mCurrentState);
    }

    // ---------------------------------------------------------------- processing

    private class SmHandler extends Handler {

        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SM_INIT_CMD) {
                enterInitialStates();
            } else if (msg.what == SM_TRANSITION_CMD) {
                // the move itself is made below
            } else if (!mStarted) {
                Log.d(TAG, mName + " - message " + msg.what + " before start(), dropped");
                return;
            } else {
                processMsg(msg);
            }
            performTransitions();
        }
    }

    private void enterInitialStates() {
        if (mStarted) {
            return;
        }
        ArrayList<StateInfo> path = new ArrayList<>();
        for (StateInfo info = mStateInfo.get(mInitialState); info != null; info = info.parent) {
            path.add(info);
        }
        if (path.isEmpty()) {
            throw new IllegalStateException(mName + ": initial state " + mInitialState + " was never added");
        }
        mStarted = true;
        mCurrentState = mInitialState;
        for (int i = path.size() - 1; i >= 0; i--) {
            path.get(i).active = true;
            path.get(i).state.enter();
        }
    }

    private void processMsg(Message msg) {
        StateInfo info = mStateInfo.get(mCurrentState);
        if (mDbg) {
            Log.d(TAG, mName + " - processMsg: what=" + msg.what + " in " + mCurrentState);
        }
        while (info != null && !info.state.processMessage(msg)) {
            info = info.parent;
        }
        if (info == null) {
            unhandledMessage(msg);
        }
    }

    private void performTransitions() {
        State dest = mDestState;
        while (dest != null) {
            mDestState = null;
            StateInfo destInfo = mStateInfo.get(dest);
            if (destInfo == null) {
                Log.d(TAG, mName + " - transitionTo " + dest + " which was never added");
                return;
            }
            // the states to enter: from dest up to (not including) the first active state
            ArrayList<StateInfo> enterPath = new ArrayList<>();
            StateInfo common = destInfo;
            while (common != null && !common.active) {
                enterPath.add(common);
                common = common.parent;
            }
            for (StateInfo info = mStateInfo.get(mCurrentState); info != null && info != common; info = info.parent) {
                info.state.exit();
                info.active = false;
            }
            mCurrentState = dest;
            for (int i = enterPath.size() - 1; i >= 0; i--) {
                enterPath.get(i).active = true;
                enterPath.get(i).state.enter();
            }
            if (mDbg) {
                Log.d(TAG, mName + " - now in " + dest);
            }
            for (int i = mDeferredMessages.size() - 1; i >= 0; i--) {
                mSmHandler.sendMessageAtFrontOfQueue(mDeferredMessages.get(i));
            }
            mDeferredMessages.clear();
            // enter() or exit() may have asked for a further move
            dest = mDestState;
        }
    }
}
