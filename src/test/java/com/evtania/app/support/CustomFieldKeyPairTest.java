/*
 * Checks that a CustomFieldKeyPair built with a description equals one built without it and has
 * the same hash, so a HashSet keeps only one of them.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * Pairs that are equal (same key and value) hash alike, whatever their descriptions.
 */
public class CustomFieldKeyPairTest {

    @Test
    public void equalPairsWithOtherDescriptionsHashAlike() {
        CustomFieldKeyPair described = new CustomFieldKeyPair("MODULE", "office", "模块");
        CustomFieldKeyPair plain = new CustomFieldKeyPair("MODULE", "office");
        assertEquals(described, plain);
        assertEquals(described.hashCode(), plain.hashCode());
        Set<CustomFieldKeyPair> set = new HashSet<>();
        set.add(described);
        set.add(plain);
        // The second add finds the first entry through hashCode and equals, so the set keeps size
        // 1.
        assertEquals(1, set.size());
    }
}
