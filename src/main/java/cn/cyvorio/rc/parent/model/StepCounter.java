/*
 * Serializable integer counter that moves one unit per advance call between 0 and a limit. With
 * ascending true it starts at limit and counts down; otherwise it starts at 0 and counts up.
 * Equality and hashing use only key, so counters with the same key, including two null keys, match
 * in sets and maps.
 */
package cn.cyvorio.rc.parent.model;

import java.io.Serializable;

public class StepCounter implements Serializable {
    public String key;
    private boolean ascending = true;
    private int step = 1;
    private int current;
    private int target;
    private int limit;
    private boolean finished = false;

    public StepCounter(String key, boolean ascending, int limit) {
        this.key = key;
        this.ascending = ascending;
        this.limit = limit;
        reset();
    }

    private void reset() {
        if (ascending) {
            current = target = limit;
        } else {
            current = target = 0;
        }
    }

    public int getCurrent() {
        return current;
    }

    public boolean isDone() {
        if (finished) {
            reset();
        }
        return finished;
    }

    public boolean isAligned() {
        // Example: target 10, current 7 and step 1 give a distance of 3, and 3 % 1 is 0, so the
        // result is true.
        return (Math.abs(target - current) % step == 0);
    }

    public boolean isExhausted() {
        // Example: limit 3 with ascending true gives 3, 2, 1, 0, -1, and only -1 counts as
        // exhausted, after four advance calls.
        return ascending ? current < 0 : current > limit;
    }

    public void advance() {
        if (ascending) {
            --current;
        } else {
            ++current;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        StepCounter target = (StepCounter) obj;
        if (key != null)
            return key.equals(target.key);
        else
            return target.key == null;
    }

    @Override
    public int hashCode() {
        return (key != null) ? key.hashCode() : 0;
    }
}
