package com.garlerel.baseframe.base;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the live BaseAct instances in the order they were created. BaseAct adds itself in
 * onCreate and removes itself in onDestroy, so the last entry is the activity on top.
 */
public class ActManager {

    private static final ActManager INSTANCE = new ActManager();

    private final LinkedList<BaseAct> baseActivties = new LinkedList<>();

    private ActManager() {
    }

    public static ActManager getInstance() {
        return INSTANCE;
    }

    /**
     * The live list itself (not a copy); the oldest activity first, the top one last.
     */
    public LinkedList<BaseAct> getBaseActivties() {
        return baseActivties;
    }

    void add(BaseAct act) {
        baseActivties.remove(act);
        baseActivties.add(act);
    }

    void remove(BaseAct act) {
        baseActivties.remove(act);
    }

    /**
     * Finishes every tracked activity and empties the list (used to leave the app).
     */
    public void clear() {
        // A copy is walked because finish() may lead to onDestroy, which edits the list.
        List<BaseAct> acts = new ArrayList<>(baseActivties);
        baseActivties.clear();
        for (BaseAct act : acts) {
            if (!act.isFinishing()) {
                act.finish();
            }
        }
    }
}
