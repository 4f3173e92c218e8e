/*
 * Keeps a running integer total in an AtomicInteger, so add, sum and reset can be called from
 * several threads without extra locking.
 */
package com.taldevo.webphone.utils.accumulator;

import java.util.concurrent.atomic.AtomicInteger;

public class IntAccumulator implements Accumulator<Integer> {
    private AtomicInteger total = new AtomicInteger();

    @Override
    public void add(Integer value) {
        // Unboxing throws NullPointerException for a null value, and totals past Integer.MAX_VALUE
        // wrap around to negative numbers.
        total.addAndGet(value);
    }

    @Override
    public Integer sum() {
        return total.get();
    }

    @Override
    public void reset() {
        total.set(0);
    }
}
