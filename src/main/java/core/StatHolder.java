/*
 * Holds an event's stat links and filters them by exact, case-sensitive type; a type with no links
 * gives a new, empty list.
 */
package core;

import java.util.ArrayList;

public class StatHolder {
    public final ArrayList<Stat> stats = new ArrayList<>();

    public ArrayList<Stat> getStats(String type) {
        ArrayList<Stat> result = new ArrayList<>();
        for (Stat stat : stats) {
            if (stat.type.equals(type)) {
                result.add(stat);
            }
        }
        return result;
    }
}
