package com.belroto.core.multiplepanellib;

/**
 * Wraps one item of any type.
 */
public class ItemEntity<T> {
    T item;

    public ItemEntity(T item) {
        this.item = item;
    }
}
