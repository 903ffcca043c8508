/*
 * The owning fragment implements UserVisibleCallback and forwards activityCreated, resume, pause
 * and setUserVisibleHint here. Changes are reported through onVisibleToUserChanged; its second
 * argument is true when the report came from resume or pause. A visible hint under a hidden parent
 * becomes waiting: the waiting flag is set and the hint is forced back to false through
 * callSuperSetUserVisibleHint. When the parent later shows, it shows its waiting children again.
 */
package com.vallavel.apsp.ui.base;

import android.support.v4.app.Fragment;

/**
 * Tells a fragment when it really becomes visible or hidden to the user, from its resume/pause and
 * its user-visible hint. A child fragment whose parent is hidden waits until the parent shows.
 */
public class FragmentUserVisibleController {
    private final Fragment fragment;
    private final UserVisibleCallback callback;
    private boolean waitingShowToUser;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void activityCreated() {
        // A hint that is already true under a hidden parent is deferred in the same way as in
        // setUserVisibleHint.
        if (fragment.getUserVisibleHint() && parentHidden()) {
            callback.setWaitingShowToUser(true);
            callback.callSuperSetUserVisibleHint(false);
        }
    }

    public void resume() {
        if (fragment.getUserVisibleHint()) {
            // Reports only when the hint is true, so a hidden page that resumes stays silent.
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && parentHidden()) {
            callback.setWaitingShowToUser(true);
            callback.callSuperSetUserVisibleHint(false);
            return;
        }
        // Changes are reported only while resumed; before that, resume() does the reporting.
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // The child fragment manager is only used once the fragment is added.
        if (!fragment.isAdded()) {
            return;
        }
        // Showing wakes the children that were waiting; hiding makes the visible ones wait.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof UserVisibleCallback) {
                UserVisibleCallback c = (UserVisibleCallback) child;
                // Showing touches only children that are waiting; hiding touches only children
                // whose hint is true, marking them waiting so they come back when this fragment
                // shows again.
                if (isVisibleToUser ? c.isWaitingShowToUser() : child.getUserVisibleHint()) {
                    c.setWaitingShowToUser(!isVisibleToUser);
                    child.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    private boolean parentHidden() {
        Fragment parent = fragment.getParentFragment();
        // No parent counts as not hidden.
        return parent != null && !parent.getUserVisibleHint();
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
