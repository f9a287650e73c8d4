package com.belroto.core.multiplepanellib;

/**
 * Class that creates {@link com.belroto.core.multiplepanellib.ItemEntity} objects for given object.
 */
public class ItemEntityCreator {

    /**
     * Wraps any item, of any type, in a new ItemEntity.
     */
    public static <T> ItemEntity<T> create(T item) {
        return new ItemEntity<>(item);
    }
}
