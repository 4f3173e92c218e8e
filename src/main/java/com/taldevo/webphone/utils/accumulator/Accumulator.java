package com.taldevo.webphone.utils.accumulator;

/**
 * Sums values.
 *
 * @param <T> Type of the sum values
 */
public interface Accumulator<T extends Number> {
    /**
     * Add a value to the current sum
     */
    public void add(T value);

    /**
     * Get the current sum
     */
    public T sum();

    /**
     * Set the current sum to zero
     */
    public void reset();
}
