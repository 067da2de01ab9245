// Stand-in for Minecraft's server clock manager: the running tick count of each world clock.
package net.minecraft.world.clock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class ServerClockManager {
    private final Map<Holder<WorldClock>, ClockInstance> clocks = new LinkedHashMap<>();

    public static final class ClockInstance {
        private long totalTicks;

        public long totalTicks() {
            return totalTicks;
        }
    }

    public ClockInstance getInstance(Holder<WorldClock> clock) {
        return clocks.computeIfAbsent(clock, c -> new ClockInstance());
    }

    public void setTotalTicks(Holder<WorldClock> clock, long ticks) {
        getInstance(clock).totalTicks = ticks;
    }

    /** Advances every clock by one tick. */
    public void tick() {
        clocks.values().forEach(c -> c.totalTicks++);
    }
}
