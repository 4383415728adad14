/*
 * Minimal key-value storage contract; delete takes String keys whatever K is.
 */
package com.prirovan.connector.sdk.model;

interface KeyValueStore<K, V>
{
    void delete(String... keys);

    void deleteAll();

    V get(K key);

    void put(K key, V value);
}
