/*
 * Immutable pair of an event stage (any enum constant) and its integer result.
 */
package com.tapsdk.tapad.internal.log.eventtracking.entity;

public class EventNode {
    public final Enum node;
    public final int result;

    public EventNode(Enum node, int result) {
        this.node = node;
        this.result = result;
    }
}
